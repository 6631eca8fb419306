package cn.m4399.ad.api;

/**
 * How an ad is closed.
 */
public enum AdCloseMode {
    Manual
}
