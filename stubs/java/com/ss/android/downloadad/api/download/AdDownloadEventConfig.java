/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the tags and switches of a download's events. */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

public class AdDownloadEventConfig implements DownloadEventConfig {
    String clickButtonTag;
    String clickItemTag;
    boolean enableV3Event;
    boolean enableClickEvent;

    @Override
    public String toString() {
        return clickButtonTag + "/" + clickItemTag + (enableV3Event ? " v3" : "") + (enableClickEvent ? " click" : "");
    }

    public static class Builder {
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            config.clickButtonTag = tag;
            return this;
        }

        public Builder setClickItemTag(String tag) {
            config.clickItemTag = tag;
            return this;
        }

        public Builder setIsEnableV3Event(boolean enable) {
            config.enableV3Event = enable;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enable) {
            config.enableClickEvent = enable;
            return this;
        }

        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
