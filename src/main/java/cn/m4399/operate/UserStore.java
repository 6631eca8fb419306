package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the last user on the device, so that the next start can load it again.
 */
public class UserStore {
    private static final String PREFS = "m4399_ope_user";
    private static final String KEY_USER = "user";

    public static void save(UserInfo user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object stream is closed before the bytes are read, so its buffered data reaches
            // them.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(user);
            }
            // NO_WRAP keeps the text on one line; load decodes with the same flag.
            prefs().edit().putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Logger.errorFormat("save user: %s", e);
        }
    }

    public static UserInfo load() {
        String saved = prefs().getString(KEY_USER, null);
        if (saved != null) {
            // Bad Base64 throws IllegalArgumentException; data from a changed UserInfo class fails
            // here too.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
                return (UserInfo) in.readObject();
            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                Logger.errorFormat("load user: %s", e);
            }
        }
        // Nothing stored or nothing readable gives a fresh UserInfo, never null.
        return new UserInfo();
    }

    private static SharedPreferences prefs() {
        return OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The store as the account files use it: the stored user, and the server the game set

    /** The stored user; before init, an empty one. */
    public User toUser() {
        // Before init the stored user is not read at all.
        return SdkInitializer.initialized ? load().toUser() : new User();
    }

    /** The game's server (OperateCenter.setServer) becomes the current user's, saved with it. */
    public void setLastAccount(String account) {
        // The server is set on the session's user, which then saves itself.
        UserInfo user = SessionManager.getInstance().getUser();
        user.setServer(account);
        user.save();
    }
}
