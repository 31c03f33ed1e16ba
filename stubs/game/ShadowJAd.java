/*
 * Each intercepted JAd call becomes one printed line of its name and arguments, kept until reset.
 * fetchUseNativeAd claims the earliest unclaimed id for a placement and returns 0 when none is
 * left, so two ads created for "p" are fetched as 1, then 2, then 0.
 */
package game;

import com.ly.child.ads.AdError;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.jni.JAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native side, which implements JAd: a Robolectric shadow that records
 * and prints every call in order, and hands out native ad ids 1, 2, 3, ...
 */
@Implements(JAd.class)
public class ShadowJAd {
    private static final List<String> sCalls = new ArrayList<>();
    // The placement id of each native ad id, index id - 1; null once handed out.
    private static final List<String> sNativeAdPlacements = new ArrayList<>();

    public static List<String> getCalls() {
        return sCalls;
    }

    private static void record(String call) {
        System.out.println("JAd." + call);
        sCalls.add(call);
    }

    private static String describe(AdParamImpl adParam) {
        return adParam.getAdAgentName() + " " + adParam.getAdType() + " " + adParam.getAdPlacementId();
    }

    @Implementation
    protected static void onAdSouceLoadSuccess(String adAgentName) {
        record("onAdSouceLoadSuccess " + adAgentName);
    }

    @Implementation
    protected static void onAdSourceLoadFail(String adAgentName) {
        record("onAdSourceLoadFail " + adAgentName);
    }

    @Implementation
    protected static void onLoadSuccess(AdParamImpl adParam) {
        record("onLoadSuccess " + describe(adParam));
    }

    @Implementation
    protected static void onLoadFail(AdParamImpl adParam, AdError adError) {
        record("onLoadFail " + describe(adParam) + " " + adError.getCode() + " " + adError.getMsg());
    }

    @Implementation
    protected static void onShowFailed(AdParamImpl adParam, AdError adError) {
        record("onShowFailed " + describe(adParam) + " " + adError.getCode() + " " + adError.getMsg());
    }

    @Implementation
    protected static int createNewNativeAd(String adAgentName, String appId, String appKey, String placementId) {
        sNativeAdPlacements.add(placementId);
        int id = sNativeAdPlacements.size();
        record("createNewNativeAd " + adAgentName + " " + placementId + " -> " + id);
        return id;
    }

    @Implementation
    protected static int fetchUseNativeAd(String placementId) {
        int id = sNativeAdPlacements.indexOf(placementId) + 1;
        if (id > 0) {
            sNativeAdPlacements.set(id - 1, null);
        }
        record("fetchUseNativeAd " + placementId + " -> " + id);
        return id;
    }

    public static void reset() {
        sCalls.clear();
        sNativeAdPlacements.clear();
    }
}
