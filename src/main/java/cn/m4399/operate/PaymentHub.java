package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.RechargeActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the pay channels of the init config and takes the orders that RechargeManager has got a
 * token for: the recharge pages pay them, and the result page's outcome goes back to the game.
 */
public class PaymentHub {
    /** Hears the outcome of the recharge pages; the result page reports to it when it closes. */
    public static ResultListener resultListener;

    /**
     * Only logged when an order is taken; nothing else in this class reads it.
     */
    private boolean jeLockEnabled;

    public PaymentHub(Context context) {
        AppEnv.getInstance().init(context);
    }

    public void setJeLockEnabled(boolean enabled) {
        this.jeLockEnabled = enabled;
    }

    /**
     * Loads the pay channels: pay_config maps each channel id to its settings.
     */
    public void init(JSONObject payConfig) {
        new PayChannelFactory().load(payConfig);
        ChannelRepository.load(payConfig);
    }

    /**
     * Takes the order; with no channel that the server has switched on, the order fails at once.
     * Otherwise the pay settings are loaded and the recharge pages open.
     */
    public void pay(final Activity activity, HashMap<String, String> params, final PayListener listener) {
        // A channel counts as open only when it is enabled and its pay type's stat is 0; with none
        // open, the listener gets RESULT_FAILED_PAY and no page opens.
        if (!hasOpenChannel()) {
            listener.onPayFinished(false, PayResult.RESULT_FAILED_PAY,
                    ResUtils.getStringById(PayResult.MESSAGE_MAP.get(PayResult.RESULT_FAILED_PAY)));
            return;
        }
        // The order is the shared RechargeOrder instance, refilled from these params.
        RechargeOrder order = RechargeOrder.getInstance().fillFrom(params);
        if (order.getMoney() == null) {
            // RechargeManager files the amount under its own (blank) key.
            order.setMoney(params.get(""));
        }
        Logger.debugFormat("Pay order, jelock %s", jeLockEnabled);
        // Set before the config fetch so the result page can report through it; it clears the
        // static field before telling the game, so no stale listener outlives the order.
        resultListener = new ResultListener() {
            @Override
            public void onResult(boolean success, int status, String message) {
                resultListener = null;
                listener.onPayFinished(success, status, message);
            }
        };
        PayConfig.getInstance().fetchConfig(activity, false, new PayConfig.ConfigListener() {
            @Override
            public void onSuccess2(JSONObject result) {
                activity.startActivity(new Intent(activity, RechargeActivity.class));
            }

            @Override
            public void onFailure2(int code, String msg) {
                // A failed fetch clears the listener as well, because the recharge pages never
                // open to report.
                resultListener = null;
                listener.onPayFinished(false, code, msg);
            }
        });
    }

    private boolean hasOpenChannel() {
        SparseArray<PayChannel> channels = PayChannelFactory.getPayTypes();
        // A null channel list counts as no open channel.
        for (int i = 0; channels != null && i < channels.size(); i++) {
            PayChannel channel = channels.valueAt(i);
            if (channel.enabled && channel.payType.stat == 0) {
                return true;
            }
        }
        return false;
    }

    public interface PayListener {
        void onPayFinished(boolean success, int status, String message);
    }

    public interface ResultListener {
        void onResult(boolean success, int status, String message);
    }
}
