/*
 * Tracks the game's current activity through a weak reference and passes each activity's
 * destruction on to AdManager. init() seeds the reference when given an activity, then registers
 * lifecycle callbacks on the application so that each created or resumed activity becomes the
 * current one. getCurrentActivity() can return null before any activity is set, and after the
 * current one is destroyed or collected.
 */
package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ly.core.ads.AdManager;

import java.lang.ref.WeakReference;

/**
 * The game's entry: init() once from its first activity or its application.
 */
public class SdkManager {
    /**
     * Starts as an empty reference, so get() returns null before init instead of throwing.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /**
     * Keeps the current activity and hands each destroyed activity to AdManager.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            sCurrentActivity = new WeakReference<>((Activity) context);
        }
        // The cast requires the application context to be an Application, and each call to init
        // registers one more set of callbacks.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the current one, so destroying
                // an older activity keeps the newer reference.
                if (sCurrentActivity.get() == activity) {
                    sCurrentActivity.clear();
                }
                AdManager.getInstance().activityOnDestroy(activity);
            }
        });
    }

    /**
     * BaseManager.init loads plugin classes through this loader.
     */
    public static ClassLoader getClassLoader() {
        return SdkManager.class.getClassLoader();
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }
}
