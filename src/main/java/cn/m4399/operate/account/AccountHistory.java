package cn.m4399.operate.account;

import cn.m4399.operate.PrefsManager;

/**
 * Keeps the most recent logins as one comma-joined preference string, newest first, with at most
 * MAX_HISTORY entries and no duplicates.
 */
class AccountHistory {
    private static final String HISTORY_PREF_NAME = "history_accounts";

    private static final String KEY_ACCOUNTS = "accounts";
    private static final int MAX_HISTORY = 5;

    static void saveHistoryAccount(String account) {
        PrefsManager historyPrefs = PrefsManager.of(HISTORY_PREF_NAME);

        // Obtain current history account list.
        String historyString = historyPrefs.getString(KEY_ACCOUNTS, "");
        // The default is "", so this branch runs only if the preference returns null. The value is
        // also written without apply().
        if (historyString == null) {
            historyPrefs.put(KEY_ACCOUNTS, account);
            return;
        }

        // The account to insert will always be the latest account,
        // place it at the head of the history account list.
        String[] histories = historyString.split(",");
        StringBuilder newHistories = new StringBuilder(account);

        // Copy the other accounts after it, up to 'MAX_HISTORY' in total.
        int candidate = 0;
        // Example: history "a,b,c,d,e" and account "c" gives "c,a,b,d,e". An existing "" history
        // gives "c," because splitting "" yields one empty element.
        for (String oldHistory : histories) {
            if (account.equals(oldHistory)) {
                continue;
            }

            if (candidate < MAX_HISTORY - 1) {
                newHistories.append(",").append(oldHistory);
                candidate++;
            } else {
                break;
            }
        }

        // Save the new history account list back.
        historyPrefs.put(KEY_ACCOUNTS, newHistories.toString()).apply();
    }

    static String getHistoryAccounts() {
        PrefsManager historyPrefs = PrefsManager.of(HISTORY_PREF_NAME);

        // Obtain current history account list.
        return historyPrefs.getString(KEY_ACCOUNTS, "");
    }
}
