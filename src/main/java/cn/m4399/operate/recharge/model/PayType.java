/*
 * Server configuration of one pay method parsed from JSON: name, rank, operator pay type, tip,
 * fee, allowed money, help link, finish time, stat, shutdown text, time window, and version and
 * suggested-amount lists. Page texts default to empty strings, and the unit defaults to a resource
 * string. The JSON constructor sets the title, hint and button text all to the sdk name plus a
 * suffix resource. PayChannel reads stat, the time window, allowMoney, allowedVersions and payType
 * to decide whether and where the method is offered.
 */
package cn.m4399.operate.recharge.model;

import cn.m4399.operate.ResUtils;

import org.json.JSONObject;

public class PayType {
    public String sdkName;
    public int sdkRank;
    public int payType;
    public double tipAmount;
    public String handMoney; // 手续费
    public String allowMoney; // 允许充值的金额
    public String intro; // 充值类型的说明
    public String helpUrl; // 使用该充值帮助
    public int finishTime;
    public String unknownError;
    public int stat; // 0: enable; 1: disabled
    public String shutdownNotice;
    public String startTime;
    public String endTime;
    public String label = "";
    public String subtitle = "";
    public String unit = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_unit_yuan"));
    public String titleText = "";
    public String hintText = "";
    public String buttonText = "";
    // The local page texts (raw m4399_rec_paytype) and the server's version and amount lists
    public String shortName = "";
    public String pageTitle = "";
    public String insLink = "";
    public String insTitle = "";
    public String allowedVersions = "";
    public String suggestions = "";

    public PayType() {
    }

    public PayType(JSONObject payInfo) {
        this();
        sdkName = payInfo.optString("sdk_name");
        sdkRank = payInfo.optInt("sdk_rank");
        // A missing sdk_pay_type defaults to 0, which PayChannel.supportsOperator accepts for any
        // operator.
        payType = payInfo.optInt("sdk_pay_type", 0);
        tipAmount = payInfo.optDouble("tip", 0);
        handMoney = payInfo.optString("sdk_hand_money");
        allowMoney = payInfo.optString("sdk_allow_money");
        // Literal backslash-n sequences sent by the server become real line breaks.
        intro = payInfo.optString("intro").replace("\\n", "\n");
        helpUrl = payInfo.optString("helpurl");
        // A missing sdk_finish_time defaults to 15.
        finishTime = payInfo.optInt("sdk_finish_time", 15);
        unknownError = payInfo.optString("sdk_unknow_err");
        stat = payInfo.optInt("stat");
        allowedVersions = payInfo.optString("allow_versions");
        suggestions = payInfo.optString("suggest_money");
        // Same fallback as ChannelInfo: a missing or null shutdown text becomes m4399_rec_mt_title
        // formatted with the entry's "name".
        if (!payInfo.isNull("shutdown")) {
            shutdownNotice = payInfo.optString("shutdown");
        } else {
            shutdownNotice = ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_rec_mt_title"), new Object[]{payInfo.optString("name")});
        }

        // startTime and endTime stay null when the key is absent or JSON null, and
        // PayChannel.isPayable then treats that side of the window as unset.
        if (!payInfo.isNull("starttime")) {
            startTime = payInfo.optString("starttime");
        }
        if (!payInfo.isNull("endtime")) {
            endTime = payInfo.optString("endtime");
        }

        String suffix = sdkName + ResUtils.getStringById(ResUtils.getStringId("m4399_rec_ins_suffix"));
        titleText = suffix;
        hintText = suffix;
        buttonText = suffix;
    }

    @Override
    public String toString() {
        return "PayType: [" + label + ", " + subtitle + ", " + unit + ", " + titleText + ", " + hintText + ", " + buttonText + ", "
                + sdkName + ", " + sdkRank + ", " + payType + ", " + tipAmount + ", " + handMoney + ", "
                + allowMoney + ", " + intro + ", " + helpUrl + ", "
                + finishTime + ", " + unknownError + ", " + stat + ", " + shutdownNotice + ", "
                + startTime + ", " + endTime + ", " + "]";
    }
}
