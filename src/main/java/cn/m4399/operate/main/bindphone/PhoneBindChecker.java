/*
 * Checks and acts on the logged-in user's phone binding. checkPhoneBindState asks the OAuth
 * endpoint for a phone_bound state, stores it in the session user and reports it with a matching
 * message. bindPhone reads that stored state: for states 1, 3 and 4 it answers at once, and for
 * any other state it opens PhoneBindDialog. Calling checkPhoneBindState first lets bindPhone skip
 * the dialog for accounts that are already settled. Both methods report "not logged in" without
 * making a request.
 */
package cn.m4399.operate.main.bindphone;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class PhoneBindChecker {
    // 0: not login,
    // 1: set and bound,
    // 2: set, but unbound.
    // 3: not set, but bound
    // 4: not set, unbound
    static final int RESULT_CHECK_FAILED = -1;
    static final int RESULT_ERROR = -2;
    static final int RESULT_CANCELLED = -3;
    /**
     * RESULT_SUCCESS has the same value as STATE_SET_UNBOUND, and RESULT_BOUND the same as the
     * "set and bound" state. A listener can only tell them apart by which callback delivered the
     * code.
     */
    static final int RESULT_SUCCESS = 2;
    static final int RESULT_BOUND = 1;
    private static final int RESULT_NOT_LOGGED_IN = 0;
    private static final int STATE_SET_UNBOUND = 2;
    private static final int STATE_NO_SET_BOUND = 3;
    private static final int STATE_NO_SET_UNBOUND = 4;

    private static final String OAUTH_URL = "https://sdk.example/openapiv2/oauth.html";

    /**
     * When logged in, the listener is called once from the request callback. When logged out, it
     * is called straight away with code 0.
     */
    public void checkPhoneBindState(final OperateCenter.OnCheckPhoneBindStateListener callback) {

        if (SessionManager.get().isLoggedIn()) {
            final Map<String, String> params = new HashMap<>();
            params.put("device", SessionManager.get().device());

            // Current OAuth state
            params.put("state", SessionManager.get().user().state);

            // Fixed flags that are sent with every check.
            params.put("top_bar", "1");
            params.put("refresh", "1");

            RequestBuilder.create()
                    .url(OAUTH_URL)
                    .params(params)
                    .execute(
                            JsonResult.class,
                            new ResultConsumer<JsonResult>() {

                                @Override
                                public void onResult(ApiResult<JsonResult> ret) {
                                    // Request succeeded.
                                    if (ret.isSuccess()) {
                                        // Defaults to 9 when the field is absent; 9 has no message
                                        // in the map below, so the check-failure message is passed
                                        // on instead.
                                        int phoneBoundState =
                                                ret.data().getData().optInt("phone_bound", 9);
                                        // Cached on the session user, so later bindPhone calls can
                                        // decide without a request. An absent field stores 9.
                                        SessionManager.get().user().phoneBound =
                                                phoneBoundState;

                                        // Maps each known state to its message id. Example:
                                        // phone_bound 3 gives the "not set, bound" text and 2
                                        // gives the "set, unbound" text.
                                        Map<Integer, Integer> map = new HashMap<>();
                                        map.put(RESULT_NOT_LOGGED_IN, ResUtils.stringId("m4399_ope_account_no_login"));
                                        map.put(
                                                STATE_NO_SET_UNBOUND,
                                                ResUtils.stringId("m4399_ope_bind_phone_state_no_set_unbind"));
                                        map.put(
                                                STATE_SET_UNBOUND,
                                                ResUtils.stringId("m4399_ope_bind_phone_state_set_unbind"));
                                        map.put(
                                                STATE_NO_SET_BOUND,
                                                ResUtils.stringId("m4399_ope_bind_phone_state_no_set_bind"));
                                        map.put(
                                                RESULT_BOUND,
                                                ResUtils.stringId("m4399_ope_bind_phone_state_set_bound"));
                                        Integer msgId = map.get(phoneBoundState);
                                        if (msgId == null) {
                                            msgId = ResUtils.stringId("m4399_ope_bind_phone_check_state_failure");
                                        }
                                        // The raw server state is passed as the code, even when it
                                        // is not one of the mapped values.
                                        callback.onCheckPhoneBindState(
                                                phoneBoundState,
                                                ResUtils.string(
                                                        msgId));
                                    }
                                    // HTTP or other error code.
                                    else {
                                        // A failed request reports -1 and leaves the cached
                                        // phoneBound unchanged.
                                        callback.onCheckPhoneBindState(
                                                RESULT_CHECK_FAILED,
                                                ResUtils.string(
                                                        ResUtils.stringId(
                                                                "m4399_ope_bind_phone_check_state_failure")));
                                    }
                                }
                            });
        } else {
            // Answers without a request, using the same code 0 and message that a server-side
            // not-logged-in state gets.
            callback.onCheckPhoneBindState(
                    RESULT_NOT_LOGGED_IN,
                    ResUtils.string(ResUtils.stringId("m4399_ope_account_no_login")));
        }
    }

    public void bindPhone(Activity activity, OperateCenter.OnPhoneBindResultListener callback) {
        // Uses the user object's own login flag rather than SessionManager.isLoggedIn, which
        // checkPhoneBindState uses.
        final UserInfo user = SessionManager.get().user();

        if (!user.isLoggedIn()) {
            notifyResult(
                    callback,
                    RESULT_NOT_LOGGED_IN,
                    ResUtils.stringId("m4399_ope_account_no_login"));
            return;
        }

        // Only states 1, 3 and 4 end here without UI. State 2, 0, 9 or any other stored value
        // opens the dialog. A successful bind in the dialog sets phoneBound to 1, so a second call
        // reports "has bound".
        if (user.phoneBound == RESULT_BOUND) {
            notifyResult(
                    callback, RESULT_BOUND, ResUtils.stringId("m4399_ope_bind_phone_has_bound"));
        } else if (user.phoneBound == STATE_NO_SET_BOUND) {
            notifyResult(
                    callback,
                    STATE_NO_SET_BOUND,
                    ResUtils.stringId("m4399_ope_bind_phone_no_set_bound"));
        } else if (user.phoneBound == STATE_NO_SET_UNBOUND) {
            notifyResult(
                    callback,
                    STATE_NO_SET_UNBOUND,
                    ResUtils.stringId("m4399_ope_bind_phone_no_set_unbound"));
        } else {
            new PhoneBindDialog(activity, callback).show();
        }
    }

    /**
     * Converts the string id to text before calling the listener, so listeners always receive a
     * message string, never a resource id.
     */
    void notifyResult(OperateCenter.OnPhoneBindResultListener listener, int code, int msg) {
        listener.onPhoneBindResult(code, ResUtils.string(msg));
    }
}
