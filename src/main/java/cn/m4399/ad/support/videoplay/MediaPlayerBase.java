package cn.m4399.ad.support.videoplay;

/**
 * A player as its listeners see it.
 */
public abstract class MediaPlayerBase {
}
