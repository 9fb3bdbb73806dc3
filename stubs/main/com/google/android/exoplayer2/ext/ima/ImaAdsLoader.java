package com.google.android.exoplayer2.ext.ima;

import com.google.ads.interactivemedia.v3.api.AdsLoader;

/**
 * Stand-in for ExoPlayer's IMA extension class com.google.android.exoplayer2.ext.ima.ImaAdsLoader
 * (extension-ima is not served at any version). The code calls only getAdsLoader(), from
 * markcollector's ExoPlayerListener, and the app passes no loader: ads are not played.
 */
public class ImaAdsLoader {

    private final AdsLoader adsLoader;

    public ImaAdsLoader(AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }

    /**
     * The IMA SDK's loader, to which ad listeners are added.
     */
    public AdsLoader getAdsLoader() {
        return adsLoader;
    }
}
