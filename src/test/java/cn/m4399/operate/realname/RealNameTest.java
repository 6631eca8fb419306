package cn.m4399.operate.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.guard.anti.AuthDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * The last shown dialog of the type other than the one given, once there is one: the first
     * heartbeat's play-time notice may show after it.
     */
    private static Dialog awaitDialog(Class<? extends Dialog> type, Dialog other) throws Exception {
        Dialog[] found = {null};
        assertTrue(TestGame.idleUntil(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> type.isInstance(shown) && shown != other && shown.isShowing())
                .reduce((first, last) -> last).orElse(null)) != null));
        return found[0];
    }

    @Test
    public void authRewardAsksAnUnderAgeHolderToConfirmThenSucceedsAndTheForeignPageReportsTheSameState() throws Exception {
        TestGame game = new TestGame().start("example-game-key").login("tester", "tester-pass");
        final List<Integer> results = new ArrayList<>();
        OperateCenter.NameAuthSuccessListener listener = new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int authResult) {
                results.add(authResult);
            }

            @Override
            public void onCancel() {
            }
        };
        OperateCenter.getInstance().authReward(game.activity, listener);

        Dialog auth = awaitDialog(AuthDialog.class, null);
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_name"))).setText("Li Lei");
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_identify"))).setText("110105201503070013");
        auth.findViewById(ResUtils.getId("m4399_ope_id_tv_commit")).performClick();

        Dialog prompt = awaitDialog(CloseDialog.class, auth);
        assertTrue(((TextView) prompt.findViewById(ResUtils.getId("m4399_component_tv_message"))).getText().toString().contains("under 18"));
        TextView submit = prompt.findViewById(ResUtils.getId("m4399_id_tv_negative"));
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        assertTrue(TestGame.idleUntil(() -> !results.isEmpty()));

        // The foreign-user page's finish loads the user again: it keeps the state the check gave.
        OperateCenter.getInstance().authReward(game.activity, listener);
        awaitDialog(AuthDialog.class, auth).findViewById(ResUtils.getId("m4399_ope_id_tv_foreign")).performClick();
        WebView page = game.page().getView().findViewById(ResUtils.getId("m4399_native_webview"));
        TestGame.callBridge(shadowOf(page).getJavascriptInterface("android"), "finishActivity", "");
        assertTrue(TestGame.idleUntil(() -> results.size() == 2));
        assertEquals("[1, 1]", results.toString());
        assertTrue(OperateCenter.getInstance().isLogin());
    }
}
