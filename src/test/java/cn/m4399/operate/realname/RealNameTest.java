package cn.m4399.operate.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.guard.anti.AuthDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** The latest dialog once it is one of the type other than the one given. */
    private static Dialog awaitDialog(Class<? extends Dialog> type, Dialog other) throws InterruptedException {
        for (int i = 0; i < 200 && (!type.isInstance(ShadowDialog.getLatestDialog()) || ShadowDialog.getLatestDialog() == other); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void authRewardAsksAnUnderAgeHolderToConfirmAndTheCloseBroadcastClosesThePrompt() throws Exception {
        Activity activity = new TestGame().start("example-game-key").login("tester", "tester-pass").activity;
        OperateCenter.getInstance().authReward(activity, null);

        Dialog auth = awaitDialog(AuthDialog.class, null);
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_name"))).setText("Li Lei");
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_identify"))).setText("110105201503070013");
        auth.findViewById(ResUtils.getId("m4399_ope_id_tv_commit")).performClick();

        Dialog dialog = awaitDialog(CloseDialog.class, auth);
        assertFalse(dialog instanceof AuthDialog);
        TextView message = dialog.findViewById(ResUtils.getId("m4399_component_tv_message"));
        assertTrue(message.getText().toString().contains("under 18"));
        assertEquals("Submit", ((TextView) dialog.findViewById(ResUtils.getId("m4399_id_tv_negative"))).getText().toString());

        activity.sendBroadcast(new Intent(CloseDialog.CLOSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
