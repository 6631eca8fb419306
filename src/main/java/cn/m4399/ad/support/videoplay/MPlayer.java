/*
 * Wraps one MediaPlayer with flags that put its async steps in order: set a data source and a
 * display, call prepare, and call start before or after preparation finishes. playWhenPrepared
 * records whether the last request was start or pause, and onPrepared honours it. Listeners hear
 * of start, pause and completion with this object as the player.
 */
package cn.m4399.ad.support.videoplay;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The device's media player behind one video: prepares it in the background and plays it once
 * it is prepared and asked to.
 */
public class MPlayer extends MediaPlayerBase
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final MediaPlayer player = new MediaPlayer();
    private MPlayerListener listener;
    private boolean preparing;
    private boolean prepared;
    private boolean playWhenPrepared;

    public MPlayer() {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public void setDataSource(String url) throws MPlayerException {
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            // Only the message of the cause is kept.
            throw new MPlayerException(e.getMessage());
        }
    }

    public void setDisplay(SurfaceViewDisplay display) {
        display.attach(player);
    }

    public void setPlayerListener(MPlayerListener listener) {
        this.listener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void prepare() {
        // Prevents a second prepareAsync while one is running or has finished.
        if (!prepared && !preparing) {
            preparing = true;
            player.prepareAsync();
        }
    }

    /**
     * Plays now when prepared, else as soon as it is.
     */
    public void start() {
        // Set before the check so that a start during preparation plays once onPrepared runs.
        playWhenPrepared = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onPlayStarted(this);
            }
        }
    }

    public void pause() {
        // Cleared so that a preparation still running does not start playing after a pause.
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPlayPaused(this);
            }
        }
    }

    public void release() {
        // With prepared false, later start and pause calls skip the player entirely instead of
        // touching a released one.
        prepared = false;
        player.release();
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        if (playWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onPlayCompleted(this);
        }
    }
}
