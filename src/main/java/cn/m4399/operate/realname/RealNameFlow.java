/*
 * Drives the real-name dialogs. It fetches dialog settings from the label endpoint, builds and
 * shows the auth dialog with close and switch-account actions, and fetches the under-age tip used
 * by the verifier. Both requests send the device id, the current user's state and a key that picks
 * which config the server returns. When a request fails, the success listener's onCancel is called
 * so the caller learns that the flow ended.
 */
package cn.m4399.operate.realname;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.RecDialogConfig;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.guard.anti.AuthDialog;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;

public class RealNameFlow {
    private static final String LABEL_INDEX_URL = "https://api.example/openapiv2/label-index.html";

    private static void switchAccount(final DialogInterface dialog,
            final ResultConsumer<Void> consumer) {
        // On success the dialog is dismissed, the optional consumer gets a plain success and the
        // global init listener is told the user changed. A failed switch does nothing and leaves
        // the dialog open.
        AccountFacade.switchAccount(SessionManager.getInstance().getActivity(), 21,
                new ResultConsumer<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> api) {
                        if (api.isSuccess()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (consumer != null) {
                                consumer.onResult(ApiResult.SUCCESS);
                            }
                            // Notify.
                            OperateCenter.getInstance().getOnInitGloabListener()
                                    .onSwitchUserAccountFinished(false, api.getData().toUser());
                        }
                    }
                });
    }

    public static void startNameAuth(Activity activity,
            final OperateCenter.NameAuthSuccessListener listener,
            final ResultConsumer<RealNameVerifier.AuthResult> consumer) {
        // Passing no account consumer makes the dialog's account flag false.
        showAuthDialog(activity, null, listener, consumer);
    }

    public static void showAuthDialog(final Activity activity,
            final ResultConsumer<Void> accountConsumer,
            final OperateCenter.NameAuthSuccessListener listener,
            final ResultConsumer<RealNameVerifier.AuthResult> consumer) {
        requestAuthDialog(listener, new ResultConsumer<RecDialogConfig>() {
            @Override
            public void onResult(ApiResult<RecDialogConfig> api) {
                if (api.isSuccess()) {
                    // The second argument is true only when an account consumer was given. A
                    // failed config request never reaches this point, because requestAuthDialog
                    // forwards only successes.
                    final AuthDialog dialog =
                            new AuthDialog(activity, accountConsumer != null, api.getData(),
                                    listener, consumer);
                    // Closing reports a cancel before dismissing, so the listener hears about it
                    // even though no verification ran.
                    dialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                            dialog.dismiss();
                        }
                    }).setAccountListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchAccount(dialog, accountConsumer);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Unlike requestAuthDialog, this method passes every result to the consumer, failures
     * included, so the consumer must not be null. The listener is also cancelled when the request
     * fails.
     */
    public static void showLabelDialog(final OperateCenter.NameAuthSuccessListener listener,
            final ResultConsumer<UnderAgeTip> consumer) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The session must have a current user here, because its state field is read directly.
        params.put("device", SessionManager.getInstance().getDeviceId());
        params.put("state", SessionManager.getInstance().getUser().state);
        params.put("key", "sdk_smrz_window_ok");

        RequestBuilder.create().url(LABEL_INDEX_URL).params(params)
                .execute(UnderAgeTip.class, new ResultConsumer<UnderAgeTip>() {
                    @Override
                    public void onResult(ApiResult<UnderAgeTip> api) {
                        consumer.onResult(api);
                        if (!api.isSuccess() && listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Only successful results reach the consumer. On failure the server message is toasted and the
     * listener's onCancel is called instead, so the consumer cannot count on being called.
     */
    public static void requestAuthDialog(final OperateCenter.NameAuthSuccessListener listener,
            final ResultConsumer<RecDialogConfig> consumer) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", SessionManager.getInstance().getDeviceId());
        params.put("state", SessionManager.getInstance().getUser().state);
        params.put("key", "sdk_smrz_window_v2");

        RequestBuilder.create().url(LABEL_INDEX_URL).params(params)
                .execute(RecDialogConfig.class, new ResultConsumer<RecDialogConfig>() {
                    @Override
                    public void onResult(ApiResult<RecDialogConfig> api) {
                        if (api.isSuccess()) {
                            consumer.onResult(api);
                        } else {
                            ToastUtils.show(api.getMessage());
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }
                });
    }
}
