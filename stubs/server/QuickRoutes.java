import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/*
 * The click captcha of the login's security check: a load hands out a new captcha id with a
 * 544x306 picture; a check takes an issued id once, with three taps inside the picture, and answers
 * a token (code 100), else code 10001.
 */
public class QuickRoutes {
    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route("/captcha/click.html", request -> {
            String id = Long.toHexString(System.nanoTime());
            ISSUED.add(id);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(544, 306, BufferedImage.TYPE_INT_RGB), "png", png);
            return "{\"code\":100,\"message\":\"ok\",\"result\":{\"captchaId\":\"" + id + "\",\"text\":\"abc\",\"img\":\""
                    + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}}";
        });
        StubServer.route("/captcha/click-check.html", request -> {
            String id = request.param("captchaId");
            String v = String.valueOf(request.param("v"));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"x\":(\\d+),\"y\":(\\d+)}").matcher(v);
            int taps = 0;
            boolean inside = true;
            while (m.find()) {
                taps++;
                inside &= Integer.parseInt(m.group(1)) < 544 && Integer.parseInt(m.group(2)) < 306;
            }
            if (id == null || !ISSUED.remove(id) || taps != 3 || !inside) {
                return "{\"code\":10001,\"message\":\"wrong answer\"}";
            }
            return "{\"code\":100,\"message\":\"ok\",\"result\":{\"token\":\"t-" + id + "\"}}";
        });
    }
}
