/*
 * Shows an HtmlFragment web page that can call a JavaScript object named clientNegotiation. Its
 * getClient method returns a JSON string with the platform, device model, OS release, SDK name and
 * version, app id, an appVersion field, and a flag saying foreign users are supported.
 */
package cn.m4399.operate.guard.anti;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.app.HtmlFragment;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 防沉迷常规页面
 */
public class UCFragment extends HtmlFragment {

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge object is added before the base class's onViewCreated runs.
        webView.addJavascriptInterface(new Negotiation(), "clientNegotiation");
        super.onViewCreated(view, savedInstanceState);
    }

    private class Negotiation {
        @JavascriptInterface public String getClient() {
            final JSONStringer jsonObject = new JSONStringer();
            try {
                jsonObject.object()
                        .key("platform").value("Android")
                        .key("model").value(Build.MODEL)
                        .key("version").value(Build.VERSION.RELEASE)
                        .key("sdkName").value("op")
                        .key("sdkVersion").value(SessionManager.getSdkVersion())
                        .key("appId").value(SessionManager.get().getAppInfo().appId)
                        .key("appVersion").value("Android")
                        .key("supportForeignUser").value(true)
                        .endObject();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the page gets an empty JSON object instead of a partly built
                // string, so it always receives JSON it can parse.
                return "{}";
            }
            return jsonObject.toString();
        }
    }
}
