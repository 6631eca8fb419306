/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the per-channel parameter provider, a singleton. */
package com.ss.android.downloadlib.channel;

public class ChannelParamsProvider {
    private static final ChannelParamsProvider INSTANCE = new ChannelParamsProvider();

    public static ChannelParamsProvider getInstance() {
        return INSTANCE;
    }
}
