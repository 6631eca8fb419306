/*
 * Fetches the user's settings from the server and turns the idcard section of the reply into a
 * SettingInfo. load shows a progress dialog and posts the device, the session user's state and a
 * top_bar flag. On reply, it dismisses the progress dialog and either passes the parsed result to
 * the callback or toasts the server message. show2 chains load into building and showing a
 * PersonalSettingDialog.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.app.Dialog;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResponseChecker;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Load settings from server.
 *
 */
public class PersonalSettingLoader {

    public static void show2(final Activity activity) {
        // 加载设置信息并创建用户中心
        load(activity, new ResultConsumer<SettingInfo>() {
            @Override
            public void onResult(ApiResult<SettingInfo> result) {
                // Runs only after a successful load, so getData holds a parsed SettingInfo.
                new PersonalSettingDialog(activity, result.getData()).show();
            }
        });
    }

    static void load(final Activity activity, final ResultConsumer<SettingInfo> callback) {
        // Shown before the request and dismissed first thing in the reply handler, on success and
        // failure alike.
        final Dialog dialog = ProgressDialog.show(activity, ResUtils.stringId("m4399_ope_loading"));

        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.getInstance().getDevice());
        // getUser() is used without a null check, so a session user must exist before load is
        // called.
        params.put("state", SessionManager.getInstance().getUser().state);
        params.put("top_bar", "1");

        RequestBuilder
                .create()
                .url(SETTINGS_URL)
                .params(params)
                .execute(SettingInfo.class, new ResultConsumer<SettingInfo>() {
                    @Override
                    public void onResult(ApiResult<SettingInfo> result) {
                        dialog.dismiss();

                        // Failure ends here: the callback is never called, so callers cannot rely
                        // on it for cleanup.
                        if (result.isSuccess()) {
                            callback.onResult(result);
                        } else {
                            // 提示相应的获取失败信息
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    static class SettingInfo implements ResponseParser {
        String label;
        String statusLabel;
        String action;
        String url;
        String toast;
        boolean unavailable;
        String urlTitle;

        @Override
        public boolean isSuccess(int status, JSONObject content) {
            return new ResponseChecker()
                    .requireValue(200, "code")
                    .validate(content.optJSONObject("result"));
        }

        @Override
        public void parse(JSONObject data) {
            JSONObject idCard = data.optJSONObject("idcard");
            // Without an idcard object only unavailable is set and every string stays null, which
            // setupIdCardRow treats as empty.
            if (idCard == null) {
                this.unavailable = true;
                return;
            }

            // optString yields "" for absent keys, so a present but sparse idcard object gives
            // empty strings rather than nulls.
            this.label = idCard.optString("label");
            this.statusLabel = idCard.optString("status_label");
            this.action = idCard.optString("action");
            this.url = idCard.optString("url");
            this.toast = idCard.optString("toast");
            this.urlTitle = idCard.optString("url_title");
        }
    }

    private static final String SETTINGS_URL =
            "https://api.operate.example/openapiv2/oauth-userSetting.html";
}
