/*
 * Web-based coupon list dialog that exposes a native bridge to its page. initContent adds the
 * user's state and the game key to the WebView user agent, registers the bridge under the name
 * nativeCoupons, and wires the navigation bar's refresh button. The page and the native side share
 * the coupon manager's delay map: sync writes page values into it under keys prefixed with the
 * user id, and focus changes push the map back to the page with that prefix removed. The refresh
 * spinner is stopped when the page reports success or the dialog is dismissed.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.GameBoxLauncher;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表界面。
 */
public class CouponListDialog extends BaseHtmlCloseDialog {
    /**
     * Refresh button view, kept so its spin animation can be cleared later; null until the first
     * tap.
     */
    private View loadingView;

    public CouponListDialog(Activity context, String url) {
        super(context, url, 0, new AbsDialog.Builder()
                .setContentLayout(ResUtils.getLayoutId("m4399_ope_uc_general_html"))
                .setTitle(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_coupon_title"))));
    }

    private void stopLoadingAnim() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopLoadingAnim();
    }

    @Override
    protected void initContent() {
        super.initContent();
        String userAgent = "State/" + SessionManager.getInstance().getUser().state +
                " GameKey/" + OperateCenter.getInstance().getConfig().getGameKey() +
                " Orientation/1";

        webView.appendUserAgent(userAgent);
        webView.addJsBridge(new NativeCoupons(), "nativeCoupons");

        new NavigationBar(this.findViewById(ResUtils.getIdOf("m4399_ope_id_ll_container")))
                .setTitle(ResUtils.getStringId("m4399_ope_coupon_title"))
                .setViewClickListener(ResUtils.getLayoutId("m4399_ope_coupon_nav_tools_single_iv"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no error view, the page redraws through its own script;
                                // otherwise the error view is swapped back for the WebView and the
                                // page is reloaded from url.
                                loadingView = v;
                                loadingView.startAnimation(
                                        AnimationUtils.loadAnimation(getContext(), ResUtils.getAnimId("m4399_rec_loading_anim"))
                                );
                                if (errorView == null) {
                                    webView.runScript("javascript:window.couponRenderRefresh();");
                                } else {
                                    webView.setVisibility(View.VISIBLE);
                                    errorView.setVisibility(View.GONE);
                                    webView.loadPage(url);
                                }
                            }
                        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether gained or lost, so the page redraws with the latest
        // delays.
        DelayedCouponManager delayedCouponManager = SessionManager.getInstance().getCouponManager();
        webView.runScript("javascript:window.couponRenderStatus("
                + delayedCouponManager.getDelays().toString().replaceAll(SessionManager.getInstance().getUser().uid + "-", "")
                + ");");
        super.onWindowFocusChanged(hasFocus);
    }

    private class NativeCoupons {
        @JavascriptInterface
        public String device() {
            return SessionManager.getInstance().getDevice();
        }

        @JavascriptInterface
        public void onReFreshSuccess() {
            // Bridge methods run off the UI thread, so the animation stop is posted to the owner
            // activity, and only while it is alive.
            if (ActivityUtils.isAlive(getOwnerActivity())) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadingAnim();
                    }
                });
            }
        }

        @JavascriptInterface
        public String sync(String data) {
            DelayedCouponManager delayedCouponManager = SessionManager.getInstance().getCouponManager();
            try {
                // data is a JSON object mapping keys to ints. With uid 42 and {"7":30}, the map
                // gets key 42-7 set to 30, refresh runs once per key, and the returned string has
                // every 42- removed. Malformed JSON is printed, and the current map is still
                // returned.
                JSONObject ids = new JSONObject(data);
                Iterator<String> iterator = ids.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    delayedCouponManager.getDelays().put(SessionManager.getInstance().getUser().uid + "-" + key, ids.getInt(key));
                    delayedCouponManager.refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return delayedCouponManager.getDelays().toString().replaceAll(SessionManager.getInstance().getUser().uid + "-", "");
        }

        @JavascriptInterface
        public void generalCouponClick(String revealKey) {
            new GameBoxLauncher().presetCoupon(revealKey).launch(getOwnerActivity());
        }
    }

}
