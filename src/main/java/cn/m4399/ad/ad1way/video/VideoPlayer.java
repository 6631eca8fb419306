/*
 * Fragment that shows and plays one video ad. onCreateView takes the material and archetype from
 * the engine's display state, inflates the layout through VideoViewBuilder, and then starts
 * playback with a countdown timer, a first-frame preview and an MPlayer (a preloaded one when
 * available). Player callbacks drive the screen: start hides the preview, runs the timer and
 * reports the impression once. Completion, from the player or from the timer reaching zero, shows
 * the finished frame and close button. The lifecycle methods pause and resume the player and timer
 * together, and errors or closing report events to the material and the ad listener.
 */
package cn.m4399.ad.ad1way.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.material.PlayerPreloader;
import cn.m4399.ad.advert.sizing.VideoSizeAdaptor;
import cn.m4399.ad.advert.video.SoundController;
import cn.m4399.ad.advert.video.VideoActivityLand;
import cn.m4399.ad.advert.video.VideoActivityPort;
import cn.m4399.ad.advert.video.VideoPlayFragment;
import cn.m4399.ad.advert.video.VideoCountdown;
import cn.m4399.ad.component.BackPressAware;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.videoplay.MPlayer;
import cn.m4399.ad.support.videoplay.MPlayerException;
import cn.m4399.ad.support.videoplay.MPlayerListener;
import cn.m4399.ad.support.videoplay.SurfaceViewDisplay;
import cn.m4399.ad.support.videoplay.FrameExtractor;
import cn.m4399.ad.support.videoplay.MediaPlayerBase;

