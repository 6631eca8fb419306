/*
 * Validates an 18-character ID number locally, then either detours through the under-age tip or
 * submits the name and ID to the real-name endpoint. On success it copies the returned ID status
 * into the session user. The detour switches the session's under-age tip off before fetching, so
 * when the tip dialog later calls verify again, the age check returns false and the request goes
 * through. The AuthDialog passed in is shown again on failure and dismissed on success, and an
 * optional second dialog is dismissed after every response.
 */
package cn.m4399.operate.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.guard.anti.AuthDialog;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class RealNameVerifier {
    private static final String REALNAME_URL = "https://api.example/openapiv2/oauth-realname.html";

    public static void verify(final Activity activity, final String realName, final String idNumber,
            final AuthDialog dialog, final DialogInterface dialogInterface,
            final OperateCenter.NameAuthSuccessListener listener,
            final ResultConsumer<AuthResult> consumer) {
        // An invalid number only shows a toast; no listener or consumer is notified.
        if (!isValidIdNumber(idNumber)) {
            ToastUtils.show(ResUtils.getStringId("m4399_ope_bind_id_series_error"));
            return;
        } else if (isOfAge(idNumber)) {
            // Turning the tip off first makes isOfAge false on the next call, so a retry from the
            // tip dialog reaches the server instead of looping back here.
            SessionManager.getInstance().getRealNameConfig().setUnderAgeTipEnabled(false);
            fetchUnderAgeTip(activity, realName, idNumber, dialog, listener, consumer);
            return;
        }

        final Dialog progress = new ProgressDialog(activity, ResUtils.getStringId("m4399_ope_loading"));
        progress.show();
        final UserInfo user = SessionManager.getInstance().getUser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", SessionManager.getInstance().getDeviceId());
        params.put("state", user.state);
        // Both fields are encoded with OperateTextUtils before sending, each with its own key
        // string.
        params.put("real_name", OperateTextUtils.encodeBase64("zExv8", realName));
        params.put("id_serial", OperateTextUtils.encodeBase64("UPaGq", idNumber));
        RequestBuilder request = RequestBuilder.create().url(REALNAME_URL).params(params);
        ResultConsumer<AuthResult> consumerReq = new ResultConsumer<AuthResult>() {
            @Override
            public void onResult(ApiResult<AuthResult> api) {
                // The progress dialog is closed first, on both success and failure.
                progress.dismiss();
                if (api.isSuccess()) {
                    AuthResult result = api.getData();
                    // Upgrade the user info
                    user.idCardState = result.idcardState;
                    user.idCheckedReal = result.idChecked;
                    user.idCardEditable = result.idcardEditable;
                    user.validateState = result.validateState;
                    // Notify.
                    if (listener != null) {
                        listener.onAuthSuccess(user.idCardState);
                    }
                    if (consumer != null) {
                        consumer.onResult(api);
                    }
                    dialog.dismiss();
                    SessionManager.getInstance().getUserManager().refresh();
                } else {
                    // On failure the auth dialog, which the tip flow may have hidden, is shown
                    // again so the user can edit the input.
                    dialog.show();
                }
                // A toast follows every response: a no-network text when the result is retryable,
                // otherwise the server message, on success as well as failure.
                ToastUtils.show(
                        api.isRetryable() ? ResUtils.getStringById(
                                ResUtils.getStringId("m4399_ope_provider_no_network"))
                                : api.getMessage());
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        };
        request.execute(AuthResult.class, consumerReq);
    }

    private static boolean isOfAge(String idcard) {
        boolean flow;
        try {
            // Characters 6 to 9 are read as the birth year and characters 10 to 13 as month and
            // day. The int addition happens before the string concatenation, so a birth part of
            // 20100315 gives 2010 + 18 = 2028, then "20280315".
            String date =
                    Integer.parseInt(idcard.substring(6, 10)) + 18 + idcard.substring(10, 14);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date birthDate = sdf.parse(date);
            Date nowDate = new Date();

            // True only while today is not after that 18th-birthday date and the tip is enabled.
            // Any parse failure, such as a short or non-numeric input, counts as false.
            flow = !nowDate.after(birthDate) && SessionManager.getInstance().getRealNameConfig().isUnderAgeTipEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flow;
    }

    private static void fetchUnderAgeTip(final Activity activity, String realName, String idNumber,
            AuthDialog dialog, OperateCenter.NameAuthSuccessListener listener,
            ResultConsumer<AuthResult> consumer) {
        RealNameFlow.showLabelDialog(listener,
                new UnderAgeCallback(activity, realName, idNumber, dialog, listener, consumer));
    }

    /**
     * validate resident identity card number (second generation)
     *
     * @param idNumber the ID card number
     * @return this ID card number is valid flag
     */
    private static boolean isValidIdNumber(String idNumber) {
        // Inputs that are empty or shorter than 18 characters are rejected before the pattern is
        // tried.
        if (!OperateTextUtils.allNotEmpty(idNumber) || idNumber.length() < 18) {
            return false;
        }
        String regex =
                "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|"
                        + "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        boolean result = idNumber.matches(regex);
        if (result && idNumber.length() == 18) {
            try {
                char[] charArray = idNumber.toCharArray();

                // weighting factor
                int[] idCardWI = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
                // check digit
                String[] idCardY = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };

                // Each of the first 17 characters is multiplied by its weight and the products are
                // summed; the pattern has already guaranteed these characters are digits. The sum
                // modulo 11 picks the expected last character. For example, a sum of 189 gives 189
                // % 11 = 2, so the number must end in X or x.
                int sum = 0;
                for (int i = 0; i < idCardWI.length; i++) {
                    int current = Integer.parseInt(String.valueOf(charArray[i]));
                    int count = current * idCardWI[i];
                    sum += count;
                }
                char idCardLast = charArray[17];
                int idCardMod = sum % 11;
                return idCardY[idCardMod].toUpperCase().equals(String.valueOf(idCardLast).toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }

    public static class AuthResult implements ResponseParser {
        private int idcardState;
        private boolean idChecked;
        private boolean idcardEditable;
        private int validateState;

        @Override
        public boolean isSuccess(int code, JSONObject data) {
            JSONObject result = data.optJSONObject("result");
            return data.optInt("code") == 200 && result != null
                    && result.optJSONObject("id_info") != null;
        }

        @Override
        public void parse(JSONObject data) {
            // Fields keep their defaults of zero and false when the data or id_info is missing.
            if (data != null) {
                JSONObject idInfo = data.optJSONObject("id_info");
                if (idInfo != null) {
                    idcardState = idInfo.optInt("idcard_state");
                    idChecked = idInfo.optBoolean("id_checked_real");
                    idcardEditable = idInfo.optBoolean("idcard_editable");
                    validateState = idInfo.optInt("validateState");
                }
            }
        }
    }
}
