package cn.m4399.ad.core;

/**
 * Parameters of one ad request.
 */
public class AdTransform {
    private String mChannel;

    /**
     * Stored as given; null is not checked here.
     */
    public void setChannel(String channel) {
        mChannel = channel;
    }
}
