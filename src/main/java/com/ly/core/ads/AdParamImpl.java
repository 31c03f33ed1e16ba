/*
 * Carries one ad request's agent name, type, app credentials and placement id, all fixed at
 * construction. A mutable map holds extra values by key, and the core keeps per-request state
 * there, such as the loaded native ad, the template ad or the requested size, to read back when it
 * shows or closes the ad.
 */
package com.ly.core.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request of the native side, and what the core keeps for it while it lives.
 */
public class AdParamImpl {
    private final String mAdAgentName;
    private final String mAdType;
    private final String mAppId;
    private final String mAppKey;
    private final String mAdPlacementId;
    /**
     * Not synchronized; setting a key that is already present replaces its value.
     */
    private final Map<String, Object> mParams = new HashMap<>();

    public AdParamImpl(String adAgentName, String adType, String appId, String appKey, String adPlacementId) {
        mAdAgentName = adAgentName;
        mAdType = adType;
        mAppId = appId;
        mAppKey = appKey;
        mAdPlacementId = adPlacementId;
    }

    public String getAdAgentName() {
        return mAdAgentName;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAdPlacementId() {
        return mAdPlacementId;
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }

    public void setParam(String key, Object value) {
        mParams.put(key, value);
    }

    /**
     * Stores the int boxed, so getParam returns an Integer.
     */
    public void setParamInt(String key, int value) {
        mParams.put(key, value);
    }

    public void removeParam(String key) {
        mParams.remove(key);
    }
}
