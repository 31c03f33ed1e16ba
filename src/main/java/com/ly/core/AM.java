/*
 * Exposes the splash ad activity class so that callers can start it by class.
 */
package com.ly.core;

import com.ly.core.ads.SplashAdActivity;

public class AM {
    public static Class getSplashAdActivityClass() {
        return SplashAdActivity.class;
    }
}
