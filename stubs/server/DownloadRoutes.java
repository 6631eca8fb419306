/* The stand-in server's routes for the download library: the order API and the files it downloads. */
import java.io.File;

public class DownloadRoutes {
    static void register() {
        // Order API ("ad" POST and "game" GET alike): each asked-for id that data/orders/ID.json
        // holds, with its state, interval and what to download; unknown ids are left out.
        StubServer.route("/booking/detail", request -> {
            StringBuilder data = new StringBuilder();
            for (String id : String.valueOf(request.param("order_ids")).split(",")) {
                String name = new File(id).getName() + ".json";
                if (new File(StubServer.DATA_DIR + "/orders", name).isFile()) {
                    data.append(data.length() == 0 ? "" : ",").append(StubServer.readData("orders/" + name).trim()
                            .replaceFirst("\\{", "{\"order_id\":\"" + id + "\","));
                }
            }
            return "{\"code\":0,\"data\":[" + data + "]}";
        });
        // Download bodies: /dl/NAME serves the bytes of data/dl/NAME.
        for (File file : new File(StubServer.DATA_DIR, "dl").listFiles()) {
            StubServer.route("/dl/" + file.getName(), request -> StubServer.readBytes("dl/" + file.getName()));
        }
    }
}
