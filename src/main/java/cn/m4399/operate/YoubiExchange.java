/*
 * A PayImpl that pays an order from a balance held in the static unit string. canPay adds a
 * balance check after the base checks. When the base pay returns false, pay posts the order to the
 * exchange notify endpoint through RechargeIdVerifier, then maps the JSON reply to a PayResult.
 * Because unit is static, setUnit and resetUnit affect every instance.
 */
package cn.m4399.operate;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.widget.ToastUtil;

import org.json.JSONObject;

public class YoubiExchange extends PayImpl {

    public static final String EMPTY = "";
    public static final String DEFAULT_UNIT = "UninquiryYoubi";
    public static final String FAIL_UNIT = "FailInquiryYoubi";
    /**
     * The balance as text, read as a number by checkBalance. It is shared by all instances.
     */
    protected static String unit = DEFAULT_UNIT;

    public YoubiExchange(FragmentActivity act, int from) {
        super(act, from);
        validator = new AmountValidator();
    }

    /**
     * Lets payment code create this channel from an activity and a source type.
     */
    public static class ExchangeFactory implements PayImpl.Factory {

        @Override
        public PayImpl create(FragmentActivity activity, int fromType) {
            return new YoubiExchange(activity, fromType);
        }

    }

    @Override
    protected boolean canPay() {
        boolean ok = super.canPay();
        if (ok) {
            // Checked only after the base checks pass, so the low-balance toast appears only for
            // orders that are otherwise valid.
            ok = checkBalance(order.getMoney());
        }
        return ok;
    }

    private boolean checkBalance(String tb) {
        double totalB = OperateTextUtils.parseDoubleOr(getUnit(), 0);
        double cost = OperateTextUtils.parseDoubleOr(tb, 0);
        // For example, a unit of "50" and a cost of "60" show a two-second toast and block
        // payment, while equal amounts pass.
        if (cost > totalB) {
            ToastUtil.showToastRes(activity, ResUtils.getStringId("m4399_rec_youbi_not_sufficient"), 2000);
            return false;
        }
        return true;
    }

    public static void setUnit(String exchangeUnit) {
        unit = exchangeUnit;
    }

    public static void resetUnit() {
        unit = DEFAULT_UNIT;
    }

    public static String getUnit() {
        return unit;
    }

    @Override
    public boolean pay() {
        // The exchange request runs only when super.pay() returns false. Either way this method
        // returns true.
        if (!super.pay()) {
            final RequestParams requestParams = buildRequestParams(String.valueOf(channelId), order);
            final PayNotifyRequest request = new PayNotifyRequest("https://pay.sdk.example/sdk_pay_notify.php?ac=exchange", requestParams);
            new RechargeIdVerifier<>(activity, request, new RechargeIdVerifier.ResultListener2<JSONObject>() {
                @Override
                public void onResult(boolean isSuccess, int code, String error, JSONObject msg) {
                    Logger.debugObject(isSuccess + ": " + code + ": " + msg);
                    if (isSuccess) {
                        // 支付结果上报成功
                        orderId = msg.optString("ordernum", EMPTY);
                        onOrderCreated();
                        notifyResult(msg);
                    } else {
                        reportFailure(requestParams, msg, code);
                        // Code 4002 finishes with the repeat-order result instead of an error
                        // message. Every failure is reported first.
                        if (code == 4002) {
                            finishWithResult(PayResult.MARK_REPEAT_RESULT);
                        } else {
                            onError(error);
                        }
                    }
                }
            }).requestWithStyle(ResUtils.getStringId("m4399_rec_exchanging_youbi"));
        }
        return true;
    }

    private void notifyResult(JSONObject aResult) {
        int errorCode;
        String errorMsg = null;
        // 9000 requires order_stat "1" and stat "success", 7002 covers any other reply, and 7003
        // covers a null reply. In the 7002 branch optString returns "" for a missing msg, so
        // errorMsg is never null there, and getResultMessage is used only for 9000 and 7003.
        if (aResult == null) {
            orderId = EMPTY;
            errorCode = 7003;
        } else if (aResult.optString("order_stat").equals("1")
                && aResult.optString("stat").equals("success")) {
            orderId = aResult.optString("ordernum");
            errorCode = 9000;
        } else {
            orderId = aResult.optString("order");
            errorMsg = aResult.optString("msg");
            errorCode = 7002;
        }
        if (errorMsg == null) {
            errorMsg = getResultMessage(errorCode);
        }
        finishWithResult(new PayResult(channelId, errorCode, errorMsg, orderId, null));
    }
}
