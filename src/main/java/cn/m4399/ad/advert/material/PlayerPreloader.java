/*
 * Keeps one prepared player per video url until a show takes it; preloading does nothing unless
 * the engine allows it.
 */
package cn.m4399.ad.advert.material;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.videoplay.MPlayer;
import cn.m4399.ad.support.videoplay.MPlayerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Players set up ahead of the show for loaded videos, by video url; each is handed out once.
 */
public class PlayerPreloader {
    private static final Map<String, MPlayer> sPlayers = new HashMap<>();

    static void preload(String url) {
        if (!AdEngine.getInstance().isVideoPreloadable()) {
            return;
        }
        MPlayer player = new MPlayer();
        try {
            player.setDataSource(url);
            synchronized (sPlayers) {
                // A second preload of the same url replaces the stored player and releases the old
                // one.
                MPlayer old = sPlayers.put(url, player);
                if (old != null) {
                    old.release();
                }
            }
        } catch (MPlayerException e) {
            Logger.warn("Preload video failed: %s", e.getMessage());
            // A player whose source failed is released and never stored.
            player.release();
        }
    }

    public static MPlayer getPreloaded(String url) {
        synchronized (sPlayers) {
            // Removing hands ownership to the caller; a later call for that url returns null until
            // it is preloaded again.
            return sPlayers.remove(url);
        }
    }
}
