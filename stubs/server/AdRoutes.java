/* The stand-in server's routes for the ad SDK (cn.m4399.ad): ad load, event tracking (kept and
   listed by ad), crash reports and the ads' media. */
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRoutes {
    private static final Map<String, StringBuilder> TRACKED = new HashMap<>();

    static void register() {
        // Ad load (POST key, pkg, unit, channel, ...): the material of the unit, data/ad/unit-UNIT.json.
        StubServer.route("/v2/ad/load", request -> {
            String unit = new File(String.valueOf(request.param("unit"))).getName();
            if (!new File(StubServer.DATA_DIR + "/ad", "unit-" + unit + ".json").isFile()) {
                return "{\"code\":10001,\"message\":\"No ad for unit " + unit.replace("\"", "") + "\"}";
            }
            return "{\"code\":200,\"message\":\"ok\",\"result\":" + StubServer.readData("ad/unit-" + unit + ".json") + "}";
        });
        // Events of the ads' trackers (GET id, event, its params), kept: /stub/ad/tracked?id=ID lists
        // an ad's events, one "{event=E, param=value, ...}" line each, oldest first.
        StubServer.route("/v2/ad/track", request -> {
            Map<String, String> params = new LinkedHashMap<>(request.params);
            String id = String.valueOf(params.remove("id"));
            synchronized (TRACKED) {
                TRACKED.computeIfAbsent(id, key -> new StringBuilder()).append(params).append('\n');
            }
            return "{\"code\":200,\"message\":\"ok\"}";
        });
        StubServer.route("/stub/ad/tracked", request -> {
            synchronized (TRACKED) {
                return String.valueOf(TRACKED.getOrDefault(String.valueOf(request.param("id")), new StringBuilder()));
            }
        });
        // Crash reports (POST text).
        StubServer.route("/v2/ad/crash", request -> request.body.isEmpty() ?
                "{\"code\":10001,\"message\":\"empty report\"}" : "{\"code\":200,\"message\":\"ok\"}");
        // The pictures (a 20x4 BMP) and the page of the ads' page action.
        StubServer.route("/media/banner.bmp", request -> StubServer.readBytes("ad/banner.bmp"));
        StubServer.route("/stub/landing.html", request ->
                "<html><head><title>Example page</title></head><body>Example landing page</body></html>");
    }
}
