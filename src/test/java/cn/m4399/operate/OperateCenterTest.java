/*
 * Checks OperateCenter's init: a valid key reaches onInitFinished with the game's info loaded,
 * while a null activity, a null config or an empty key yields no callback and no toast.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    private final TestGame game = new TestGame();

    @Test
    public void initReachesOnInitFinishedWithTheGamesInfo() throws Exception {
        game.start("example-game-key");
        // No login has happened, so init reports false.
        assertEquals("[init false]", game.events.toString());
        assertEquals("Example Game", SessionManager.getInstance().getGameInfo().name);
        assertTrue(SdkInitializer.initialized);
    }

    @Test
    public void missingActivityConfigOrGameKeyStartsNothing() throws Exception {
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(game.activity).setGameKey("example-game-key").build());
        center.init(null, game);
        center.setConfig(null);
        center.init(game.activity, game);
        center.setConfig(new OperateCenterConfig.Builder(game.activity).setGameKey("").build());
        center.init(game.activity, game);
        // idleUntil returns false only after its full ten-second wait, so none of the three init
        // calls produced an event.
        assertFalse(TestGame.idleUntil(() -> !game.events.isEmpty()));
        assertNull(ShadowToast.getLatestToast());
    }
}
