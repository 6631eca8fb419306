/*
 * The game SDK's upgrade check: the latest version of a game by game key (from data/upgrade.json).
 * An installed version code below the latest one gets it (code 200), else code 10501 (up to date).
 * An installed apk whose md5_file is among the game's "patches" gets that patch's fields too.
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
            String patches = OperateRoutes.gameConfig(latest, "patches");
            String patch = patches == null ? null : OperateRoutes.gameConfig(patches, String.valueOf(request.param("md5_file")));
            if (patch != null) {
                latest = latest.substring(0, latest.lastIndexOf('}')) + "," + patch.substring(1);
            }
            return "{\"code\":200,\"message\":\"ok\",\"result\":" + latest + "}";
        });
    }
}
