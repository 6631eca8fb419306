import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The game SDK's pay server, a billing stand-in that takes no money: an order is made for any issued
 * order token, and no order is ever reported paid (the status query and the Youbi exchange answer
 * "not paid").
 * pay-index.html issues order tokens to a request with a session state; game-conf.html answers the
 * pay settings from data/recharge.json; sdk_pay_notify.php?ac=pay makes an order (Alipay's order
 * string, or the QQ wallet's app link for channel 39; a card channel needs the card's number and
 * password), ac=display is the status query, ac=exchange the Youbi exchange (an order within the
 * balance), ac=balance the Youbi balance (the account's youbi in data/coupons.json).
 * coupon-list.html answers the coupons of the session's account from data/coupons.json. The orders
 * made are kept: /stub/pay/orders?uid=U lists a uid's orders (order, serial, pay_type, money,
 * coupon_id), oldest first.
 */
public class RechargeRoutes {
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static final Map<String, String> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final AtomicLong SEQ = new AtomicLong(100000000000L);
    static final Set<String> CARDS = Set.of("160", "161", "162", "163", "222");

    static void register() {
        StubServer.route("/openapiv2/pay-index.html", request -> {
            String state = request.param("state");
            if (state == null || state.isEmpty()) {
                return "{\"code\":606,\"message\":\"login expired\"}";
            }
            String token = "t" + SEQ.incrementAndGet();
            TOKENS.add(token);
            return "{\"code\":200,\"message\":\"ok\",\"result\":{\"token\":\"" + token + "\"}}";
        });
        StubServer.route("/openapiv2/game-conf.html", request ->
                "{\"code\":200,\"message\":\"ok\",\"result\":{\"pay_config\":" + StubServer.readData("recharge.json") + "}}");
        StubServer.route("/sdk_pay_notify.php", request -> {
            String ac = String.valueOf(request.param("ac"));
            if ((ac.equals("pay") || ac.equals("exchange")) && !TOKENS.contains(String.valueOf(request.param("token")))) {
                return "{\"stat\":\"error\",\"msg\":\"unknown order token\"}";
            }
            switch (ac) {
                case "pay": {
                    if (CARDS.contains(request.param("pay_type"))
                            && (request.params.getOrDefault("serial", "").isEmpty() || request.params.getOrDefault("passwd", "").isEmpty())) {
                        return "{\"stat\":\"error\",\"msg\":\"enter the card number and password\"}";
                    }
                    String order = order(request);
                    if ("39".equals(request.param("pay_type"))) {
                        return "{\"stat\":\"success\",\"order\":\"" + order + "\",\"url\":\"mqqapi://forward/url?porder=" + order + "\"}";
                    }
                    // The sign here is always the fixed text "stub". Alipay checks an order
                    // string's sign against the merchant's registered key, so this string can only
                    // get past a client that does not check it, not Alipay itself.
                    return "{\"stat\":\"success\",\"order\":\"" + order + "\",\"params\":\"out_trade_no=\\\"" + order
                            + "\\\"&total_fee=\\\"" + request.param("money") + "\\\"\",\"sign\":\"stub\"}";
                }
                case "display":
                    return "{\"stat\":\"success\",\"upstat\":0,\"order_stat\":\"0\",\"porder\":\"" + request.param("porder") + "\"}";
                case "exchange": {
                    String uid = String.valueOf(request.param("uid"));
                    double money = Double.parseDouble(String.valueOf(request.param("money")));
                    if (money > youbi(uid)) {
                        return "{\"stat\":\"success\",\"order_stat\":\"0\",\"order\":\"\",\"msg\":\"not enough Youbi\"}";
                    }
                    String order = order(request);
                    return "{\"stat\":\"success\",\"order_stat\":\"0\",\"order\":\"" + order + "\",\"ordernum\":\"" + order
                            + "\",\"msg\":\"order not paid\"}";
                }
                case "balance":
                    return "{\"stat\":\"success\",\"data\":\"" + String.format("%.2f", youbi(String.valueOf(request.param("uid")))) + "\"}";
                default:
                    return "{\"stat\":\"error\",\"msg\":\"unknown action\"}";
            }
        });
        StubServer.route("/openapiv2/coupon-list.html", request -> {
            String name = AccountRoutes.SESSIONS.get(String.valueOf(request.param("state")));
            if (name == null) {
                return "{\"code\":607,\"message\":\"login expired\"}";
            }
            String coupons = OperateRoutes.gameConfig(StubServer.readData("coupons.json"), name);
            return "{\"code\":200,\"message\":\"ok\",\"result\":"
                    + (coupons == null ? "[]" : coupons.substring(coupons.indexOf('['), coupons.lastIndexOf(']') + 1)) + "}";
        });
        StubServer.route("/stub/pay/orders", request -> {
            StringBuilder list = new StringBuilder();
            synchronized (ORDERS) {
                for (String order : ORDERS.values()) {
                    if (order.contains("\"uid\":" + quote(request.param("uid")) + ",")) {
                        list.append(list.length() == 0 ? "" : ",").append(order);
                    }
                }
            }
            return "[" + list + "]";
        });
    }

    /** Makes and keeps an order of the request's uid, card number, channel, money and coupon; answers its id. */
    static String order(StubServer.Request request) {
        String order = "20" + SEQ.incrementAndGet() + "0000";
        ORDERS.put(order, "{\"order\":\"" + order + "\",\"uid\":" + quote(request.param("uid")) + ",\"serial\":"
                + quote(request.param("serial")) + ",\"pay_type\":" + quote(request.param("pay_type")) + ",\"money\":"
                + quote(request.param("money")) + ",\"coupon_id\":" + quote(request.param("coupon_id")) + "}");
        return order;
    }

    /** The Youbi of the uid's account: its youbi in data/coupons.json. */
    static double youbi(String uid) throws Exception {
        String accounts = OperateRoutes.gameConfig(StubServer.readData("accounts.json"), "accounts");
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\\{[^}]*\"uid\"\\s*:\\s*\"" + Pattern.quote(uid) + "\"").matcher(accounts);
        String wallet = m.find() ? OperateRoutes.gameConfig(StubServer.readData("coupons.json"), m.group(1)) : null;
        String youbi = wallet == null ? "" : AccountRoutes.field(wallet, "youbi");
        return youbi.isEmpty() ? 0 : Double.parseDouble(youbi);
    }

    /** A request value as a JSON string ("" when absent). */
    static String quote(String value) {
        return "\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
