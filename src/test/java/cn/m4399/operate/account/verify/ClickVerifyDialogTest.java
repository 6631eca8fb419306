package cn.m4399.operate.account.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void threeTapsOnTheLoadedPictureGiveTheCaptchaToken() throws Exception {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ApiResult<VerifyParams>> result = new AtomicReference<>();
        ClickVerifyDialog dialog = new ClickVerifyDialog(activity, "https://api.sdk.example/captcha/click.html",
                new ResultConsumer<VerifyParams>() {
                    @Override
                    public void onResult(ApiResult<VerifyParams> r) {
                        result.set(r);
                    }
                });
        dialog.show();
        final ClickVerifyLayout layout = dialog.findViewById(ResUtils.getIdOf("click_captcha_layout"));
        final android.widget.TextView bar = layout.findViewById(ResUtils.getIdOf("click_captcha_bar"));
        waitFor(() -> bar.getText().toString().contains("abc"));

        layout.onClickAt(10, 20);
        layout.onClickAt(300, 100);
        assertNull(result.get());
        layout.onClickAt(540, 300);
        waitFor(() -> result.get() != null);

        assertTrue(result.get().isSuccess());
        JSONObject captcha = new JSONObject(result.get().getData().getCaptcha());
        assertTrue(captcha.getString("v_token").startsWith("t-"));
        assertEquals(captcha.getString("v_token"), "t-" + captcha.getString("captcha_id"));
        assertFalse(dialog.isShowing());
    }
}
