package cn.m4399.operate;

/**
 * A tip dialog that an anti-addiction dialog's button opens: HTML title, destroy text and tip,
 * and its buttons.
 */
public class TipInfo {
    public String title;
    public String destroyText;
    public String tip;
    public ButtonInfo[] buttons;
}
