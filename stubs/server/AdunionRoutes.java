/*
 * The ad mediation's backends: the env and home config (union.adsdk.example) and the media and
 * device reports (stat.adsdk.example). The home config of each registered app is the file
 * data/adunion-home-<app_id>.json; an app with no file gets code 10001. A media report needs all
 * its fields; the ones taken are kept, and /stub/adunion/media-reports?posId=P lists those of a
 * union position as a JSON array, oldest first. The types of the device reports of an app are kept
 * too, and /stub/adunion/device-reports?appId=A lists them as a JSON array, oldest first.
 */
public class AdunionRoutes {
    private static final String[] MEDIA_FIELDS = {"appId", "adType", "channel", "posId", "cPosId", "version", "source", "env"};
    private static final java.util.List<java.util.Map<String, String>> mediaReports = new java.util.ArrayList<>();
    private static final java.util.List<String[]> deviceReports = new java.util.ArrayList<>();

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
        StubServer.route("/mobile_union/media.log", request -> {
            for (String field : MEDIA_FIELDS) {
                if (request.param(field) == null) {
                    return "{\"code\":400,\"message\":\"" + field + " missing\"}";
                }
            }
            synchronized (mediaReports) {
                mediaReports.add(new java.util.LinkedHashMap<>(request.params));
            }
            return "{\"code\":0,\"message\":\"ok\"}";
        });
        StubServer.route("/stub/adunion/media-reports", request -> {
            StringBuilder json = new StringBuilder("[");
            synchronized (mediaReports) {
                for (java.util.Map<String, String> taken : mediaReports) {
                    if (!taken.get("posId").equals(request.param("posId"))) {
                        continue;
                    }
                    json.append(json.length() > 1 ? ",{" : "{");
                    for (String field : MEDIA_FIELDS) {
                        json.append(field.equals("appId") ? "" : ",").append('"').append(field).append("\":\"")
                                .append(taken.get(field).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    }
                    json.append('}');
                }
            }
            return json.append(']').toString();
        });
        StubServer.route("/mobile-union/device.log", request -> {
            synchronized (deviceReports) {
                deviceReports.add(new String[] {request.param("appId"), request.param("type")});
            }
            return report.answer(request);
        });
        StubServer.route("/stub/adunion/device-reports", request -> {
            StringBuilder json = new StringBuilder("[");
            synchronized (deviceReports) {
                for (String[] taken : deviceReports) {
                    if (taken[0] != null && taken[0].equals(request.param("appId")) && taken[1] != null) {
                        json.append(json.length() > 1 ? "," : "").append(RechargeRoutes.quote(taken[1]));
                    }
                }
            }
            return json.append(']').toString();
        });
    }
}
