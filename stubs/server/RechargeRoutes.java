import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/*
 * The game SDK's pay server. It takes no money: an order is made for any issued order token, and
 * the status query answers "not paid" for every order (no call here ever marks one as paid).
 * pay-index.html issues order tokens to a request with a session state; game-conf.html answers the
 * pay settings from data/recharge.json; sdk_pay_notify.php?ac=pay makes an order (Alipay's order
 * string, or the QQ wallet's app link for channel 39), ac=display is the status query, ac=exchange
 * the Youbi exchange (refused: no balance), ac=balance the Youbi balance (0). coupon-list.html
 * answers the coupons of the session's account from data/coupons.json. The orders made are kept:
 * /stub/pay/orders?uid=U lists a uid's orders (order, pay_type, money, coupon_id), oldest first.
 */
public class RechargeRoutes {
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static final Map<String, String> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final AtomicLong SEQ = new AtomicLong(100000000000L);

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
            switch (ac) {
                case "pay": {
                    if (!TOKENS.contains(String.valueOf(request.param("token")))) {
                        return "{\"stat\":\"error\",\"msg\":\"unknown order token\"}";
                    }
                    String order = "20" + SEQ.incrementAndGet() + "0000";
                    ORDERS.put(order, "{\"order\":\"" + order + "\",\"uid\":" + quote(request.param("uid")) + ",\"pay_type\":"
                            + quote(request.param("pay_type")) + ",\"money\":" + quote(request.param("money")) + ",\"coupon_id\":"
                            + quote(request.param("coupon_id")) + "}");
                    if ("39".equals(request.param("pay_type"))) {
                        return "{\"stat\":\"success\",\"order\":\"" + order + "\",\"url\":\"mqqapi://forward/url?porder=" + order + "\"}";
                    }
                    return "{\"stat\":\"success\",\"order\":\"" + order + "\",\"params\":\"out_trade_no=\\\"" + order
                            + "\\\"&total_fee=\\\"" + request.param("money") + "\\\"\",\"sign\":\"stub\"}";
                }
                case "display":
                    return "{\"stat\":\"success\",\"upstat\":0,\"order_stat\":\"0\",\"porder\":\"" + request.param("porder") + "\"}";
                case "exchange":
                    return "{\"stat\":\"success\",\"order_stat\":\"0\",\"order\":\"\",\"msg\":\"not enough Youbi\"}";
                case "balance":
                    return "{\"stat\":\"success\",\"data\":\"0.00\"}";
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

    /** A request value as a JSON string ("" when absent). */
    static String quote(String value) {
        return "\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
