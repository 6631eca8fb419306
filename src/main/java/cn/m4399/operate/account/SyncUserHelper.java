/*
 * Asks the user whether to sync their game account and performs the sync on the server.
 * showSyncDialog opens SyncUserDialog, which fills its texts from the OAuth answer's SyncUiModel;
 * confirming posts state and device id through syncGameUser, and the result reaches the callback
 * through SyncConfirmListener and SyncResultCallback. Closing the dialog asks for confirmation
 * first and, if confirmed, reports success with the unsynced OAuth user instead.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;

class SyncUserHelper {
    private static final String syncUserUrl = "https://m.api.example/openapiv2/oauth-syncGameUser.html";

    /**
     * The device id is looked up for the user's uid, and the response is parsed into a UserInfo
     * passed straight to cmd.
     */
    static void syncGameUser(UserInfo user, ResultConsumer<UserInfo> cmd) {
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("state", user.state);
        apiParams.put("device", SessionManager.getInstance().getDeviceId(user.uid));
        RequestBuilder.post()
                .url(syncUserUrl)
                .params(apiParams)
                .request(UserInfo.class, cmd);
    }

    void showSyncDialog(Activity activity, OauthModel oauth,
                        ResultConsumer<UserInfo> cmd) {
        new SyncUserDialog(activity, oauth, cmd).show();
    }

    static class SyncUserDialog extends ActionDialog {

        private final OauthModel oauthModel;
        private final ResultConsumer<UserInfo> callback;

        SyncUserDialog(Activity activity, OauthModel oauth,
                              ResultConsumer<UserInfo> cmd) {
            // The positive button text is syncUiModel.confirmText rendered as HTML, so syncUiModel
            // must be set, which OauthModel.parse does for the sync codes.
            super(activity,
                    new AbsDialog.Builder().setContentLayout(ResUtils.getLayoutId("m4399_ope_sync_user_dialog")).setPositiveButton(Html.fromHtml(oauth.syncUiModel.confirmText), new SyncConfirmListener(oauth, cmd)));
            // Touches outside the dialog do not close it, so leaving goes through the close icon
            // and its confirmation.
            setCanceledOnTouchOutside(false);
            this.oauthModel = oauth;
            this.callback = cmd;
            // The owner activity is kept so showCancelConfirm can open its ConfirmDialog on it.
            setOwnerActivity(activity);
        }

        private void showCancelConfirm() {
            // The positive button here closes only the confirm dialog and returns to the sync
            // dialog; the negative one closes both and reports success with the user from the
            // OAuth answer, skipping the sync request.
            new ConfirmDialog(getOwnerActivity(),
                    new AbsDialog.Builder()
                            .setPositiveButtonRes(ResUtils.getStringId("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButtonRes(ResUtils.getStringId("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismiss();
                            SyncUserDialog.this.callback.onResult(new ApiResult<UserInfo>(ApiResult.SUCCESS, oauthModel.user));
                        }
                    }).setTitleRes(ResUtils.getStringId("m4399_ope_account_sync_user_tip"))).show();
        }

        @Override
        protected void initContent() {
            OauthModel.SyncUiModel ui = oauthModel.syncUiModel;
            AlignTextView titleWidget = (AlignTextView) findViewById(
                    ResUtils.getIdOf("m4399_ope_id_atv_title"));
            titleWidget.setContent(ui.title, ResUtils.getColorId("m4399_rec_color_black_333333"), 6, 16);
            AlignTextView contentWidget = (AlignTextView) findViewById(
                    ResUtils.getIdOf("m4399_ope_id_atv_content"));
            contentWidget.setContent(ui.content, ResUtils.getColorId("m4399_ope_color_666666"), 3, 14);
            // Account and nickname are rendered as HTML, like the button text, so markup in the
            // server strings shows formatted.
            setText(ResUtils.getIdOf("m4399_ope_id_tv_account"), Html.fromHtml(ui.account));
            setText(ResUtils.getIdOf("m4399_ope_id_tv_nick"), Html.fromHtml(ui.nickname));

            // The close icon never dismisses directly; it opens the cancel confirmation first.
            setOnClick(ResUtils.getIdOf("m4399_ope_id_iv_close"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelConfirm();
                }
            });
        }
    }
}
