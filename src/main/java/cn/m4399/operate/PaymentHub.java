package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.PayType;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds the pay channels of the init config and takes the orders that RechargeManager has got a
 * token for.
 */
public class PaymentHub {
    private final Context context;
    private final SparseArray<PayChannel> channels = new SparseArray<>();
    private boolean jeLockEnabled;
    private HashMap<String, String> order;
    private PayListener listener;

    public PaymentHub(Context context) {
        this.context = context;
    }

    public void setJeLockEnabled(boolean enabled) {
        this.jeLockEnabled = enabled;
    }

    /**
     * Loads the pay channels: pay_config maps each channel id to its settings.
     */
    public void init(JSONObject payConfig) {
        channels.clear();
        Iterator<String> keys = payConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject json = payConfig.optJSONObject(key);
            if (json != null) {
                PayChannel channel = new PayChannel(key, new PayType(json));
                channels.put(channel.id, channel);
            }
        }
    }

    /**
     * Takes the order; with no channel that the server has switched on, the order fails at once.
     * The recharge screens, which report the outcome to the listener, are not in the build yet.
     */
    public void pay(Activity activity, HashMap<String, String> params, PayListener listener) {
        this.order = params;
        this.listener = listener;
        for (int i = 0; i < channels.size(); i++) {
            PayChannel channel = channels.valueAt(i);
            if (channel.enabled && channel.payType.stat == 0) {
                Logger.debugFormat("Pay order, jelock %s", jeLockEnabled);
                return;
            }
        }
        listener.onPayFinished(false, PayResult.RESULT_FAILED_PAY,
                ResUtils.getStringById(PayResult.MESSAGE_MAP.get(PayResult.RESULT_FAILED_PAY)));
    }

    public interface PayListener {
        void onPayFinished(boolean success, int status, String message);
    }
}
