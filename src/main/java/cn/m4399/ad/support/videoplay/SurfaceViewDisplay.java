/*
 * Binds a MediaPlayer's video output to a SurfaceView's surface and follows that surface as it is
 * created and destroyed.
 */
package cn.m4399.ad.support.videoplay;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows a player's frames on a surface view, once and whenever its surface is there.
 */
public class SurfaceViewDisplay implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private MediaPlayer player;

    public SurfaceViewDisplay(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    void attach(MediaPlayer player) {
        this.player = player;
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // A surface that already exists will not fire surfaceCreated for this new callback, so it
        // is bound right away.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The catches here and in surfaceDestroyed let surface events that arrive after the
            // player is released pass without error.
            player.setDisplay(holder);
        } catch (IllegalStateException e) {
            // Released already.
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            player.setDisplay(null);
        } catch (IllegalStateException e) {
            // Released already.
        }
    }
}
