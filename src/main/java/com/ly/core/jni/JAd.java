package com.ly.core.jni;

import com.ly.child.ads.AdError;
import com.ly.core.ads.AdParamImpl;

/**
 * The bridge to the game's native side, which implements these methods.
 */
public class JAd {
    public static native void onAdSouceLoadSuccess(String adAgentName);

    public static native void onAdSourceLoadFail(String adAgentName);

    public static native void onLoadSuccess(AdParamImpl adParam);

    public static native void onLoadFail(AdParamImpl adParam, AdError adError);

    public static native void onShowFailed(AdParamImpl adParam, AdError adError);

    /**
     * Returns the id the native side gives the new native ad.
     */
    public static native int createNewNativeAd(String adAgentName, String appId, String appKey, String placementId);

    /**
     * Returns the id of a loaded native ad for the placement, or 0 when there is none.
     */
    public static native int fetchUseNativeAd(String placementId);
}
