/*
 * Holds the logged-in user's fields, which parse() fills from a JSON response and isSuccess()
 * accepts by HTTP status. reset() clears the login fields and persists through UserStore, and
 * toUser() copies a subset of fields into a User value. The string fields start as "" rather than
 * null, and server starts as "0".
 */
package cn.m4399.operate;

import android.text.TextUtils;

import java.io.Serializable;

import cn.m4399.operate.support.network.ResponseParser;

import org.json.JSONObject;

/**
 * The logged-in user.
 */
public class UserInfo implements Serializable, ResponseParser {
    /**
     * A plain public constant: Java serialization looks only for a field named serialVersionUID.
     */
    public static final long SERIAL_VERSION = 8627285752132208436L;

    public String state = "";
    public String code = "";
    public String name = "";
    public String nick = "";
    public String uid = "";
    public String bindedPhone = "";
    public String server = "0";
    public String avatar = "";
    public String accessToken = "";
    public String accountType = "";
    public String greeting = "";
    public boolean activated;
    public int phoneBound;
    // real identity check.
    public boolean idCheckedReal;
    public int idCardState;
    public int vipState;
    public String vipQq = "";
    public String vipQqName = "";
    public boolean idCardEditable;
    public int validateState;

    public static final String VIP_DOT_POP_KEY_SUFFIX = "VIP_DOT_POP_KEY_SUFFIX";
    public static final String VIP_DOT_PERCENTER_SUFFIX = "VIP_DOT_PERCENTER_SUFFIX";
    public static final String UNKNOWN_VALUE = "unknow";

    public static final String PLATFORM_4399 = "4399";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIBO = "weibo";

    public static final int LOGIN_STATE_OFFLINE = 0;
    public static final int LOGIN_STATE_ONLINE = 1;
    public static final int LOGIN_STATE_PENDING = 2;
    public String gzUid = "";
    boolean idChecked;

    /**
     * Leaves activated, phoneBound, idCheckedReal, idCardState, vipState, vipQq, vipQqName, gzUid
     * and idChecked as they were, then saves the cleared model.
     */
    public UserInfo reset() {
        state = "";
        code = "";
        name = "";
        nick = "";
        uid = "";
        bindedPhone = "";
        server = "0";
        avatar = "";
        greeting = "";
        accessToken = "";
        accountType = "";
        idCardEditable = false;
        validateState = 0;

        save();
        return this;
    }

    /**
     * Both uid and state must be non-empty; parse() sets uid to "" when the JSON has none.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(state);
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * The access token, avatar, phone and account type are not passed on.
     */
    public User toUser() {
        return new User(gzUid, uid, name, nick, state,
                activated, phoneBound, vipState,
                idCheckedReal, idCardState, idCardEditable);
    }

    @Override
    public String toString() {
        return "UserModel{" + "state='" + state + '\'' + ", code='" + code + '\''
                + ", name='" + name + '\''
                + ", nick='" + nick + '\''
                + ", uid='" + uid + '\''
                + ", bindedPhone='" + bindedPhone + '\''
                + ", server='" + server + '\''
                + ", avatar='" + avatar + '\''
                + ", accessToken='" + accessToken + '\''
                + ", accountType='" + accountType + '\''
                + ", greeting='" + greeting + '\''
                + ", gzUid='" + gzUid + '\''
                + ", activated=" + activated
                + ", phoneBound=" + phoneBound
                + ", idCheckedReal=" + idCheckedReal
                + ", idCardState=" + idCardState
                + ", vipState=" + vipState + ", vipQq='" + vipQq + '\''
                + ", vipQqName='" + vipQqName + '\''
                + ", idCardEditable=" + idCardEditable
                + ", validateState=" + validateState + '}';
    }

    /**
     * Only this setter normalizes; parse() stores account_type as received.
     */
    public void setAccountType(String accountType) {
        this.accountType = normalizeAccountType(accountType);
    }

    /**
     * Save the user model.
     */
    public void save() {
        UserStore.save(this);
    }

    /**
     * Normalize account type.
     *
     *
     * @param rawType Account type to normalize.
     * @return Account types supported.
     */
    private String normalizeAccountType(String rawType) {
        // Lower-cases with the default locale, so "QQ" gives "qq" and "wechat" gives "unknow"; a
        // null rawType throws a NullPointerException.
        if (rawType.toLowerCase().equals(PLATFORM_4399)) {
            return PLATFORM_4399;
        }
        if (rawType.toLowerCase().equals(PLATFORM_QQ)) {
            return PLATFORM_QQ;
        }
        if (rawType.toLowerCase().equals(PLATFORM_WEIBO)) {
            return PLATFORM_WEIBO;
        }

        return UNKNOWN_VALUE;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setPhoneBound(int phoneBound) {
        this.phoneBound = phoneBound;
    }

    @Override
    public void parse(JSONObject json) {
        // state and code keep their current values when the key is absent; most other string
        // fields fall back to "".
        state = json.optString("state", state);
        code = json.optString("code", code);
        // isNull is true for a missing key as well as a JSON null, so {"username":"a"} gives nick
        // "a", while {"nick":"b","username":"a"} gives "b".
        nick = json.isNull("nick") ? json.optString("username", "") : json.optString("nick", "");
        uid = json.optString("uid");
        gzUid = json.optString("suid", "");
        bindedPhone = json.optString("bindedphone", "");
        name = json.optString("username", "");
        avatar = json.optString("avatar_middle", "");
        greeting = json.optString("hello", "");
        accessToken = json.optString("access_token", "");
        // An absent account_type means PLATFORM_4399.
        accountType = json.optString("account_type", UserInfo.PLATFORM_4399);
        // An absent key counts as activated, and phoneBound becomes -1, which sets "unknown" apart
        // from 0.
        activated = json.optBoolean("activated", true);
        phoneBound = json.optInt("phone_bound", -1);
        idChecked = json.optBoolean("id_checked", false);
        idCheckedReal = json.optBoolean("id_checked_real", false);
        // optInt returns 0 for a missing or non-numeric value.
        idCardState = json.optInt("idcard_state");
        vipState = json.optInt("vip_state", 0);
        idCardEditable = json.optBoolean("idcard_editable");
        validateState = json.optInt("validateState");
        vipQq = json.optString("vip_qq", "");
        vipQqName = json.optString("vip_qq_name", "");
        // Always "0" after parsing, whatever the JSON holds.
        server = ResultCodes.CODE_0_TEXT;
        gzUid = json.optString("suid", "");
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject json) {
        // Only status 100 or 200 counts; the JSON body is not checked.
        return statusCode == 200 || statusCode == 100;
    }
}
