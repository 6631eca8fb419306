/*
 * Payment channel that creates an order on the server and then hands payment to an external wallet
 * app through an mqqapi deep link. pay first checks that some installed app can open that scheme.
 * It then sends a PayNotifyRequest through RechargeIdVerifier, showing a processing message. When
 * the server reply succeeds, the order id is stored, onOrderCreated runs and the wallet is
 * launched with the returned url. Four seconds after launch, queryResult is posted on the main
 * thread to check the payment outcome.
 */
package cn.m4399.operate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QqWalletRecharge extends PayImpl {
    public QqWalletRecharge(FragmentActivity activity, int orientation) {
        super(activity, orientation);
        this.validator = new AmountValidator();
    }

    /**
     * Probes with a fixed deep link; resolveActivity returns null when no installed activity
     * handles the intent, which makes this false.
     */
    private boolean canResolveQqWallet() {
        String qqWalletAppUrl =
                "mqqapi://forward/url?src_type=web&style=" +
                        "default&=1&version=1&url_prefix=" +
                        "aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmRleC5zaHRtbD9zY2hlbWE9bTQzOTlzZGs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHBfanVtcD0xJl93dj0xMDI3JnQ9MVYzZDY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqWalletAppUrl));

        return null != intent.resolveActivity(activity.getPackageManager());
    }

    @Override
    public boolean pay() {
        // The wallet flow runs only when the base pay() returns false; every path of this method
        // returns true.
        boolean fine = super.pay();

        if (!fine) {
            // 第一步：检测QQ是否支持支付
            if (!this.canResolveQqWallet()) {
                Toast.makeText(this.activity,
                        ResUtils.getStringById(ResUtils.getStringId("m4399_rec_qq_wallet_not_support")),
                        Toast.LENGTH_SHORT).show();
                // Stops after the toast without contacting the server, but still reports the call
                // as handled.
                return true;
            }

            RequestParams params =
                    this.buildRequestParams(String.valueOf(this.channelId), this.order);

            RechargeIdVerifier<JSONObject> verifier =
                    new RechargeIdVerifier<>(this.activity,

                            new PayNotifyRequest(params),

                            new RechargeIdVerifier.ResultListener2<JSONObject>() {

                                @Override
                                public void onResult(boolean isSuccess, int mode,
                                                    String msg, JSONObject response) {
                                    if (isSuccess) {
                                        // optString yields an empty string when the reply has no
                                        // "order" key, so orderId is then empty rather than null.
                                        QqWalletRecharge.this.orderId = response.optString("order");

                                        QqWalletRecharge.this.onOrderCreated();

                                        // 第三步：启动QQ钱包
                                        QqWalletRecharge.this.launchQqWallet(response);

                                    } else {
                                        // Failures are reported before the user-facing outcome is
                                        // chosen. Server mode 4002 finishes with the repeat-order
                                        // result, and every other mode shows a server
                                        // communication error.
                                        QqWalletRecharge.this.reportFailure(params, response, mode);

                                        if (4002 == mode) {
                                            QqWalletRecharge.this.finishWithResult(PayResult.MARK_REPEAT_RESULT);
                                        } else {
                                            String error = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_server_communication_error"));
                                            QqWalletRecharge.this.onError(error);
                                        }
                                    }
                                }
                            });

            // Sends the request and shows the processing message while it runs; the listener above
            // receives the reply.
            verifier.requestWithStyle(ResUtils.getStringId("m4399_rec_on_processing"));
        }

        return true;
    }

    /**
     * 启动QQ钱包
     *
     * @param response 充值返回的订单信息
     */
    protected void launchQqWallet(JSONObject response) {
        // 启动QQ钱包
        if (null != response
                && response.optString("url", "").startsWith("mqqapi")) {
            // Only urls starting with "mqqapi" are launched; a null response or any other url
            // falls to the communication error at the end.
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(response.optString("url")));
            // Restricting the intent to this one package means no other app can receive the
            // payment link, and startActivity throws if that app is missing.
            intent.setPackage("com.tencent.mobileqq");

            try {
                this.activity.startActivity(intent);
                // Four seconds after the wallet opens, queryResult runs on the main looper to
                // fetch the outcome; it is not scheduled when the launch fails.
                Handler handler = new Handler(this.activity.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QqWalletRecharge.this.queryResult();
                    }
                }, 4 * 1000);

            } catch (Exception e) {
                // On a failed launch, tracks an event with the intent extras (when present) and
                // the exception text, then tells the user the wallet is not supported.
                JSONObject params = new JSONObject();
                try {
                    Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        params.put("params", bundle.toString());
                    }

                    params.put("reason", e.toString());
                    EventTracker2.track(
                            "pay.third.qq.launch_app",
                            params);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                e.printStackTrace();
                ToastUtils.show(ResUtils.getStringId("m4399_rec_qq_wallet_not_support"));
            }
        } else {
            String error = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_server_communication_error"));
            this.onError(error);
        }
    }

    /**
     * Factory for this channel: the int passed to create becomes the orientation constructor
     * argument.
     */
    public static class QqWalletFactory implements PayImpl.Factory {

        @Override
        public PayImpl create(FragmentActivity activity, int mode) {
            return new QqWalletRecharge(activity, mode);
        }
    }
}
