package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.User;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.recharge.ui.RechargeActivity;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final AtomicReference<Object[]> result = new AtomicReference<>();
    private final OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
        @Override
        public void onRechargeFinished(boolean success, int status, String message) {
            result.set(new Object[]{success, status, message});
        }
    };

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity startGame() throws Exception {
        final Activity game = Robolectric.setupActivity(Activity.class);
        final AtomicReference<Boolean> started = new AtomicReference<>();
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(game).setGameKey("example-game-key").build());
        center.init(game, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean loggedIn, User user) {
                started.set(true);
            }

            @Override
            public void onSwitchUserAccountFinished(boolean succeed, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean manually) {
            }
        });
        waitFor(() -> started.get() != null);
        return game;
    }

    @Test
    public void alipayAttemptOnTheRechargeScreenEndsUnpaid() throws Exception {
        final Activity game = startGame();
        OperateCenter center = OperateCenter.getInstance();
        UserInfo user = new UserInfo();
        user.uid = "1001";
        user.state = "s1";
        user.name = "player";
        SessionManager.getInstance().saveUser(user);

        center.recharge(game, 6, "", "", listener);
        final AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.compareAndSet(null, shadowOf(game).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull(java.util.Arrays.toString(result.get()), next.get());
        assertEquals(RechargeActivity.class.getName(), next.get().getComponent().getClassName());

        ActivityController<RechargeActivity> page = Robolectric.buildActivity(RechargeActivity.class, next.get()).setup();
        final RechargeActivity screen = page.get();
        Button pay = screen.findViewById(ResUtils.getId("goto_pay"));
        pay.performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(ResUtils.getId("frag_content")) instanceof PayResultFragment);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(ResUtils.getId("frag_content")) instanceof PayResultFragment);

        page.pause().stop().destroy();
        assertNotNull(result.get());
        assertFalse((Boolean) result.get()[0]);
        assertEquals(6001, result.get()[1]);
    }

    @Test
    public void anAmountOutsideOneTo50000IsRefusedWith67() throws Exception {
        Activity game = startGame();
        OperateCenter.getInstance().recharge(game, 50001, "", "", listener);
        assertFalse((Boolean) result.get()[0]);
        assertEquals(67, result.get()[1]);
    }
}
