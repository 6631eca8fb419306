package cn.m4399.operate;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsTimerFragment;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Pays an order through one channel: checks it, asks the pay server for the order, and hands the
 * status poll or the result page to the callback.
 */
public abstract class PayImpl {
    protected final FragmentActivity activity;
    protected final int channelId;
    protected RechargeOrder order;
    protected String orderId;
    protected RechargeValidator validator;
    /**
     * Set in pay(order, callback); queryResult and finishWithResult call it, so they must not run
     * before that.
     */
    private PayCallback callback;

    public PayImpl(FragmentActivity activity, int channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    public interface Factory {
        PayImpl create(FragmentActivity activity, int channelId);
    }

    public void pay(RechargeOrder order, PayCallback callback) {
        this.order = order;
        this.callback = callback;
        // order and callback are set first so the subclass's pay() can use them.
        pay();
    }

    /**
     * @return true when the order is handled here and the caller has nothing more to do; the base
     * stops only an order that fails its checks.
     */
    public boolean pay() {
        // true stops the caller; with no validator every order passes, so the base returns false
        // and the subclass carries on.
        return !canPay();
    }

    protected boolean canPay() {
        // A null validator lets every order through.
        return validator == null || validator.validate(activity, order, channelId);
    }

    protected RequestParams buildRequestParams(String payType, RechargeOrder info) {
        RequestParams params = new RequestParams();
        params.put("uid", info.getUid());
        params.put("uname", info.getUname());
        params.put("token", info.getToken());
        params.put("server", info.getServer());
        params.put("mark", info.getMark());
        params.put("subject", info.getSubject());
        params.put("channel", info.getChannel());
        params.put("gunion", RechargeSettings.getInstance().getGameUnion());
        params.put("pay_type", payType);
        params.put("money", info.getPayableMoney());
        CouponList.CouponItem coupon = info.getCouponState();
        // coupon_id is sent only when the order has a coupon.
        if (coupon != null) {
            params.put("coupon_id", coupon.id);
        }
        // serial and passwd are sent together, and only when a serial is set.
        if (!StringUtils.isEmpty(info.getSerial())) {
            params.put("serial", info.getSerial());
            params.put("passwd", info.getPassword());
        }
        // The sign is put last, after every other field; computeSign also takes the pay type.
        params.put("sdk_sign", info.computeSign(payType));
        return params;
    }

    /**
     * The server has made the order: it goes into the history as processing.
     */
    protected void onOrderCreated() {
        // The subclass must set orderId before this; the order and its history entry get the same
        // id.
        order.setPorder(orderId);
        OrderManager.getInstance().addOrder(order.buildHistoryOrder(String.valueOf(channelId), orderId));
    }

    /**
     * The request holds the account token and signature, so only the channel and code are told.
     */
    protected void reportFailure(RequestParams params, JSONObject data, int code) {
        Logger.errorFormat("Order of channel %d failed: %d, %s", channelId, code, data);
    }

    protected void onError(String message) {
        ToastUtils.show(message);
    }

    protected void onCancelled() {
        // Writes state 2, the same state finishWithResult gives a failed result.
        OrderManager.getInstance().updateState(orderId, 2);
    }

    protected String getResultMessage(int code) {
        return PayResult.describeCode(code);
    }

    /**
     * Shows the status poll of the order; its outcome is the result.
     */
    protected void queryResult() {
        SmsTimerFragment fragment = new SmsTimerFragment();
        Bundle args = new Bundle();
        args.putString("porder", orderId);
        fragment.setArguments(args);
        fragment.setCallback(new PayResultListener() {
            @Override
            public void onResult(PayResult result) {
                finishWithResult(result);
            }
        });
        // The poll page is passed through onSuccess, even though nothing has been paid yet.
        callback.onSuccess(fragment, channelId);
    }

    protected void finishWithResult(PayResult result) {
        // An order the server never created has no id and no history entry to update.
        if (orderId != null) {
            // History states: 1 for success, 3 while still processing, 2 for anything else.
            OrderManager.getInstance().updateState(orderId,
                    result.isSuccess() ? 1 : result.isProcessing() ? 3 : 2);
        }
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("pay_result", result);
        fragment.setArguments(args);
        if (result.isSuccess()) {
            callback.onSuccess(fragment, channelId);
        } else {
            callback.onFailure(fragment, channelId);
        }
    }
}
