/*
 * Fragment that plays a full-screen video ad. onCreateView takes one of three paths. If the engine
 * is not ready it reports an error and closes. If a cached material is in the display state it
 * inflates that material's view and prepares a player at once, reusing a preloaded one. If the
 * display state is flagged for direct showing it inflates a plain layout, creates a player and
 * loads an ad in the background, binding views and preparing when the ad arrives. Player callbacks
 * drive a countdown timer and fire start and completion tracking once each. Closing by button or
 * back can require a confirmation dialog while the countdown runs.
 */
package cn.m4399.ad.ad4399.video;

import android.content.Intent;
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
import cn.m4399.ad.advert.AdLayouts;
import cn.m4399.ad.advert.material.PlayerPreloader;
import cn.m4399.ad.advert.video.SoundController;
import cn.m4399.ad.advert.video.VideoActivityLand;
import cn.m4399.ad.advert.video.VideoActivityPort;
import cn.m4399.ad.advert.video.VideoCountdown;
import cn.m4399.ad.advert.video.VideoPlayFragment;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.component.BackPressAware;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.transition.ActivityTransition;
import cn.m4399.ad.support.transition.EasyTransitionOptions;
import cn.m4399.ad.support.videoplay.FrameExtractor;
import cn.m4399.ad.support.videoplay.MPlayer;
import cn.m4399.ad.support.videoplay.MPlayerException;
import cn.m4399.ad.support.videoplay.MPlayerListener;
import cn.m4399.ad.support.videoplay.MediaPlayerBase;
import cn.m4399.ad.support.videoplay.SurfaceViewDisplay;

/**
 * The full screen video advert player
 */
