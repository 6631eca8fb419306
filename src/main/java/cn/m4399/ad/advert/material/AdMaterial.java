package cn.m4399.ad.advert.material;

/**
 * An ad as delivered by the server.
 */
public abstract class AdMaterial {
}
