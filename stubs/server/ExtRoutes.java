/*
 * The game SDK's user centre: page URLs by type, the settings row of the ID card, the VIP info,
 * the complaint pages and the newest complaint message, plus the plain pages those URLs name.
 * A request without a session state answers 607 (login expired), as the SDK expects.
 */
public class ExtRoutes {
    static final String PAGE = "https://m.api.example/stub/page.html?type=";

    static void register() {
        StubServer.route("/openapiv2/oauth-geturl.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"url\":\"" + PAGE + request.param("type") + "\",\"url_backup\":\"\"}"));
        StubServer.route("/openapiv2/game-geturl.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"title\":\"" + request.param("type") + "\",\"url\":\"" + PAGE + request.param("type") + "\"}"));
        StubServer.route("/openapiv2/oauth-userSetting.html", request -> loggedIn(request) == null
                ? expired() : "{\"message\":\"ok\",\"result\":{\"code\":200,\"idcard\":{\"label\":\"ID card\","
                + "\"status_label\":\"Not verified\",\"action\":\"url\",\"url\":\"" + PAGE + "IDCARD\","
                + "\"toast\":\"\",\"url_title\":\"ID card\"}}}");
        StubServer.route("/openapiv2/vipUser-info.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"personal_realname\":\"\",\"personal_birthday\":\"\",\"personal_qq\":\"\",\"personal_phone\":\"\"}"));
        StubServer.route("/openapiv2/vipUser-setInfo.html", request -> loggedIn(request) == null
                ? expired() : ok("{}"));
        StubServer.route("/openapiv2/complaint-newinformation.html", request -> loggedIn(request) == null
                ? expired() : ok("{\"id\":\"1\"}"));
        // A page of the given type; its link ends the page's job with result=success.
        StubServer.route("/stub/page.html", request -> "<html><body><h3>" + request.param("type") + "</h3>"
                + "<a href=\"/stub/page.html?type=" + request.param("type") + "&result=success\">Done</a></body></html>");
    }

    static String loggedIn(StubServer.Request request) {
        String state = request.param("state");
        return state == null || state.isEmpty() ? null : state;
    }

    static String ok(String result) {
        return "{\"code\":200,\"message\":\"ok\",\"result\":" + result + "}";
    }

    static String expired() {
        return "{\"code\":607,\"message\":\"login expired\"}";
    }
}
