package cn.m4399.operate;

/**
 * The one-key login's outcome: code 0 with the login info, otherwise the failure and null.
 */
public interface LoginListener {
    void onLoginFinished(long code, String message, QuickLoginInfo info);
}
