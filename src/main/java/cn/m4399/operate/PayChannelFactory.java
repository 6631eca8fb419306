/*
 * Keeps the pay channels in one static SparseArray keyed by numeric id, shared by every instance
 * and all static methods. load fills it from the server's JSON and then adds display text from a
 * local XML resource. updateAvailability, applyOperatorFilter and init each set every channel's
 * enabled flag outright, so whichever runs last decides it. Lookups return null for ids with no
 * entry.
 */
package cn.m4399.operate;

import android.util.SparseArray;
import android.util.Xml;

import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.PayType;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayChannelFactory {

    /**
     * Static and replaced by each constructor call, so creating a factory discards channels loaded
     * earlier.
     */
    private static SparseArray<PayChannel> payTypes;

    // Xml 标签及属性
    private final static String TAG_PAGE = "page";
    private final static String ATTR_TITLE = "title";
    private final static String TAG_PAYTYPE = "paytype";
    private final static String ATTR_ID = "id";
    private final static String TAG_SHORTNAME = "shortname";
    private final static String TAG_UNIT = "unit";
    /**
     * The XML tag must use the spelling instructiron; matching ignores only case.
     */
    private final static String TAG_INSTRUCTION = "instructiron";
    private final static String ATTR_INS_LINK = "insLink";
    private final static String ATTR_INS_TITLE = "insTitle";

    public PayChannelFactory() {
        payTypes = new SparseArray<PayChannel>();
    }

    public static void updateAvailability(String masterSdkVer) {
        boolean excess = RechargeSettings.getInstance().isSupportExcess();
        PayChannel it;
        for (int i = 0; i < payTypes.size(); i++) {
            it = payTypes.valueAt(i);
            if (it == null) {
                continue;
            }
            // A channel matching the SDK version is enabled; otherwise it is enabled only when
            // excess support is on and isVersionAllowed passes.
            it.setEnabled(it.matchesSdkVersion(masterSdkVer) ? true : excess
                    ? isVersionAllowed(masterSdkVer, it.payType.allowedVersions) : false);
        }
    }

    public static PayChannel getPayType(int payway) {
        return payTypes.get(payway);
    }

    public static void logPayTypes() {
        PayChannel payChannel;
        for (int i = 0; i < payTypes.size(); i++) {
            payChannel = payTypes.valueAt(i);
            Logger.debugObject(payChannel.toString());
        }
    }

    public static PayChannel findPayType(String id) {
        int num = OperateTextUtils.parseIntOr(id, -1);
        // An id that isn't a number becomes -1, which finds a channel only if a key of -1 was
        // stored.
        return payTypes.get(num, null);
    }

    private boolean loadOnlineConfig(JSONObject topPts) {
        boolean ok = false;
        try {
            int id;
            PayType pc;
            PayChannel pt;
            Iterator<?> keys = topPts.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Null entries are skipped; keys that aren't numbers are stored under -1, so
                // several such keys overwrite each other.
                if (topPts.isNull(key)) {
                    continue;
                }
                id = OperateTextUtils.parseIntOr(key, -1);
                JSONObject obj = topPts.optJSONObject(key);
                pc = new PayType(obj);
                pt = new PayChannel(key, pc);
                // put replaces any channel already under that id, so a second load keeps the newer
                // entry.
                payTypes.put(id, pt);
            }
            // Any exception stops the loop and returns false, keeping the channels added before
            // it.
            ok = true;
        } catch (Exception e) {
            Logger.errorObject("Load recharging online sdk error: " + e.getMessage());
        }
        return ok;
    }

    public static void applyOperatorFilter(int operatorType) {
        for (int i = 0; i < payTypes.size(); i++) {
            PayChannel it = payTypes.valueAt(i);
            if (it == null) {
                continue;
            }
            // Overwrites any earlier availability with operator support alone.
            it.setEnabled(it.supportsOperator(operatorType));
        }
    }

    private boolean loadLocalConfig() {
        boolean ok = false;
        InputStream is = AppEnv.getAppContext().getResources().openRawResource(
                ResUtils.getRawId("m4399_rec_paytype"));
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
        } catch (XmlPullParserException e) {
            Logger.errorObject("Creat Xml pull paser error: " + e.getMessage());
            return false;
        } catch (Throwable e) {
            return false;
        }
        try {
            PayChannel pt = null;
            int eventType = parser.getEventType();
            while ((eventType != XmlPullParser.END_DOCUMENT)) {

                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase(TAG_PAYTYPE)) {
                            String eleId = parser.getAttributeValue("", ATTR_ID);
                            // Channels are matched by id to those loaded from JSON, so the XML
                            // adds text to them; load runs the online step first for this reason.
                            pt = findPayType(eleId);
                            // 未找到
                            if (pt == null) {
                                pt = new PayChannel(eleId, new PayType());
                            }
                        } else if (name.equalsIgnoreCase(TAG_SHORTNAME)) {
                            // Child tags write to the most recent paytype; one that comes before
                            // any paytype leaves pt null, and the NullPointerException ends
                            // parsing with false.
                            pt.payType.shortName = ResUtils.getString2(parser.nextText());
                        } else if (name.equalsIgnoreCase(TAG_UNIT)) {
                            pt.payType.unit = ResUtils.getString2(parser.nextText());
                        } else if (name.equalsIgnoreCase(TAG_PAGE)) {
                            String attribue = parser.getAttributeValue("", ATTR_TITLE);
                            pt.payType.pageTitle = ResUtils.getString2(attribue);
                        } else if (name.equalsIgnoreCase(TAG_INSTRUCTION)) {
                            String link = parser.getAttributeValue("", ATTR_INS_LINK);
                            String linkTitle = parser.getAttributeValue("", ATTR_INS_TITLE);
                            pt.payType.insLink = ResUtils.getString2(link);
                            pt.payType.insTitle = ResUtils.getString2(linkTitle);
                        }
                        break;
                    default:
                        break;
                }
                // Only start tags are handled; every other event is skipped by advancing the
                // parser.
                eventType = parser.next();
            }
            ok = true;
        } catch (Exception e) {
            Logger.errorObject("Load recharging local config error: " + e.getMessage());
        }
        return ok;
    }

    /**
     * 根据服务器数据判断当前版本是否允许开齐支付行为
     * 
     * @param version
     *            渠道版本
     * @param allowVers
     *            服务器数据
     * @return 当前渠道是否允许充值行为
     */
    private static boolean isVersionAllowed(String version, String allowVers) {
        boolean allowed = true;

        // 服务器下发版本列表
        String[] versionArray = allowVers.split(",|-");
        int currVer = OperateTextUtils.parseIntOr(version, 1);

        // 允许返回的版本
        int allowMax = 1;
        for (int i = 0; i < versionArray.length; i++) {
            int version2 = OperateTextUtils.parseIntOr(versionArray[i], 1);
            if (version2 > allowMax) {
                allowMax = version2;
            }
        }
        // Only the largest listed value matters, floored at 1: e.g. "3,5-8" gives a max of 8, so
        // "6" and "4" pass and "9" fails, while an unparsable version counts as 1 and passes.
        if (currVer > allowMax || currVer < 1) {
            allowed = false;
        }
        return allowed;
    }

    public static SparseArray<PayChannel> getPayTypes() {
        // Returns the live array, so callers see and can change the shared channels.
        return payTypes;
    }

    public boolean load(JSONObject topPts) {
        if (payTypes == null) {
            payTypes = new SparseArray<PayChannel>();
        }

        boolean online = loadOnlineConfig(topPts);
        boolean local = loadLocalConfig();
        // Both steps run even if the online one fails; the result is true only when both succeed.
        return online && local;
    }

    // MainFragment sets the channels up for the order's amount
    /**
     * Switches each loaded channel on or off by whether it takes the amount.
     */
    public static void init(String amount) {
        if (payTypes == null) {
            return;
        }
        for (int i = 0; i < payTypes.size(); i++) {
            PayChannel it = payTypes.valueAt(i);
            it.setEnabled(it.isMoneyAllowed(amount));
        }
    }
}
