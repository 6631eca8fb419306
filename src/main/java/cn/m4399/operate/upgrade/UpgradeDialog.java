/*
 * Drives the upgrade dialog through three stages that each rewrite the same title, state text and
 * positive button. CheckStage fetches fresh upgrade data through UpgradeManager, then picks
 * DownloadStage or, when a file is already prepared, InstallStage. A download reports to
 * downloadProgress, which feeds a polling DownloadProgressView and switches to an auto-installing
 * InstallStage on success. An install reports to installProgress, which follows the merge and
 * installer states. The upgradeInfo field is shared by every stage and listener and is replaced
 * when a check succeeds, so later clicks act on the newest model.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.component.progress.CircleProgressHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 升级对话框
 */
class UpgradeDialog extends AbsDialog {
    /**
     * Window in which a second back press during a compulsory upgrade exits the app; e.g. presses
     * at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint twice.
     */
    private static final long BACK_PRESS_INTERVAL_MS = 2000;

    /**
     * Shared by the download and install callbacks; only the download failure path increments it.
     */
    private final RetryCounter retryCounter = new RetryCounter();

    /**
     * Not final: it is replaced by the model returned from a successful check, and every listener
     * reads it at click time.
     */
    private UpgradeModel upgradeInfo;

    public UpgradeDialog(Activity activity, UpgradeModel upgradeInfo) {
        // A compulsory upgrade makes the dialog non-cancelable, so back presses reach
        // onBackPressed and its double-press rule instead of simply closing it.
        super(activity, new Builder().setCancelable(!upgradeInfo.isCompel())
                .setWidthRes(ResUtils.getDimenId("m4399_dialog_width_medium"))
                .setContentLayout(ResUtils.getLayoutId("m4399_ope_upgrade_dialog")));
        this.upgradeInfo = upgradeInfo;
    }

