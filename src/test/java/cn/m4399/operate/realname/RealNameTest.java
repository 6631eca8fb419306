package cn.m4399.operate.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.guard.anti.AuthDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** The latest dialog once it is one of the type other than the one given. */
    private static Dialog awaitDialog(Class<? extends Dialog> type, Dialog other) throws Exception {
        assertTrue(TestGame.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != other));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void authRewardAsksAnUnderAgeHolderToConfirmThenSucceedsAndTheUserStaysLoggedIn() throws Exception {
        TestGame game = new TestGame().start("example-game-key").login("tester", "tester-pass");
        final List<Integer> results = new ArrayList<>();
        OperateCenter.getInstance().authReward(game.activity, new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int authResult) {
                results.add(authResult);
            }

            @Override
            public void onCancel() {
            }
        });

        Dialog auth = awaitDialog(AuthDialog.class, null);
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_name"))).setText("Li Lei");
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_identify"))).setText("110105201503070013");
        auth.findViewById(ResUtils.getId("m4399_ope_id_tv_commit")).performClick();

        Dialog prompt = awaitDialog(CloseDialog.class, auth);
        assertTrue(((TextView) prompt.findViewById(ResUtils.getId("m4399_component_tv_message"))).getText().toString().contains("under 18"));
        TextView submit = prompt.findViewById(ResUtils.getId("m4399_id_tv_negative"));
        assertEquals("Submit", submit.getText().toString());
        UserInfo before = SessionManager.getInstance().getUser();
        submit.performClick();

        // The success refreshes the user from the server.
        assertTrue(TestGame.idleUntil(() -> SessionManager.getInstance().getUser() != before));
        assertEquals("[1]", results.toString());
        assertTrue(OperateCenter.getInstance().isLogin());
    }
}
