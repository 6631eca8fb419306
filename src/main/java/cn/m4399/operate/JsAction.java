package cn.m4399.operate;

import android.text.TextUtils;

/**
 * Maps a url to an action by its prefix.
 */
public enum JsAction {
    None("none"),
    WapPay("js://wappay"),
    Update("js://update");

    private String scheme;

    JsAction(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Returns the first matching prefix in declaration order. None's "none" is also a prefix, so a
     * url starting with it returns None.
     */
    public static JsAction fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return None;
        }

        JsAction action = None;
        for (JsAction t : JsAction.values()) {
            if (url.startsWith(t.scheme)) {
                action = t;
                break;
            }
        }
        return action;
    }

}
