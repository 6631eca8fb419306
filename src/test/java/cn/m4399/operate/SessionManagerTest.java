package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    static <T> ApiResult<T> await(AtomicReference<ApiResult<T>> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private ApiResult<Void> loadConfig(String gameKey) throws InterruptedException {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        OperateSdk.getOptions().setAppId(gameKey);
        final AtomicReference<ApiResult<Void>> ref = new AtomicReference<>();
        SessionManager.getInstance().loadConfig(Robolectric.setupActivity(Activity.class), new ResultConsumer<Void>() {
            @Override
            public void onResult(ApiResult<Void> result) {
                ref.set(result);
            }
        });
        return await(ref);
    }

    @Test
    public void configAndUserLoadFromTheServer() throws Exception {
        assertTrue(loadConfig("example-game-key").isSuccess());
        assertEquals("Example Game", SessionManager.getInstance().getGameInfo().name);
        assertEquals(5001, SessionManager.getInstance().getGameConfig().gameId);

        final AtomicReference<ApiResult<UserInfo>> ref = new AtomicReference<>();
        SessionManager.getInstance().loadUser(null, new ResultConsumer<UserInfo>() {
            @Override
            public void onResult(ApiResult<UserInfo> result) {
                ref.set(result);
            }
        });
        assertFalse(await(ref).getData().isLoggedIn());
    }

    @Test
    public void unknownGameKeyFailsWithTheServerCode() throws Exception {
        ApiResult<Void> result = loadConfig("no-such-game");
        assertFalse(result.isSuccess());
        assertEquals(10001, result.getCode());
    }
}
