package cn.m4399.ad.api;

/**
 * How an ad is closed.
 */
public enum AdCloseMode {
    /**
     * A close control the user taps; a video asks to confirm while it still counts down.
     */
    Manual(false, false);

    /**
     * Fixed per constant; Manual sets both flags false.
     */
    private final boolean mAutoClosable;
    private final boolean mImmediateClosable;

    AdCloseMode(boolean autoClosable, boolean immediateClosable) {
        mAutoClosable = autoClosable;
        mImmediateClosable = immediateClosable;
    }

    public boolean isAutoClosable() {
        return mAutoClosable;
    }

    public boolean immediateClosable() {
        return mImmediateClosable;
    }
}
