/*
 * Stand-in for the carrier (China Unicom) one-key sign-in SDK, which can't be had here. It never
 * authorises a number: the number is fetched through the carrier's gateway over its mobile data,
 * which no phone here has, so every login answers as a phone without that carrier would: a
 * failure JSON {"code", "message", "operator"} on the main thread. Without init (an app id) it
 * answers that it is not set up.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();
    private String appId;

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public void login(int timeoutMs, final ResultListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (TextUtils.isEmpty(appId)) {
                answer.put("code", 1001).put("message", "not initialised: no app id");
            } else {
                answer.put("code", 1002).put("message", "no carrier mobile data network").put("operator", "CU");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer.toString());
            }
        });
    }
}
