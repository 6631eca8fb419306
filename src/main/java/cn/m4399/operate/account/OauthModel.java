/*
 * Holds the parsed answer of an OAuth request and sorts its response code into success,
 * verification, account sync or web-login fallback. The ResponseParser check accepts a fixed set
 * of codes, and parse then fills only the fields that belong to the stored code, leaving the
 * others null. Callers read needsVerify, needsSync and isSuccess() to choose the next step, and
 * verifyModel or syncUiModel then carry the data for the matching dialog.
 */
package cn.m4399.operate.account;

import android.text.TextUtils;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.verify.VerifyModel;
import cn.m4399.operate.support.network.ResponseParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This model is filled in two steps. isSuccess(int, JSONObject) stores code and message first, and parse then
 * switches on that stored code, so parse must never run before it.
 */
public class OauthModel implements ResponseParser, Serializable {
    /**
     * Only the risk code is public; the other codes are used only inside this class.
     */
    public static final int CODE_VERIFY_RISK = 104;
    private static final int CODE_SYNC = 102;
    private static final int CODE_VERIFY = 101;
    private static final int CODE_VERIFY_SMS = 103;
    private static final int CODE_SYNC_NEW = 10219;
    int code;
    String message;
    UserInfo user;
    VerifyModel verifyModel;
    SyncUiModel syncUiModel;

    String webMainUrl;
    String webBackupUrl;
    String smsMainUrl;
    String smsBackupUrl;

    @Override
    public boolean isSuccess(int code, JSONObject origin) {
        // The int code argument is not used; the stored code comes from the body's "code" field,
        // and optInt yields 0 when it is absent, which is then rejected.
        this.code = origin.optInt("code");
        this.message = origin.optString("message");

        // Accepting the verify, sync, 607 and 608 codes lets those responses reach parse, even
        // though isSuccess() later reports only 100 and 200 as a finished login.
        return this.code == 200 || this.code == 100
                || this.code == CODE_VERIFY
                || this.code == CODE_SYNC
                || this.code == CODE_SYNC_NEW
                || this.code == CODE_VERIFY_SMS
                || this.code == CODE_VERIFY_RISK
                || this.code == 607
                || this.code == 608;
    }

    /**
     * Code 101 also carries a user object, while 103 and 104 carry only verification data (see
     * parse).
     */
    public boolean needsVerify() {
        return code == CODE_VERIFY || code == CODE_VERIFY_SMS || code == CODE_VERIFY_RISK;
    }

    public boolean needsSync() {
        return code == CODE_SYNC || code == CODE_SYNC_NEW;
    }

    /**
     * Unlike the ResponseParser overload, this is true only for a completed login, so a 101
     * response passes the parser check yet returns false here.
     */
    public boolean isSuccess() {
        return code == 100 || code == 200;
    }

    @Override
    public String toString() {
        return "OauthModel{" +
                ", code=" + code +
                ", user=" + user +
                ", verifyModel=" + verifyModel +
                ", syncUiModel=" + syncUiModel +
                ", webMainUrl='" + webMainUrl + '\'' +
                ", webBackupUrl='" + webBackupUrl + '\'' +
                ", smsMainUrl='" + smsMainUrl + '\'' +
                ", smsBackupUrl='" + smsBackupUrl + '\'' +
                '}';
    }

    @Override
    public void parse(JSONObject origin) {
        // A fresh UserInfo is created for every code, so user is non-null after parse even for
        // 607, 608 or unknown codes, where it stays unfilled.
        user = new UserInfo();
        switch (this.code) {
            case 100:
            case 200:
                // For a plain success the user fields sit at the top level of the body, not under
                // "user".
                user.parse(origin);
                break;
            case CODE_VERIFY:
                JSONObject userJson = origin.optJSONObject("user");
                if (userJson != null) {
                    user.parse(userJson);
                }
                verifyModel = new VerifyModel();
                // The stored message is passed along so VerifyModel receives the server's text
                // together with the verification data.
                verifyModel.parse(origin, this.message);
                break;
            case CODE_VERIFY_SMS:
            case CODE_VERIFY_RISK:
                verifyModel = new VerifyModel();
                verifyModel.parse(origin, this.message);
                break;
            case CODE_SYNC:
            case CODE_SYNC_NEW:
                JSONObject newUserJson = origin.optJSONObject("user");
                if (newUserJson != null) {
                    user.parse(newUserJson);
                }
                // syncUiModel is created even without a "config" object, so the sync dialog can
                // still read it; its fields then stay null.
                syncUiModel = new SyncUiModel();

                JSONObject configJson = origin.optJSONObject("config");
                if (configJson != null) {
                    syncUiModel.parse(configJson);
                }
                break;
            case 607:
            case 608:
                // Web login and phone login each get a main and a backup address; missing keys
                // come back from optString as empty strings, not null.
                webMainUrl = origin.optString("login_url");
                webBackupUrl = origin.optString("login_url_backup");
                smsMainUrl = origin.optString("login_url_phone");
                smsBackupUrl = origin.optString("login_url_backup_phone");
                break;
            default:
                break;
        }
    }


    /**
     * Texts for the account-sync dialog; parse defaults each text field to an empty string when
     * its key is missing.
     */
    static class SyncUiModel implements Serializable {
        String title;
        String content;
        String account;
        String nickname;

        String confirmText;

        void parse(JSONObject json) {
            title = json.optString("title", "");
            content = json.optString("content", "");
            account = json.optString("account", "");
            nickname = json.optString("nickname", "");
            JSONObject okJson = json.optJSONObject("btn_ok");
            if (okJson != null) {
                confirmText = okJson.optString("name", "");
            }
            // The confirm label falls back to the localized confirm string when "btn_ok" is absent
            // or its name is empty, so the dialog's positive button gets text.
            if (TextUtils.isEmpty(confirmText)) {
                confirmText = ResUtils.getStringById(ResUtils.getStringId("m4399_action_confirm"));
            }
        }
    }
}
