package cn.m4399.ad.support.videoplay;

/**
 * What a player tells of its playing.
 */
public interface MPlayerListener {

    void onPlayStarted(MediaPlayerBase mp);

    void onPlayCompleted(MediaPlayerBase mp);

    void onPlayPaused(MediaPlayerBase mp);
}
