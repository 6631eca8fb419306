package cn.m4399.operate;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.widget.ToastUtil;

import org.json.JSONObject;

public class YoubiExchange extends BasePayment {

    public static final String EMPTY = "";
    public static final String DEFAULT_UNIT = "UninquiryYoubi";
    public static final String FAIL_UNIT = "FailInquiryYoubi";
    protected static String unit = DEFAULT_UNIT;

    public YoubiExchange(FragmentActivity act, int from) {
        super(act, from);
        validator = new AmountValidator();
    }

    public static class ExchangeFactory implements BasePayment.Factory {

        @Override
        public BasePayment create(FragmentActivity activity, int fromType) {
            return new YoubiExchange(activity, fromType);
        }

    }

    @Override
    protected boolean canPay() {
        boolean ok = super.canPay();
        if (ok) {
            ok = checkBalance(order.getMoney());
        }
        return ok;
    }

    private boolean checkBalance(String tb) {
        double totalB = OperateTextUtils.parseDoubleOr(getUnit(), 0);
        double cost = OperateTextUtils.parseDoubleOr(tb, 0);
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
    public boolean exchange() {
        if (!super.exchange()) {
            final RequestParams requestParams = buildRequestParams(String.valueOf(payType), order);
            final PayNotifyRequest request = new PayNotifyRequest("https://pay.sdk.example/sdk_pay_notify.php?ac=exchange", requestParams);
            new RechargeIdVerifier<>(activity, request, new RechargeIdVerifier.ResultListener2<JSONObject>() {
                @Override
                public void onResult(boolean isSuccess, int code, String error, JSONObject msg) {
                    Logger.debugObject(isSuccess + ": " + code + ": " + msg);
                    if (isSuccess) {
                        // 支付结果上报成功
                        orderNum = msg.optString("ordernum", EMPTY);
                        onSuccess();
                        notifyResult(msg);
                    } else {
                        reportFailure(requestParams, msg, code);
                        if (code == 4002) {
                            finishPay(PayResult.EXCHANGE_FAILED);
                        } else {
                            onPayFailed(error);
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
        if (aResult == null) {
            orderNum = EMPTY;
            errorCode = 7003;
        } else if (aResult.optString("order_stat").equals("1")
                && aResult.optString("stat").equals("success")) {
            orderNum = aResult.optString("ordernum");
            errorCode = 9000;
        } else {
            orderNum = aResult.optString("order");
            errorMsg = aResult.optString("msg");
            errorCode = 7002;
        }
        if (errorMsg == null) {
            errorMsg = getResultMessage(errorCode);
        }
        finishPay(new PayResult(payType, errorCode, errorMsg, orderNum, null));
    }
}
