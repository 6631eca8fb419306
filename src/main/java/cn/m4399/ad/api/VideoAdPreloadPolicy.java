package cn.m4399.ad.api;

/**
 * When video ads are preloaded.
 */
public enum VideoAdPreloadPolicy {
    /**
     * The only policy. AdOptions preloads only on Always, so leaving it unset turns preloading
     * off.
     */
    Always
}
