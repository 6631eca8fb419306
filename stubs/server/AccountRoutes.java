import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The game SDK's sign-in: the test accounts of data/accounts.json, with sessions kept while the
 * server runs. oauth.html answers the user of a known session state (code 200), else 607 with the
 * login page's URLs; the login page is a form (for a browser; the SDK's URL check gets JSON) that
 * sends the account and password to oauth-callback.html, which opens a session for a right pair
 * after the account's security check or sync prompt if it has one (QuickRoutes), and refuses a
 * wrong one (code 10001), as a sign-in server keeps a wrong password on its page.
 * oauth-getinfobyrefresh.html opens one for an account's refresh token; oauth-syncGameUser.html
 * answers the session's user; activation-info.html shows an account's activation code and
 * activation-use.html takes it; label-index.html answers the quick-login switch
 * (sdk_third_login_swith) and hands other keys to the route that stood there before.
 */
public class AccountRoutes {
    static final String PAGE = "https://m.api.example/openapi/oauth-login.html";
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route("/openapiv2/oauth.html", request -> {
            String name = SESSIONS.get(String.valueOf(request.param("state")));
            return name != null ? "{\"code\":200,\"message\":\"ok\"," + user(name, request.param("state")) + "}" : logIn("not logged in");
        });
        StubServer.route("/openapi/oauth-login.html", request -> !request.userAgent.contains("Mozilla")
                ? "{\"code\":200,\"message\":\"ok\",\"result\":{}}"
                : "<html><body><form method=\"get\" action=\"https://m.api.example/openapi/oauth-callback.html\">"
                + "<input name=\"username\" placeholder=\"Account\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Log in</button></form></body></html>");
        StubServer.route("/openapi/oauth-callback.html", request -> {
            String name = request.param("username");
            String account = name == null ? null : account(name);
            if (account == null || !field(account, "password").equals(request.param("password"))) {
                return "{\"code\":10001,\"message\":\"wrong account or password\"}";
            }
            String check = QuickRoutes.signIn(name, account, request.param("captcha"));
            return check != null ? check : session(name);
        });
        StubServer.route("/openapiv2/oauth-getinfobyrefresh.html", request -> {
            String token = String.valueOf(request.param("refresh_token"));
            String accounts = OperateRoutes.gameConfig(StubServer.readData("accounts.json"), "accounts");
            Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\\{[^}]*\"refresh_token\"\\s*:\\s*\"" + Pattern.quote(token) + "\"").matcher(accounts);
            return m.find() ? session(m.group(1)) : "{\"code\":10001,\"message\":\"unknown refresh token\"}";
        });
        StubServer.route("/openapiv2/oauth-syncGameUser.html", request -> {
            String name = SESSIONS.get(String.valueOf(request.param("state")));
            return name == null ? ExtRoutes.expired() : ExtRoutes.ok("{" + user(name, request.param("state")) + "}");
        });
        StubServer.route("/openapiv2/activation-info.html", request -> {
            String name = SESSIONS.get(String.valueOf(request.param("state")));
            String code = name == null ? "" : field(account(name), "activation_code");
            return "<html><body><p>Your activation code: " + code + "</p><button onclick=\"native_activation_code_callback"
                    + ".onRequestFinished('" + code + "')\">Use it</button></body></html>";
        });
        StubServer.route("/openapiv2/activation-use.html", request -> {
            String name = SESSIONS.get(String.valueOf(request.param("state")));
            if (name == null) {
                return ExtRoutes.expired();
            }
            String code = field(account(name), "activation_code");
            if (code.isEmpty() || !code.equals(request.param("action_code"))) {
                return "{\"code\":10001,\"message\":\"wrong activation code\"}";
            }
            ACTIVATED.add(name);
            return "{\"code\":200,\"message\":\"activated\"}";
        });
        final StubServer.Route before = StubServer.ROUTES.get("/openapiv2/label-index.html");
        StubServer.route("/openapiv2/label-index.html", request -> {
            String key = request.param("key");
            String labels = OperateRoutes.gameConfig(StubServer.readData("accounts.json"), "labels");
            String label = key == null ? null : OperateRoutes.gameConfig(labels, key);
            if (label == null) {
                return before != null ? before.answer(request) : "{\"code\":10001,\"message\":\"unknown key\"}";
            }
            return ExtRoutes.ok(label);
        });
    }

    /** 607: log in (again) on the login page, whose URLs it carries. */
    static String logIn(String message) {
        return "{\"code\":607,\"message\":\"" + message + "\",\"login_url\":\"" + PAGE + "\",\"login_url_backup\":\"" + PAGE
                + "?backup=1\",\"login_url_phone\":\"" + PAGE + "?phone=1\",\"login_url_backup_phone\":\"" + PAGE + "?phone=1&backup=1\"}";
    }

    static String account(String name) throws Exception {
        return OperateRoutes.gameConfig(OperateRoutes.gameConfig(StubServer.readData("accounts.json"), "accounts"), name);
    }

    /** A string or plain value of the object, or "" when it has none. */
    static String field(String object, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)").matcher(object);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** Opens a session for the account and answers its user (code 200). */
    static String session(String name) throws Exception {
        String state = UUID.randomUUID().toString();
        SESSIONS.put(state, name);
        return "{\"code\":200,\"message\":\"ok\"," + user(name, state) + "}";
    }

    /**
     * The user fields of the account, as the SDK reads them, without the password and codes; its
     * real-name state as ExtRoutes keeps it and its bound phone as BindRoutes keeps it.
     */
    static String user(String name, String state) throws Exception {
        String account = account(name);
        boolean activated = ACTIVATED.contains(name) || "true".equals(field(account, "activated"));
        String fields = account.substring(1, account.length() - 1)
                .replaceAll("\"(password|activation_code|refresh_token|activated|idcard_state|bindedphone)\"\\s*:\\s*(\"[^\"]*\"|[^,}\\s]+)\\s*,?", "").trim();
        return "\"username\":\"" + name + "\",\"state\":\"" + state + "\",\"access_token\":\"at-" + state + "\",\"activated\":"
                + activated + ",\"idcard_state\":" + ExtRoutes.idCardState(name) + ",\"bindedphone\":\"" + BindRoutes.phone(name) + "\""
                + (fields.isEmpty() ? "" : "," + fields.replaceAll(",\\s*$", ""));
    }
}