public class VideoPlayer extends VideoPlayFragment
        implements MPlayerListener, View.OnClickListener, BackPressAware, MediaPlayer.OnErrorListener {

    /**
     * Set by the first completion. It keeps completion tracking to one time and stops onResume
     * from restarting playback.
     */
    private boolean completed;
    /**
     * Makes the impression and start events fire only on the first start, even if playback
     * restarts after a pause.
     */
    private boolean impressed;
    /**
     * The ad material being played
     */
    private VideoMaterial4399 videoMaterial;
    private AdArchetype adArchetype;
    /**
     * Whether to request an ad and play it when none is preloaded
     */
    private boolean instantAd;
    /**
     * Wall-clock millis of the first start, used to compute playTime on completion.
     */
    private long startTime;
    /**
     * Either a preloaded player, one made in initMediaPlayer, or the one made in the instant path
     * of onCreateView. It stays null on the early-close paths.
     */
    private MPlayer mediaPlayer;
    /**
     * A new countdown is made on each prepare, from the material's duration.
     */
    private CountdownTimer countdownTimer;
    /**
     * Only set after prepare succeeds, so onDestroy skips sound restore when preparation failed.
     */
    private SoundController soundController;
    private SurfaceView surfaceView;
    private ProgressBar loadIndicator;

    private void hidePreviewDelayed() {
        // The preview frame stays up for 500 ms after playback starts before it is removed.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                findView(R.id.m4399ad_id_video_preview).setVisibility(View.GONE);
            }
        }, 500);
    }

    private void initTimer() {
        // Timer
        TextView timerText = (TextView) findView(R.id.m4399ad_id_tv_video_timer);
        countdownTimer = new CountdownTimer(timerText, videoMaterial.getDuration());
    }

    private boolean fetchCachedAd() {
        // Copies the archetype and showDirect even when the material is null, so instantAd can
        // select the instant path. When there is no display state, instantAd stays false and
        // onCreateView takes its error path.
        AdEngine.DisplayState displayState = getEngine().getDisplayState();
        if (displayState != null) {
            videoMaterial = (VideoMaterial4399) displayState.material;
            adArchetype = displayState.archetype;
            instantAd = displayState.showDirect;
            return videoMaterial != null;
        }

        return false;
    }

    private void loadPreviewBitmap() {
        // The first frame acts as a placeholder until playback starts. If no frame can be
        // extracted, the preview is left as it is.
        Bitmap pic = FrameExtractor.getFirstFrame(videoMaterial.getVideoUrl());
        if (pic != null) {
            ImageView preview = (ImageView) findView(R.id.m4399ad_id_video_preview);
            preview.setImageBitmap(pic);
            preview.setVisibility(View.VISIBLE);
        }
    }

    private void loadFinalFrame() {
        // The last frame covers the finished video and the surface is hidden. If extraction fails,
        // the surface stays as it is.
        Bitmap finalFrame = FrameExtractor.getLastFrame(videoMaterial.getVideoUrl());
        if (finalFrame != null) {
            ImageView preview = (ImageView) findView(R.id.m4399ad_id_video_preview);
            preview.setImageBitmap(finalFrame);
            preview.setVisibility(View.VISIBLE);

            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadAdAsync() {
        // On failure the error is reported and the page closes. On success the material is stored,
        // given to the engine, and bound to the already-inflated rootView.
        new AdLoader().withListener(new AdLoader.Listener() {
            @Override
            public void onAdLoadFailed(String error) {
                getAdListener().onAdError(error);
                closePage();
            }

            @Override
            public void onAdLoaded(Advert advert) {
                VideoAdvert4399 ad = (VideoAdvert4399) advert;
                videoMaterial = ad.getMaterial();
                getEngine().setMaterial(videoMaterial);
                // 1.Bind view
                VideoAdInflater adInflater = new VideoAdInflater(getLayoutId());
                // bindView binds the views of the existing rootView; it does not inflate a new
                // one.
                adInflater.bindView(rootView, VideoPlayer.this, videoMaterial,
                        new AdLayouts.ConfigLayout(getEngine().getAdConfig()),
                        adArchetype.getAdCloseMode());
                // 2.Play video
                preparePlayerAsync();

                // The ad may arrive after onResume has already run, so playback is started here
                // when the fragment is resumed. The timer resumes only if the player reports
                // prepared.
                if (isResumed()) {
                    mediaPlayer.start();
                    if (mediaPlayer.isPrepared()) {
                        countdownTimer.resume();
                    }
                }
            }
        }).withPrototype(adArchetype).load();
    }

    private void onVideoCompleted() {
        // The dialog is dismissed and the finished frame shown on every call, but the close
        // button, tracking and listener callback run only the first time.
        dismissDialog();
        showFinishedFrame();

        if (!completed) {
            // Show close
            findView(R.id.m4399ad_id_view_close_ad).setVisibility(View.VISIBLE);

            completed = true;
            // Track
            Bundle params = new Bundle();
            params.putString("startTime", String.valueOf(startTime));
            params.putString("endTime", String.valueOf(System.currentTimeMillis()));
            // Both values use integer division of millis by 1000. For example, startTime 1000 and
            // now 16500 give a playTime of 15.
            params.putString("duration", String.valueOf(videoMaterial.getDuration() / 1000));
            params.putString("playTime", String.valueOf(
                    (System.currentTimeMillis() - startTime) / 1000));
            videoMaterial.onAdEvent(37, params);
            getAdListener().onVideoPlayCompleted();
        }
    }

    private void onVideoStarted() {
        // Events 11 and 33 and both listener callbacks fire once. startTime is recorded between
        // the two events.
        if (!impressed) {
            impressed = true;

            videoMaterial.onAdEvent(11);

            startTime = System.currentTimeMillis();
            // Track
            videoMaterial.onAdEvent(33);

            getAdListener().onAdImpressed();
            getAdListener().onVideoPlayStart();
        }
    }

    /**
     * Used for the instant path. The player already exists with its display set in onCreateView,
     * so only the source and listeners are set here, and no preloaded player is used.
     */
    private void preparePlayerAsync() {
        initTimer();

        prepareViews();

        try {
            String path = videoMaterial.getVideoUrl();

            // Prepare video for playing
            mediaPlayer.setDataSource(path);
            mediaPlayer.setPlayerListener((MPlayerListener) this);
            mediaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) this);

            mediaPlayer.setLooping(false);
            // If prepare throws, the user gets a toast, the listener gets the error and the page
            // closes.
            mediaPlayer.prepare();
            soundController = new SoundController();
        } catch (MPlayerException e) {
            e.printStackTrace();
            Toast.makeText(AppContextHolder.getContext(), R.string.m4399ad_error_play_video,
                    Toast.LENGTH_SHORT).show();
            getAdListener().onAdError(getString(R.string.m4399ad_error_play_video));
            closePage();
        }
    }

    /**
     * Used for the cached-ad path. It needs surfaceView to be set already, because initMediaPlayer
     * attaches it as the display.
     */
    private void preparePlayerSync() {
        initTimer();

        prepareViews();

        try {
            initMediaPlayer();
        } catch (MPlayerException e) {
            e.printStackTrace();
            Logger.warn("Play video error: %s", e.getMessage());
            Toast.makeText(AppContextHolder.getContext(), R.string.m4399ad_error_play_video,
                    Toast.LENGTH_SHORT).show();
            getAdListener().onAdError(getString(R.string.m4399ad_error_play_video));
            closePage();
        }
    }

    private void showFinishedFrame() {
        // The finished frame replaces the shared action container.
        findView(R.id.m4399ad_id_ad_action_container_shared).setVisibility(View.GONE);
        findView(R.id.m4399ad_id_video_finished_frame).setVisibility(View.VISIBLE);
    }

    // Tint the indicator white before Lollipop
    private void initLoadIndicator() {
        loadIndicator = (ProgressBar) findView(R.id.m4399ad_psb_video_load_indicator);
        // The white tint is applied only below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final int colorId = android.R.color.white;
            loadIndicator.getIndeterminateDrawable().setColorFilter(
                    ResourcesHolder.getColor(colorId), PorterDuff.Mode.SRC_IN);
        }
    }

    private void initMediaPlayer() throws MPlayerException {
        String path = videoMaterial.getVideoUrl();

        // A player preloaded for this URL is reused; otherwise a new one is created and given the
        // URL.
        MPlayer preloadedMP = PlayerPreloader.getPreloaded(path);
        if (preloadedMP != null) {
            mediaPlayer = preloadedMP;
        } else {
            mediaPlayer = new MPlayer();
            mediaPlayer.setDataSource(path);
        }

        // Both branches get the surface display, listeners and non-looping mode before prepare.
        mediaPlayer.setDisplay(new SurfaceViewDisplay(surfaceView));
        mediaPlayer.setPlayerListener((MPlayerListener) this);
        mediaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) this);
        mediaPlayer.setLooping(false);
        mediaPlayer.prepare();
        soundController = new SoundController();
    }

    private void toggleSound() {
        CheckBox soundCheck = (CheckBox) findView(R.id.m4399ad_id_check_sound_control);
        // The checkbox is flipped first, and its new state is then passed to the sound controller.
        soundCheck.setChecked(!soundCheck.isChecked());
        soundController.onSoundToggled(soundCheck.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: close, action button, shared action container or
        // sound toggle. Any other id does nothing.
        int id = v.getId();
        if (id == R.id.m4399ad_id_view_close_ad) {
            // Closing may require confirmation first; see needsCloseConfirm.
            if (needsCloseConfirm()) {
                showCloseDialog();
            } else {
                closePage();
            }
        } else if (id == R.id.m4399ad_id_btn_ad_action) {
            // The action button always runs the action directly, then tracks event 12 and notifies
            // the listener.
            videoMaterial.onAdAction(getActivity());
            videoMaterial.onAdEvent(12);
            getAdListener().onAdClicked();
        } else if (id == R.id.m4399ad_id_ad_action_container_shared) {
            videoMaterial.onAdEvent(12);
            getAdListener().onAdClicked();

            // More detail, default
            if (videoMaterial.getAdAction().isApkType() && videoMaterial.isImpressDetails()) {
                Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
                ActivityTransition.startActivity(intent, EasyTransitionOptions.makeTransitionOptions(getActivity(),
                        findView(R.id.m4399ad_id_ad_action_container_shared)));
            } else {
                videoMaterial.onAdAction(getActivity());
            }
        } else if (id == R.id.m4399ad_id_fl_sound_control_container) {
            toggleSound();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.errorAlways("======> Video player opened");
        // Without a ready engine the fragment reports an error, closes and returns the default
        // view.
        if (!getEngine().isReady()) {
            getAdListener().onAdError(getString(R.string.m4399ad_error_context_not_inited));
            closePage();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // fetchCachedAd must run first, because it is what sets instantAd for the next branch.
        if (fetchCachedAd()) {
            Logger.warn("###### Preload ad type ######");
            // 1.Inflate view
            rootView = videoMaterial.inflate(this, new VideoAdInflater(getLayoutId()),
                    new AdLayouts.ConfigLayout(getEngine().getAdConfig()), adArchetype);
            // surfaceView must be found before preparePlayerSync, which attaches it as the
            // player's display.
            surfaceView = (SurfaceView) findView(R.id.m4399ad_id_view_ad_content);
            // 2.Play video
            preparePlayerSync();
            return rootView;
        } else if (instantAd) {
            Logger.warn("###### Instant ad type ######");
            rootView = inflater.inflate(getLayoutId(),
                    container, false);
            surfaceView = (SurfaceView) findView(R.id.m4399ad_id_view_ad_content);

            // The player is created here so that preparePlayerAsync can set its source once the ad
            // loads. Its display is attached now because the async path does not attach one.
            mediaPlayer = new MPlayer();
            mediaPlayer.setDisplay(new SurfaceViewDisplay(surfaceView));
            // 1.Load ad
            initLoadIndicator();
            loadAdAsync();
            return rootView;
        } else {
            // Reached when there is neither a cached material nor a direct-show flag.
            getAdListener().onAdError(getString(R.string.m4399ad_error_video_data));
            closePage();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release
        if (mediaPlayer != null) {
            // The player is released when it exists; it is null on the early-close paths.
            mediaPlayer.release();
        }

        if (soundController != null) {
            // The sound controller's restore runs only when the sound checkbox is unchecked at
            // destroy time.
            if (!((CheckBox) findView(R.id.m4399ad_id_check_sound_control)).isChecked()) {
                soundController.restore();
            }
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        dismissDialog();
    }

    private class CountdownTimer extends VideoCountdown {
        public CountdownTimer(TextView timerText, int duration) {
            super(timerText, duration);
        }

        @Override
        public void onFinish() {
            // Stop counting
            stop();
            onVideoCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The message depends on network availability, and the same text is toasted and reported
        // to the listener.
        int errorResId = PermissionChecker.isNetworkAvailable() ? R.string.m4399ad_error_video_normal :
                R.string.m4399ad_error_video_unreachable;

        Toast.makeText(AppContextHolder.getContext(), errorResId, Toast.LENGTH_LONG).show();
        Logger.debug("==========> %s, %s", what, extra);
        // The countdown stops before the page closes so it cannot finish and fire completion
        // afterwards.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        getAdListener().onAdError(getString(errorResId));
        closePage();
        // Returning true keeps MediaPlayer from going on to its completion callback.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The early-close paths of onCreateView make no player.
        if (mediaPlayer != null) {
            // Pausing the player and the timer keeps the countdown in step with playback while in
            // the background.
            mediaPlayer.pause();
        }
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mediaPlayer != null) {
            // Continue if not finished and no dialog is showing
            if (!completed && !isDialogShowing()) {
                mediaPlayer.start();

                // The countdown resumes only when the player reports prepared.
                if (mediaPlayer.isPrepared()) {
                    countdownTimer.resume();
                }
            }
        }
    }

    // Closing must be confirmed while the countdown runs, unless the ad is immediately closable
    private boolean needsCloseConfirm() {
        // A confirmation is needed only when the close mode is not immediately closable and a
        // countdown exists and is still counting.
        if (!adArchetype.getAdCloseMode().immediateClosable()) {
            return countdownTimer != null && countdownTimer.isCounting();
        }

        return false;
    }

    private void prepareViews() {
        initLoadIndicator();
        loadPreviewBitmap();
    }

    private int getLayoutId() {
        FragmentActivity videoActivity = getActivity();

        Logger.debug("=======> use VideoActivityLand? %s",
                videoActivity instanceof VideoActivityLand);
        // The portrait layout is used only for VideoActivityPort; any other host, including
        // VideoActivityLand, gets the landscape one.
        return videoActivity instanceof VideoActivityPort ?
                R.layout.m4399ad_ad4399_video_player_port :
                R.layout.m4399ad_ad4399_video_player_land;
    }

    @Override
    public void onPlayCompleted(MediaPlayerBase mp) {
        // Completion is ignored unless the player reports prepared. Otherwise it stops the timer,
        // runs completion and shows the last frame.
        if (mediaPlayer.isPrepared()) {
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            onVideoCompleted();
            loadFinalFrame();
        }
    }

    @Override
    public void onPlayStarted(MediaPlayerBase mp) {
        // Uses loadIndicator, which initLoadIndicator sets on both play paths. It then starts the
        // countdown and fires start tracking.
        hidePreviewDelayed();
        loadIndicator.setVisibility(View.GONE);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        if (countdownTimer != null) {
            countdownTimer.start();
        }
        onVideoStarted();
    }

    @Override
    public void onPlayPaused(MediaPlayerBase mp) {
        // The countdown pauses whenever the player reports a pause, not only from onPause.
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false only when the material is closable and no confirmation is needed, after
        // reporting dismissal. It returns true when the material is null, not closable, or the
        // confirm dialog has just been shown.
        if (videoMaterial != null && videoMaterial.isClosable()) {
            if (needsCloseConfirm()) {
                showCloseDialog();
            } else {
                getAdListener().onAdDismissed();
                return false;
            }
        }

        return true;
    }
}
