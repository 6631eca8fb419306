/*
 * Holds the server-sent texts, input hints, buttons and link for the real-name dialog, all filled
 * from one JSON object by parse and then read through getters. parse builds nested InputHints,
 * ButtonInfo and LinkInfo objects from sub-objects. Some of these stay null when their key is
 * absent and others are always created, so check each getter's rule before dereferencing.
 */
package cn.m4399.operate.realname;

import cn.m4399.operate.LinkInfo;

import org.json.JSONObject;

public class AuthDialogConfig {
    private String title;
    private String lawContent;
    private String labelName;
    private String labelIdcard;
    private LinkInfo authLink;
    private InputHints demoTips;
    private InputHints nameInputPlaceholder;
    private InputHints idcardPlaceholder;
    private ButtonInfo okButton;
    private ButtonInfo cancelButton;

    /**
     * Overwrites every field and returns this, so it can be chained after the constructor. Absent
     * string keys become empty strings.
     */
    AuthDialogConfig parse(JSONObject data) {
        title = data.optString("title", "");
        lawContent = data.optString("law_content", "");
        labelName = data.optString("label_name", "");
        labelIdcard = data.optString("label_idcard", "");

        // InputHints.parse returns a fresh empty instance for a missing sub-object, so these three
        // hints are never null, though their strings then are.
        demoTips = new InputHints().parse(data.optJSONObject("demo_tips"));
        nameInputPlaceholder = new InputHints().parse(data.optJSONObject("input_name_placeholder"));
        idcardPlaceholder = new InputHints().parse(data.optJSONObject("input_idcard_placeholder"));

        // Unlike the hints, each button stays null when its key is absent, so getOkButton and
        // getCancelButton can return null.
        JSONObject btnCancel = data.optJSONObject("btn_cancel");
        if (btnCancel != null) {
            cancelButton = new ButtonInfo().parse(btnCancel);
        }
        JSONObject btnOk = data.optJSONObject("btn_ok");
        if (btnOk != null) {
            okButton = new ButtonInfo().parse(btnOk);
        }

        // The link object is always created, and it is populated only when aut_link is present.
        authLink = new LinkInfo();
        JSONObject aut_link = data.optJSONObject("aut_link");
        if (aut_link != null) {
            authLink.parse(aut_link);
        }
        return this;
    }

    public ButtonInfo getOkButton() {
        return okButton;
    }

    InputHints getDemoTips() {
        return demoTips;
    }

    public InputHints getIdcardPlaceholder() {
        return idcardPlaceholder;
    }

    public InputHints getNamePlaceholder() {
        return nameInputPlaceholder;
    }

    String getLabelIdcard() {
        return labelIdcard;
    }

    String getLabelName() {
        return labelName;
    }

    String getLawContent() {
        return lawContent;
    }

    public LinkInfo getAuthLink() {
        return authLink;
    }

    public String getTitle() {
        return title;
    }

    public ButtonInfo getCancelButton() {
        return cancelButton;
    }

    public static class InputHints {
        private String add;
        private String update;
        private String demoRealname;
        private String demoIdcard;

        /**
         * On null input a new empty instance is returned instead of this, and its four strings
         * stay null. Otherwise any missing key reads as an empty string.
         */
        InputHints parse(JSONObject data) {
            if (data == null) {
                return new InputHints();
            }
            add = data.optString("add");
            update = data.optString("update");
            demoRealname = data.optString("demo_realname");
            demoIdcard = data.optString("demo_idcard");
            return this;
        }

        String getDemoIdcard() {
            return demoIdcard;
        }

        public String getDemoRealname() {
            return demoRealname;
        }

        public String getUpdate() {
            return update;
        }

        public String getAdd() {
            return add;
        }
    }
}
