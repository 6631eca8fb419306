/*
 * Remembers the music volume at construction, mutes or restores it on toggle, and puts it back on
 * restore.
 */
package cn.m4399.ad.advert.video;

import android.content.Context;
import android.media.AudioManager;

import cn.m4399.ad.support.AppContextHolder;

/**
 * Mutes the music stream for a video and gives back the volume it found.
 */
public class SoundController {
    private final AudioManager audioManager;
    private final int volume;

    public SoundController() {
        audioManager = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Captured once, so a controller made while muted restores to 0.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void onSoundToggled(boolean soundOn) {
        // Flags of 0 change the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, soundOn ? volume : 0, 0);
    }

    public void restore() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
