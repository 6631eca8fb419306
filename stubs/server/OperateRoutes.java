/*
 * The game SDK's start: the init config by game key (from data/games.json) and the user load,
 * which answers the user of a session that the sign-in routes (AccountRoutes) opened, else 606
 * (not logged in).
 */
public class OperateRoutes {
    static void register() {
        StubServer.route("/openapiv2/config-init.html", request -> {
            String key = request.param("gamekey");
            String config = key == null || key.isEmpty() ? null : gameConfig(StubServer.readData("games.json"), key);
            if (config == null) {
                return "{\"code\":10001,\"message\":\"unknown game key\"}";
            }
            return "{\"code\":200,\"message\":\"ok\",\"result\":" + config + "}";
        });
        StubServer.route("/openapiv2/oauth-userInfo.html", request -> {
            String name = AccountRoutes.SESSIONS.get(String.valueOf(request.param("state")));
            return name == null ? "{\"code\":606,\"message\":\"not logged in\"}"
                    : "{\"code\":200,\"message\":\"ok\"," + AccountRoutes.user(name, request.param("state")) + "}";
        });
    }

    /** The JSON object under the given key at the top level of the file, or null. */
    static String gameConfig(String games, String key) {
        int depth = 0;
        String lastString = null;
        int objectStart = -1;
        boolean match = false;
        for (int i = 0; i < games.length(); i++) {
            char c = games.charAt(i);
            if (c == '"') {
                int end = games.indexOf('"', i + 1);
                lastString = games.substring(i + 1, end);
                i = end;
            } else if (c == '{') {
                if (++depth == 2) {
                    objectStart = i;
                    match = key.equals(lastString);
                }
            } else if (c == '}') {
                if (depth-- == 2 && match) {
                    return games.substring(objectStart, i + 1);
                }
            }
        }
        return null;
    }
}
