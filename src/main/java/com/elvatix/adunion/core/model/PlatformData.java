package com.elvatix.adunion.core.model;

/**
 * One ad platform's credentials from the home config.
 */
public class PlatformData {
    /** The platform id, e.g. "1" GDT, "5" Pangle. */
    public String name;
    /**
     * Both are "" when the config leaves them out, as optString returns.
     */
    public String appId;
    public String appSecret;
}
