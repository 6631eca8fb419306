/*
 * Hosts the identity-card binding page as an HtmlFragment inside OperateActivity rather than as a
 * dialog. open stores the caller's callback in a static field, because the builder is given the
 * fragment class and not an instance. It then launches the page with the given title and entry
 * URL. While alive, the fragment listens on its host activity for the index close broadcast and
 * closes itself, and it unregisters in onDestroy. Page script reports success through
 * AppBridge.send, which refreshes the session user, notifies the stored callback and closes the
 * fragment; the navigation tool and taps on the root layout go back to the index.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.DialogHelper;
import cn.m4399.operate.extension.index.IndexNavigator;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.NavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class BindIdCardFragment extends HtmlFragment {

    /**
     * Root of the layout; a tap on it leaves the page through closeFragment, which also shows the
     * index.
     */
    protected RelativeLayout rootLayout;
    /**
     * Non-null only while registered with the host activity; onDestroy relies on that to decide
     * whether to unregister.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * 打开「实名认证」页面。
     *
     * @param activity 当前显示 Fragment 的 Activity
     * @param title    实名认证的标题
     * @param entryUrl 实名认证的总入口 url
     */
    public static void open(
            Activity activity, String title, String entryUrl, ResultConsumer<Void> callback) {
        // Static, so it outlives this call and is shared by every instance; a later open replaces
        // the callback of an earlier page that has not finished.
        BindIdCardFragment.callback = callback;
        HtmlFragment.newBuilder()
                .fragment(BindIdCardFragment.class)
                .url(entryUrl)
                .title(title)
                .start(activity, OperateActivity.class);
    }

    private void setupNavigation() {
        // Only a tool button is added here, with no title or back handler, unlike the dialog
        // variants of this page.
        new NavigationBar(findView(ResUtils.id("m4399_ope_id_ll_container")))
                .addTool(
                        ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeFragment();
                            }
                        });
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.layoutId("m4399_ope_uc_general_html");
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        // Without an activity no receiver is registered and closeReceiver stays null, so onDestroy
        // skips unregistering.
        if (getActivity() != null) {
            // 注册广播接收器
            registerCloseReceiver(getActivity());
        }

        // 根布局
        rootLayout = (RelativeLayout) findView(ResUtils.id("m4399_ope_id_rl_parent"));
        rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFragment();
                    }
                });
        DialogHelper.applyPadding(rootLayout, 0);
    }

    private void registerCloseReceiver(Activity activity) {
        closeReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Errors thrown by close are caught and logged so they do not escape
                        // onReceive.
                        try {
                            // 关闭 Fragment
                            close();
                        } catch (Throwable err) {
                            err.printStackTrace();
                        }
                    }
                };

        // 注册广播
        activity.registerReceiver(closeReceiver, IndexNavigator.closeFilter());
    }

    @Override
    public void onDestroy() {
        // Needs both a stored receiver and a live activity; nulling the field keeps a repeated
        // call from unregistering twice, which would throw IllegalArgumentException.
        if (closeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Added before super.onViewCreated so the bridge is in place before the base class
        // continues setting up the web view.
        webView.addJsInterface(this, "AppBridge");
        super.onViewCreated(view, savedInstanceState);

        setupNavigation();
    }

    /**
     * Shows the index first, then removes this page; the navigation tool and root-layout taps use
     * this path, while send and the close broadcast only call close.
     */
    protected void closeFragment() {
        if (getActivity() != null) {
            IndexNavigator.showIndex(getActivity());
        }

        close();
    }

    /**
     * Same contract as the dialog variant: {"params":{"ok":"1"}}, or a numeric 1, triggers the
     * refresh; anything else does nothing, and malformed JSON leaves only a logged trace.
     */
    @JavascriptInterface
    public void send(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject params = object.optJSONObject("params");
            if (params != null && "1".equals(params.optString("ok"))) {
                SessionManager
                        .getInstance()
                        .refreshUser(
                                true, false, new ResultConsumer<UserInfo>() {
                                    @Override
                                    public void onResult(ApiResult<UserInfo> result) {
                                        // Reads the static field when the refresh finishes, so it
                                        // reaches whichever consumer the most recent open stored.
                                        if (callback != null) {
                                            callback.onResult(ApiResult.SUCCESS);
                                        }

                                        // Closes without showing the index, unlike closeFragment.
                                        close();
                                    }
                                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static ResultConsumer<Void> callback;
}
