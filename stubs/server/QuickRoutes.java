import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/*
 * The login's security checks. The sign-in of an account that data/accounts.json gives a
 * "sign_in_code" answers that code: 101/103/104 ask for the check of its "verify_type" (2 jigsaw,
 * 3 click, 4 the "sm" page, any other the SMS check) until the login is sent again with a passed
 * one; 102/10219 open the session with the account sync prompt. Each check hands out a challenge
 * and takes its right answer once (issue, take), then answers a token that the login takes once:
 * click: a captchaId with a 544x306 picture, three taps inside it; jigsaw: a captchaId with a
 * picture whose white gap the slider must reach (within 5 px); sm: a page whose button hands the
 * token to the page's "smCaptcha" bridge; SMS: the picture captcha of oauth-captcha.html, then the
 * phone's last six digits as its SMS code (BindRoutes.sendSms), taken by oauth-doPhoneValidate.
 */
public class QuickRoutes {
    static final String CAPTCHA = "https://api.sdk.example/captcha/";
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    /** Hands out a challenge (a new id when none is given) whose right answer is the given one. */
    static String issue(String id, String answer) {
        String key = id != null ? id : Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        ISSUED.put(key, answer);
        return key;
    }

    /** Takes an issued challenge once, with its right answer. */
    static boolean take(String id, String answer) {
        return id != null && answer != null && ISSUED.remove(id, answer);
    }

    static void register() {
        StubServer.route("/captcha/click.html", request -> picture(issue(null, "click"), new BufferedImage(544, 306, BufferedImage.TYPE_INT_RGB), "abc"));
        StubServer.route("/captcha/click-check.html", request -> {
            String v = String.valueOf(request.param("v"));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"x\":(\\d+),\"y\":(\\d+)}").matcher(v);
            int taps = 0;
            boolean inside = true;
            while (m.find()) {
                taps++;
                inside &= Integer.parseInt(m.group(1)) < 544 && Integer.parseInt(m.group(2)) < 306;
            }
            return taps == 3 && inside && take(request.param("captchaId"), "click") ? token(request.param("captchaId"))
                    : "{\"code\":10001,\"message\":\"wrong answer\"}";
        });
        StubServer.route("/captcha/jigsaw.html", request -> {
            int slot = 2 + RANDOM.nextInt(24);
            BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 300, 150);
            g.setColor(Color.WHITE);
            g.fillRect(slot * 10, 55, 40, 40);
            g.dispose();
            return picture(issue(null, String.valueOf(slot)), image, "");
        });
        StubServer.route("/captcha/jigsaw-check.html", request -> {
            // v is {"x":N} as the SDK encrypts it: AES/CBC, the key the MD5 of its key text
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("YOUR_AES_KEY".getBytes("UTF-8")), "AES"),
                    new IvParameterSpec("YOUR_AES_IV_HERE".getBytes("UTF-8")));
            String x = new String(aes.doFinal(Base64.getMimeDecoder().decode(String.valueOf(request.param("v")))), "UTF-8").replaceAll("\\D", "");
            return !x.isEmpty() && take(request.param("captchaId"), String.valueOf(Math.round(Integer.parseInt(x) / 10f)))
                    ? token(request.param("captchaId")) : "{\"code\":10001,\"message\":\"the piece is not in the gap\"}";
        });
        StubServer.route("/captcha/sm.html", request -> take(request.param("captchaId"), "sm")
                ? "<html><body><button onclick=\"smCaptcha.onResult('" + issue(null, request.param("captchaId")) + "')\">I am signing in</button></body></html>"
                : "<html><body><p>This check has expired.</p></body></html>");
        StubServer.route("/openapiv2/oauth-smPhoneSms.html", request -> BindRoutes.sendSms(request, RealNameRoutes.decode(request.param("phone"), "PHONE_KEY")));
        StubServer.route("/openapiv2/oauth-doPhoneValidate.html", request -> {
            String phone = RealNameRoutes.decode(request.param("phone"), "PHONE_KEY");
            if (!take("sms|" + phone, request.param("sms_code"))) {
                return "{\"code\":10003,\"message\":\"wrong SMS code\"}";
            }
            issue("login|" + phone, request.param("sms_code"));
            return "{\"code\":200,\"message\":\"ok\"}";
        });
    }

    /** A captcha's answer: its id and picture (code 100). */
    private static String picture(String id, BufferedImage image, String text) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "{\"code\":100,\"message\":\"ok\",\"result\":{\"captchaId\":\"" + id + "\",\"text\":\"" + text + "\",\"img\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}}";
    }

    /** A passed captcha's token, which the login takes once with the captcha's id. */
    private static String token(String captchaId) {
        return "{\"code\":100,\"message\":\"ok\",\"result\":{\"token\":\"" + issue(null, captchaId) + "\"}}";
    }

    /**
     * The sign-in's answer for an account with a "sign_in_code": the sync prompt with a new session,
     * or its check until the login carries a passed one. Null: the login goes on to its session.
     */
    static String signIn(String name, String account, String captcha) throws Exception {
        String code = AccountRoutes.field(account, "sign_in_code");
        String c = String.valueOf(captcha);
        if (code.equals("102") || code.equals("10219")) {
            String state = UUID.randomUUID().toString();
            AccountRoutes.SESSIONS.put(state, name);
            return "{\"code\":" + code + ",\"message\":\"sync\",\"user\":{" + AccountRoutes.user(name, state) + "},\"config\":{\"title\":"
                    + "\"Sync your game account\",\"content\":\"Your game progress moves to this account.\",\"account\":\"" + name
                    + "\",\"nickname\":\"" + AccountRoutes.field(account, "nick") + "\",\"btn_ok\":{\"name\":\"Sync\"}}}";
        }
        if (code.isEmpty() || ("1".equals(AccountRoutes.field(c, "type")) ? take("login|" + AccountRoutes.field(c, "phone"),
                AccountRoutes.field(c, "sms_code")) : take(AccountRoutes.field(c, "v_token"), AccountRoutes.field(c, "captcha_id")))) {
            return null;
        }
        String type = AccountRoutes.field(account, "verify_type");
        String id = type.equals("4") ? issue(null, "sm") : "";
        String url = type.equals("2") ? CAPTCHA + "jigsaw.html" : type.equals("3") ? CAPTCHA + "click.html"
                : type.equals("4") ? CAPTCHA + "sm.html?captchaId=" + id : "";
        return "{\"code\":" + code + ",\"message\":\"please verify it is you\",\"verify\":{\"type\":" + type + ",\"url\":\"" + url
                + "\",\"extra\":\"" + id + "\"}}";
    }
}
