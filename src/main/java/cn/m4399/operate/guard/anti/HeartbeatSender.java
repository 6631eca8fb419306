/*
 * Talks to the heartbeat endpoint for the current uid and turns each reply into calls on the
 * AgaCallback. sendHeartbeat reports callback.getStatus() as the duration, together with the
 * stored token. onResult keeps the returned token and interval, then switches on the result code
 * to show dialogs and banners, stop the watch or drop the token. dialogShown and interval are
 * package-visible because AntiMonitor reads them to pause counting and to time the next heartbeat.
 * Time saved locally in AntiPrefs is sent as a backup when a token is first received and is zeroed
 * after most replies.
 */
package cn.m4399.operate.guard.anti;

import android.text.TextUtils;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.BannerInfo;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Operation;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.Map;

public class HeartbeatSender implements ResultConsumer<Operation> {
    private static final String HEARTBEAT_URL =
            "https://apps.heartbeat.example/online/heartbeat";
    private final AgaCallback callback;
    /**
     * True while a notice or auth dialog from a reply is marked shown. Banners wait in
     * pendingBubble until onDialogReturn clears this flag.
     */
    boolean dialogShown;
    /**
     * Heartbeat period in the units of AntiMonitor's watchState. A reply with a positive interval
     * replaces it.
     */
    int interval = 300;
    /**
     * Makes the non-automatic 202 path run only once until resetPending or clearState is called.
     */
    private boolean dialogRequested;
    /**
     * An empty token and a uid of -1 mean that none is held yet.
     */
    private String token = "";
    private long uid = -1;
    private BannerInfo pendingBubble;

    HeartbeatSender(AgaCallback callback) {
        this.callback = callback;
    }

    void sendHeartbeat() {
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        // Without SDK config no request is sent, so no callback follows.
        if (config == null) {
            return;
        }

        RequestBuilder.create().url(HEARTBEAT_URL)
                .param("token", token)
                .param("gid", config.getGameKey())
                .param("uid", getUid())
                .param("duration",
                        "" + callback.getStatus())
                .param("version", "2")
                .param("sdk_version", SessionManager.sdkVersion())
                .param("ptid", SessionManager.get().sdkInfo().options.ptid)
                .param("rich_text_tip", "1")
                .param("access_token", SessionManager.get().user().accessToken)
                .execute(Operation.class, this);
    }

    void resetPending() {
        this.dialogShown = false;
        this.pendingBubble = null;
        this.dialogRequested = false;
    }

    /**
     * Unlike resetPending, this also forgets the uid and the token.
     */
    void clearState() {
        token = "";
        uid = -1;
        this.dialogShown = false;
        this.pendingBubble = null;
        this.dialogRequested = false;
    }

    String getUid() {
        return String.valueOf(uid);
    }

    boolean refreshUid() {
        String newUID = SessionManager.get().user().uid;
        Logger.warnFormat("olduid=%s,newUID=%s", uid, newUID);
        if (TextUtils.isEmpty(newUID)) {
            return false;
        }

        // A uid that is not a number makes Long.parseLong throw NumberFormatException. The token
        // is cleared so that the first reply for a new uid takes the backup path in onResult.
        long uid = Long.parseLong(newUID);
        if (this.uid == uid) {
            return false;
        }

        this.uid = uid;
        this.token = "";
        return true;
    }

    void onDialogReturn(Map<String, Object> extras) {
        // Called when an exit_popup button closes a dialog: a banner that waited for the dialog is
        // shown now, then onDestroy runs.
        dialogShown = false;
        if (pendingBubble != null) {
            callback.onStatusLoaded(pendingBubble, extras);
        }

        pendingBubble = null;
        callback.onDestroy();
    }

