/*
 * Checks the saved-account history that AccountHistory keeps: the newest login comes first,
 * repeats are merged, and at most five accounts stay.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.operate.OperateSdk;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    @Test
    public void latestLoginGoesFirstWithoutDuplicatesAndAtMostFive() {
        // The Options object is built only for its side effect and then dropped, and the history
        // calls come after it.
        new OperateSdk.Options(RuntimeEnvironment.getApplication());
        // Trace: after a to e the list is e,d,c,b,a; saving f pushes a out, giving f,e,d,c,b;
        // saving c again moves it to the front, giving c,f,e,d,b.
        for (String account : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            AccountHistory.saveHistoryAccount(account);
        }
        // The login request sends this list as "usernames".
        assertEquals("c,f,e,d,b", AccountHistory.getHistoryAccounts());
    }
}
