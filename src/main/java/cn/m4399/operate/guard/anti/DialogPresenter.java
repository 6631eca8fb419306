/*
 * Shows the module's UI on the session's current activity: notice dialogs from ResponseInfo, auth
 * dialogs from RecDialogConfig, bubbles from BannerInfo, and tip dialogs from TipInfo entries
 * found in the extras map. Only one notice or auth dialog is tracked in currentDialog, and
 * prepareDialog dismisses it before a new one is shown. Button clicks go through handleButton,
 * which switches on the button's func string to log out, open other screens, switch accounts,
 * report back through AgaCallback.onEvent, or open a follow-up popup looked up in extras. Link
 * clicks go to jumpToTarget, and touches near the float window's position bring the float window
 * back.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.BannerInfo;
import cn.m4399.operate.ButtonInfo;
import cn.m4399.operate.GameBoxLauncher;
import cn.m4399.operate.LinkInfo;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.RecDialogConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResponseInfo;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.TipInfo;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.realname.RealNameFlow;
import cn.m4399.operate.component.BannerBubble;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;

import java.util.Map;

class DialogPresenter {
    private final AgaCallback callback;
    /**
     * The last notice or auth dialog shown. Tip dialogs from showActionDialog are never stored
     * here.
     */
    private Dialog currentDialog;
    /**
     * The latest bubble; each showBubble call replaces it and dismissAll clears it.
     */
    private BannerBubble bubble;
    private final TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Pair<Integer, Integer> pos =
                    SessionManager.get().floatWindow().position();
            int left = pos.first != null ? pos.first : 0;
            int top = pos.second != null ? pos.second : 0;

            // A position of (0, 0) is taken to mean there is no float window, so the touch is
            // ignored.
            if (left == 0 && top == 0) {
                return;
            }

            // The hit box reaches a third of minTouchSize before the float position and a full
            // minTouchSize after it. Example with minTouchSize 300 and left 600: x must lie in
            // (500, 900).
            boolean xIn = x > left - minTouchSize / 3 && x < left + minTouchSize;
            boolean yIn = y > top - minTouchSize / 3 && y < top + minTouchSize;
            if (xIn && yIn) {
                SessionManager.get().floatWindow().showFloat();
            }
        }
    };
    /**
     * Touch size in pixels, computed from 100 dp on the first prepareDialog; it is 0 until then.
     */
    private int minTouchSize;

    DialogPresenter(AgaCallback callback) {
        this.callback = callback;
    }

    private void prepareDialog(Activity activity) {
        // Computed only once, from the first activity's display metrics.
        if (minTouchSize <= 0) {
            minTouchSize =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                            , 100,
                            activity.getResources().getDisplayMetrics());
        }

        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    public void showNoticeDialog(final ResponseInfo response,
                                 final Map<String, Object> extras) {
        final Activity activity = SessionManager.get().getCurrentActivity();
        Logger.warnFormat("showDialogInUI->%s", response);
        // Nothing is shown without a live activity, and currentDialog then stays as it was.
        if (!ActivityUtils.isAlive(activity)) {
            Logger.logChunked("activity is null or isFinishing");
            return;
        }

        prepareDialog(activity);
        // close opened remote dialog if it was shown before.
        sendCloseBroadcast(activity);

        final String subTitle = response.subTitle;
        final ButtonInfo buttons[] = response.buttons;
        // An empty subTitle picks the pay layout at normal width; otherwise the full layout is
        // used at the big width. Button 0 becomes the negative button and button 1 the positive
        // one, and a missing entry gives a null label.
        AbsDialog.Builder builder = new AbsDialog.Builder()
                .setTheme(ResUtils.getStyleId("m4399.Operate.Theme.Dialog.Translucent"))
                .setContentLayout(ResUtils.getLayoutId(TextUtils.isEmpty(subTitle) ?
                        "m4399_ope_aga_pay_dialog"
                        : "m4399_ope_aga_dialog"))
                .setWidthRes(ResUtils.getDimenId(TextUtils.isEmpty(subTitle) ?
                        "m4399_dialog_width_normal"
                        : "m4399_ope_dialog_width_big"))
                .setNegativeButton(buttons == null || buttons.length <= 0 ?
                                null
                                : buttons[0].name,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                handleButton(buttons[0],
                                        (AgaDialog) dialogInterface, extras,
                                        null);
                            }
                        }).setPositiveButton(buttons != null && buttons.length
                        > 1 ? buttons[1].name : null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                handleButton(buttons[1],
                                        (AgaDialog) dialogInterface, extras,
                                        null);
                            }
                        });

        AgaDialog dialog = new AgaDialog(activity, builder);
        dialog.setTitleText(response.title)
                .setSubTitle(subTitle)
                .setDetail(response.link == null ? "" : response.link.text)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToTarget(activity, response.link);
                    }
                }).setTouchListener(touchListener);

        currentDialog = dialog;
        currentDialog.show();
    }

    private void sendCloseBroadcast(Activity activity) {
        activity.sendBroadcast(new Intent("close.secondary.dialog"));
    }

    public void showAuthDialog(final RecDialogConfig config,
                               final Map<String, Object> extras) {
        final Activity activity = SessionManager.get().getCurrentActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }

        prepareDialog(activity);

        AuthDialog dialog =
                new AuthDialog(activity, false, config,
                        null, null);
        // Both listeners pass currentDialog as it stands at click time. That is this dialog unless
        // another one has been shown since.
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(config.closeButton, currentDialog, extras, null);
            }
        }).setAccountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(config.switchAccountButton, currentDialog, extras,
                        null);
            }
        }).setTouchListener(touchListener);
        currentDialog = dialog;
        currentDialog.show();
    }

    public void showBubble(final BannerInfo banner,
                           final Map<String, Object> extras) {
        Logger.warnFormat("showBubbleInUI->%s", banner);

        // The bubble body opens the banner link, and the current activity is read at click time
        // rather than when the bubble is built.
        bubble = AntiBanner.createBanner(banner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTarget(SessionManager.get().getCurrentActivity(), banner.link);
            }
        });

        final ButtonInfo button = banner.button;
        // A button is added only when it has a func. Its click dismisses the bubble it was made
        // for, captured in clicked, because by then the bubble field may point to a newer bubble.
        if (!TextUtils.isEmpty(button.func)) {
            final BannerBubble clicked = bubble;
            bubble.setPositiveButton(Html.fromHtml(button.name),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleButton(button, null, extras, null);
                            clicked.dismiss();
                        }
                    });
        }
    }

    public void dismissAll() {
        // With no live activity nothing is dismissed, and currentDialog and bubble stay set.
        if (!ActivityUtils.isAlive(SessionManager.get().getCurrentActivity())) {
            return;
        }

        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        if (bubble != null) {
            bubble.clearAll();
        }
    }

    private void handleButton(final ButtonInfo button,
                              final Dialog dialog,
                              final Map<String, Object> extras,
                              final Dialog preDialog) {
        // preDialog is the dialog that opened a tip dialog through new_popups. It is null for
        // buttons on notice dialogs, auth dialogs and bubbles.
        switch (button.func) {
            case "exit_game":
                // Logs out, closes both dialogs, then tells the session lifecycle that the game is
                // exiting.
                OperateCenter.getInstance().logout();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (preDialog != null) {
                    preDialog.dismiss();
                }
                SessionManager.get().lifecycle().onExit();
                break;
            case "go_to_gamebox":
                new GameBoxLauncher().presetForums().launch(
                        SessionManager.get().getCurrentActivity());
                break;
            case "wssfxx":
                // Opens the real-name authentication flow on the current activity.
                RealNameFlow.startNameAuth(SessionManager.get().getCurrentActivity()
                        , null, null);
                break;
            case "switch_account":
                switchAccount(dialog, preDialog);
                break;
            case "exit_popup":
                // Reports back first, so HeartbeatSender.onDialogReturn clears its dialog flag and
                // shows any held banner; both dialogs are then closed.
                callback.onEvent(extras);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (preDialog != null) {
                    preDialog.dismiss();
                }
                break;
            case "pop_back":
                // Uses dialog and preDialog when present. preDialog was only hidden by
                // showActionDialog, so it can be shown again.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (preDialog != null) {
                    preDialog.show();
                }
                break;
            case "new_popups":
                // Opens the popup stored in extras under this button's popupId.
                showActionDialog(dialog, extras, button.popupId);
                break;
            default:
                break;
        }
    }

    private void switchAccount(final DialogInterface first,
                               final DialogInterface second) {
        AccountFacade.switchAccount(SessionManager.get().getCurrentActivity(),
                23,
                new ResultConsumer<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        // Dialogs close only when the switch succeeds; on failure they stay up.
                        // The global listener is then told about the switch, with the new user.
                        if ((result.isSuccess())) {
                            if (first != null) {
                                first.dismiss();
                            }
                            if (second != null) {
                                second.dismiss();
                            }
                            OperateCenter.getInstance().getOnInitGloabListener().onSwitchUserAccountFinished(false, result.getData().toUser());
                        }
                    }
                });
    }

    private void showActionDialog(final Dialog dialog,
                                  final Map<String, Object> extras,
                                  final String key) {
        // With no extras, or no entry for key, nothing opens and the opener stays visible.
        if (extras == null) {
            return;
        }

        if (extras.containsKey(key)) {
            Object config = extras.get(key);
            // The entry's runtime type picks the UI. An entry of any other type shows nothing, but
            // the opener is still hidden.
            if (config instanceof RecDialogConfig) {
                showAuthDialog((RecDialogConfig) config, extras);
            } else if (config instanceof BannerInfo) {
                showBubble((BannerInfo) config, extras);
            } else if (config instanceof TipInfo) {
                final TipInfo entity = (TipInfo) config;
                final ButtonInfo[] buttons = entity.buttons;

                AbsDialog.Builder builder =
                        new AbsDialog
                                .Builder()
                                .setContentLayout(
                                        ResUtils.getLayoutId
                                                ("m4399_ope_aga_visitor_dialog"))
                                .setWidthRes(ResUtils.getDimenId(
                                        "m4399_ope_dialog_width_big"))
                                .setNegativeButton(buttons == null || buttons.length <= 0 ?
                                                null
                                                : buttons[0].name,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface,
                                                                int i) {
                                                // Tip buttons pass the opener as preDialog, so
                                                // pop_back on a tip can show the opener again.
                                                handleButton(buttons[0],
                                                        (AntiTipDialog) dialogInterface, extras,
                                                        dialog);
                                            }
                                        }).setPositiveButton
                        (buttons != null && buttons.length
                                > 1 ? buttons[1].name : null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                        handleButton(buttons[1],
                                                (AntiTipDialog) dialogInterface, extras,
                                                dialog);
                                    }
                                });

                // The tip dialog is never stored in currentDialog, so prepareDialog and dismissAll
                // leave it open.
                new AntiTipDialog(SessionManager.get().getCurrentActivity(), entity, builder).show();
            } else if (config instanceof ResponseInfo) {
                showNoticeDialog((ResponseInfo) config, extras);
            }

            // hide the dialog that opened this one
            if (dialog != null) {
                // This runs after the new popup is up. For a notice or auth popup, prepareDialog
                // has already dismissed currentDialog, which may be this opener.
                dialog.hide();
            }
        }
    }

    /**
     * Jumps to game box main or a forum activity.
     *
     * @param activity hold this.
     */
    private void jumpToTarget(Activity activity, LinkInfo link) {
        // Both the activity and the link must be present; otherwise only a warning is logged.
        if (!ActivityUtils.isAlive(activity)) {
            Logger.warnFormat("WARNING:  error for activity is null");
            return;
        }

        if (link == null) {
            Logger.warnFormat("WARNING:  error for entity is null");
            return;
        }

        // Because of the postId test, a link without a post always opens link.url as a web page,
        // even when an app for the router action is installed.
        if (ActivityUtils
                .hasActivityFor("com.m4399.gamecenter.action.ROUTER",
                        "com.m4399.gamecenter")
                && link.postId != 0) {
            // GameBox is started with the preset forum and post.
            new GameBoxLauncher()
                    .presetForumPost(link.postId, link.forumId,
                            "extra_main_anti")
                    .startGameBox(activity);
        } else {
            // If GameBox can not be started, the SDK BBS will open.
            HtmlFragment
                    .newBuilder()
                    .fragment(BBSFragment.class)
                    .url(link.url)
                    .navigation(1)
                    .title(link.text)
                    .start(activity, OperateActivity.class);
        }
    }
}
