/*
 * Describes the publisher to the ad server: a type and key set fluently, and the package name read
 * from the app context.
 */
package cn.m4399.ad.api;

import cn.m4399.ad.support.AppContextHolder;

/**
 * The media (publisher) that shows the ads.
 */
public class AdMedia {
    private Type mType;
    private String mKey;

    public AdMedia withType(Type type) {
        mType = type;
        return this;
    }

    public AdMedia withKey(String key) {
        mKey = key;
        return this;
    }

    public String getKey() {
        return mKey;
    }

    public String getPkgName() {
        // Needs the app context held first, as MobileAds' initialize does.
        return AppContextHolder.getContext().getPackageName();
    }

    @Override
    public String toString() {
        return "AdMedia{" +
                "mType=" + mType +
                ", mKey='" + mKey + '\'' +
                '}';
    }

    public enum Type {
        App
    }
}