public class VideoPlayer extends VideoPlayFragment
        implements MPlayerListener, View.OnClickListener, BackPressAware, MediaPlayer.OnErrorListener {
    private ProgressBar loadIndicator;
    private SurfaceView surfaceView;
    private VideoMaterial1Way videoMaterial;
    private MPlayer mediaPlayer;
    private ProgressTimer progressTimer;
    private AdArchetype adArchetype;
    private SoundController soundController;
    /**
     * Lets reportImpression send its events at most once per fragment, however often onPlayStarted
     * is called.
     */
    private boolean impressionReported;
    /**
     * Set on the first completion, so the completion events fire once even though both the timer's
     * onFinish and onPlayCompleted lead to onVideoCompleted; it also stops onResume from
     * restarting a finished video.
     */
    private boolean playbackCompleted;

    // Close mode forbids an immediate close and the timer is still running.
    private boolean canClose() {
        // Callers show the close dialog when this is true and close directly when it is false; the
        // null check covers the time before initTimer runs.
        return !adArchetype.getAdCloseMode().immediateClosable() && progressTimer != null && progressTimer.isCounting();
    }

    private void initViews() {
        initLoadIndicator();
        showPreview();
    }

    /**
     * A portrait activity gets the overlay layout for taller-than-wide videos (720x1280 gives
     * overlay; 1280x720 or a square video gives embed); any other activity, including the
     * landscape one, gets the landscape layout.
     */
    private int getLayoutId() {
        FragmentActivity activity = getActivity();
        Logger.debug("=======> use VideoActivityLand? %s", activity instanceof VideoActivityLand);
        if (activity instanceof VideoActivityPort) {
            if (videoMaterial.getVideoHeight() > videoMaterial.getVideoWidth()) {
                return R.layout.m4399ad_1way_video_player_port_overlay;
            } else {
                return R.layout.m4399ad_1way_video_player_port_embed;
            }
        } else {
            return R.layout.m4399ad_1way_video_player_land;
        }
    }

    // preview image
    private void hidePreview() {
        // Posted on rootView with a 500 ms delay, so the still image keeps covering the surface
        // for half a second after playback starts.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                findView(R.id.m4399ad_id_video_preview).setVisibility(View.GONE);
            }
        }, 500);

    }

    private void initTimer() {
        TextView duration = (TextView) findView(R.id.m4399ad_id_tv_video_timer);
        // The material's duration is in milliseconds, as onTick divides it by 1000.
        progressTimer = new ProgressTimer(duration, videoMaterial.getDuration());
    }

    // Load data from entity
    private boolean loadAdData() {
        // A null display state leaves both fields untouched; the cast assumes the engine's
        // material is a VideoMaterial1Way.
        AdEngine.DisplayState pair = getEngine().getDisplayState();
        if (pair != null) {
            // video material
            videoMaterial = (VideoMaterial1Way) pair.material;

            // Video view archetype
            adArchetype = pair.archetype;
        }

        // return false will cause destroy immediately.
        return pair != null && videoMaterial != null;
    }

    private void showPreview() {
        String url = videoMaterial.getVideoUrl();
        Bitmap bitmap = FrameExtractor.getFirstFrame(url);

        // When no frame can be extracted, the preview view keeps the visibility its layout gives
        // it.
        if (bitmap != null) {
            ImageView imageView = (ImageView) findView(R.id.m4399ad_id_video_preview);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the preview image to the surface's measured size before showing the last frame over
     * it. INVISIBLE, unlike GONE, keeps the surface's space in the layout so nothing around it
     * shifts.
     */
    private void showLastFrame() {
        String url = videoMaterial.getVideoUrl();
        Bitmap bitmap = FrameExtractor.getLastFrame(url);
        if (bitmap != null) {
            ImageView imageView = (ImageView) findView(R.id.m4399ad_id_video_preview);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = surfaceView.getMeasuredWidth();
            params.height = surfaceView.getMeasuredHeight();
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dismissing the dialog and showing the finished frame happen on every call; only the first
     * call reveals the close button, reports event 37 and notifies the listener.
     */
    private void onVideoCompleted() {
        dismissDialog();
        showFinishedFrame();

        if (!playbackCompleted) {
            findView(R.id.m4399ad_id_view_close_ad).setVisibility(View.VISIBLE);
            playbackCompleted = true;
            // Passing the full duration in milliseconds makes the reported progress the whole
            // length in seconds, e.g. 15000 becomes 15.
            videoMaterial.onVideoEvent(37, videoMaterial.getDuration());

            getAdListener().onVideoPlayCompleted();
        }
    }

    private void reportImpression() {
        if (!impressionReported) {
            impressionReported = true;
            // Both events carry progress 0; the listener's impression and play-start callbacks
            // follow in that order.
            videoMaterial.onVideoEvent(31, 0);
            videoMaterial.onVideoEvent(33, 0);
            getAdListener().onAdImpressed();
            getAdListener().onVideoPlayStart();
        }
    }

    /**
     * The timer is created before the player starts, so onPlayStarted can start it; the preview is
     * set up before playVideo so it covers the surface while loading.
     */
    private void startPlayback() {
        initTimer();
        initViews();

        // A playback failure is shown as a toast, reported to the listener and closes the fragment.
        try {
            playVideo();
        } catch (MPlayerException e) {
            e.printStackTrace();
            Logger.warn("Play video error: %s", e.getMessage());
            Toast.makeText(AppContextHolder.getContext(), R.string.m4399ad_error_play_video, Toast.LENGTH_SHORT).show();
            getAdListener().onAdError(getString(R.string.m4399ad_error_play_video));
            closePage();
        }
    }

    /**
     * The shared action container exists only in some layouts, hence the null check; the finished
     * frame is looked up without one.
     */
    private void showFinishedFrame() {
        View action = findView(R.id.m4399ad_id_ad_action_container_shared);
        if (action != null) {
            action.setVisibility(View.GONE);
        }
        findView(R.id.m4399ad_id_video_finished_frame).setVisibility(View.VISIBLE);
    }

    private void initLoadIndicator() {
        loadIndicator = (ProgressBar) findView(R.id.m4399ad_psb_video_load_indicator);
        // Only pre-Lollipop devices tint the indeterminate drawable white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadIndicator.getIndeterminateDrawable().setColorFilter(
                    ResourcesHolder.getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Reuses the player preloaded for this URL, or creates one and sets its source. Listeners are
     * attached before prepare and start, so every callback reaches this fragment. Any
     * MPlayerException from these calls goes to startPlayback, which then closes the page.
     */
    private void playVideo() throws MPlayerException {
        String videoUrl = videoMaterial.getVideoUrl();
        mediaPlayer = PlayerPreloader.getPreloaded(videoUrl);
        if (mediaPlayer == null) {
            mediaPlayer = new MPlayer();
            mediaPlayer.setDataSource(videoUrl);
        }

        mediaPlayer.setDisplay(new SurfaceViewDisplay(surfaceView));
        mediaPlayer.setPlayerListener(this);
        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.setLooping(false);
        mediaPlayer.prepare();
        mediaPlayer.start();

        soundController = new SoundController();

        videoMaterial.onAdEvent(11);
    }

    /**
     * The click lands on the container, not the checkbox, so the box is flipped here. The
     * controller and the event get the state before the click: a checked box becomes unchecked,
     * onSoundToggled(true) runs and event 39 is sent; otherwise event 38 is sent.
     */
    private void toggleSound() {
        CheckBox checkBox = (CheckBox) findView(R.id.m4399ad_id_check_sound_control);
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
        soundController.onSoundToggled(checked);

        videoMaterial.onAdEvent(checked ? 39 : 38);
    }

    @Override
    public void onPlayStarted(MediaPlayerBase mp) {
        hidePreview();
        loadIndicator.setVisibility(View.GONE);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        // The null check guards against a start callback arriving without a timer.
        if (progressTimer != null) {
            progressTimer.start();
        }
        reportImpression();
    }

    @Override
    protected void closePage() {
        // Event 13 is reported after the base close. The early exits in onCreateView call
        // super.closePage directly and skip it, since the material may be absent there.
        super.closePage();
        videoMaterial.onAdEvent(13);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button follows canClose, while the action button and the shared action
        // container both run the material's action and report a click.
        if (id == R.id.m4399ad_id_view_close_ad) {
            if (canClose()) {
                showCloseDialog();
            } else {
                closePage();
            }
        } else if (id == R.id.m4399ad_id_btn_ad_action
                || id == R.id.m4399ad_id_ad_action_container_shared) {
            videoMaterial.onAdAction(getActivity());

            getAdListener().onAdClicked();
        } else if (id == R.id.m4399ad_id_fl_sound_control_container) {
            toggleSound();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.errorAlways("======> Video player opened");

        // When the engine is not ready, the listener gets an error, the page is closed and the
        // base class view is returned instead of the ad layout.
        if (!getEngine().isReady()) {
            getAdListener().onAdError(getString(R.string.m4399ad_error_context_not_inited));
            super.closePage();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        boolean preloaded = loadAdData();
        if (preloaded) {
            Logger.warn("###### Preload ad type ######");
            rootView = videoMaterial.inflate(this, new VideoViewBuilder(getLayoutId()),
                    new VideoSizeAdaptor(getEngine().isVideoPlayable()), adArchetype);
        } else {
            getAdListener().onAdError(getString(R.string.m4399ad_error_video_data));
            // Event 32 can only be reported if a material is already held, since loading returned
            // false.
            if (videoMaterial != null) {
                videoMaterial.onVideoEvent(32, 0);
            }
            super.closePage();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The surface must be found before startPlayback, because playVideo and showLastFrame use
        // it.
        surfaceView = (SurfaceView) findView(R.id.m4399ad_id_view_ad_content);
        startPlayback();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // soundController exists only after playVideo got past start, so the short-circuit also
        // keeps findView from running when the ad layout was never inflated; sound is restored
        // only while the box is checked.
        if (soundController != null
                && ((CheckBox) findView(R.id.m4399ad_id_check_sound_control)).isChecked()) {
            soundController.restore();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }

        dismissDialog();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The message depends on network availability: an unreachable-network text when offline, a
        // general one otherwise.
        int id = PermissionChecker.isNetworkAvailable() ? R.string.m4399ad_error_video_normal : R.string.m4399ad_error_video_unreachable;
        Toast.makeText(AppContextHolder.getContext(), id, Toast.LENGTH_LONG).show();
        Logger.debug("==========> %s, %s", what, extra);

        // The position is in milliseconds and is converted to seconds by onVideoEvent; closePage
        // afterwards also sends event 13.
        videoMaterial.onVideoEvent(32, mp.getCurrentPosition());
        if (progressTimer != null) {
            progressTimer.stop();
        }
        getAdListener().onAdError(getString(id));
        closePage();

        // return true means handled, so MediaPlayer does not go on to its completion callback.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (progressTimer != null) {
            progressTimer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No restart after completion or while the close dialog is open. The timer resumes only
        // for a prepared player, and mediaPlayer being set means initTimer has already run.
        if (mediaPlayer != null && !playbackCompleted && !isDialogShowing()) {
            mediaPlayer.start();
            if (mediaPlayer.isPrepared()) {
                progressTimer.resume();
            }
        }
    }

    @Override
    public void onPlayCompleted(MediaPlayerBase mp) {
        // A completion callback from a player that is not prepared is ignored. Otherwise the timer
        // is stopped first so its onFinish cannot also fire, then the finished frame and the last
        // frame are shown.
        if (mediaPlayer.isPrepared()) {
            if (progressTimer != null) {
                progressTimer.stop();
            }

            onVideoCompleted();
            showLastFrame();
        }
    }

    @Override
    public void onPlayPaused(MediaPlayerBase mp) {
        if (progressTimer != null) {
            progressTimer.pause();
        }
    }

    /**
     * Returning true consumes the back press. A non-closable material always swallows it. A
     * closable one either shows the dialog and consumes it, or notifies onAdDismissed and returns
     * false so the back press goes on.
     */
    @Override
    public boolean onBackPressed() {
        if (videoMaterial != null && videoMaterial.isClosable()) {
            if (canClose()) {
                showCloseDialog();
            } else {
                getAdListener().onAdDismissed();
                return false;
            }
        }

        return true;
    }

    /**
     * Countdown shown in the timer TextView. Reaching zero is handled like the player's own
     * completion, through onVideoCompleted and the playbackCompleted guard.
     */
    private class ProgressTimer extends VideoCountdown {

        public ProgressTimer(TextView timer, int duration) {
            super(timer, duration);
        }

        @Override
        public void onFinish() {
            stop();
            onVideoCompleted();
        }

        @Override
        protected void onTick(int progress) {
            // Quartile events fire only on a tick whose progress in seconds equals the point
            // exactly. For 30000 ms, total is 30 and the points are 7, 15 and 22 (30*3/4
            // truncated), giving events 34, 35 and 36 with 7000, 15000 and 22000 ms.
            int total = videoMaterial.getDuration() / 1000;

            int point = total / 4;
            if (point == progress) {
                videoMaterial.onVideoEvent(34, point * 1000);
            }

            point = total / 2;
            if (point == progress) {
                videoMaterial.onVideoEvent(35, point * 1000);
            }

            point = total * 3 / 4;
            if (point == progress) {
                videoMaterial.onVideoEvent(36, point * 1000);
            }
        }
    }
}
