package cn.m4399.operate;

/**
 * An anti-addiction dialog of the heartbeat: title, subtitle, buttons and a detail link;
 * autoAction stops the watch before it shows, firstInstallOnly shows it once per user.
 */
public class ResponseInfo {
    public String title;
    public String subTitle;
    public ButtonInfo[] buttons;
    public LinkInfo link;
    public boolean autoAction;
    public boolean firstInstallOnly;
}
