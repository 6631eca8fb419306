/*
 * The game SDK's real-name job: the texts of the real-name dialog and of the under-age prompt by
 * label key (from data/realname.json), and the real-name check, which takes the name and ID number
 * as the SDK sends them (a key prefix, then Base64) and reads the holder's age from the birth date
 * in the number; the state the check gives (2 adult, 1 minor) is the account's from then on, in the
 * user load and the settings row (ExtRoutes). A request without a session state answers 607 (login expired).
 */
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

public class RealNameRoutes {
    static void register() {
        // Other label keys go to the route that stood on this path before, if any.
        final StubServer.Route before = StubServer.ROUTES.get("/openapiv2/label-index.html");
        StubServer.route("/openapiv2/label-index.html", request -> {
            String key = request.param("key");
            String label = key == null ? null : OperateRoutes.gameConfig(StubServer.readData("realname.json"), key);
            if (label == null) {
                return before != null ? before.answer(request) : "{\"code\":10001,\"message\":\"unknown key\"}";
            }
            return ExtRoutes.loggedIn(request) == null ? ExtRoutes.expired() : ExtRoutes.ok(label);
        });
        StubServer.route("/openapiv2/oauth-realname.html", request -> {
            if (ExtRoutes.loggedIn(request) == null) {
                return ExtRoutes.expired();
            }
            String name = decode(request.param("real_name"), "zExv8");
            String id = decode(request.param("id_serial"), "UPaGq");
            LocalDate birth;
            try {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                birth = null;
            }
            if (name.isEmpty() || id.length() != 18 || birth == null) {
                return "{\"code\":10001,\"message\":\"name or ID number not accepted\"}";
            }
            boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
            ExtRoutes.ID_CARD.put(ExtRoutes.account(request), adult ? "2" : "1");
            return ExtRoutes.ok("{\"id_info\":{\"idcard_state\":" + (adult ? 2 : 1)
                    + ",\"id_checked_real\":true,\"idcard_editable\":false,\"validateState\":1}}");
        });
    }

    /** The text behind "key + Base64 + ==", or "" when it is missing or not in that form. */
    static String decode(String value, String key) {
        if (value == null || !value.startsWith(key)) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(value.substring(key.length()).replaceAll("[\\s=]", "")), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
