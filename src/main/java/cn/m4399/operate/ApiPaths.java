/*
 * Holds the string keys that name server API actions, grouped by the prefixes init, login, pay and
 * operate. The Chinese comment above each key says what that action is for. PAY_THIRD_INVOKE_API
 * and PAY_THIRD_LOAD_URL contain a %s placeholder. Callers must fill it with String.format, for
 * example with a third-party channel name, before using the key. A raw key with "%s" still in it
 * would name a different path.
 */
package cn.m4399.operate;

/**
 * Api paths.
 */
public class ApiPaths {
    // 获取初始化信息
    public static final String INIT_CONFIG = "init.config";

    // 获取SDK更新信息
    public static final String INIT_UPDATE = "init.update";

    // 获取web登录通道请求url
    public static final String LOGIN_WEB_REQUEST_URL = "login.web.request_url";

    // 主域化检测 - 主域名
    public static final String LOGIN_WEB_VALIDATE_MAIN = "login.web.validate_main";

    // 主域化检测 - 备用域名
    public static final String LOGIN_WEB_VALIDATE_BACKUP = "login.web.validate_backup";

    // 网页加载url
    public static final String LOGIN_WEB_LOAD_URL = "login.web.load_url";

    // 拦截url
    public static final String LOGIN_WEB_INTERCEPT_URL = "login.web.intercept_url";

    // 登录回调
    public static final String LOGIN_WEB_CALLBACK = "login.web.calllback";

    // 自动登录
    public static final String LOGIN_AUTH_LAUNCH_APP = "login.auth.launch_app";

    // 更新token
    public static final String LOGIN_AUTH_REFRESH_TOKEN = "login.auth.refresh_token";

    // 下单预检查
    public static final String PAY_PRECHECK = "pay.precheck";

    // 下单
    public static final String PAY_ORDER = "pay.order";

    // 第三方-QQ 发起支付
    public static final String PAY_THIRD_QQ_LAUNCH_APP = "pay.third.qq.launch_app";

    // 第三方-微信 发起支付
    public static final String PAY_THIRD_WECHAT_REQUEST_SCHEME = "pay.third.wechat.request_scheme";
    /**
     * This is the second wechat key. It shares the pay.third.wechat prefix with the request-scheme
     * key above, and its launch_app suffix is also used by the QQ, auth and gamebox keys.
     */
    public static final String PAY_THIRD_WECHAT_LAUNCH_APP = "pay.third.wechat.launch_app";

    // 第三方 调用支付接口
    public static final String PAY_THIRD_INVOKE_API = "pay.third.%s.invoke_api";

    // 第三方 支付Url
    public static final String PAY_THIRD_LOAD_URL = "pay.third.%s.load_url";

    // 创建浮游
    public static final String OPERATE_POPWINDOW_CREATE = "operate.popwindow.create";

    // 启动GameBox
    public static final String OPERATE_GAMEBOX_LAUNCH_APP = "operate.gamebox.launch_app";

    // Web加载url
    public static final String OPERATE_WEB_LOAD_URL = "operate.web.load_url";
}
