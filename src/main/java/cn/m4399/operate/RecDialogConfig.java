/*
 * Response parser for a dialog configuration. isSuccess accepts a response only when the
 * ResponseChecker chain requires code 200 and a non-empty result; parse then reads flat fields
 * from the JSON object it is given, falling back to empty strings or zeros, and fills nested link,
 * button, switch-button and law-content objects. Each nested object is created before its JSON is
 * checked, so after parse none of those fields is null even when the key is absent.
 */
package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.m4399.operate.support.network.ResponseParser;

public class RecDialogConfig implements ResponseParser {
    public String itemId;
    public String childFunc;
    public String title;
    public String funcName;
    public String content;
    public String tips;
    // 错误提示icon(0:感叹号 1:对号)
    public int errTipsIcon;
    // 错误提示消息文字
    public String errTips;
    // 注事说明link
    public LinkInfo link;
    // 实名注册link
    public LinkInfo autLink;
    public int type;
    public int sort;
    public ButtonInfo buttons;
    public RecDialogConfig.SwitchButton switchAccountButton;
    public RecDialogConfig.SwitchButton paySwitchAccountButton;
    public boolean onlyFirst;
    // 引导补全按钮
    public ButtonInfo closeButton;
    // 引导补全输入姓名提示
    public String namePlaceholder;
    public String labelName;
    // 引导补全输入身份证提示
    public String idcardPlaceholder;
    // idcard length limit
    public int idcardLimit;
    // 身份证示例
    public String idcardExample;
    public String labelIdcard;
    // name length limit
    public int nameLimit;
    // 姓名示例
    public String nameExample;
    // 法律参考说明内容
    public LawContent lawContent;

    @Override
    public boolean isSuccess(int statusCode, JSONObject response) {
        return new ResponseChecker().requireValue(200, "code").requireNonEmpty("result").validate(response);
    }

    @Override
    public void parse(JSONObject response) {
        // Fields are read from the passed object itself, not from a nested result key.
        JSONObject result = response;
        // Only the value 1 sets onlyFirst; a missing key reads as 0 and gives false.
        this.onlyFirst = result.optInt("only_first") == 1;

        // optString without a fallback gives an empty string for a missing key.
        this.itemId =result.optString("id");
        this.childFunc = result.optString("child_func");
        this.title = result.optString("title");
        this.funcName = result.optString("funcname");

        this.content = result.optString("content");
        this.tips = result.optString("tips", "");
        // 输入身份证信息提示
        this.idcardPlaceholder = result.optString("input_idcard_placeholder", "");
        // 输入姓名信息提示
        this.namePlaceholder = result.optString("input_name_placeholder", "");
        this.labelName = result.optString("label_name", "");
        this.labelIdcard = result.optString("label_idcard", "");

        this.nameExample = result.optString("name_example", "");
        this.idcardExample = result.optString("idcard_example", "");

        // Missing sort, type, icon and the two length limits all default to 0.
        this.sort = result.optInt("sort", 0);
        this.type = result.optInt("type", 0);

        // 0：感叹号 1：对号
        this.errTipsIcon = result.optInt("err_tips_icon", 0);


        // 姓名限制长度
        this.nameLimit = result.optInt("input_name_limit",0);
        // 身份证限制长度
        this.idcardLimit = result.optInt("input_idcard_limit",0);

        this.errTips = result.optString("err_tips", "");

        // A fresh LinkInfo is kept even when link is absent, so the field is never null after
        // parse.
        this.link = new LinkInfo();
        JSONObject linkJO = result.optJSONObject("link");
        if (linkJO != null) {
            this.link.parse(linkJO);
        }

        this.autLink = new LinkInfo();
        JSONObject authLink = result.optJSONObject("aut_link");
        if (authLink != null) {
            this.autLink.parse(authLink);
        }

        this.closeButton = new ButtonInfo();
        JSONObject closeButton = result.optJSONObject("close_button");
        if (closeButton != null) {
            this.closeButton.parse(closeButton);
        }

        this.buttons = new ButtonInfo();
        // Only the first element of the buttons array is parsed; for an empty array
        // optJSONObject(0) returns null and that null is what ButtonInfo.parse receives.
        JSONArray buttonsJA = result.optJSONArray("buttons");
        if (buttonsJA != null) {
            this.buttons.parse(buttonsJA.optJSONObject(0));
        }

        // Each switch button is parsed only when its key is present; otherwise its show flag stays
        // false.
        this.switchAccountButton = new RecDialogConfig.SwitchButton();
        JSONObject saButtonJO = result.optJSONObject("switch_account_button");
        if (saButtonJO != null) {
            this.switchAccountButton.parse(saButtonJO);
        }

        this.paySwitchAccountButton = new RecDialogConfig.SwitchButton();
        JSONObject psaButtonJO = result.optJSONObject("pay_switch_account_button");
        if (psaButtonJO != null) {
            this.paySwitchAccountButton.parse(psaButtonJO);
        }
        // 添加法律参考说明信息
        this.lawContent = new LawContent();
        JSONObject lawContent = result.optJSONObject("law_content");
        if (null != lawContent) {
            this.lawContent.parse(lawContent);
        }
    }

    /**
     * ButtonInfo plus a show flag; a null object leaves both the inherited fields and show
     * untouched, and a missing show key reads as false.
     */
    public static class SwitchButton extends ButtonInfo {
        public boolean show;

        @Override
        public void parse(JSONObject switchButton) {
            if (switchButton == null) {
                return;
            }
            super.parse(switchButton);
            this.show = switchButton.optBoolean("show");
        }
    }

    /**
     * Desc:法律参考说明信息
     */
    public static class LawContent {
        public String content;
        public String title;
        public String url;
        public String linkText;

        /**
         * 解析法律参考说明信息
         * @param lawJSon json 数据
         */
        private void parse(JSONObject lawJSon) {
            // Private, yet callable from RecDialogConfig.parse because nested members share
            // access; missing keys give empty strings.
            if (null == lawJSon) {
                return;
            }
            content = lawJSon.optString("content", "");
            title = lawJSon.optString("title", "");
            url = lawJSon.optString("url", "");
            // The JSON key here is link_txt, not link_text.
            linkText = lawJSon.optString("link_txt", "");
        }

    }
}
