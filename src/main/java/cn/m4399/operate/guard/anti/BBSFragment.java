/*
 * Shows the anti-addiction forum post page and adds a JavaScript bridge named operateSDK to its
 * WebView. Pages on the entry URL's host can call getUser to read the session's user id, access
 * token and app id as JSON; other pages get an empty string.
 */
package cn.m4399.operate.guard.anti;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.HtmlFragment;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 防沉迷社区帖子页面
 */
public class BBSFragment extends HtmlFragment {

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // A WebView only exposes an added interface to pages loaded afterwards, so it is
        // registered before the superclass setup.
        webView.addJavascriptInterface(new BBSJsInterface(), "operateSDK");

        super.onViewCreated(view, savedInstanceState);
    }

    private class BBSJsInterface {
        /**
         * Page scripts call this as operateSDK.getUser() and parse the returned JSON text.
         */
        @JavascriptInterface public String getUser() {
            // Only the forum's own pages get the user, not an outside page that a link leads to.
            if (!TextUtils.equals(Uri.parse(entryUrl).getHost(), Uri.parse(String.valueOf(webView.getPageUrl())).getHost())) {
                return "";
            }
            final UserInfo user = SessionManager.get().getUser();
            String js = "";
            try {
                js = new JSONStringer().object()
                        .key("uid").value(user.uid)
                        .key("accessToken").value(user.accessToken)
                        .key("clientId").value(SessionManager.get().getAppInfo().appId)
                        .endObject().toString();
            } catch (JSONException e) {
                // On failure js stays empty, so the page gets "" just as for a foreign host.
                e.printStackTrace();
            }

            return js;
        }
    }
}
