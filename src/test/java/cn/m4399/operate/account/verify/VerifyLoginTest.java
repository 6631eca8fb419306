/*
 * Covers logins that the server answers with a captcha. checkOf starts the game, opens the login
 * page, sends an account and waits for the check's dialog. The test then works that dialog, and
 * assertLoggedIn waits for the login event that follows init. The account name decides which kind
 * of check appears: "clicker" gets a picture to tap and "slider" gets a jigsaw slider, and each
 * account has its own uid.
 */
package cn.m4399.operate.account.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;

/** Logins that the server answers with a security check: the check's dialog, then the login's end. */
@RunWith(RobolectricTestRunner.class)
public class VerifyLoginTest {
    private final TestGame game = new TestGame();

    /** Logs in with the account on the login page and waits for the check's dialog. */
    private Dialog checkOf(String account, Class<?> kind) throws Exception {
        game.start("example-game-key");
        OperateCenter.getInstance().login(game.activity, game);
        // The password is always the account name followed by "-pass", the same pattern the other
        // tests use.
        game.send(account, account + "-pass");
        // The assertion fails if idleUntil returns false, that is, if the wanted kind of dialog
        // never became the latest one.
        assertTrue(TestGame.idleUntil(() -> kind.isInstance(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    private void assertLoggedIn(String uid) throws Exception {
        // A size above one means some event has come after init's; the next line then checks that
        // it is the finished login.
        assertTrue(TestGame.idleUntil(() -> game.events.size() > 1));
        assertEquals("[init false, login true 16]", game.events.toString());
        assertEquals(uid, game.user.getUid());
    }

    /** A tap on the 544 x 306 captcha picture at the given point of it. */
    private static void tap(View picture, int x, int y) {
        // Maps a point given in the picture's 544 x 306 units onto the view's real size. For
        // example, on a view 1088 wide, x 300 becomes 600.
        float px = x * picture.getWidth() / 544f, py = y * picture.getHeight() / 306f;
        // A DOWN followed by an UP at the same point, both with event time 0, makes one tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
    }

    /** Where the white gap of the jigsaw picture starts, as the user sees it. */
    private static int gapOf(ImageView picture) {
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int x = 0;
        // Scans the middle row from the left for the first opaque white pixel. The x it returns is
        // in bitmap pixels, and the jigsaw test uses it directly as the slider's progress.
        while (bitmap.getPixel(x, bitmap.getHeight() / 2) != 0xFFFFFFFF) {
            x++;
        }
        return x;
    }

    private static void slide(SeekBar slider, int x) {
        slider.setProgress(x);
        // setProgress alone does not call the stop-tracking callback, so the test calls the
        // registered listener itself. The dialog acts when tracking stops, as the toast that
        // follows shows.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void clickCaptchaLoginEndsAfterThreeTapsOnThePicture() throws Exception {
        Dialog dialog = checkOf("clicker", ClickVerifyDialog.class);
        TextView bar = dialog.findViewById(ResUtils.getIdOf("click_captcha_bar"));
        // Waits until the captcha has loaded, which shows as the bar's text containing "abc"; only
        // after that are the three taps made.
        assertTrue(TestGame.idleUntil(() -> bar.getText().toString().contains("abc")));
        View picture = dialog.findViewById(ResUtils.getIdOf("click_captcha_view"));
        tap(picture, 10, 20);
        tap(picture, 300, 100);
        tap(picture, 540, 300);
        assertLoggedIn("10006");
    }

    @Test
    public void jigsawLoginRefusesThePieceOffTheGapAndEndsAtIt() throws Exception {
        Dialog dialog = checkOf("slider", JigsawVerifyDialog.class);
        SeekBar slider = dialog.findViewById(ResUtils.getIdOf("seek_captcha_bar"));
        ImageView picture = dialog.findViewById(ResUtils.getIdOf("seek_captcha_view"));
        assertTrue(TestGame.idleUntil(slider::isEnabled));
        // Stopping 30 past the gap brings the refusal toast and enables the slider again for
        // another try. No login event has come yet, only init's.
        slide(slider, gapOf(picture) + 30);
        assertTrue(TestGame.idleUntil(() -> "the piece is not in the gap".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestGame.idleUntil(slider::isEnabled));
        assertEquals("[init false]", game.events.toString());

        // Stopping exactly at the gap finishes the login, with uid 10005.
        slide(slider, gapOf(picture));
        assertLoggedIn("10005");
    }
}
