/*
 * Holds the debug flag and context, each set through a setter that returns this for chaining;
 * describe renders both as text.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Start-up options of the one-key login.
 */
public class InitParams {
    private boolean debug;
    private Context context;

    public InitParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public InitParams setContext(Context context) {
        this.context = context;
        return this;
    }

    public String describe() {
        return "InitParams{debug=" + debug + ", context=" + context + '}';
    }
}
