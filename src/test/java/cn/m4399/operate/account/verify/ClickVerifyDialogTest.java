package cn.m4399.operate.account.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;

@RunWith(RobolectricTestRunner.class)
public class ClickVerifyDialogTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap on the 544 x 306 captcha picture at the given point of it. */
    private static void tap(View picture, int x, int y) {
        float px = x * picture.getWidth() / 544f, py = y * picture.getHeight() / 306f;
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
    }

    @Test
    public void threeTapsOnTheLoadedPictureGiveTheCaptchaToken() throws Exception {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ApiResult<VerifyParams>> result = new AtomicReference<>();
        VerifyModel model = new VerifyModel();
        model.parse(new JSONObject("{\"type\":3,\"url\":\"https://api.sdk.example/captcha/click.html\"}"), "");
        new VerifyDialogFactory().showVerifyDialog(activity, model, "", new ResultConsumer<VerifyParams>() {
            @Override
            public void onResult(ApiResult<VerifyParams> r) {
                result.set(r);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView bar = dialog.findViewById(ResUtils.getIdOf("click_captcha_bar"));
        waitFor(() -> bar.getText().toString().contains("abc"));

        View picture = dialog.findViewById(ResUtils.getIdOf("click_captcha_view"));
        tap(picture, 10, 20);
        tap(picture, 300, 100);
        assertNull(result.get());
        tap(picture, 540, 300);
        waitFor(() -> result.get() != null);

        assertTrue(result.get().isSuccess());
        JSONObject captcha = new JSONObject(result.get().getData().getCaptcha());
        assertTrue(captcha.getString("v_token").startsWith("t-"));
        assertEquals(captcha.getString("v_token"), "t-" + captcha.getString("captcha_id"));
        assertFalse(dialog.isShowing());
    }
}
