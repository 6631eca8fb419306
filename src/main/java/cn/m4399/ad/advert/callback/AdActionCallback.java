package cn.m4399.ad.advert.callback;

/**
 * Handed along with an ad action to the part that carries it out.
 */
public interface AdActionCallback {
}
