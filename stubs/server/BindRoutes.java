import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/*
 * The game SDK's phone binding: a captcha load hands out an id with a picture of its code (the id's
 * last four digits); an SMS request with the right code "sends" (nothing leaves the machine) the
 * phone's last six digits as the SMS code; a bind with that code binds the phone to the session's
 * account; oauth.html with refresh=1 answers phone_bound 1 (bound) after a bind, else the account's
 * phone_bound in data/accounts.json (2, set but unbound, when it has none); the user load answers the
 * phone bound here, else the account's bindedphone in data/accounts.json, as bindedphone.
 * A request without a session state answers 607 (login expired). Challenges: QuickRoutes.issue/take.
 */
public class BindRoutes {
    private static final Map<String, String> BOUND = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route("/openapiv2/oauth-captcha.html", request -> {
            String id = String.format("%08d", RANDOM.nextInt(100000000));
            String code = id.substring(4);
            QuickRoutes.issue(id, code);
            BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.drawString(code, 30, 25);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return ExtRoutes.ok("{\"captcha_id\":\"" + id + "\",\"image\":\""
                    + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        });
        StubServer.route("/openapiv2/oauth-bindPhoneSms.html", request -> {
            if (ExtRoutes.loggedIn(request) == null) {
                return ExtRoutes.expired();
            }
            return sendSms(request, RealNameRoutes.decode(request.param("phone"), "TiXOU"));
        });
        StubServer.route("/openapiv2/oauth-doBindPhone.html", request -> {
            String phone = RealNameRoutes.decode(request.param("phone"), "TiXOU");
            String state = ExtRoutes.loggedIn(request);
            if (state == null) {
                return ExtRoutes.expired();
            }
            if (!QuickRoutes.take("sms|" + phone, request.param("sms_code"))) {
                return "{\"code\":10003,\"message\":\"wrong SMS code\"}";
            }
            BOUND.put(NoticeRoutes.account(state), phone);
            return "{\"code\":200,\"message\":\"bound\"}";
        });
        // Other oauth.html requests (the login's) go to the route that stood on this path before, if any.
        final StubServer.Route before = StubServer.ROUTES.get("/openapiv2/oauth.html");
        StubServer.route("/openapiv2/oauth.html", request -> {
            String state = ExtRoutes.loggedIn(request);
            if (!"1".equals(request.param("refresh"))) {
                return before != null ? before.answer(request) : "{\"code\":10001,\"message\":\"no such request\"}";
            }
            if (state == null) {
                return ExtRoutes.expired();
            }
            String name = AccountRoutes.SESSIONS.get(state);
            String data = name == null ? "" : AccountRoutes.field(AccountRoutes.account(name), "phone_bound");
            return ExtRoutes.ok("{\"phone_bound\":" + (BOUND.containsKey(NoticeRoutes.account(state)) ? "1" : data.isEmpty() ? "2" : data) + "}");
        });
    }

    /** The account's bound phone: the one bound here, else its bindedphone in data/accounts.json ("" for none). */
    static String phone(String name) throws Exception {
        return BOUND.getOrDefault(name, AccountRoutes.field(AccountRoutes.account(name), "bindedphone"));
    }

    /** Takes an issued picture captcha once and "sends" the phone's last six digits as its SMS code. */
    static String sendSms(StubServer.Request request, String phone) {
        if (!QuickRoutes.take(request.param("captcha_id"), request.param("captcha_code"))) {
            return "{\"code\":10002,\"message\":\"wrong captcha\"}";
        }
        QuickRoutes.issue("sms|" + phone, phone.substring(Math.max(0, phone.length() - 6)));
        return "{\"code\":200,\"message\":\"sent\"}";
    }
}
