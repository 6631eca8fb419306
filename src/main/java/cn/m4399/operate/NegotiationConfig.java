package cn.m4399.operate;

import java.util.List;

/**
 * Shows the accounts a channel offers; the chosen one's login() goes on with the login.
 */
public interface NegotiationConfig {
    /**
     * Accounts keep the server's order; title comes from the answer's "title" key.
     */
    void showAccounts(String title, List<AccountData> accounts);
}
