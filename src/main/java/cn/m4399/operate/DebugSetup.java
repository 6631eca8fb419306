package cn.m4399.operate;

import android.app.Activity;

/**
 * Applies the game's debug switch: in debug mode the SDK's logger prints all levels.
 */
class DebugSetup {
    void apply(Activity activity, boolean debug) {
        // A static switch, so it applies to every logger call in the SDK.
        Logger.configureLevel(debug);
    }
}
