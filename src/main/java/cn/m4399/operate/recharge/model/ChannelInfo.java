/*
 * Models one recharge channel as it appears as a pay icon, built either from a server JSON entry
 * or from an id and a name. A channel groups one or more pay method ids: the JSON constructor
 * starts with its own id, and addAllowed appends further ids together with their allowed money and
 * shutdown text. Amount checks read the accumulated allowMoney string. Maintenance status asks
 * PayChannelFactory for the PayChannel of each method id and combines their isPayable results, so
 * it reflects the factory's state at the time of the call.
 */
package cn.m4399.operate.recharge.model;

import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCodes;
import cn.m4399.operate.recharge.deprecated.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ChannelInfo {
    public static final int STATE_ERROR = -2;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_HALF = 2;
    public static final int STATE_ALL = 3;

    public String name;
    public int rank;
    /**
     * Ids of the pay methods grouped under this channel. The JSON constructor seeds it with the
     * channel's own id, while the (id, name) constructor leaves it empty.
     */
    public Set<Integer> methodIds;
    public boolean enabled;
    public String handMoney; // 手续费
    public String allowMoney;
    public String icoName;
    public String icoUrl;
    public String startTime;
    public String endTime;
    public String shutdownNotice;
    private final int id;
    private int level;
    private boolean special;
    private String introduction;

    public String allowFlag = "0";

    // The Youbi balance (channel 0; "-1" after a failed fetch), the server's label and type
    public String balance = "";
    private String label = "";
    private int type;

    /**
     * True as soon as any method that the factory resolves is not payable. Ids the factory does
     * not know are ignored, so a channel with no resolvable methods is never maintained.
     */
    public boolean isMaintained() {
        return !allMethodsAvailable();
    }

    public String getLabel() {
        return label;
    }

    /**
     * 1: coupons apply, 2: no coupons, 3: the coupon is paid out as extra currency.
     */
    public int getType() {
        return type;
    }

    /**
     * Starts with an empty method set; allowMoney and shutdownNotice are left unset by this
     * constructor.
     */
    public ChannelInfo(int id, String name) {
        this.id = id;
        this.name = name;
        methodIds = new HashSet<Integer>();
    }

    /**
     * Add a pay method to this channel, appending its allowed money and shutdown message
     * if the method is not contained yet.
     *
     * @param pid              id of the applied pay method.
     * @param spid             allowed money string of the pay method.
     * @param shutdownMessages Message to be shown when the pay method is being shutdown.
     */
    public void addAllowed(int pid, String spid, String shutdownMessages) {
        // Duplicate ids are ignored, so each method's money list and notice are appended only
        // once. Money lists accumulate comma-separated and notices accumulate newline-separated.
        if (!methodIds.contains(pid)) {
            allowMoney += "," + spid;
            shutdownNotice += "\n" + shutdownMessages;
            methodIds.add(pid);
        }
    }

    /**
     * Only the upper bound is checked: allowMoney is split on commas and dashes and the largest
     * number wins. For "1-500,1000" the tokens are 1, 500 and 1000, so the max is 1000, and 800
     * passes even though it lies in no range. Tokens that parseIntOr cannot read count as 0, and a
     * null allowMoney gives false.
     */
    public boolean isAmountWithin(int amount) {
        boolean isEnable = false;
        if (allowMoney != null) {
            String[] max = allowMoney.split(",|-");
            int max1 = -1;
            for (int i = max.length; i > 0; i--) {
                int max2 = OperateTextUtils.parseIntOr(max[i - 1], 0);
                max1 = max1 > max2 ? max1 : max2;
            }
            if (amount <= max1) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    public int getLevel() {
        return level;
    }

    /**
     * ANDs isPayable over every method the factory resolves; an empty method set yields true.
     */
    public boolean allMethodsAvailable() {
        boolean result = true;
        for (Integer itemId : methodIds) {
            PayChannel payItem = PayChannelFactory.getPayType(itemId);
            if (payItem != null) {
                result = result && payItem.isPayable();
            }
        }

        return result;
    }

    public boolean isSpecial() {
        return special;
    }

    @Override
    public String toString() {
        String s = "PayIco: [" + name + ", " + rank + ", "
                + methodIds.toString() + ", " + enabled
                + ", " + handMoney + ", " + allowMoney + ", " + icoName
                + ", " + icoUrl + ", " + startTime + ", " + endTime
                + ", " + shutdownNotice + "]";
        return s;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Both isAllowedMoney overloads leave the exact allowed-money test to
     * StringUtils.isAmountAllowed, unlike isAmountWithin, which only checks the maximum.
     */
    public boolean isAllowedMoney(String amount) {
        return StringUtils.isAmountAllowed(amount, allowMoney);
    }

    public ChannelInfo(int id, JSONObject chargeInfo) {
        name = chargeInfo.optString("sdk_name");
        rank = chargeInfo.optInt("sdk_rank");
        this.id = id;
        methodIds = new HashSet<Integer>();
        methodIds.add(id);
        enabled = true;
        icoUrl = chargeInfo.optString("ico_url");
        // The icon name is the last path segment of ico_url, so ".../img/pay.png" gives "pay.png".
        // A missing ico_url is "" from optString, and lastIndexOf then returns -1, so icoName is
        // also "".
        icoName = this.icoUrl.substring(this.icoUrl.lastIndexOf('/') + 1);
        handMoney = chargeInfo.optString("sdk_hand_money");
        allowMoney = chargeInfo.optString("sdk_allow_money");
        // When "shutdown" is absent or JSON null, the notice is the m4399_rec_mt_title resource
        // formatted with the entry's "name" field.
        if (!chargeInfo.isNull("shutdown")) {
            shutdownNotice = chargeInfo.optString("shutdown");
        } else {
            shutdownNotice = ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_rec_mt_title"), new Object[]{chargeInfo.optString("name")});
        }

        startTime = chargeInfo.optString("starttime");
        endTime = chargeInfo.optString("endtime");
        introduction = chargeInfo.optString("introduction");
        label = chargeInfo.optString("label");
        // A missing coupon_type defaults to 1, the mode in which coupons apply.
        type = chargeInfo.optInt("coupon_type", 1);

        // Special channels skip the coupon deduction in RechargeOrder.getPayableMoney.
        special = ResultCodes.TIMEOUT_CODES.contains(id) || ResultCodes.RETRY_CODES.contains(id);
    }

    public boolean isAllowedMoney(int amount) {
        return StringUtils.isAmountAllowed(String.valueOf(amount), allowMoney);
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getId() {
        return id;
    }
}
