/*
 * Shows a web page in a dialog for binding an identity card and tells the caller when binding
 * succeeds. open first asks OauthUrlLoader for the page address under a fixed key. It builds the
 * dialog only when that lookup succeeds. initView exposes the dialog to page script as AppBridge
 * before the base setup runs, then adds a navigation bar whose back button dismisses the dialog
 * and whose tool button returns to the index. When the page calls send with an ok flag of "1", the
 * session user is refreshed, the callback receives success and the dialog closes.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

class BindIdCardDialog
        extends BaseHtmlCloseDialog {
    /**
     * May be null; send checks it before use, so a caller can open the dialog without listening
     * for the result.
     */
    private final ResultConsumer<Void> callback;

    private BindIdCardDialog(Activity activity, String url,
                             final ResultConsumer<Void> callback) {
        super(
                activity,
                url,
                0,
                new AbsDialog.Builder()
                        .layout(ResUtils.layoutId("m4399_ope_uc_general_html"))
                        .text(ResUtils.stringId("m4399_ope_setting_id_bind")));

        this.callback = callback;
    }

    /**
     * A failed lookup shows nothing and never calls callback, so the caller hears back only after
     * a successful bind.
     */
    static void open(final Activity activity,
                     final ResultConsumer<Void> callback) {
        OauthUrlLoader.fetchUrl(
                activity, REALNAME_KEY, new ResultConsumer<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        if (result.isSuccess()) {
                            new BindIdCardDialog(activity, result.getData(), callback).show();
                        }
                    }
                });

    }

    private void setupNavigation() {
        new NavigationBar(findViewById(ResUtils.id("m4399_ope_id_ll_container")))
                .setTitle(ResUtils.stringId("m4399_ope_setting_id_bind"))
                .setOnBackClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        })
                .addTool(
                        ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                returnToIndex();
                            }
                        });
    }

    @Override
    protected void initView() {
        // Registered ahead of super.initView so the bridge exists before the base class sets up
        // the page; a WebView exposes an added interface only to pages loaded after the call.
        registerJsInterface(this, "AppBridge");
        super.initView();
        setupNavigation();
    }

    /**
     * Called by page script, on a WebView background thread. Input such as {"params":{"ok":"1"}}
     * triggers the refresh, and optString also turns a numeric 1 into "1". A missing params object
     * or any other ok value does nothing.
     */
    @JavascriptInterface
    public void send(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject params = object.optJSONObject("params");
            if (params != null && "1".equals(params.optString("ok"))) {
                // The callback and dismiss run inside the refresh handler without inspecting its
                // result, so the caller is notified only once the refresh has completed.
                SessionManager.getInstance().refreshUser(true, false, new ResultConsumer<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        if (callback != null) {
                            callback.onResult(ApiResult.SUCCESS);
                        }

                        dismiss();
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the dialog stays open and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * Key passed to OauthUrlLoader.fetchUrl to select which page address is returned.
     */
    private static final String REALNAME_KEY = "REALNAME";
}
