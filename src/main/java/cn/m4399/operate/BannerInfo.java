package cn.m4399.operate;

/**
 * A banner bubble of the anti-addiction heartbeat: its HTML text, a link at its end, a close
 * countdown (seconds and its text) and one button.
 */
public class BannerInfo {
    public String content;
    public LinkInfo link;
    /**
     * The seconds before the bubble closes.
     */
    public int timerSeconds;
    public String timerText;
    public ButtonInfo button;
}
