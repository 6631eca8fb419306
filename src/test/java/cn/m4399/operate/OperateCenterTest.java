package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    private final List<User> finished = new ArrayList<>();
    private final List<Boolean> loggedIn = new ArrayList<>();

    private void init(Activity activity, String gameKey) throws InterruptedException {
        // The SDK takes its options once per process; a later start in this JVM keeps the first ones.
        OperateSdk.getOptions().setAppId(gameKey);
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(gameKey == null ? null
                : new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).setGameKey(gameKey).build());
        center.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean ok, User user) {
                loggedIn.add(ok);
                finished.add(user);
            }

            @Override
            public void onSwitchUserAccountFinished(boolean succeed, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean manually) {
            }
        });
        for (int i = 0; i < 200 && finished.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initReachesOnInitFinishedWithTheGamesInfo() throws Exception {
        init(Robolectric.setupActivity(Activity.class), "example-game-key");
        assertEquals(1, finished.size());
        assertFalse(loggedIn.get(0));
        assertEquals("Example Game", SessionManager.getInstance().getGameInfo().name);
        assertTrue(SdkInitializer.initialized);
    }

    @Test
    public void unknownGameKeyGivesAnEmptyUserAndTheConfigErrorToast() throws Exception {
        init(Robolectric.setupActivity(Activity.class), "no-such-game");
        assertEquals(1, finished.size());
        assertFalse(loggedIn.get(0));
        assertEquals("", finished.get(0).getState());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResUtils.getStringId("m4399_ope_init_config_error")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingActivityConfigOrGameKeyStartsNothing() throws Exception {
        init(null, "example-game-key");
        init(Robolectric.setupActivity(Activity.class), null);
        init(Robolectric.setupActivity(Activity.class), "");
        assertTrue(finished.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
