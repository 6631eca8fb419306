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
 * phone's last six digits as the SMS code; a bind with that code binds the phone to the session
 * state; oauth.html with refresh=1 answers phone_bound 1 (bound) or 2 (set, unbound) for the state.
 * A request without a session state answers 607 (login expired).
 */
public class BindRoutes {
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> BOUND = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route("/openapiv2/oauth-captcha.html", request -> {
            String id = String.format("%08d", RANDOM.nextInt(100000000));
            String code = id.substring(4);
            CAPTCHAS.put(id, code);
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
            String phone = RealNameRoutes.decode(request.param("phone"), "TiXOU");
            String id = String.valueOf(request.param("captcha_id"));
            if (ExtRoutes.loggedIn(request) == null) {
                return ExtRoutes.expired();
            }
            if (!String.valueOf(request.param("captcha_code")).equals(CAPTCHAS.remove(id))) {
                return "{\"code\":10002,\"message\":\"wrong captcha\"}";
            }
            SENT.put(request.param("state") + "|" + phone, phone.substring(Math.max(0, phone.length() - 6)));
            return "{\"code\":200,\"message\":\"sent\"}";
        });
        StubServer.route("/openapiv2/oauth-doBindPhone.html", request -> {
            String phone = RealNameRoutes.decode(request.param("phone"), "TiXOU");
            String state = ExtRoutes.loggedIn(request);
            if (state == null) {
                return ExtRoutes.expired();
            }
            String sent = SENT.get(state + "|" + phone);
            if (sent == null || !sent.equals(request.param("sms_code"))) {
                return "{\"code\":10003,\"message\":\"wrong SMS code\"}";
            }
            SENT.remove(state + "|" + phone);
            BOUND.put(state, phone);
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
            return ExtRoutes.ok("{\"phone_bound\":" + (BOUND.containsKey(state) ? 1 : 2) + "}");
        });
    }
}
