/*
 * Response model for the under-age tip. isSuccess sets up a response checker for a code of 200 and
 * a non-empty result, and parse reads the title, the tip text and two buttons.
 */
package cn.m4399.operate.realname;

import cn.m4399.operate.ResponseChecker;
import cn.m4399.operate.support.network.ResponseParser;

import org.json.JSONObject;

public class UnderAgeTip implements ResponseParser {
    private String title;
    private String underAgeTip;
    private ButtonInfo okButton;
    private ButtonInfo cancelButton;

    ButtonInfo getCancelButton() {
        return cancelButton;
    }

    public ButtonInfo getOkButton() {
        return okButton;
    }

    public String getUnderAgeTip() {
        return underAgeTip;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSuccess(int code, JSONObject data) {
        return new ResponseChecker()
                .requireValue(200, "code")
                .requireNonEmpty("result")
                .validate(data);
    }

    @Override
    public void parse(JSONObject data) {
        title = data.optString("title", "");
        underAgeTip = data.optString("under_age_tip", "");
        // ButtonInfo.parse returns an object even when the key is missing, so both buttons are
        // non-null after parse, though their names may be null.
        this.okButton = new ButtonInfo().parse(data.optJSONObject("btn_ok"));
        this.cancelButton = new ButtonInfo().parse(data.optJSONObject("btn_cancel"));
    }
}
