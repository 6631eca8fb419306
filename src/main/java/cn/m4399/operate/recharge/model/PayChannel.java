/*
 * A pay method wrapping the server's PayType, with an id parsed from its sdk name. isPayable
 * combines the server's stat flag with an optional start/end window. Amount checks either delegate
 * to StringUtils or, in isAmountWithin, compare against the largest number in allowMoney.
 * matchesSdkVersion and supportsOperator filter channels by the server's version list and by the
 * operator pay type. ChannelInfo looks instances up through PayChannelFactory and uses isPayable
 * to decide maintenance.
 */
package cn.m4399.operate.recharge.model;

import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.recharge.deprecated.DateUtils;
import cn.m4399.operate.recharge.deprecated.StringUtils;

import org.json.JSONObject;

public class PayChannel {
    private static final int STATE_DISABLED = 1;
    private static final int STATE_ENABLED = 0;
    public String name;
    public PayType payType;
    public boolean enabled;
    public int id;

    public PayChannel() {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // 判断当前金额是否允许使用该充值类型.
    public boolean isMoneyAllowed(String amount) {
        return StringUtils.isAmountAllowed(amount, payType.allowMoney);
    }

    @Override
    public String toString() {
        return "PayType: [" + id + ", " + name + ", " + enabled + ", " + payType + "]";
    }

    /**
     * Cases: stat 1 gives false. With stat 0, both times set checks isInPeriod(start, end), start
     * only checks isInPeriod(start), neither set gives true, and an end time without a start gives
     * false. Any other stat also gives false.
     */
    public boolean isPayable() {
        // Disabled by the server.
        if (payType.stat == STATE_DISABLED) {
            return false;
        }

        if (payType.stat == STATE_ENABLED) {
            boolean hasStartTime = !StringUtils.isEmpty(payType.startTime);
            boolean hasEndTime = !StringUtils.isEmpty(payType.endTime);

            if (hasStartTime && hasEndTime) { // 起止时间均存在
                return DateUtils.isInPeriod(payType.startTime, payType.endTime);
            } else if (hasStartTime) { // 起始时间存在 结束时间不存在
                return DateUtils.isInPeriod(payType.startTime);
            } else if (!hasEndTime) { // 起止时间均不存在
                return true;
            }
        }
        return false;
    }

    public PayChannel(String sdkName, PayType payTypeInfo) {
        this.name = sdkName;
        // Sdk names that are not integers give id -1.
        this.id = OperateTextUtils.parseIntOr(sdkName, -1);
        this.enabled = true;
        this.payType = payTypeInfo;
    }

    public PayChannel(String sdkName, JSONObject payTypeJson) {
    }

    // 判断当前金额是否允许使用该充值类型.
    public boolean isAllowedByCode(int money) {
        return StringUtils.isAmountAllowed(String.valueOf(money), payType.allowMoney);
    }

    /**
     * Is amount not above the largest allowed money.
     */
    public boolean isAmountWithin(String amount) {
        boolean isEnable = false;
        if (payType.allowMoney != null) {
            // Same upper-bound rule as ChannelInfo.isAmountWithin. With "10-100,200", the amount
            // "150" passes because the max is 200, and an unreadable amount counts as 0.
            String[] max = payType.allowMoney.split(",|-");
            int max1 = -1;
            for (int i = max.length; i > 0; i--) {
                int max2 = OperateTextUtils.parseIntOr(max[i - 1], 0);
                max1 = max1 > max2 ? max1 : max2;
            }
            if (OperateTextUtils.parseIntOr(amount, 0) <= max1) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    // The version and operator filters of PayChannelFactory
    /**
     * Whether the server's version list of this channel names the version, or has none.
     */
    public boolean matchesSdkVersion(String version) {
        if (StringUtils.isEmpty(payType.allowedVersions)) {
            return true;
        }
        // Each listed entry is trimmed before comparing, but the given version is not. So the list
        // "1.0, 2.0" matches "2.0", while the argument " 2.0" would not.
        for (String allowed : payType.allowedVersions.split(",")) {
            if (allowed.trim().equals(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the channel serves the phone operator: its pay type is 0 (any operator) or the operator's.
     */
    public boolean supportsOperator(int operatorType) {
        return payType.payType == 0 || payType.payType == operatorType;
    }
}
