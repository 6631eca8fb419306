/*
 * Exposes login status, app config, current user and token.
 */
package cn.m4399.operate;

public interface StateProvider {
    boolean isLogin();

    AppConfig getConfig();

    UserInfo getUser();

    String getToken();
}
