package cn.m4399.operate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A start with a game key the server does not know; the SDK keeps a process's first key, so it runs alone. */
@RunWith(RobolectricTestRunner.class)
public class UnknownGameKeyTest {
    private final TestGame game = new TestGame();

    @Test
    public void unknownGameKeyGivesAnEmptyUserAndTheConfigErrorToast() throws Exception {
        game.start("no-such-game");
        // Init still reports, with false.
        assertEquals("[init false]", game.events.toString());
        // The user is present but empty, so its state is "" and not null.
        assertEquals("", game.user.getState());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResUtils.getStringId("m4399_ope_init_config_error")),
                ShadowToast.getTextOfLatestToast());
    }
}
