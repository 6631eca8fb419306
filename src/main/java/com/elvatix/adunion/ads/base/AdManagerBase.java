package com.elvatix.adunion.ads.base;

/**
 * Base of the ad formats' managers.
 */
public abstract class AdManagerBase {
}
