package com.ly.core.ads;

import com.ly.child.ads.SplashCallback;

/**
 * A pending splash request, claimed by the splash activity through its id.
 */
public class SplashAdParam {
    private static int sNextId = 1;
    private final int mId;
    private final SplashCallback mSplashCallback;

    public SplashAdParam(SplashCallback splashCallback) {
        synchronized (SplashAdParam.class) {
            mId = sNextId++;
        }
        mSplashCallback = splashCallback;
    }

    public int getId() {
        return mId;
    }

    public SplashCallback getSplashCallback() {
        return mSplashCallback;
    }
}
