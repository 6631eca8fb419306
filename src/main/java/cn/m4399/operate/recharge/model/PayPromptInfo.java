/*
 * Holds recharge limit and reminder settings read once by parse from server JSON, with getters for
 * the page that shows them. parse(null) returns at once and leaves every field at its Java
 * default: null strings, false and 0. Keys missing from a non-null object become "" or 0 through
 * optString and optInt.
 */
package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/**
 * Recharge limit and reminder settings, parsed from:
 * {"one_limit_money", "month_limit_money", "tips", "is_show_detail", "detail_url", "button_num", "forums_id", "button1_content", "button2_content"}
 */
public class PayPromptInfo {
    private String oneLimitMoney;
    private String monthLimitMoney;
    private String tips;
    private boolean showDetail;
    private String detailUrl;
    private int buttonNum;
    private int forumsId;
    private String button1Content;
    private String button2Content;

    public void parse(JSONObject remindInfo) {
        if (remindInfo == null) {
            return;
        }
        oneLimitMoney = remindInfo.optString("one_limit_money");
        monthLimitMoney = remindInfo.optString("month_limit_money");
        tips = remindInfo.optString("tips");
        // Only an exact 1 turns the detail link on; a missing key or any other value means false.
        showDetail = 1 == remindInfo.optInt("is_show_detail");
        detailUrl = remindInfo.optString("detail_url");
        buttonNum = remindInfo.optInt("button_num");
        forumsId = remindInfo.optInt("forums_id");
        button1Content = remindInfo.optString("button1_content");
        button2Content = remindInfo.optString("button2_content");
    }

    public String getButton2Content() {
        return button2Content;
    }

    public int getButtonNum() {
        return buttonNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getForumsId() {
        return forumsId;
    }

    public String getMonthLimitMoney() {
        return monthLimitMoney;
    }

    public String getOneLimitMoney() {
        return oneLimitMoney;
    }

    public String getTips() {
        return tips;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public String getButton1Content() {
        return button1Content;
    }
}
