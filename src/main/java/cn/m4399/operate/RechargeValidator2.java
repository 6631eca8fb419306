/*
 * Checks a card recharge order before it is used: the order must exist, serial and password must
 * be non-empty, the channel must be known, and for channels listed in SERIAL_RULES both lengths
 * must match exactly. Each failure except an unknown channel shows a 2000 ms toast, and every
 * failure returns false. Account checks accept everything.
 */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.widget.ToastUtil;

public class RechargeValidator2 implements RechargeValidator {

    // The rule for validating the recharge serial length and password.
    // {Channel identity, Serial length, Password length}
    public static final int[][] SERIAL_RULES = new int[][]{
            {160, 16, 16},
            {161, 17, 18},
            {162, 15, 19},
            {163, 19, 18},
            {222, 16, 16},
    };

    /**
     * Validates the serial and password of a card recharge order.
     *
     * @param context The context for showing error toasts.
     * @param order   The recharge order
     * @param type    The recharge channel
     * @return True if valid ok.
     */
    @Override
    public boolean validate(Context context, RechargeOrder order, int type) {
        String serial;
        String password;
        if (order == null) {
            int strId = ResUtils.getStringId("m4399_rec_error_order");
            String error = ResUtils.getStringById(strId);
            ToastUtil.showToast(context, error, 2000);
            return false;
        }

        serial = order.getSerial();
        password = order.getPassword();

        if (StringUtils.isEmpty(serial) || StringUtils.isEmpty(password)) {
            int strId = ResUtils.getStringId("m4399_rec_empty_serial_passwd");
            String error = ResUtils.getStringById(strId);
            ToastUtil.showToast(context, error, 2000);
            return false;
        }

        PayChannel item = PayChannelFactory.getPayType(type);
        // An unknown channel fails without a toast.
        if (null == item) {
            return false;
        }

        int sLength;
        int pLength;
        // Channels absent from the table skip the length checks and pass. Example: type 161 with a
        // 17-char serial and a 17-char password passes the serial check and fails the password
        // check, whose message gets the channel name, 17 and 18.
        for (int[] serialRule : SERIAL_RULES) {
            if (serialRule[0] == type) {
                sLength = serialRule[1];
                pLength = serialRule[2];

                // The serial is checked first, so only the first mismatch is reported; both
                // messages get the expected serial and password lengths.
                if (sLength != serial.length()) {
                    String error = ResUtils.getFormattedString(
                            ResUtils.getStringId("m4399_rec_error_serial"),
                            new Object[]{item.payType.sdkName, sLength, pLength});

                    ToastUtil.showToast(context, error, 2000);
                    return false;
                } else if (pLength != password.length()) {
                    String error = ResUtils.getFormattedString(
                            ResUtils.getStringId("m4399_rec_error_psword"),
                            new Object[]{item.payType.sdkName, sLength, pLength});

                    ToastUtil.showToast(context, error, 2000);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean validateAccount(Context context, String cookieName, String account) {

        return true;
    }
}
