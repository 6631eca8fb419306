package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.recharge.ui.RechargeActivity;
import cn.m4399.operate.recharge.ui.fragment.other.HistoryRecordFragment;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final TestGame game = new TestGame();
    private final AtomicReference<Object[]> result = new AtomicReference<>();
    private final OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
        @Override
        public void onRechargeFinished(boolean success, int status, String message) {
            result.set(new Object[]{success, status, message});
        }
    };

    private static Fragment page(RechargeActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(ResUtils.getId("frag_content"));
    }

    private static void tap(View root, String id) {
        root.findViewById(ResUtils.getId(id)).performClick();
    }

    @Test
    public void anAlipayPayWithTheAccountsCouponEndsUnpaidAndShowsInTheOrderHistory() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        OperateCenter.getInstance().recharge(game.activity, 6, "", "", listener);
        Intent[] next = {null};
        assertTrue(TestGame.idleUntil(() -> (next[0] = shadowOf(game.activity).getNextStartedActivity()) != null));
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, next[0]).setup();
        RechargeActivity screen = controller.get();

        // The coupon choice lists the account's coupon once refreshed; a tap on it picks it.
        tap(screen.getWindow().getDecorView(), "ll_coupon_container");
        Dialog coupons = ShadowDialog.getLatestDialog();
        tap(coupons.getWindow().getDecorView(), "m4399_ope_id_iv_update");
        ListView list = coupons.findViewById(ResUtils.getId("m4399_ope_id_lv"));
        assertTrue(TestGame.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.performItemClick(null, 1, 1);
        assertFalse(coupons.isShowing());

        // Alipay among the offered channels, then pay: Alipay's stand-in answers cancelled.
        ViewGroup channels = screen.findViewById(ResUtils.getId("m4399_ope_id_fl_channel"));
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView name = channels.getChildAt(i).findViewById(ResUtils.getId("m4399_ope_id_tv_pay_channel"));
            if (name.getText().toString().equals("Online pay")) {
                channels.getChildAt(i).performClick();
            }
        }
        tap(screen.getWindow().getDecorView(), "goto_pay");
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof PayResultFragment));
        try (InputStream in = new URL("https://pay.example/stub/pay/orders?uid=10001").openStream()) {
            String orders = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(orders, orders.matches(".*\"pay_type\":\"77\",\"money\":\"4\",\"coupon_id\":\"c2001\"}]"));
        }

        // Help, then the order history: the unpaid order.
        tap(page(screen).getView(), "go_help");
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(screen).getView(), "sdk_title_right");
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof HistoryRecordFragment
                && ((ListView) page(screen).getView().findViewById(ResUtils.getId("lv_order_list"))).getAdapter() != null));
        ListView history = page(screen).getView().findViewById(ResUtils.getId("lv_order_list"));
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("6", ((TextView) row.findViewById(ResUtils.getId("tv_record_pmoney"))).getText().toString());

        controller.pause().stop().destroy();
        assertFalse((Boolean) result.get()[0]);
        assertEquals(6001, result.get()[1]);
    }

    @Test
    public void anAmountOutsideOneTo50000IsRefusedWith67() throws Exception {
        game.start("example-game-key");
        OperateCenter.getInstance().recharge(game.activity, 50001, "", "", listener);
        assertFalse((Boolean) result.get()[0]);
        assertEquals(67, result.get()[1]);
    }
}
