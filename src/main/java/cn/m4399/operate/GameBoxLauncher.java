/*
 * Builds an Intent for the game-box app and starts it, falling back to a web page or a message
 * when it cannot. A preset method fills three fields from the SessionManager singleton at call
 * time: the fallback message, an optional dialog title, and the intent. Optional calls then change
 * the action (target), swap in a publish intent (withPublishImage) or set a fallback URL
 * (withUrl). launch() then tries the intent, then the URL in a full-screen web dialog, then the
 * message. No preset clears fields that another preset set, so a reused instance keeps the earlier
 * title and URL.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.m4399.operate.component.HtmlFullScreenDialog;
import cn.m4399.operate.support.app.AbsDialog;

import java.net.URLEncoder;
import java.util.Locale;

public class GameBoxLauncher {
    public static final String ACTION_ROUTER = "com.m4399.gamecenter.action.ROUTER";
    public static final String ACTION_OAUTH = "com.m4399.gamecenter.action.OAUTH";
    public static final String ACTION_SWITCH_USER = "com.m4399.gamecenter.action.SWITCH_USER";

    private static final String ACTION_FORUMS_DETAILS = "com.m4399.gamecenter.action.FORUMS_DETAILS";
    private static final String ACTION_ZONE_TOPIC = "com.m4399.gamecenter.action.ZONE_TOPIC";
    private static final String ACTION_ZONE_PUBLISH = "com.m4399.gamecenter.action.ZONE_PUBLISH";

    private static final int TYPE_WEB = 1;
    private static final int TYPE_STRATEGY = 3;
    private static final int TYPE_HOME = 0;

    /**
     * Text shown by launch() when no intent resolves and no URL is set; the constructor gives it a
     * default.
     */
    private String message;
    /**
     * Null until a preset, withPublishImage or launchGameBoxApp sets it; launch() treats null as
     * not resolvable.
     */
    private Intent intent;

    private String url;
    /**
     * Stays 0 unless presetForums, presetGift or presetStrategy sets it, and is only used as the
     * web dialog's title.
     */
    private int titleResId;

    public static boolean isGameBoxPackage(String pkg) {
        return ActivityUtils.matchesPackage(pkg, "com.m4399.gamecenter");
    }

    public GameBoxLauncher() {
        message = ResUtils.getString(ResUtils.stringId("m4399_ope_game_box_down_msg_ask"));
    }

    public GameBoxLauncher presetForums() {
        this.titleResId = ResUtils.stringId("m4399_ope_game_box_game_circle");
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_game_circle_msg"));
        this.intent = buildForumsIntent();
        return this;
    }

    /**
     * The intent wins even when a URL is set; the message is shown only when there is neither a
     * usable intent nor a non-empty URL.
     */
    public void launch(Activity from) {
        if (intent != null && ActivityUtils.isResolvable(intent)) {
            startGameBox(from);
        } else if (TextUtils.isEmpty(url)) {
            MessageHelper.show(from, message);
        } else {
            new HtmlFullScreenDialog(from, url, new AbsDialog.Builder().title(
                    titleResId)).show();
        }
    }

    /**
     * defAction becomes the intent's action and must not be null, since buildGiftIntent calls
     * contains on it.
     */
    public GameBoxLauncher presetGift(String defAction) {
        this.titleResId = ResUtils.stringId("m4399_ope_game_box_gift");
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_gift_bag_msg"));
        this.intent = buildGiftIntent(defAction);
        return this;
    }

    public GameBoxLauncher presetZoneTopic() {
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_game_circle_msg"));
        this.intent = buildZoneTopicIntent();
        return this;
    }

    /**
     * Replaces whatever intent a preset built, while keeping that preset's message and title.
     */
    public GameBoxLauncher withPublishImage(String defImagePath) {
        this.intent = buildPublishIntent(defImagePath);
        return this;
    }

    public GameBoxLauncher presetWebsite() {
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_website_msg"));
        // TYPE_HOME (0) is passed as the tab index, with the game id from the session's game
        // config.
        this.intent = buildGameDetailTabIntent(TYPE_HOME);
        return this;
    }

    public GameBoxLauncher presetStrategy() {
        this.titleResId = ResUtils.stringId("m4399_ope_game_box_strategy");
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_user_raiders_msg"));
        this.intent = buildGameDetailTabIntent(TYPE_WEB);
        return this;
    }

    private Intent buildZoneTopicIntent() {
        Intent data = new Intent(ACTION_ZONE_TOPIC);
        data.putExtra("game_id", getSessionHolder().getGameConfig().gameId);

        return data;
    }

    private SessionManager getSessionHolder() { return SessionManager.getInstance();}

    private Intent buildGiftIntent(String action) {
        // The "no gift" toast appears as soon as the preset runs, before launch; the intent is
        // still built with that action.
        if (action.contains("GAME_DETAILS")) {
            ToastUtils.show(ResUtils.stringId("m4399_ope_game_box_no_gift"));
        }
        Intent data = new Intent(action);
        data.setPackage("com.m4399.gamecenter");
        // Session values are copied now, so a later user or token change is not seen by an intent
        // already built.
        data.putExtra("client_id", getSessionHolder().getAppConfig().clientId);
        data.putExtra("game_id", getSessionHolder().getGameConfig().gameId);
        data.putExtra("uid", getSessionHolder().getUser().uid);
        data.putExtra("access_token", getSessionHolder().getUser().accessToken);
        data.putExtra("device_id", SessionManager.getInstance().getDeviceId());
        return data;
    }

    private Intent buildPublishIntent(String defImagePath) {
        Intent data = new Intent(ACTION_ZONE_PUBLISH);
        data.setPackage("com.m4399.gamecenter");
        data.putExtra("uid", getSessionHolder().getUser().uid);
        data.putExtra("game_id", getSessionHolder().getGameConfig().gameId);
        data.putExtra("client_id", getSessionHolder().getAppConfig().clientId);
        data.putExtra("access_token", getSessionHolder().getUser().accessToken);
        data.putExtra("device_id", SessionManager.getInstance().getDeviceId());
        data.putExtra("share_img_path", defImagePath);

        return data;
    }

    /**
     * The source extra is added only when from is non-empty.
     */
    public GameBoxLauncher presetForumPost(int forumsId, int postId, String from) {
        message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_game_circle_msg"));
        intent = buildForumPostIntent(forumsId, postId, from);
        return this;
    }

    public GameBoxLauncher presetGameDetail(int gameId) {
        this.message = formatGameTitle(ResUtils.stringId("m4399_ope_game_box_website_msg"));
        this.intent = buildGameDetailIntent(TYPE_HOME, gameId);
        return this;
    }

    /**
     * The game-box action from the config, in place of the preset's one.
     */
    public GameBoxLauncher target(String action) {
        // Call only after something has set the intent; otherwise this throws a
        // NullPointerException.
        intent.setAction(action);
        return this;
    }

    public GameBoxLauncher withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Leaves the message and title as they were, so the constructor's default message is the
     * fallback.
     */
    public GameBoxLauncher presetActivity(int activityId, String url) {
        this.intent = buildActivityIntent(activityId, url);

        return this;
    }

    public GameBoxLauncher presetGameDetailTab() {
        this.intent = buildGameDetailTabIntent(TYPE_STRATEGY);
        return this;
    }

    public GameBoxLauncher presetCoupon(String couponId) {
        this.intent = buildCouponIntent(couponId);
        // Unlike the other presets, this message is a plain string with no game title inserted.
        this.message = ResUtils.getString(ResUtils.stringId("m4399_ope_game_box_coupon_tip"));

        return this;
    }

    /**
     * Public, so callers can start the intent without launch()'s resolvability check; the catch
     * then turns any failure into a toast and a report.
     */
    public void startGameBox(Activity from) {
        // Only the extra keys are logged, the values carry the access token.
        Logger.debug("Use GameBox Intent, action=[%s], extra=[%s]", intent.getAction(),
                intent.getExtras() == null ? null : intent.getExtras().keySet());

        try {
            // Starting from a dead activity is skipped with a toast rather than attempted.
            if (ActivityUtils.isAlive(from)) {
                from.startActivity(intent);
                OperateSdk.Options options = OperateSdk.getOptions();
                from.overridePendingTransition(options.cacheSize, options.threadPriority);
            } else {
                ToastUtils.show(ResUtils.stringId("m4399_ope_game_box_start_error"));
                Logger.warn("page error, retry later");
            }
        } catch (Exception e) {
            ToastUtils.show(ResUtils.stringId("m4399_ope_game_box_start_error"));
            e.printStackTrace();
            // The report carries the action name, the intent, the exception and the calling
            // activity's simple class name.
            new ErrorReporter().setAction("operate.gamebox.launch_app").setIntent(intent).setThrowable(e)
                    .setEntry(from.getClass().getSimpleName()).send();
        }
    }

    private Intent buildForumPostIntent(int forumsId, int postId, String defSrc) {
        Intent intent = new Intent(ACTION_ROUTER);
        intent.putExtra("routerUrl", "gamehub/post_detail");
        intent.putExtra("intent.extra.gamehub.post.id", forumsId);
        intent.putExtra("intent.extra.gamehub.forums.id", postId);
        // The one-element array makes this a non-empty check on defSrc alone.
        if (OperateTextUtils.allNotEmpty(new CharSequence[]{defSrc})) {
            intent.putExtra("intent.extra.gamehub.forum.from", defSrc);
        }
        return intent;
    }

    public void launchGameBoxApp(Activity from) {
        this.message = ResUtils.getString(ResUtils.stringId("m4399_ope_game_box_empty_description"));
        // getLaunchIntentForPackage returns null when the package is not installed; launch() then
        // shows the URL, if one was set earlier, or this empty-description message.
        this.intent = from. getPackageManager()
                .getLaunchIntentForPackage("com.m4399.gamecenter");

        launch(from);
    }

    private Intent buildGameDetailIntent(int index, int id) {
        Intent data = new Intent(ACTION_ROUTER);
        data.putExtra("routerUrl", "gamedetail/activity");
        data.putExtra("game_id", id);
        // Tab index: 0 from presetWebsite and presetGameDetail, 1 from presetStrategy, 3 from
        // presetGameDetailTab.
        data.putExtra("com.m4399.gamecenter.tab.current.item", index);
        return data;
    }

    private Intent buildGameDetailTabIntent(int tabType) {
        return buildGameDetailIntent(tabType, getSessionHolder().getGameConfig().gameId);
    }

    private Intent buildActivityIntent(int activityId, String url) {
        String deepLink = String.format(Locale.CHINA, "m4399://activityDetail?id=%d&url=%s", activityId,
                URLEncoder.encode(url));

        return new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
    }

    private String formatGameTitle(int format) {
        // A game named "Demo" becomes "<font color='#54ba3d'>《Demo》</font>", the only argument to
        // the format string.
        String gameName = "<font color='#54ba3d'>" + "《" + getSessionHolder().getGameInfo().name + "》</font>";
        return ResUtils.format(format, new Object[]{gameName});
    }

    private Intent buildForumsIntent() {
        Intent data = new Intent(ACTION_FORUMS_DETAILS);
        data.setPackage("com.m4399.gamecenter");
        data.putExtra("circle_id", getSessionHolder().getGameConfig().circleId);
        data.putExtra("forums_id", getSessionHolder().getGameConfig().forumsId);
        data.putExtra("uid", getSessionHolder().getUser().uid);
        data.putExtra("access_token", getSessionHolder().getUser().accessToken);
        data.putExtra("game_id", getSessionHolder().getGameConfig().gameId);
        data.putExtra("device_id", SessionManager.getInstance().getDeviceId());
        data.putExtra("client_id", getSessionHolder().getAppConfig().clientId);
        return data;
    }

    private Intent buildCouponIntent(String couponId) {
        Intent intent = new Intent(ACTION_ROUTER);
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("routerUrl", "coupon/center");
        intent.putExtra("client_id", getSessionHolder().getAppConfig().clientId);
        intent.putExtra("game_id", getSessionHolder().getGameConfig().gameId);
        intent.putExtra("uid", getSessionHolder().getUser().uid);
        intent.putExtra("access_token", getSessionHolder().getUser().accessToken);
        intent.putExtra("device_id", SessionManager.getInstance().getDeviceId());
        intent.putExtra("coupon_id", couponId);

        return intent;
    }
}
