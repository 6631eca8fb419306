import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The game SDK's user centre: page URLs by type, the settings row of the ID card (the account's
 * real-name state), the account's VIP info as last set, the complaint pages and the newest
 * complaint message (the game's notice in data/notices.json), plus the plain pages those URLs name,
 * the coupon centre, customer service and the feedback form.
 * A request without a session that the sign-in routes opened answers 607 (login expired).
 */
public class ExtRoutes {
    static final String PAGE = "https://m.api.example/stub/page.html?type=";
    // Each account's real-name state as its last real-name check gave it, and each account's VIP info.
    static final Map<String, String> ID_CARD = new ConcurrentHashMap<>();
    static final Map<String, String> VIP = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route("/openapiv2/oauth-geturl.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"url\":\"" + PAGE + request.param("type") + "\",\"url_backup\":\"\"}"));
        StubServer.route("/openapiv2/game-geturl.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"title\":\"" + request.param("type") + "\",\"url\":\"" + ("complaintAdd".equals(request.param("type"))
                ? "https://m.api.example/openapiv2/feedback.html?state=" + request.param("state") : PAGE + request.param("type")) + "\"}"));
        StubServer.route("/openapiv2/oauth-userSetting.html", request -> {
            String name = account(request);
            if (name == null) {
                return expired();
            }
            boolean verified = "2".equals(idCardState(name));
            return "{\"message\":\"ok\",\"result\":{\"code\":200,\"idcard\":{\"label\":\"ID card\",\"status_label\":\""
                    + (verified ? "Verified\",\"action\":\"disable" : "Not verified\",\"action\":\"url") + "\",\"url\":\"" + PAGE
                    + "IDCARD\",\"toast\":\"\",\"url_title\":\"ID card\"}}}";
        });
        StubServer.route("/openapiv2/vipUser-info.html", request -> account(request) == null
                ? expired() : ok(VIP.getOrDefault(account(request), vip("", "", "", ""))));
        StubServer.route("/openapiv2/vipUser-setInfo.html", request -> {
            String name = account(request);
            if (name == null) {
                return expired();
            }
            VIP.put(name, vip(RealNameRoutes.decode(request.param("personal_realname"), "zExv8"),
                    RealNameRoutes.decode(request.param("personal_birthday"), "XASQN"),
                    RealNameRoutes.decode(request.param("personal_qq"), "WStHX"),
                    RealNameRoutes.decode(request.param("personal_phone"), "TiXOU")));
            return ok("{}");
        });
        StubServer.route("/openapiv2/complaint-newinformation.html", request -> {
            String notice = OperateRoutes.gameConfig(StubServer.readData("notices.json"), String.valueOf(request.param("gamekey")));
            return loggedIn(request) == null ? expired() : ok("{\"id\":\"" + (notice == null ? "" : AccountRoutes.field(notice, "id")) + "\"}");
        });
        // The coupon centre and customer service: pages for the session whose state the web view's user agent carries.
        StubServer.route("/stub/coupons.html", request -> {
            String name = uaAccount(request);
            String coupons = name == null ? null : OperateRoutes.gameConfig(StubServer.readData("coupons.json"), name);
            StringBuilder list = new StringBuilder();
            Matcher coupon = Pattern.compile("\\{[^{}]*\\}").matcher(coupons == null ? "" : coupons);
            while (coupon.find()) {
                list.append("<li>").append(AccountRoutes.field(coupon.group(), "name")).append(": ").append(AccountRoutes.field(coupon.group(), "quota"))
                        .append(" off a recharge of ").append(AccountRoutes.field(coupon.group(), "min_recharge")).append(" or more, until ")
                        .append(AccountRoutes.field(coupon.group(), "expire_time")).append("</li>");
            }
            return "<html><body><h3>Coupons</h3><ul>" + list + "</ul><script>function couponRenderRefresh() { location.reload(); }"
                    + " function couponRenderStatus(status) {} if (window.nativeCoupons) nativeCoupons.onReFreshSuccess();</script></body></html>";
        });
        StubServer.route("/openapiv2/customer-service.html", request -> uaAccount(request) == null ? "<html><body>login expired</body></html>"
                : "<html><body><h3>Customer service</h3><div id=\"chat\"></div><button onclick=\"android.startFeedback()\">Feedback</button>"
                + "<script>function editorInputStatus() {} function editorScrollToBottom(y) { window.scrollTo(0, document.body.scrollHeight); }"
                + " function editorRenderData(q) { var p = document.createElement('p'); p.textContent = q;"
                + " document.getElementById('chat').appendChild(p); }</script></body></html>");
        // The feedback form posts to itself: a blank one is refused, a filled one tells the page's bridge.
        StubServer.route("/openapiv2/feedback.html", request -> {
            String content = request.param("content");
            if (account(request) == null) {
                return "<html><body>login expired</body></html>";
            } else if (content != null && !content.trim().isEmpty()) {
                return "<html><body><p>Thanks, we got your feedback: " + content.replace("&", "&amp;").replace("<", "&lt;")
                        + "</p><script>CommitComplaintsSuccess.onCommitSuccess();</script></body></html>";
            }
            return "<html><body><form method=\"post\"><textarea name=\"content\"></textarea><button type=\"submit\">Submit</button></form>"
                    + (content == null ? "" : "<p>Type your feedback first</p>") + "</body></html>";
        });
        // A page of the given type; its link ends the page's job with result=success.
        StubServer.route("/stub/page.html", request -> "<html><body><h3>" + request.param("type") + "</h3>"
                + "<a href=\"/stub/page.html?type=" + request.param("type") + "&result=success\">Done</a></body></html>");
    }

    /** The account's real-name state: its last real-name check's, else its idcard_state in data/accounts.json (0 for none). */
    static String idCardState(String name) throws Exception {
        String data = AccountRoutes.field(AccountRoutes.account(name), "idcard_state");
        return ID_CARD.getOrDefault(name, data.isEmpty() ? "0" : data);
    }

    /** The request's state when the sign-in routes opened a session for it, else null. */
    static String loggedIn(StubServer.Request request) {
        return account(request) == null ? null : request.param("state");
    }

    /** The account of the request's session, or null. */
    static String account(StubServer.Request request) {
        return AccountRoutes.SESSIONS.get(String.valueOf(request.param("state")));
    }

    /** The account of the session whose state the request's user agent carries (State/...), or null. */
    static String uaAccount(StubServer.Request request) {
        Matcher state = Pattern.compile("State/(\\S+)").matcher(request.userAgent);
        return state.find() ? AccountRoutes.SESSIONS.get(state.group(1)) : null;
    }

    static String vip(String realName, String birthday, String qq, String phone) {
        return "{\"personal_realname\":\"" + realName + "\",\"personal_birthday\":\"" + birthday
                + "\",\"personal_qq\":\"" + qq + "\",\"personal_phone\":\"" + phone + "\"}";
    }

    static String ok(String result) {
        return "{\"code\":200,\"message\":\"ok\",\"result\":" + result + "}";
    }

    static String expired() {
        return "{\"code\":607,\"message\":\"login expired\"}";
    }
}
