/*
 * Runs phone binding through OperateCenter from start to end. It checks the state first, then goes
 * through the bind dialog's captcha step and SMS step, checks that the state changed, and looks
 * for the bound phone in the personal settings of the next start. Both listeners add "code msg"
 * strings to results, and next takes them in the order they came, so each assertion matches the
 * call made just before it. A second test checks the answer for a bind state the SDK does not
 * know.
 */
package cn.m4399.operate.main.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.extension.person.PersonalSettingDialog;
import cn.m4399.operate.extension.person.PersonalSettingLoader;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {
    /**
     * Listener callbacks add to the end of this list, and next removes from the front.
     */
    private final List<String> results = new ArrayList<>();

    private static void await(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds, each a 50 ms sleep and a main-looper idle, so about 10 s in all.
        // If time runs out it returns quietly, and the following assertion or remove(0) is what
        // fails.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String next() throws Exception {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void bindPhoneGoesCaptchaThenSmsThenBindAndTheStateFollows() throws Exception {
        Activity activity = new TestGame().start("example-game-key").login("binder", "binder-pass").activity;
        OperateCenter center = OperateCenter.getInstance();
        OperateCenter.OnCheckPhoneBindStateListener state = (code, msg) -> results.add(code + " " + msg);
        OperateCenter.OnPhoneBindResultListener bind = (code, msg) -> results.add(code + " " + msg);

        center.checkBindPhoneState(state);
        // Before binding, the state check answers code 2 with the unbound text.
        assertEquals("2 " + ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_set_unbind")), next());

        center.bindPhone(activity, bind);
        Dialog dialog = ShadowDialog.getLatestDialog();
        VerityCodeView captcha = dialog.findViewById(ResUtils.viewId("m4399_ope_id_vcv_verify_code"));
        BindPhoneButton send = dialog.findViewById(ResUtils.viewId("m4399_ope_id_bpb_msg_code"));
        ((TextView) dialog.findViewById(ResUtils.viewId("m4399_ope_id_edt_phone"))).setText("13800001234");
        TextView code = dialog.findViewById(ResUtils.viewId("m4399_ope_id_edt_verify_code"));
        await(captcha::isEnabled);
        // The first captcha's id is kept so the wait below can see that a new captcha has replaced
        // it.
        String wrongId = captcha.getCaptchaId();
        code.setText("x");
        send.performClick();
        // The wrong code "x" must bring a toast and also a new captcha; the id differing from
        // wrongId shows that the new captcha has loaded.
        await(() -> ShadowToast.getLatestToast() != null && captcha.isEnabled() && !wrongId.equals(captcha.getCaptchaId()));
        assertEquals("wrong captcha", ShadowToast.getTextOfLatestToast());

        // The right answer is the captcha id without its first four characters, and the server
        // accepts it.
        code.setText(captcha.getCaptchaId().substring(4));
        send.performClick();
        // The send button turning disabled marks the SMS code as sent.
        await(() -> !send.isEnabled());
        ((TextView) dialog.findViewById(ResUtils.viewId("m4399_ope_id_edt_sms_code"))).setText("001234");
        // Submitting the SMS code finishes the bind: the listener gets code 2 with the success
        // text, and the dialog closes.
        dialog.findViewById(ResUtils.viewId("m4399_id_tv_positive")).performClick();
        assertEquals("2 " + ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_success")), next());
        assertFalse(dialog.isShowing());

        center.checkBindPhoneState(state);
        // After binding, the state check answers 1 with the bound text, and a second bindPhone
        // answers 1 with the already-bound text through the listener.
        assertEquals("1 " + ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_set_bound")), next());
        center.bindPhone(activity, bind);
        assertEquals("1 " + ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_has_bound")), next());

        // The next start loads the user with the bound phone, which the personal settings show.
        Activity again = new TestGame().start("example-game-key").activity;
        // The search covers every shown dialog, not just the latest, to find the
        // PersonalSettingDialog.
        PersonalSettingLoader.show2(again);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(PersonalSettingDialog.class::isInstance));
        Dialog settings = ShadowDialog.getShownDialogs().stream().filter(PersonalSettingDialog.class::isInstance).findFirst().get();
        View row = settings.findViewById(ResUtils.id("m4399_ope_id_ll_bind_phone"));
        assertEquals("13800001234", ((TextView) row.findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"))).getText().toString());
    }

    @Test
    public void aBindStateOutsideTheKnownOnesIsReportedAsNotChecked() throws Exception {
        new TestGame().start("example-game-key").login("oddbind", "oddbind-pass");
        OperateCenter.getInstance().checkBindPhoneState((code, msg) -> results.add(code + " " + msg));
        // For the account "oddbind", the state check gives code 7 with the check-failure text.
        assertEquals("7 " + ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_check_state_failure")), next());
    }
}
