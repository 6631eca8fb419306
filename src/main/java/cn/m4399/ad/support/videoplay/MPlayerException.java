package cn.m4399.ad.support.videoplay;

/**
 * A video could not be set up for playing.
 */
public class MPlayerException extends Exception {

    public MPlayerException(String message) {
        super(message);
    }
}
