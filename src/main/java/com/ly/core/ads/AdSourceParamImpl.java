/*
 * Holds the app id and key an agent loads its ad source with, and compares two such params by
 * value.
 */
package com.ly.core.ads;

/**
 * What an agent needs to load its ad source.
 */
public class AdSourceParamImpl {
    private final String mAppId;
    private final String mAppKey;

    public AdSourceParamImpl(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public boolean isEqual(AdSourceParamImpl other) {
        // String.valueOf turns null into "null", so two null ids count as equal, and a null id
        // also equals the literal text "null".
        return other != null && String.valueOf(mAppId).equals(String.valueOf(other.mAppId))
                && String.valueOf(mAppKey).equals(String.valueOf(other.mAppKey));
    }
}
