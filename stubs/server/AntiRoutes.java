import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * The game SDK's anti-addiction heartbeat (HeartbeatSender): a heartbeat's duration is its watch's
 * running total, so what it grew by since the user's last heartbeat (all of it when it is lower: a
 * watch started again) is added to the user's play time. It answers from the game's rules in
 * data/anti.json (those under "gid/uid" when the user has their own): code 201 with the game's
 * "notice" dialog on a user's first heartbeat (no token yet), 202 with the "countdown" (dialog2 and
 * the stages) once the play time is within "warn" seconds of "limit", 203 with the "timeout"
 * dialog once it is past "limit", else 200. Each answer
 * carries the user's token and the game's interval. A token that this server did not give to that
 * uid gets 402 (drop it); a negative duration (the watch stopped) gets 100 (close). Tokens and
 * play time last while the server runs.
 * The logout (LogoutHelper): oauth-out.html (POST device, state) ends the session of the state it
 * carries: code 200, or 607 without a state.
 */
public class AntiRoutes {
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, Integer> PLAYED = new ConcurrentHashMap<>();
    static final Map<String, Integer> SENT = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT = new AtomicInteger();

    static void register() {
        StubServer.route("/openapiv2/oauth-out.html", AntiRoutes::logout);
        StubServer.route("/online/heartbeat", request -> {
            String uid = String.valueOf(request.param("uid"));
            String token = request.param("token") == null ? "" : request.param("token");
            int duration = Integer.parseInt(request.param("duration"));
            if (!token.isEmpty() && !uid.equals(TOKENS.get(token))) {
                return "{\"code\":402,\"message\":\"token expired\"}";
            }
            if (duration < 0) {
                return "{\"code\":100,\"message\":\"closed\"}";
            }
            boolean first = token.isEmpty();
            if (first) {
                token = "hb" + NEXT.incrementAndGet();
                TOKENS.put(token, uid);
            }
            String key = request.param("gid") + "/" + uid;
            Integer last = SENT.put(key, duration);
            int played = PLAYED.merge(key, last == null || duration < last ? duration : duration - last, Integer::sum);
            String rules = StubServer.readData("anti.json");
            String game = OperateRoutes.gameConfig(rules, key);
            game = game != null ? game : OperateRoutes.gameConfig(rules, String.valueOf(request.param("gid")));
            String result = "\"token\":\"" + token + "\",\"interval\":" + (game == null ? 300 : number(game, "interval"));
            if (game == null) {
                return answer(200, result);
            }
            int limit = number(game, "limit");
            if (first && game.contains("\"notice\"")) {
                return answer(201, result + ",\"dialog\":" + part(game, "notice"));
            }
            if (played >= limit) {
                return answer(203, result + ",\"dialog\":" + part(game, "timeout"));
            }
            if (played >= limit - number(game, "warn")) {
                String countdown = part(game, "countdown");
                return answer(202, result + "," + countdown.substring(1, countdown.length() - 1)
                        + ",\"action_code\":" + (limit - played));
            }
            return answer(200, result);
        });
    }

    static String logout(StubServer.Request request) {
        String state = request.param("state");
        return state == null || state.isEmpty() ? NoticeRoutes.expired() : "{\"code\":200,\"message\":\"logged out\"}";
    }

    static String answer(int code, String result) {
        return "{\"code\":" + code + ",\"message\":\"ok\",\"result\":{" + result + "}}";
    }

    static int number(String game, String name) {
        return Integer.parseInt(game.replaceAll("(?s).*\"" + name + "\"\\s*:\\s*(\\d+).*", "$1"));
    }

    /** The object under the name: from its opening brace to the brace that closes it. */
    static String part(String game, String name) {
        int start = game.indexOf('{', game.indexOf("\"" + name + "\""));
        int depth = 0;
        for (int i = start; ; i++) {
            char c = game.charAt(i);
            if (c == '"') {
                i = game.indexOf('"', i + 1);
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return game.substring(start, i + 1);
            }
        }
    }
}
