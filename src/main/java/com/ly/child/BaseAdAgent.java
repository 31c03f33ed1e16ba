package com.ly.child;

import android.app.Activity;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.AdSourceParamImpl;
import com.ly.core.base.BaseAgentWrapper;

/**
 * The API that ad agent plugins build on. Each plugin class has a static getInstance(). The
 * source load status is 0 not loaded, 1 loading, 2 loaded. An agent returns null for each kind of
 * ad it does not serve.
 */
public abstract class BaseAdAgent extends BaseAgentWrapper {
    private int mAdSourceLoadStatus = 0;
    private AdSourceParamImpl mAdSourceParam;

    public abstract String getAdAgentName();

    public int getAdSourceLoadStatus() {
        return mAdSourceLoadStatus;
    }

    /**
     * The param last loaded.
     */
    public AdSourceParamImpl getAdSourceParam() {
        return mAdSourceParam;
    }

    public void loadAdSource(Activity activity, final AdSourceParamImpl adSourceParam, final AdSourceLoadListener listener) {
        mAdSourceLoadStatus = 1;
        onLoadAdSource(activity, adSourceParam, new AdSourceLoadListener() {
            @Override
            public void onLoadSuccess() {
                mAdSourceLoadStatus = 2;
                mAdSourceParam = adSourceParam;
                listener.onLoadSuccess();
            }

            @Override
            public void onLoadFail(AdError adError) {
                mAdSourceLoadStatus = 0;
                listener.onLoadFail(adError);
            }
        });
    }

    /**
     * The plugin's own source load; it calls back the listener once.
     */
    protected abstract void onLoadAdSource(Activity activity, AdSourceParamImpl adSourceParam, AdSourceLoadListener listener);

    public AdItem createSplashAd(AdParamImpl adParam) {
        return null;
    }

    public AdItem createBannerAd(AdParamImpl adParam) {
        return null;
    }

    public AdItem createInterstitialAd(AdParamImpl adParam) {
        return null;
    }

    public AdItem createVideoAd(AdParamImpl adParam) {
        return null;
    }

    public AdLoader createNativeAdLoader(AdParamImpl adParam) {
        return null;
    }

    public AdLoader createTempExpressAdLoader(AdParamImpl adParam) {
        return null;
    }

    /**
     * True when the agent took the back press.
     */
    public boolean onBackPressed(Activity activity) {
        return false;
    }
}
