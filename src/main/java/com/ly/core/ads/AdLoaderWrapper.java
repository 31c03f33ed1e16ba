package com.ly.core.ads;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdStatus;

import java.util.List;

/**
 * Base of the agents' native and template loaders: their results go to AdManager, which reads
 * and sets status.
 */
public abstract class AdLoaderWrapper implements AdLoader {
    public AdStatus status = AdStatus.Loading;
    private final AdParamImpl mAdParam;

    public AdLoaderWrapper(AdParamImpl adParam) {
        mAdParam = adParam;
    }

    public AdParamImpl getAdParam() {
        return mAdParam;
    }

    protected void onLoadSuccess(List<Object> adObjectList) {
        AdManager.getInstance().onAdLoadSuccess(this, adObjectList);
    }

    protected void onLoadFail(AdError adError) {
        AdManager.getInstance().onAdLoadFail(this, adError);
    }
}
