/*
 * Drives the anti-addiction watch for the logged-in user. An Observable pushes UserInfo changes
 * into update, which stops and restarts the watch, and HeartbeatSender reports server replies back
 * through the AgaCallback methods. watchState counts watched time: each visible foreground report
 * adds step to it, and once it crosses a multiple of the server interval another heartbeat is
 * queued. Dialogs and bubbles go through DialogPresenter, and while one is up watchEnabled is
 * false, so counting pauses. init must run before any other call, because it creates presenter and
 * heartbeat, which the other methods use directly.
 */
package cn.m4399.operate.guard.anti;

import android.text.TextUtils;

import cn.m4399.operate.BannerInfo;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Operation;
import cn.m4399.operate.PrefsManager;
import cn.m4399.operate.RecDialogConfig;
import cn.m4399.operate.ResponseInfo;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.notice.NoticeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AntiMonitor implements AgaCallback, Observer {
    private static final int WATCH_INTERVAL_MS = 1000;

    private final MainHandler handler = new MainHandler();
    private DialogPresenter presenter;
    private HeartbeatSender heartbeat;

    /**
     * The callback on timer to send a heartbeat request.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            heartbeat.sendHeartbeat();
        }
    };

    /**
     * Watched-time counter that is sent as the heartbeat duration. Both start methods set it back
     * to 1, and destroyKeepToken, destroyWatch and onClose set it to -1.
     */
    private int watchState = 1;
    /**
     * False while a dialog is up or after a timeout. In that state onVisibilityChanged stops
     * saving counts and stops posting heartbeats.
     */
    private boolean watchEnabled = true;
    private boolean inBackground;
    /**
     * Set when the countdown reaches zero or the watch stops. While it is true, incoming banners
     * and dialogs are dropped.
     */
    private boolean timedOut;
    /**
     * Amount added to watchState on each visible report. It starts at COUNTDOWN_STEP and can be
     * changed through setStep.
     */
    private int step = COUNTDOWN_STEP;

    private static final int COUNTDOWN_STEP = 5;
    private CountdownTask countdown;

    public AntiMonitor(Observable observable) {
        observable.addObserver(this);
    }

    /**
     * Stops the watch but keeps the uid and token. Unlike destroyWatch, it only resets
     * HeartbeatSender's pending dialog flags, so a kept session resumes with the same token.
     */
    private void destroyKeepToken() {
        Logger.logChunked("anti keepTokenDestroy");
        // close float dialog
        dismissDialog();
        onShow();
        timedOut = true;
        watchState = -1;
        heartbeat.resetPending();
    }

    private void restartKeepToken() {
        destroyKeepToken();
        startKeepTokenWatch();
    }

    /**
     * Full stop: dismisses the UI, pauses counting and clears the token and uid. As a result, the
     * next startWatch treats any logged-in uid as new.
     */
    public void destroyWatch() {
        Logger.logChunked("anti destroy");
        // close float dialog
        dismissDialog();
        onShow();
        timedOut = true;
        watchState = -1;
        heartbeat.clearState();
    }

    /**
     * Starts without calling refreshUid, so it runs even when the uid has not changed; update uses
     * it while the session is still active.
     */
    private void startKeepTokenWatch() {
        Logger.logChunked("start keepTokenWatch");
        handler.removeAll();
        watchState = 1;
        timedOut = false;
        watchEnabled = true;
        handler.post(heartbeatTask);
    }

    private void startWatch() {
        // refreshUid returns false for an empty uid or for one equal to the stored uid. After
        // destroyWatch the stored uid is -1, so on the restartWatch path any non-empty uid passes.
        if (!heartbeat.refreshUid()) {
            return;
        }

        Logger.logChunked("start watch");
        handler.removeAll();
        watchState = 1;
        timedOut = false;
        watchEnabled = true;
        handler.post(heartbeatTask);
    }

    public void restartWatch() {
        destroyWatch();
        startWatch();
    }

    public void init() {
        // The preference file keeps one marker per day. The first init of a new day finds a zero
        // count for today's key and wipes every stored count, including the per-uid time backups,
        // before it sets the marker.
        String keyOfToday =
                new SimpleDateFormat("yyy_MM_dd", Locale.CHINA).format(
                        new Date());
        if (AntiPrefs.getCount(keyOfToday) == 0) {
            AntiPrefs.clearAll();
            // today first on
            AntiPrefs.setCount(keyOfToday, 1);
        }

        presenter = new DialogPresenter(this);
        heartbeat = new HeartbeatSender(this);

        new ForegroundChecker(this).scheduleCheck();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only UserInfo updates matter: logged in with an active session keeps the token, logged
        // in otherwise starts over, and logged out stops the watch.
        if (arg instanceof UserInfo) {
            if (((UserInfo) arg).isLoggedIn()) {
                if (SessionManager.get().isSessionActive()) {
                    restartKeepToken();
                } else {
                    restartWatch();
                }
            } else {
                destroyWatch();
            }
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Foreground checker notification.
     *
     * @param visible visible?
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        inBackground = !visible;

        // A background report, or a report while HeartbeatSender marks a dialog as shown, changes
        // nothing except inBackground, which the countdown reads.
        if (!visible || heartbeat.dialogShown) {
            return;
        }

        watchState += step;
        if (!watchEnabled) {
            return;
        }

        // The same step is added to the per-uid count in AntiPrefs. HeartbeatSender sends this
        // backup after a new token arrives and zeroes it after most replies.
        AntiPrefs.addCount(heartbeat.getUid(), step);
        // Posts a heartbeat whenever watchState has just crossed a multiple of interval. Example
        // with step 5 and interval 300: watchState runs 1, 6, ... 296, 301, and since 301 % 300 =
        // 1 < 5 a heartbeat is sent.
        if (watchState % heartbeat.interval < step) {
            handler.post(heartbeatTask);
        }
    }

    @Override
    public int getStatus() {
        return watchState;
    }

    /**
     * Dialog notification for stopping the anti-addiction
     */
    @Override
    public void onClose() {
        // Stops the watch like destroyWatch does, but leaves the dialogs open.
        onShow();
        timedOut = true;
        watchState = -1;

        heartbeat.clearState();
    }

    @Override
    public void onDestroy() {
        NoticeManager.getInstance().showNotice();
    }

    @Override
    public void onShow() {
        // stop watching for dialog showing
        watchEnabled = false;

        // cancel marks the countdown finished, so its bubbles and its final dialog no longer
        // appear while this dialog is up.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    public void onStatusLoaded(BannerInfo banner, Map<String, Object> extras) {
        Logger.warnFormat("onBubbleShow->isTimeOut=%s,%s", banner, timedOut);
        // Banners with empty content are dropped, and so is every banner after a timeout.
        if (TextUtils.isEmpty(banner.content) || timedOut) {
            return;
        }

        presenter.showBubble(banner, extras);
    }

    @Override
    public void onResponse(ResponseInfo response, Map<String, Object> extras) {
        if (timedOut) {
            Logger.logChunked("onDialogShow->dialog show but timeout is true");
            // culls time of watching
            watchEnabled = false;
            return;
        }

        boolean donNotShow = false;
        // A first-install-only dialog is shown once per uid: the first call reads false and stores
        // true, and later calls read true. onConfigLoaded uses the same key, so whichever of the
        // two comes first uses up the flag.
        if (response.firstInstallOnly) {
            String key = SessionManager.get().user().uid + "_FIRST_INSTALL";
            donNotShow = PrefsManager.getBoolean(key, false);

            PrefsManager.putBoolean(key, true);
        }
        Logger.warnFormat("onDialogShow->show=%s,dialog=%s", !donNotShow,
                response);
        if (!donNotShow) {
            presenter.showNoticeDialog(response, extras);
        }
    }

    @Override
    public void onConfigLoaded(RecDialogConfig config, Map<String, Object> extras) {
        if (timedOut) {
            Logger.logChunked("onDialogShow->dialog show but timeout is true");
            // culls time of watching
            watchEnabled = false;
            return;
        }

        boolean donNotShow = false;
        if (config.onlyFirst) {
            String key = SessionManager.get().user().uid + "_FIRST_INSTALL";
            donNotShow = PrefsManager.getBoolean(key, false);

            PrefsManager.putBoolean(key, true);
        }
        Logger.warnFormat("onDialogShow->show=%s,dialog=%s", !donNotShow,
                config);
        if (!donNotShow) {
            presenter.showAuthDialog(config, extras);
        }
    }

    @Override
    public void onResponseWithAction(ResponseInfo dialog,
                                     Map<String, Object> extras, Operation.Action action, int
                                             remainSeconds) {
        // Only one countdown runs at a time; a new action replaces the old one.
        if (countdown != null) {
            countdown.cancel();
        }

        countdown = new CountdownTask(dialog, extras, action, remainSeconds);
        // first countdown tick after 5 seconds
        handler.postDelayed(countdown, COUNTDOWN_STEP * 1000);
    }

    @Override
    public void onEvent(Map<String, Object> extras) {
        // Reached when a button with func exit_popup is pressed. HeartbeatSender then clears
        // dialogShown and shows any banner that was held back for the dialog.
        heartbeat.onDialogReturn(extras);
    }


    private void dismissDialog() {
        presenter.dismissAll();
    }

    private class CountdownTask implements Runnable {
        private final Operation.Action stageInfo;
        private final ResponseInfo dialog;
        private final Map<String, Object> extras;
        private boolean finished;
        private int remainSeconds;

        private CountdownTask(ResponseInfo dialog, Map<String, Object> extras,
                              Operation.Action stageInfo, int remainSeconds) {
            this.stageInfo = stageInfo;
            this.dialog = dialog;
            this.remainSeconds = remainSeconds;
            this.extras = extras;
        }


        @Override
        public void run() {
            // A run after cancel, or while the app is in the background, does nothing, so no time
            // is taken off.
            boolean shouldCountdown = !finished && !inBackground;
            if (!shouldCountdown) {
                return;
            }

            // Each run takes COUNTDOWN_STEP seconds off. Example with stages [60, 30] and
            // remainSeconds 65: a run leaves 60, which maps to stage 60, and its bubble shows.
            // From 5, a run leaves 0, which maps to stage 0, so the final notice dialog shows, the
            // watch is marked timed out and one more heartbeat goes out.
            remainSeconds -= COUNTDOWN_STEP;

            Logger.warnFormat("count down remain =%s", remainSeconds);

            int stage = findStage(remainSeconds, stageInfo.stages);
            if (stage > 0) {
                // show bubble
                BannerInfo bubble = stageInfo.bubbles.get(stage);
                if (bubble != null) {
                    presenter.showBubble(bubble, extras);
                }
            } else if (stage == 0) {
                // show dialog
                presenter.showNoticeDialog(dialog, extras);
                finished = true;
                timedOut = true;
                handler.post(heartbeatTask);
            }
        }

        /**
         * Returns 0 once the time is used up, the stage whose window (stage - 5, stage] holds
         * remain, or -1 between stages. For example, with stage 60, remain 58 gives 60 and remain
         * 50 gives -1 unless another stage covers it.
         */
        private int findStage(int remain, List<Integer> stages) {
            if (remain <= 0) {
                return 0;
            }

            int window = COUNTDOWN_STEP;
            for (Integer stage : stages) {
                if (remain > stage - window && remain <= stage) {
                    return stage;
                }
            }
            return -1;
        }

        /**
         * Setting finished makes a run that is already queued return early, and the queued copy is
         * also removed from the handler.
         */
        private void cancel() {
            finished = true;
            remainSeconds = 0;
            handler.remove(this);
        }
    }
}
