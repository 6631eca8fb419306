/*
 * Maps the SIM's operator code to one of four constants. Each constant has its own bodies
 * supplying logo, login title and privacy text resource ids, plus a login channel. detect reads
 * TelephonyManager.getSimOperator and compares it with fixed code lists. Anything unmatched,
 * including an absent telephony service, yields Other.
 */
package cn.m4399.operate;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.m4399.operate.account.onekey.wo.WoLoginService;

/**
 * 运营商类型
 */
public enum OperatorType {
    Mobile {
        @Override
        public int getLogoRes() {
            return ResUtils.getDrawableId("mobile_account_default_app_logo");
        }

        @Override
        public int getLoginTitleRes() {
            return ResUtils.getStringId("m4399_login_sp_mobile");
        }

        @Override
        public Channel createAccountProvider() {
            // Mobile and Telecom both create a new OneKeyLoginService, and only Unicom uses
            // WoLoginService. Every call builds a fresh instance.
            return new OneKeyLoginService();
        }

        @Override
        public int getPrivacyProtocolRes() {
            return ResUtils.getStringId("m4399_login_privacy_protocol_mobile");
        }
    },
    Unicom {
        @Override
        public int getLogoRes() {
            return ResUtils.getDrawableId("unicom_account_default_app_logo");
        }

        @Override
        public int getLoginTitleRes() {
            return ResUtils.getStringId("m4399_login_sp_unicom");
        }

        @Override
        public Channel createAccountProvider() {
            return new WoLoginService();
        }

        @Override
        public int getPrivacyProtocolRes() {
            return ResUtils.getStringId("m4399_login_privacy_protocol_unicom");
        }
    },
    Telecom {
        @Override
        public int getLogoRes() {
            return ResUtils.getDrawableId("ct_account_default_app_logo");
        }

        @Override
        public int getLoginTitleRes() {
            return ResUtils.getStringId("m4399_login_sp_telecom");
        }

        @Override
        public Channel createAccountProvider() {
            return new OneKeyLoginService();
        }

        @Override
        public int getPrivacyProtocolRes() {
            return ResUtils.getStringId("m4399_login_privacy_protocol_telecom");
        }
    },
    /**
     * Other returns 0 for every resource id and null for the channel, so callers must check these
     * before using them.
     */
    Other {
        @Override
        public int getLogoRes() {
            return 0;
        }

        @Override
        public int getLoginTitleRes() {
            return 0;
        }

        @Override
        public Channel createAccountProvider() {
            return null;
        }

        @Override
        public int getPrivacyProtocolRes() {
            return 0;
        }
    };

    /**
     * The SIM is read on every call and nothing is cached, so a changed SIM shows up on the next
     * call.
     */
    public static OperatorType detect() {
        TelephonyManager telephonyManager = (TelephonyManager) OperateSdk.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return Other;
        }
        String operatorName = telephonyManager.getSimOperator();
        Logger.debugFormat("************* %s", operatorName);
        // equals is called on the literals, so a null or empty operator string falls through to
        // Other without throwing. Each code appears in only one list, so a new code needs adding
        // to exactly one.
        if ("46000".equals(operatorName) || "46002".equals(operatorName) ||
                "46004".equals(operatorName) || "46007".equals(operatorName)) {
            return Mobile;
        }

        if ("46001".equals(operatorName) || "46006".equals(operatorName) || "46009".equals(operatorName)) {
            return Unicom;
        }

        if ("46003".equals(operatorName) || "46005".equals(operatorName) || "46011".equals(operatorName)) {
            return Telecom;
        }

        return Other;
    }

    /**
     * 获取运营商对应的品牌logo
     */
    public abstract int getLogoRes();

    /**
     * 获取运营商对应的登录标题
     */
    public abstract int getLoginTitleRes();

    /**
     * 根据不同的运营商类型创建各自的取号渠道
     */
    public abstract Channel createAccountProvider();

    /**
     * 获取运营商对应的 隐私协议 文本
     */
    public abstract int getPrivacyProtocolRes();
}
