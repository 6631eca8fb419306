package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the last complaint message the user was shown a red dot for: a message counts as read
 * once it has been asked about.
 */
public class RedDotStore {
    private static final String PREFS = "m4399_ope_red_dot";
    private static final String KEY_LAST_ID = "complaint_message_id";

    public boolean isRead(String id) {
        SharedPreferences prefs = OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(id) || id.equals(prefs.getString(KEY_LAST_ID, null))) {
            return true;
        }
        prefs.edit().putString(KEY_LAST_ID, id).apply();
        return false;
    }
}
