/*
 * Gives this install a lasting random id: init reads it from private preferences and, on the first
 * run, creates a new UUID and stores it. Call init before getId, which returns null until then.
 */
package cn.m4399.ad.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the id that tracks this install across starts.
 */
public class Tracker {
    private String mId;

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("m4399ad_tracker", Context.MODE_PRIVATE);
        mId = prefs.getString("id", null);
        if (mId == null) {
            mId = UUID.randomUUID().toString();
            prefs.edit().putString("id", mId).apply();
        }
    }

    public String getId() {
        return mId;
    }
}