    // 下载升级文件点击事件监听器,开始下载升级文件
    private final View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads upgradeInfo when clicked, so the model from the latest check decides whether
            // the patch or the full apk is downloaded.
            UpgradeManager.download(upgradeInfo, downloadProgress);
            // 下载时显示进度视图
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_progress"), true);
            // Hides the positive button while the spinner shows, so this button can't start a
            // second download.
            setProgressVisible(true);
        }
    };

    /**
     * Time of the last back press that only showed the hint; zero means none yet, so the first
     * press always shows the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (upgradeInfo.isCompel()) {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime < BACK_PRESS_INTERVAL_MS) {
                dismiss();
                // The dialog is dismissed first, then the app exits through the session's current
                // activity.
                PackageUtils.exitApp(SessionManager.getInstance().getCurrentActivity());
            } else {
                ToastUtils.show(ResUtils.getStringId("m4399_ope_upd_force_hint"));
                // Only a hint press records the time, so a press long after the previous one
                // starts the window over.
                lastBackPressTime = time;
            }
        } else {
            // 按下返回键,隐藏升级提示
            super.onBackPressed();
        }
    }

    private final UpgradeProgress<Void> downloadProgress = new UpgradeProgress<Void>() {

        // Created lazily on the first progress report, because only that report carries the total
        // size.
        DownloadProgressView progressView;

        @Override
        public void onStart() {
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_info"), false);
        }

        @Override
        public void onProgress(long... args) {
            if (progressView == null) {
                // args[0] is the bytes done so far and args[1] the total; the total is read only
                // on this first call.
                progressView = new DownloadProgressView(args[0], args[1]);
                progressView.start();
            }
            // Later reports only store the size; the view's own timer redraws it every 600 ms.
            progressView.setCurrentSize(args[0]);
        }

        @Override
        public void onFinished(int code, String message, Void aVoid) {
            // Codes 0 and -1 both count as a finished download, the same codes
            // UpgradeManager.download uses to mark the file as downloaded; the install stage then
            // starts installing without a click.
            if (code == 0 || code == -1) {
                showStage(new InstallStage(true));
            } else {
                setProgressVisible(false);
                ToastUtils.show(message);
                // 确保还有剩余的重试次数
                if (retryCounter.canRetry()) {
                    // The counter is checked before it is incremented, so with a limit of 5
                    // canRetry holds for counts 0 through 5 and six retries are offered before the
                    // exhaustion hint.
                    retryCounter.increment();
                    // 点击重试重新下载
                    setPositiveButton(ResUtils.getStringId("m4399_action_retry"), downloadListener);
                } else {
                    // The button keeps its retry label but only shows a hint once retries are used
                    // up.
                    setPositiveButton(ResUtils.getStringId("m4399_action_retry"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show(ResUtils.getStringId("m4399_ope_upd_retry_exceed"));
                        }
                    });
                }
            }
        }
    };

    /**
     * Reused as the install-now handler by the merged state and by the install failure path.
     */
    private final View.OnClickListener installListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeManager.install(upgradeInfo, installProgress);
        }
    };

    private final UpgradeProgress<Void> installProgress = new UpgradeProgress<Void>() {
        @Override
        public void onStart() {
            setTextRes(ResUtils.getIdOf("m4399_ope_upd_tv_state"), ResUtils.getStringId("m4399_ope_upd_install_state_preparing"));
        }

        @Override
        public void onProgress(long... args) {
            long state = args[0];
            // State 4 comes from TaskMerge just before it merges the patch.
            if (state == 4L) {
                setTextRes(ResUtils.getIdOf("m4399_ope_upd_tv_state"), ResUtils.getStringId("m4399_ope_upd_state_merge"));
            } else if (state == 5L) {
                setProgressVisible(false);
                setText2(ResUtils.getIdOf("m4399_ope_upd_tv_state"), "");
                // 显示立即安装的按钮
                setPositiveButton(ResUtils.getStringId("m4399_ope_upd_install_now"), installListener);
            }
        }

        @Override
        public void onFinished(int code, String msg, Void aVoid) {
            // Any nonzero code means the merge or installer launch failed; the counter is only
            // checked here, not incremented.
            if (code != 0) {
                ToastUtils.show(msg);
                if (retryCounter.canRetry()) {
                    // 显示重新安装的按钮
                    setProgressVisible(false);
                    setPositiveButton(ResUtils.getStringId("m4399_ope_upd_install_now"), installListener);
                }
            }
        }
    };

    @Override
    protected void initContent() {
        // 显示升级说明
        TextView upgradeMsg = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_message"));
        // CRLF pairs become HTML line breaks because Html.fromHtml treats raw line breaks as plain
        // whitespace.
        upgradeMsg.setText(Html.fromHtml(upgradeInfo.upgradeMsg().replaceAll("\r\n", "<br/>")));
        // 升级说明可滚动
        upgradeMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 显示发布时间
        TextView timestamp = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_time"));
        // dateline is in milliseconds, since parse multiplies the server's seconds by 1000.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(upgradeInfo.dateline()));
        timestamp.setText(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_upd_time"), date));

        // 进入检查阶段
        showStage(new CheckStage());
    }

    @Override
    protected void initViews() {
        setCancelable(options.cancelable);
        // Touching outside never closes the dialog, even for an optional upgrade, so only the
        // buttons or the back key end it.
        setCanceledOnTouchOutside(false);

        // 显示确认按钮
        inflateStub(ResUtils.getIdOf("m4399_id_stub_positive_container"));
        // Only an optional upgrade gets the negative button and its divider; a compulsory one
        // keeps a single positive button with its own background.
        if (!upgradeInfo.isCompel()) {
            inflateStub(ResUtils.getIdOf("m4399_id_stub_negative_container"));
            inflateStub(ResUtils.getIdOf("m4399_id_stub_vertical_divider"));

            TextView negative = (TextView) findViewById(ResUtils.getIdOf("m4399_id_tv_negative"));
            // “下次再说”按钮
            negative.setText(ResUtils.getStringId("m4399_ope_upd_action_next_time"));
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // 强制升级,只显示确认按钮
            View positive = findViewById(ResUtils.getIdOf("m4399_id_tv_positive"));
            positive.setBackgroundResource(ResUtils.getDrawableId("m4399_ope_support_dialog_btn_single_bg"));
        }
    }

    /**
     * First stage: shows the release notes and an upgrade-now button that checks the server again
     * before anything is downloaded.
     */
    private class CheckStage implements Stage {

        @Override
        public void show() {
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_info"), true);
            // Clears any state text left by a previous stage.
            setText2(ResUtils.getIdOf("m4399_ope_upd_tv_state"), "");
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_progress"), false);
            setTitle(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_upd_title"), upgradeInfo.apkVersionName()));
            setPositiveButton(ResUtils.getStringId("m4399_ope_upd_now"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCheck();
                }
            });
        }

        private void startCheck() {
            // The callback runs on the UI thread because UpgradeSourceTask calls it from
            // onPreExecute and onPostExecute, so it may touch views directly.
            UpgradeManager.fetchUpgradeInfo(new UpgradeProgress<UpgradeInfo>() {

                @Override
                public void onStart() {
                    setProgressVisible(true);
                    setTextRes(ResUtils.getIdOf("m4399_ope_upd_tv_state"), ResUtils.getStringId("m4399_ope_upd_check_state"));
                }

                @Override
                public void onFinished(int code, String msg, UpgradeInfo data) {
                    // Code 10501 is only logged: the spinner shown in onStart stays up and the
                    // button is not restored.
                    if (code == 10501) {
                        Logger.wtfFormat(msg);
                    } else if (code == 200) {
                        // 成功获取升级数据
                        upgradeInfo = (UpgradeModel) data;
                        // havePreparedFile decides whether downloading is skipped;
                        // InstallStage(false) waits for a click instead of installing at once.
                        showStage(upgradeInfo.havePreparedFile() ?
                                new InstallStage(false) : new DownloadStage());
                    } else {
                        // The positive button still carries the startCheck listener set in show(),
                        // so relabelling it as retry and making it visible again is enough to let
                        // the user run the check again.
                        ToastUtils.show(msg);
                        // 显示失败界面
                        setTextRes(ResUtils.getIdOf("m4399_id_tv_positive"), ResUtils.getStringId("m4399_action_retry"));
                        setProgressVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Shows the download size and a download button wired to downloadListener.
     */
    private class DownloadStage implements Stage {

        @Override
        public void show() {
            setTitle(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_upd_title"), upgradeInfo.apkVersionName()));
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_info"), true);
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_progress"), false);

            TextView state = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_state"));
            state.setText(buildSizeText());

            setProgressVisible(false);
            setPositiveButton(ResUtils.getStringId("m4399_ope_upd_action_download"), downloadListener);
        }

        /**
         * Sizes are in binary megabytes with one decimal, e.g. 52428800 bytes gives "50.0M"; a
         * patch upgrade shows the patch size highlighted beside the full apk size struck through,
         * a full upgrade only the apk size.
         */
        private CharSequence buildSizeText() {
            String total = formatText("%.1fM", upgradeInfo.apkSizeByte() / UpgradeManager.BYTES_PER_MB);
            int primary = ResUtils.getColorById(ResUtils.getColorId("m4399_ope_color_primary"));

            // 显示下载大小
            if (upgradeInfo.isPatchUpgrade()) {
                // 补丁大小,以及划掉的完整安装包大小
                String download = formatText("%.1fM", upgradeInfo.patchSizeByte() / UpgradeManager.BYTES_PER_MB);
                return OperateTextUtils.formatStyledResource(ResUtils.getStringId("m4399_ope_upd_fmt_patch_size"),
                        new Pair<CharSequence, CharacterStyle[]>(download, new CharacterStyle[]{new ForegroundColorSpan(primary)}),
                        new Pair<CharSequence, CharacterStyle[]>(total, new CharacterStyle[]{new ForegroundColorSpan(primary), new StrikethroughSpan()}));
            } else {
                return OperateTextUtils.formatStyledResource(ResUtils.getStringId("m4399_ope_upd_fmt_apk_size"),
                        new Pair<CharSequence, CharacterStyle[]>(total, new CharacterStyle[]{new ForegroundColorSpan(primary)}));
            }
        }
    }

    /**
     * Shown when a full apk or patch is already on disk; autoInstall is true only right after a
     * download finishes.
     */
    private class InstallStage implements Stage {

        private final boolean autoInstall;

        public InstallStage(boolean autoInstall) {
            this.autoInstall = autoInstall;
        }

        @Override
        public void show() {
            setTitle(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_upd_install_title"), upgradeInfo.apkVersionName()));
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_info"), true);
            setViewVisible(ResUtils.getIdOf("m4399_ope_upd_ll_container_progress"), false);

            TextView state = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_state"));
            String total = formatText("%.1fM", upgradeInfo.upgradeSize() / UpgradeManager.BYTES_PER_MB);
            int primary = ResUtils.getColorById(ResUtils.getColorId("m4399_ope_color_primary"));

            state.setText(OperateTextUtils.formatStyledResource(
                    ResUtils.getStringId("m4399_ope_upd_fmt_apk_size_downloaded"),
                    new Pair<CharSequence, CharacterStyle[]>(total, new CharacterStyle[]{new ForegroundColorSpan(primary)}),
                    new Pair<CharSequence, CharacterStyle[]>(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_upd_fmt_downloaded")), new CharacterStyle[]{new ForegroundColorSpan(primary)})
            ));

            // 下载完成后自动开始安装
            if (autoInstall) {
                // Starts installing one second later on the main looper without a click; the
                // runnable reads upgradeInfo only when it runs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeManager.install(upgradeInfo, installProgress);
                    }
                }, 1000);
            } else {
                // 显示继续安装的按钮
                setProgressVisible(false);
                setPositiveButton(ResUtils.getStringId("m4399_ope_upd_install_now"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeManager.install(upgradeInfo, installProgress);
                    }
                });
            }
        }
    }

    /**
     * Every stage sets the button through here, so its text and handler belong to the last stage
     * shown, and the button is enabled again each time.
     */
    private void setPositiveButton(int resId, View.OnClickListener listener) {
        TextView positive = (TextView) findViewById(ResUtils.getIdOf("m4399_id_tv_positive"));
        positive.setEnabled(true);
        positive.setText(resId);
        positive.setOnClickListener(listener);
    }

    /**
     * The positive button and the circular spinner swap places: the button is visible exactly when
     * the spinner is hidden.
     */
    private void setProgressVisible(boolean visible) {
        // 显示或隐藏进度条
        setViewVisible(ResUtils.getIdOf("m4399_id_tv_positive"), !visible);
        ImageView view = (ImageView) findViewById(ResUtils.getIdOf("m4399_id_iv_cpb"));
        if (visible) {
            CircleProgressHelper.showDefault(view);
            setViewVisible(ResUtils.getIdOf("m4399_id_iv_cpb"), true);
        } else {
            setViewVisible(ResUtils.getIdOf("m4399_id_iv_cpb"), false);
            // Clearing the drawable on hide drops the spinner image that CircleProgressHelper set.
            view.setImageDrawable(null);
        }
    }

    private void showStage(Stage stage) {
        stage.show();
    }

    private String formatText(String format, Object... args) {
        // Uses the default locale, so the decimal separator follows the device, e.g. "50,0M" in
        // locales that use a comma.
        return String.format(Locale.getDefault(), format, args);
    }

    private interface Stage {
        void show();
    }

    /**
     * Redraws from the latest stored size every 600 ms instead of on each progress report.
     */
    private class DownloadProgressView {
        public static final int REFRESH_INTERVAL_MS = 600;

        private final float totalSize;
        private long currentSize;
        private long lastSize;
        private final TextView speedView;
        private final TextView sizeView;
        private final ProgressBar progressBar;

        /**
         * Both sizes start at the first report's value, so the first speed shown is zero.
         */
        public DownloadProgressView(long currentMember, float totalMember) {
            this.totalSize = totalMember;
            this.speedView = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_speed"));
            this.sizeView = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_upd_tv_completed_size"));
            this.progressBar = (ProgressBar) findViewById(ResUtils.getIdOf("m4399_ope_upd_progress"));
            this.lastSize = this.currentSize = currentMember;
        }

        private void refresh() {
            speedView.setText(speedText());
            sizeView.setText(formatText("%.1fM / %.1fM", currentSize / UpgradeManager.BYTES_PER_MB, totalSize / UpgradeManager.BYTES_PER_MB));
            // totalSize is a float, so the division keeps its fraction: 5 MB of 20 MB gives 0.25
            // and a progress of 25.
            progressBar.setProgress((int) (100 * (currentSize / totalSize)));
        }

        void start() {
            // Posting through speedView runs each refresh on the UI thread; the first one runs at
            // once.
            speedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                    // lastSize moves only after the redraw, so the next speed covers exactly one
                    // interval.
                    lastSize = currentSize;
                    // The loop stops once the stored size reaches the total; until then the
                    // runnable keeps posting itself.
                    if (currentSize < totalSize) {
                        speedView.postDelayed(this, REFRESH_INTERVAL_MS);
                    }
                }
            }, 0);
        }

        void setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
        }

        private String speedText() {
            // Bytes gained in one 600 ms interval become KB per second: 614400 bytes gives 1000
            // KB/S, and from 1024 KB/s up it switches to M/S, e.g. 1258291 bytes gives "2.0 M/S".
            float fSpeed = (currentSize - lastSize) / (1024f * (REFRESH_INTERVAL_MS / 1000f));
            return (fSpeed < 1024) ? formatText("%.1f KB/S", fSpeed) : formatText("%.1f M/S", fSpeed / 1024);
        }
    }

    private static class RetryCounter {
        private static final int MAX_RETRIES = 5;

        private int retryCount;

        public boolean canRetry() {
            return retryCount <= MAX_RETRIES;
        }

        public void increment() {
            ++retryCount;
        }
    }
}
