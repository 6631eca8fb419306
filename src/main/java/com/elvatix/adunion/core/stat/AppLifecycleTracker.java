/*
 * Drives a periodic heartbeat report while the app has a visible activity. A singleton posts a
 * Runnable on a Handler once per second, and every timeoutSeconds ticks the Runnable calls
 * AdEventTracker.reportHeartbeat. Activity lifecycle callbacks, registered by attach, pause the
 * loop when the last counted activity stops and resume it on the next start, so elapsed time
 * builds up only in the foreground. When the root activity is destroyed outside a configuration
 * change, the loop stops and the callbacks are unregistered.
 */
package com.elvatix.adunion.core.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.elvatix.library.util.ActivityUtils;
import com.elvatix.library.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

public final class AppLifecycleTracker {
    private static final String logTag = AppLifecycleTracker.class.getSimpleName();

    /**
     * The Handler is bound to the looper of the thread that first calls getInstance, so the ticks
     * run on that thread.
     */
    private Handler handler = new Handler();

    private boolean timerPaused = false;
    private int elapsedSeconds = 0;
    /**
     * 900 ticks of one second each give a heartbeat every 15 minutes; a value of zero or less ends
     * the loop on its next tick.
     */
    private int timeoutSeconds = 900;
    private boolean timerStarted = false;
    private Application application;

    // Ticks once per second and reports a heartbeat every timeoutSeconds ticks.
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (timeoutSeconds <= 0) {
                handler.removeCallbacks(heartbeatTask);
                timerPaused = true;
                return;
            }
            elapsedSeconds++;
            // The counter resets rather than decrements: with 900, ticks 1 to 899 do nothing, and
            // tick 900 reports and starts the count again at 0.
            if (elapsedSeconds >= timeoutSeconds) {
                elapsedSeconds = 0;
                LogUtils.d(logTag, "do stat heart");
                AdEventTracker.reportHeartbeat();
            }
            // While paused, the task stops re-posting itself, so elapsedSeconds keeps its value
            // until the next resume.
            if (!timerPaused) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Set when every counted activity has stopped, and cleared by the next start.
     */
    private boolean wasInBackground;

    // Started activities seen since attach; one started before attach is never counted, so a set
    // keeps its stop from emptying the count while another activity is on screen.
    private final Set<Activity> startedActivities = new HashSet<>();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // wasInBackground makes only the first start after the app goes to the background resume
            // the timer, so later starts do not post extra ticks.
            startedActivities.add(activity);
            if (wasInBackground) {
                AppLifecycleTracker.getInstance().setTimerPaused(false);
                wasInBackground = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities.remove(activity);
            // An empty set means no counted activity is visible; ticking pauses but the elapsed
            // count is kept.
            if (startedActivities.isEmpty()) {
                wasInBackground = true;
                AppLifecycleTracker.getInstance().setTimerPaused(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Configuration changes recreate the activity, so they must not end the heartbeat.
            if (ActivityUtils.isRootActivity(activity) && !activity.isChangingConfigurations()) {
                LogUtils.d(logTag, "exit app");
                AppLifecycleTracker.getInstance().stopHeartbeat();
            }
        }
    };

    private AppLifecycleTracker() {

    }

    public static AppLifecycleTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only registers the callbacks; the loop itself is started by startHeartbeat or by a resume
     * after going to the background.
     */
    public void attach(Application application) {
        this.application = application;

        registerCallbacks();
    }

    /**
     * Each resume removes any queued copy of the task before posting it again, so only one loop
     * runs at a time.
     */
    public void setTimerPaused(boolean paused) {
        timerPaused = paused;
        if (!timerPaused) {
            handler.removeCallbacks(heartbeatTask);
            handler.post(heartbeatTask);
        }
    }

    public void startHeartbeat() {
        // Repeat calls are ignored until stopHeartbeat clears timerStarted, so a second
        // self-posting loop is never created this way.
        if (timerStarted) {
            return;
        }
        handler.post(heartbeatTask);
        timerStarted = true;
        timerPaused = false;
    }

    public void stopHeartbeat() {
        // Resetting the count means a later start waits a full timeout before its first heartbeat;
        // after unregistering, pause and resume need attach again.
        elapsedSeconds = 0;
        handler.removeCallbacks(heartbeatTask);
        timerStarted = false;

        unregisterCallbacks();
    }

    private void registerCallbacks() {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterCallbacks() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * The holder class delays creation until the first getInstance call, and class initialization
     * runs it once.
     */
    private static class SingletonHolder {
        private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();
    }
}
