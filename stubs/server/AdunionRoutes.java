/*
 * The ad mediation's backends: the env and home config (union.adsdk.example) and the media and
 * device reports (stat.adsdk.example). The home config of each registered app is the file
 * data/adunion-home-<app_id>.json; an app with no file gets code 10001.
 */
public class AdunionRoutes {
    static void register() {
        StubServer.route("/service/sdk/config/env", request -> StubServer.readData("adunion-env.json"));
        StubServer.route("/service/sdk/config/home", request -> {
            String appId = String.valueOf(request.param("app_id"));
            if (!appId.matches("[A-Za-z0-9_-]+") || !new java.io.File(StubServer.DATA_DIR, "adunion-home-" + appId + ".json").isFile()) {
                return "{\"code\":10001,\"message\":\"app_id " + appId.replaceAll("[^A-Za-z0-9_-]", "") + " is not registered\"}";
            }
            return "{\"code\":10000,\"message\":\"ok\",\"data\":" + StubServer.readData("adunion-home-" + appId + ".json") + "}";
        });
        StubServer.Route report = request -> request.param("appId") == null
                ? "{\"code\":400,\"message\":\"appId missing\"}" : "{\"code\":0,\"message\":\"ok\"}";
        StubServer.route("/mobile_union/media.log", report);
        StubServer.route("/mobile-union/device.log", report);
    }
}
