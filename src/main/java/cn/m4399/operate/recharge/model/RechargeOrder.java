/*
 * Holds the current recharge order in a lazily created process-wide instance. fillFrom loads the
 * game's request parameters into it and resets its availability, coupon list and chosen channel.
 * The UI then sets the ChannelInfo and coupon selection, from which getPayableMoney subtracts the
 * coupon quota, and computeSign builds the request signature over that payable money. clone
 * produces a separate instance with a cloned coupon list but the same ChannelInfo. The instance
 * also carries card serial and password, paid amount and message fields.
 */
package cn.m4399.operate.recharge.model;

import android.util.Base64;

import cn.m4399.operate.Logger;
import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.RechargeSettings;
import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.coupon.pay.CouponPayList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class RechargeOrder {
    /**
     * Created on the first call to getInstance or fillFrom and then reused for every later order.
     */
    private static RechargeOrder order;
    private String uid;
    private String uname;
    private String server;
    private String token;
    private String mark;
    /**
     * fillFrom copies the incoming mark here, so the caller's original value survives a later
     * setMark.
     */
    private String markCopy; // mark 的拷贝值
    private String money;
    private String subject;
    private String sdkOrderId;

    private String channel;
    private String porder;
    private String extra;

    private String extraInfo;
    private boolean available = true;
    private CouponPayList couponPay;

    private ChannelInfo payIco;

    public static RechargeOrder getInstance() {
        if (order == null) {
            order = new RechargeOrder();
        }
        return order;
    }

    /**
     * Writes into the shared instance, not into this, which is the same object when called on
     * getInstance(). Money comes from the "je" key, and any missing key stores null. porder,
     * extra, extraInfo, sdkOrderId, serial and password are not reset, so they keep their values
     * from the previous order.
     */
    public RechargeOrder fillFrom(HashMap<String, String> param) {
        if (order == null) {
            order = new RechargeOrder();
        }
        order.token = param.get("token");
        order.uname = param.get("uname"); // 用户名称
        order.uid = param.get("uid"); // 用户uid
        order.server = param.get("server"); // 所在服务器
        order.mark = param.get("mark");
        order.markCopy = order.mark;
        order.money = param.get("je"); // 金额
        order.subject = param.get("subject"); // 商品描述
        order.channel = RechargeSettings.getInstance().getGameName(); // 渠道来源

        order.available = true;
        order.couponPay = new CouponPayList();
        order.payIco = null;
        return order;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtra() {
        return extra;
    }

    public String getPorder() {
        return porder;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public CouponPayList getCouponPay() {
        return couponPay;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns -1 when money is not an integer.
     */
    public int getMoneyInt() {
        return OperateTextUtils.parseIntOr(money, -1);
    }

    public String getMark() {
        return mark;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getServer() {
        return server;
    }

    public String getSubject() {
        return subject;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    @Override
    public String toString() {
        return "Order: [" + token + ", " + uname + ", " + uid + ", " + server + ", " + mark + ", " + money
                + ", " + subject + ", " + channel + ", " + porder + ", " + extra + ", " + extraInfo + "]";
    }

    public boolean isAvailable() {
        return available;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public ChannelInfo getPayIco() {
        return payIco;
    }

    public CouponList.CouponItem getCouponState() {
        return couponPay.getSelected();
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Full money is returned when no coupon is selected or the channel is special; otherwise the
     * coupon quota is subtracted. With money "30" and quota 5 the result is "25", while a quota of
     * 30 or more leaves "30". payIco is read only when a coupon is selected, so it must be set by
     * then.
     */
    public String getPayableMoney() {
        CouponList.CouponItem couponItem = getCouponState();
        if (couponItem == null || payIco.isSpecial()) {
            return money;
        }
        int payableMoney = OperateTextUtils.parseIntOr(money, -1) - couponItem.quota;
        return payableMoney > 0 ? String.valueOf(payableMoney) : money;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Also writes the id into the shared instance, so an id set on a clone is visible through
     * getInstance().
     */
    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
        order.sdkOrderId = sdkOrderId;
    }

    public String getMoney() {
        return money;
    }

    public String getMarkCopy() {
        return markCopy;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Records the order as PROCESSING with the server field empty and the time taken at creation.
     */
    public Order buildHistoryOrder(String ctype, String netPorder) {
        Order historyOrder = new Order(uid, uname, RechargeSettings.getInstance().getGameName(),
                RechargeSettings.getInstance().getGameUnion(), "", ctype, mark, money, subject,
                netPorder, OrderQuery.PROCESSING.getCode());

        return historyOrder;
    }

    /**
     * Used only by clone; it goes through the setters, so setSdkOrderId also touches the shared
     * instance.
     */
    private RechargeOrder(String token, String uname, String uid, String server, String mark,
                          String money, String subject, String sdkOrderId, String channel, String porder,
                          String extra, String extraInfo) {
        setToken(token);
        setUname(uname);
        setUid(uid);
        setServer(server);
        setMark(mark);
        setMoney(money);
        setSubject(subject);
        setSdkOrderId(sdkOrderId);
        setChannel(channel);
        setPorder(porder);
        setExtra(extra);
        setExtraInfo(extraInfo);
    }

    // Sign: md5 of base64(game union + icoId + payable money + mark + uid + encoded uname + token), chars 8..24
    public String computeSign(String icoId) {
        // The name is URL-encoded as UTF-8; if encoding fails, the raw name is signed instead.
        String uName = uname;
        try {
            uName = URLEncoder.encode(uName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.errorFormat("URLEncode use name failed: %s", e.getMessage());
        }
        // The signed money is getPayableMoney, so the coupon and channel must be final before
        // signing. A later change to either would make the signature differ from the one the
        // request carries.
        String ciphertext = new StringBuffer()
                .append(RechargeSettings.getInstance().getGameUnion())
                .append(icoId) // 图标名
                .append(getPayableMoney()) // 金额
                .append(mark)
                .append(uid)
                .append(uName)
                .append(token)
                .toString();
        final String s = Md5Utils.stringMd5(Base64.encodeToString(ciphertext.getBytes(),
                Base64.NO_WRAP | Base64.URL_SAFE));

        return s.substring(8, 24);
    }

    @Override
    public RechargeOrder clone() {
        RechargeOrder order = new RechargeOrder(getToken(),
                getUname(),
                getUid(),
                getServer(),
                getMark(),
                getMoney(),
                getSubject(),
                getSdkOrderId(),
                getChannel(),
                getPorder(),
                getExtra(),
                getExtraInfo());

        order.available = available;
        // The coupon list is cloned so that selections on the copy do not affect the original,
        // while payIco stays a shared reference. Card serial and password are not copied.
        order.couponPay = couponPay.clone();
        order.setPayIco(payIco);

        return order;
    }

    public void setAvailable(boolean result) {
        available = result;
    }

    public void setPayIco(ChannelInfo payIco) {
        this.payIco = payIco;
    }

    /**
     * Every string starts as "" rather than null, so getInstance() before fillFrom gives empty
     * values.
     */
    private RechargeOrder() {
        token = "";
        uname = "";
        uid = "";
        server = "";
        mark = "";
        money = "";
        subject = "";
        channel = "";
        porder = "";
        extra = "";
        extraInfo = "";
        couponPay = new CouponPayList();
        payIco = null;
    }

    // The prepaid card of the card pages
    private String serial = "";
    private String password = "";

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // What was already paid on the order and the order's message (RechargeHintProvider)
    private String paidAmount = "";
    private String message = "";

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getMessage() {
        return message;
    }
}
