package com.ly.child.ads;

import android.app.Activity;

/**
 * What the splash activity tells the caller of showSplash.
 */
public interface SplashCallback {
    /**
     * The activity to show the splash ad in.
     */
    void onSplashActivityCreated(Activity activity);

    void onSplashEnd();
}
