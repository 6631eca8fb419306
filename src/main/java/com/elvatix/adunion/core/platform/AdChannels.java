/*
 * Maps the channel id strings used by ad positions to platform names; getChannelIds lists the five
 * known ids, and any other id, including null, maps to other.
 */
package com.elvatix.adunion.core.platform;

public final class AdChannels {

    public static final String[] getChannelIds() {
        return new String[]{"1", "3", "4", "5", "6"};
    }

    public static final String getPlatformName(String channelId) {
        // Calling equals on the literal lets a null channelId fall through without throwing.
        if ("1".equals(channelId)) {
            return "GDT";
        } else if ("3".equals(channelId)) {
            return "MTG";
        } else if ("4".equals(channelId)) {
            return "MEDIA_4399";
        } else if ("5".equals(channelId)) {
            return "TOUTIAO";
        } else if ("6".equals(channelId)) {
            return "KUAISHOU";
        }
        return "other";
    }
}
