package cn.m4399.operate;

import android.text.TextUtils;

/**
 * Remembers the last complaint message the user was shown a red dot for: a message counts as read
 * once it has been asked about.
 */
public class RedDotStore {
    private static final String KEY_LAST_ID = "complaint_message_id";

    public boolean isRead(String id) {
        // An empty id always counts as read, and so does the id stored last.
        if (TextUtils.isEmpty(id) || id.equals(PrefsManager.of("m4399_ope_prefs").getString(KEY_LAST_ID, null))) {
            return true;
        }
        // A new id is stored, so it reads as unread only the first time it is asked about.
        PrefsManager.of("m4399_ope_prefs").put(KEY_LAST_ID, id).apply();
        return false;
    }
}
