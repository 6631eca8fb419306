/*
 * The game SDK's upgrade check: the latest version of a game by game key (from data/upgrade.json).
 * An installed version code below the latest one gets it (code 200), else code 10501 (up to date).
 */
public class UpgradeRoutes {
    static void register() {
        StubServer.route("/openapiv2/upgrade-check.html", request -> {
            String key = request.param("gamekey");
            String latest = key == null || key.isEmpty() ? null : OperateRoutes.gameConfig(StubServer.readData("upgrade.json"), key);
            if (latest == null) {
                return "{\"code\":10001,\"message\":\"unknown game key\"}";
            }
            long latestCode = Long.parseLong(latest.replaceAll("(?s).*\"versioncode\"\\s*:\\s*(\\d+).*", "$1"));
            long installed = Long.parseLong(String.valueOf(request.param("versioncode")).replaceAll("[^-\\d]", "0"));
            if (installed >= latestCode) {
                return "{\"code\":10501,\"message\":\"already the latest version\"}";
            }
            return "{\"code\":200,\"message\":\"ok\",\"result\":" + latest + "}";
        });
    }
}
