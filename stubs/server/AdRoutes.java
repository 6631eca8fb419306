/* The stand-in server's routes for the ad SDK (cn.m4399.ad): ad load, event tracking, crash reports
   and the ads' media. */
import java.io.File;

public class AdRoutes {
    static void register() {
        // Ad load (POST key, pkg, unit, channel, ...): the material of the unit, data/ad/unit-UNIT.json.
        StubServer.route("/v2/ad/load", request -> {
            String unit = new File(String.valueOf(request.param("unit"))).getName();
            if (!new File(StubServer.DATA_DIR + "/ad", "unit-" + unit + ".json").isFile()) {
                return "{\"code\":10001,\"message\":\"No ad for unit " + unit.replace("\"", "") + "\"}";
            }
            return "{\"code\":200,\"message\":\"ok\",\"result\":" + StubServer.readData("ad/unit-" + unit + ".json") + "}";
        });
        // Events of the ads' trackers (GET id, event, its params) and crash reports (POST text).
        StubServer.route("/v2/ad/track", request -> "{\"code\":200,\"message\":\"ok\"}");
        StubServer.route("/v2/ad/crash", request -> request.body.isEmpty() ?
                "{\"code\":10001,\"message\":\"empty report\"}" : "{\"code\":200,\"message\":\"ok\"}");
        // The pictures (a 20x4 BMP) and the page of the ads' page action.
        StubServer.route("/media/banner.bmp", request -> StubServer.readData("ad/banner.bmp"));
        StubServer.route("/stub/landing.html", request ->
                "<html><head><title>Example page</title></head><body>Example landing page</body></html>");
    }
}
