package cn.m4399.operate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start with a game key whose upgrade on init the server refuses; the SDK keeps a process's first key, so it runs alone. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckFailureTest {
    private final TestGame game = new TestGame();

    @Test
    public void aFailedUpgradeCheckOnInitStillFinishesInit() throws Exception {
        game.start("no-upgrade-key");
        // The refused upgrade does not hold back init: exactly one event, with false.
        assertEquals("[init false]", game.events.toString());
    }
}
