package cn.m4399.ad.advert;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.core.AdTransform;

import java.io.Serializable;

/**
 * A prototype defines these attributes with setters:
 * - unitId: unit ID of a group of ads
 * - channel: channel name under a unit
 * - closeMode: how the ad is closed
 * - request: request data
 * - preloadable: can preload the ad and materials
 * <p/>
 * Based on it, {@link #incubate(AdMaterial)} makes an {@link Advert} with live data.
 */
public abstract class AdArchetype implements AdPrototype, Serializable {
    /**
     * The close mode of ad.
     */
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;

    /**
     * The unit id of a group of ad.
     */
    private String mAdUnitId;

    /**
     * Channel name under the unit.
     */
    private String mChannel;

    /**
     * Whether the ad can be preloaded.
     */
    private boolean mPreloadable = true;

    /**
     * Request data for ad opening.
     */
    private transient AdRequest mAdRequest;

    public AdCloseMode getAdCloseMode() {
        return mAdCloseMode;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean preloadable() {
        return mPreloadable;
    }

    @Override
    public String toString() {
        return "AdArchetype{" +
                "mAdCloseMode=" + mAdCloseMode +
                ", mAdUnitId='" + mAdUnitId + '\'' +
                ", mChannel='" + mChannel + '\'' +
                ", mPreloadable=" + mPreloadable +
                ", mAdRequest=" + mAdRequest +
                '}';
    }

    /**
     * Create transform.
     *
     * @return A transform.
     */
    public AdTransform transform() {
        // Fall back to the global request if none was set.
        if (mAdRequest == null) {
            // The global request is cached in this field, so later transforms reuse it even if the
            // engine's request is replaced afterwards.
            mAdRequest = AdEngine.getInstance().getAdRequest();
        }
        // A fresh transform is taken per call and only the channel is overwritten, so the unit id
        // and close mode are not carried into it here.
        AdTransform transform = mAdRequest.transform();
        transform.setChannel(mChannel);
        return transform;
    }

    /**
     * Set the channel of ad.
     *
     * @param channel ad channel.
     * @return The archetype or subclass.
     */
    public AdPrototype withChannel(String channel) {
        // Each setter returns this so calls can be chained; a null channel is stored as is and
        // passed on to the transform.
        mChannel = channel;
        return this;
    }

    /**
     * Set the close mode of ad.
     *
     * @param adCloseMode The close mode.
     * @return The archetype or subclass.
     */
    public AdPrototype withCloseMode(AdCloseMode adCloseMode) {
        // Defaults to Manual until changed; a null mode is stored unchecked.
        mAdCloseMode = adCloseMode;
        return this;
    }

    /**
     * Set whether can be preloaded.
     *
     * @param preloadable whether can be preloaded.
     * @return The archetype or subclass.
     */
    public AdPrototype withPreloadable(boolean preloadable) {
        // Defaults to true, so an archetype is preloadable unless told otherwise.
        mPreloadable = preloadable;
        return this;
    }

    /**
     * Set the ad request.
     *
     * @param adRequest The ad request.
     * @return The archetype or subclass.
     */
    @Override
    public AdPrototype withRequest(AdRequest adRequest) {
        // The request is transient, so after deserialization it is null and transform() falls back
        // to the engine's request.
        mAdRequest = adRequest;
        return this;
    }

    /**
     * Set the unit id of a group of ads.
     *
     * @param adUnitId The unit id.
     * @return The archetype or subclass.
     */
    @Override
    public AdPrototype withUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }


    /**
     * Makes the advert.
     *
     * @param material Ad delivered by net.
     * @return The advert built from the material.
     */
    public abstract Advert incubate(AdMaterial material);
}
