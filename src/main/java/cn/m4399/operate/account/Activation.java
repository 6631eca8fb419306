/*
 * Runs the account activation flow. activate stores the account and callback, then shows a dialog
 * for entering an activation code, or reports code 5 to the callback when the activity is not
 * valid. Submitting posts the device id, the code and the account state to the activation
 * endpoint, and a successful response marks the account activated and passes it to the callback.
 * The get-code button opens a full-screen HTML page that can return a code through a JavaScript
 * interface.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号激活控制
 */

class Activation {

    /**
     * The info page receives the game key and account state as query parameters; the use endpoint
     * receives its parameters through RequestBuilder.
     */
    private static final String ACTIVATION_INFO_URL =
            "https://m.sdkapi.example/openapiv2/activation-info.html";
    private static final String ACTIVATE_USE_URL =
            "https://m.sdkapi.example/openapiv2/activation-use.html";

    /**
     * Set on each activate call and read by the dialog's handlers, so a later call replaces the
     * account and callback that an open dialog reports to.
     */
    private UserInfo account;
    private ResultConsumer<UserInfo> callback;

    void activate(Activity activity, UserInfo account, ResultConsumer<UserInfo> callback) {
        this.account = account;
        this.callback = callback;

        if (ActivityUtils.isValid(activity)) {
            new ActivateDialog(activity).show();
        } else {
            Logger.errorObject("WARNING: unable to activate account for the activity invalid");
            callback.onResult(new ApiResult<>(5, false, "activity invalid", this.account));
        }
    }

    private class ActivateDialog extends AbsDialog {
        private Dialog htmlDialog;

        public ActivateDialog(Activity context) {
            super(context, new AbsDialog.Builder().layout(ResUtils.getLayoutId("m4399_ope_activation_dialog")));
            setOwnerActivity(context);
        }

        @Override
        protected void initDialog() {
            // Back presses cannot close the dialog; the handlers dismiss it after a successful
            // activation or when account switching returns.
            setCancelable(false);
        }

        @Override
        protected void setupViews() {
            bindClick(ResUtils.getIdOf("m4399_ope_id_ll_get_code"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActivationInfo(getOwnerActivity());
                }
            });
            bindClick(ResUtils.getIdOf("m4399_id_tv_positive"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCode();
                }
            });
            bindClick(ResUtils.getIdOf("m4399_ope_id_switch_account"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch result is not inspected: the dialog closes whether switching
                    // succeeded or not, and the activation callback is not called from here.
                    AccountFacade.switchAccount(getOwnerActivity(), 24,
                            new ResultConsumer<UserInfo>() {
                                @Override
                                public void onResult(ApiResult<UserInfo> result) {
                                    dismiss();
                                }
                            });
                }
            });
        }

        /**
         * An empty code shows a toast and sends no request. Success needs both a transport success
         * and a code of 200; any other outcome shows the result message and leaves the dialog open
         * for another try.
         */
        private void submitCode() {
            String inputCode = ((EditText) findViewById(
                    ResUtils.getIdOf("m4399_ope_id_edt_input_code"))).getText().toString();
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtils.showRes(ResUtils.getStringId("m4399_ope_account_activation_no_null"));
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("device", SessionManager.getInstance().getDeviceId());
            params.put("action_code", inputCode);
            params.put("state", account.state);

            RequestBuilder.create()
                    .url(ACTIVATE_USE_URL)
                    .params(params)
                    .execute(JsonResult.class, new ResultConsumer<JsonResult>() {
                        @Override
                        public void onResult(ApiResult<JsonResult> result) {
                            if (result.isSuccess() && result.getCode() == 200) {
                                ToastUtils.showRes(ResUtils.getStringId("m4399_ope_account_activation_activate_success"));
                                dismiss();
                                account.setActivated(true);
                                callback.onResult(new ApiResult<>(ApiResult.SUCCESS, account));
                            } else {
                                ToastUtils.show(result.getMessage());
                            }
                        }
                    });
        }

        /**
         * The anonymous subclass registers this ActivateDialog as a JavaScript interface named
         * native_activation_code_callback, so the page can call onRequestFinished. The field keeps
         * the latest HTML dialog so that method can dismiss it.
         */
        private void showActivationInfo(Activity owner) {
            final String activationInfoUrl = ACTIVATION_INFO_URL + "?gamekey="
                    + OperateCenter.getInstance().getConfig().getGameKey() + "&state=" + account.state;
            htmlDialog = new HtmlDialog(owner, activationInfoUrl, 0,
                    new AbsDialog.Builder().theme(ResUtils.getStyleId("m4399.Operate.Theme.Dialog" +
                            ".Fullscreen")).layout(ResUtils.getLayoutId("m4399_ope_support_fragment_html")).width(-1)
                            .title(ResUtils.getStringId("m4399_ope_account_activation_get")).closeable(
                            true)) {
                @Override
                protected void setupViews() {
                    addJsInterface(ActivateDialog.this,
                            "native_activation_code_callback");
                    super.setupViews();
                }
            };
            htmlDialog.show();
        }

        /**
         * Called from the page's JavaScript, which runs off the UI thread, so the text update is
         * posted to the EditText; the code is also copied to the clipboard. Save state is turned
         * off so that restoring view state does not overwrite the filled-in code. The cursor is
         * placed at the end, so a 6-character code puts it at position 6.
         */
        @JavascriptInterface
        public void onRequestFinished(final String code) {
            OperateTextUtils.copyToClipboard(code);

            final EditText input = findViewById(ResUtils.getIdOf("m4399_ope_id_edt_input_code"));
            input.setSaveEnabled(false);
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.setText(code);
                    input.setSelection(code.length());
                }
            });

            htmlDialog.dismiss();
        }
    }
}
