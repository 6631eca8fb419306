/*
 * Runs an Alipay payment for one recharge order. pay() first asks the server to create the order
 * through RechargeIdVerifier. It then builds the signed payment string from the reply and calls
 * the Alipay SDK's blocking PayTask.pay on a new thread. The raw result comes back as a message to
 * the handler, which parses the status and either reports a user cancel or starts queryResult.
 * payParams is shared state: PayRunnable writes it and parseResult reads it when reporting errors.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseIntArray;

import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayRecharge extends PayImpl {

    /**
     * Built without a Looper argument, so the callback runs on the Looper of the thread that
     * constructs this object rather than on the payment thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    handlePayResult((String) msg.obj);
                    break;
            }
            return false;
        }

        private synchronized void handlePayResult(String data) {
            PayResult result = parseResult(data);

            // Only status 6001 counts as a cancel; every other status, success and failures alike,
            // goes to queryResult.
            if (result.getStatus() != 6001) {
                queryResult();
            } else {
                onCancelled();
                finishWithResult(PayResult.USER_CANCELED_RESULT);
            }
        }
    });
    /**
     * PayRunnable posts with the literal 1, which must stay equal to this value or the result goes
     * unhandled.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Maps a status code to a string resource id; parseResult reads it only when the result
     * carries no memo.
     */
    static SparseIntArray resultMessages;

    private String payParams;
    
    static {
        resultMessages = new SparseIntArray();

        resultMessages.put(9000, ResUtils.getStringId("m4399_rec_result_success"));
        resultMessages.put(8000, ResUtils.getStringId("m4399_rec_result_inquriying_result"));
        resultMessages.put(4000, ResUtils.getStringId("m4399_rec_result_system_abnormal"));
        resultMessages.put(4001, ResUtils.getStringId("m4399_rec_result_error_data"));
        resultMessages.put(6001, ResUtils.getStringId("m4399_rec_result_user_canclled"));
    }

    public AlipayRecharge(FragmentActivity activity, int layoutId) {
        super(activity, layoutId);
        validator = new AmountValidator();
    }

    private PayResult parseResult(String data) {
        Logger.debugObject(data);
        // 7020 is the fallback handed to parseIntOr when no number is found; it has no entry in
        // resultMessages, so its memo becomes the generic failure text.
        int resultStatus = OperateTextUtils.parseIntOr(StringUtils.extract(data, "resultStatus=\\{", "\\}"), 7020);
        String memo = StringUtils.extract(data, "\\};memo=\\{", "\\}");
        if (StringUtils.isEmpty(memo)) {
            memo = ResUtils.getStringById(resultMessages.get(resultStatus,
                    ResUtils.getStringId("m4399_rec_result_failed_pay_online")));
        }
        // The remap follows the memo lookup, so 8000 with no memo gets the inquiring text and then
        // becomes status 9001.
        if (resultStatus == 8000) {
            resultStatus = 9001;
        }

        // 4000 and 4001 are reported with the pay string last sent to the SDK, the memo and the
        // status.
        if (resultStatus == 4000 || resultStatus == 4001) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("params", payParams);
                obj.put("reason", memo);
                obj.put("statusCode", resultStatus);
                EventTracker2.reportError(String.format("pay.third.%s.invoke_api", "77"), obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new PayResult(channelId, resultStatus, memo, orderId, null);
    }

    @Override
    public boolean pay() {
        if (super.pay()) {
            return true;
        }
        // The channel id is passed as the card number argument; the override below adds the game
        // name as body.
        final RequestParams requestParams = buildRequestParams(String.valueOf(channelId), order);

        new RechargeIdVerifier<JSONObject>(activity, new PayNotifyRequest(requestParams),
                new RechargeIdVerifier.ResultListener2<JSONObject>() {
                    @Override
                    public void onResult(boolean success, int code, String message, JSONObject data) {
                        if (success) {
                            // Set before payWithOrder so the PayResult built later in parseResult
                            // carries this order id.
                            orderId = data.optString("order");
                            onOrderCreated();
                            payWithOrder(data);
                        } else {
                            reportFailure(requestParams, data, code);
                            if (code == 4002) {
                                finishWithResult(PayResult.MARK_REPEAT_RESULT);
                            } else {
                                onError(message);
                            }
                        }
                    }
                }).requestWithStyle(ResUtils.getStringId("m4399_rec_on_processing"));
        return true;
    }

    @Override
    protected RequestParams buildRequestParams(String cardNo, RechargeOrder info) {
        RequestParams params = super.buildRequestParams(cardNo, info);
        params.put("body", RechargeSettings.getInstance().getGameName());
        return params;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread of its own.
     */
    protected void payWithOrder(JSONObject pr) {
        String payInfo = buildPayParams(pr);
        Runnable payRunnable = new PayRunnable(payInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String buildPayParams(JSONObject pr) {
        String params = pr.optString("params");
        String sign = pr.optString("sign");
        try {
            // Only the sign is URL-encoded, e.g. a+b/c= becomes a%2Bb%2Fc%3D; params are used as
            // received, and a failed encode keeps the raw sign.
            sign = URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = params + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        return payInfo;
    }

    private class PayRunnable implements Runnable {

        public PayRunnable(String payInfo) {
            // Writes the outer payParams, not a runnable field, so parseResult can report the
            // exact string sent.
            payParams = payInfo;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(activity);
            // 调用支付接口，获取支付结果
            Logger.debugObject("Alipay SDK Version: " + alipay.getVersion());
            String result = alipay.pay(payParams, true);
            
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    public static class AlipayRechargeFactory implements PayImpl.Factory {

        @Override
        public PayImpl create(FragmentActivity activity, int layoutId) {
            return new AlipayRecharge(activity, layoutId);
        }
    }
}
