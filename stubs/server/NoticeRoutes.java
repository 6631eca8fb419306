import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * The game SDK's after-login checks: the complaint notice of a game (data/notices.json) until the
 * user closes it, and the new coupons of a game (data/new-coupons.json), each handed to a user once.
 * Both remember users by the account of their session (the state itself when no session has it)
 * while the server runs; no state answers 607.
 */
public class NoticeRoutes {
    static final Set<String> CLOSED = ConcurrentHashMap.newKeySet();
    static final Set<String> COUPONS_SEEN = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route("/openapiv2/complaint-notice.html", request -> {
            String state = request.param("state");
            if (state == null || state.isEmpty()) {
                return expired();
            }
            String key = String.valueOf(request.param("gamekey"));
            String notice = OperateRoutes.gameConfig(StubServer.readData("notices.json"), key);
            if (notice == null || CLOSED.contains(account(state) + "/" + notice.replaceAll("(?s).*\"id\"\\s*:\\s*(\\d+).*", "$1"))) {
                return "{\"code\":10605,\"message\":\"no notice\"}";
            }
            return ok(notice);
        });
        StubServer.route("/openapiv2/complaint-closeNotice.html", request -> {
            String state = request.param("state");
            if (state == null || state.isEmpty()) {
                return expired();
            }
            CLOSED.add(account(state) + "/" + request.param("nid"));
            return "{\"code\":200,\"message\":\"ok\"}";
        });
        StubServer.route("/openapiv2/coupon-newCoupon.html", request -> {
            String state = request.param("state");
            if (state == null || state.isEmpty()) {
                return expired();
            }
            String key = String.valueOf(request.param("gamekey"));
            String game = OperateRoutes.gameConfig(StubServer.readData("new-coupons.json"), key);
            if (game == null || !COUPONS_SEEN.add(account(state) + "/" + key)) {
                return ok("[]");
            }
            return ok(game.substring(game.indexOf('['), game.lastIndexOf(']') + 1));
        });
    }

    /** The account of a session state, or the state itself when no session has it. */
    static String account(String state) {
        return AccountRoutes.SESSIONS.getOrDefault(state, state);
    }

    static String expired() {
        return "{\"code\":607,\"message\":\"login expired\"}";
    }

    static String ok(String result) {
        return "{\"code\":200,\"message\":\"ok\",\"result\":" + result + "}";
    }
}
