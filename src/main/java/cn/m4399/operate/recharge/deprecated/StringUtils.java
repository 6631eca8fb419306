package cn.m4399.operate.recharge.deprecated;

import cn.m4399.operate.OperateTextUtils;

/**
 * The recharge module's string helpers, over the SDK's own (isEmpty).
 */
public class StringUtils extends cn.m4399.operate.StringUtils {

    /**
     * Whether the amount is one that allowMoney lets pay: allowMoney is a list "a,b,c" or a range
     * "min-max".
     */
    public static boolean isAmountAllowed(String amount, String allowMoney) {
        if (isEmpty(allowMoney)) {
            return false;
        }
        int value = OperateTextUtils.parseIntOr(amount, -1);
        String[] parts = allowMoney.replace(" ", "").split(",|-");
        if (allowMoney.contains("-")) {
            return value >= OperateTextUtils.parseIntOr(parts[0], 0)
                    && value <= OperateTextUtils.parseIntOr(parts[parts.length - 1], 0);
        }
        for (String part : parts) {
            if (OperateTextUtils.parseIntOr(part, -2) == value) {
                return true;
            }
        }
        return false;
    }
}
