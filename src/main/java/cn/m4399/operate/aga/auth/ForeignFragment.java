/*
 * Full-screen web page that exposes a JavaScript object named android with two calls. device()
 * returns the session's device value. finishActivity refreshes the user, reports the result to any
 * registered real-name listener, and closes the page. When no listener is registered, a
 * close.secondary.dialog intent is broadcast from the hosting activity instead.
 */
package cn.m4399.operate.aga.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.HtmlFullScreenFragment;

public class ForeignFragment extends HtmlFullScreenFragment {
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge is added before the superclass's onViewCreated runs; a WebView only exposes
        // added interfaces to pages loaded after the call.
        webView.addJavascriptInterface(new ForeignJsInterface(), "android");
        super.onViewCreated(view, savedInstanceState);
    }

    private class ForeignJsInterface {
        /**
         * The WebView invokes these methods on its own background thread, not on the UI thread.
         */
        @JavascriptInterface
        public String device() {
            return SessionManager.get().device();
        }

        @JavascriptInterface
        public void finishActivity(String p) {
            SessionManager.get().refreshUser(true, true,
                    new ResultConsumer<UserInfo>() {
                        @Override public void onResult(ApiResult<UserInfo> result) {
                            OperateCenter.NameAuthSuccessListener listener =
                                    SessionManager.get().nameAuthListener();
                            // A successful refresh passes the user's idCardState to onAuthSuccess,
                            // and any failure is reported as onCancel. The listener is then
                            // cleared, so a later finishActivity finds none and broadcasts
                            // instead.
                            if (listener != null) {
                                if (result.success()) {
                                    listener.onAuthSuccess(result.data().idCardState);
                                } else {
                                    listener.onCancel();
                                }
                                // destroy listener after callback
                                SessionManager.get().setNameAuthListener(null);
                            } else {
                                // close the secondary dialog
                                Intent intent = new Intent("close.secondary.dialog");
                                // The activity is null once the fragment is detached; in that case
                                // no broadcast is sent.
                                if (ForeignFragment.this.getActivity() != null) {
                                    ForeignFragment.this.getActivity().sendBroadcast(intent);
                                }
                            }
                        }
                    });
            // Runs as soon as refreshUser returns and does not depend on the refresh result.
            ForeignFragment.this.close();
        }
    }
}
