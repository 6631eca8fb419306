package cn.m4399.operate;

import android.util.SparseArray;

/**
 * The texts of the result codes that the SDK hands to the game's listeners.
 */
final class ErrorMessages {
    static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        put(16, "m4399_ope_account_login_success");
        put(21, "m4399_ope_provider_checking_error_not_inited");
        put(-2, "m4399_ope_pay_failed_fetch_token");
        put(66, "m4399_ope_pay_failed_init_error");
        put(-153, "m4399_ope_provider_process_killed");
    }

    private static void put(int code, String name) {
        // Texts are looked up once, when the class loads, so resources must resolve by then; an
        // unlisted code gives null from MESSAGES.
        MESSAGES.put(code, ResUtils.getStringById(ResUtils.getStringId(name)));
    }
}
