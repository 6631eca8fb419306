package cn.m4399.ad.api;

/**
 * Template of an ad.
 */
public interface AdPrototype {

    /**
     * AdLoader casts every prototype to AdArchetype, so implementations have to extend it.
     */
    AdPrototype withRequest(AdRequest adRequest);

    AdPrototype withUnitId(String adUnitId);
}