    @Override
    public void onResult(ApiResult<Operation> result) {
        Operation data = result.getData();

        if (data != null && !TextUtils.isEmpty(data.token)) {
            // update token
            int countInS = AntiPrefs.getCount(getUid());
            // The saved count is sent only when no token is held yet, that is on the first reply
            // after a new uid or after a 402. Example: status 301 and a saved count of 120 send a
            // duration of 421.
            if (TextUtils.isEmpty(token) && countInS > 0) {
                // backup
                sendHeartbeatDuration(callback.getStatus() + countInS);
            }

            token = data.token;
        }

        // update the interval for heartbeat
        if (data != null && data.interval > 0 && data.interval != interval) {
            Logger.warnFormat("interval update =%s", interval);
            interval = data.interval;
        }

        switch (result.getCode()) {
            case 201: {
                // A null body ends here, and the return skips the count reset at the bottom; case
                // 203 does the same.
                if (data == null) {
                    callback.onDestroy();
                    return;
                }

                handleResponse(data);
                break;
            }
            case 202: {
                if (data == null) {
                    callback.onDestroy();
                    break;
                }

                // An automatic dialog stops the watch first. onClose clears state through
                // clearState, so dialogShown must be set after that call.
                if (data.dialog != null && data.dialog.autoAction) {
                    callback.onClose();
                    callback.onResponse(data.dialog, data.extras);

                    dialogShown = true;
                } else if (!dialogRequested) {
                    if (data.dialog2 != null && data.action != null) {
                        callback.onResponseWithAction(data.dialog2,
                                data.extras, data.action, data.actionCode);
                    }

                    handleResponse(data);
                    dialogRequested = true;
                }

                break;
            }
            case 203: {
                if (data == null) {
                    return;
                }

                handleResponse(data);
                callback.onShow();

                break;
            }
            case 402:
                // Dropping the token makes the next reply that carries a token count as new, which
                // sends the saved backup.
                token = "";
                break;
            case 100:
                callback.onClose();
                callback.onDestroy();
                break;
            case 200:
                callback.onDestroy();
                break;
            default:
                break;
        }

        // clear old
        AntiPrefs.setCount(getUid(), 0);
    }

    /**
     * When a banner comes with a dialog and no token is held, only the dialog is shown now, with
     * dialog preferred over recDialog, and the banner is kept for later.
     */
    private void handleResponse(Operation session) {
        // a dialog with a banner while there is no token yet: the banner waits for the dialog
        boolean delay = (session.dialog != null || session.recDialog != null)
                && session.banner != null && token.isEmpty();

        if (!delay) {
            if (session.dialog != null) {
                dialogShown = true;
                callback.onResponse(session.dialog, session.extras);
            }

            if (session.recDialog != null) {
                dialogShown = true;
                callback.onConfigLoaded(session.recDialog, session.extras);
            }

            // dialogShown is never reset in this method, so a dialog still marked as shown from an
            // earlier reply also holds the banner back. With no dialog marked shown, the banner is
            // shown now and onDestroy follows.
            if (dialogShown) {
                pendingBubble = session.banner;
            } else {
                if (session.banner != null) {
                    callback.onStatusLoaded(session.banner, session.extras);
                }
                callback.onDestroy();
            }
            return;
        }

        dialogShown = true;
        // separate dialog from banner
        pendingBubble = session.banner;
        if (session.dialog != null) {
            callback.onResponse(session.dialog, session.extras);
        } else {
            callback.onConfigLoaded(session.recDialog, session.extras);
        }
    }

    /**
     * Sends a backed-up duration with the same parameters as sendHeartbeat, minus rich_text_tip.
     * Its reply only zeroes the saved count and is not dispatched.
     */
    private void sendHeartbeatDuration(int duration) {
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        if (config == null) {
            return;
        }

        RequestBuilder.create().url(HEARTBEAT_URL)
                .param("token", token)
                .param("gid", config.getGameKey())
                .param("uid", getUid())
                .param("duration", "" + duration)
                .param("version", "2")
                .param("sdk_version", SessionManager.sdkVersion())
                .param("ptid", SessionManager.get().sdkInfo().options.ptid)
                .param("access_token", SessionManager.get().user().accessToken)
                .execute(Operation.class, new ResultConsumer<Operation>() {
                    @Override
                    public void onResult(ApiResult<Operation> result) {
                        // clear old
                        AntiPrefs.setCount(getUid(), 0);
                    }
                });
    }

}
