/*
 * Drives AdManager.showSplash under Robolectric. The callback loads and shows a Stub splash ad
 * inside the splash activity it is handed. showSplash returns the intent the host activity
 * started, so each test builds SplashAdActivity itself. One test follows that activity from
 * creation, through the ad's load, to its close and destruction. The other starts the same intent
 * twice to see the second launch refused.
 */
package com.ly.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ly.child.ads.SplashCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashTest extends AdTestBase {
    /**
     * Every splash activity the callback was handed; the second test expects one entry even after
     * two launches from one intent.
     */
    private final List<Activity> mSplashActivities = new ArrayList<>();
    private boolean mEnded;

    private Intent showSplash() {
        AdManager.getInstance().showSplash(activity, new SplashCallback() {
            @Override
            public void onSplashActivityCreated(Activity splashActivity) {
                mSplashActivities.add(splashActivity);
                AdParamImpl adParam = new AdParamImpl("Stub", "splash", "app", "key", "s");
                AdManager.getInstance().loadAd(splashActivity, adParam);
                AdManager.getInstance().showAd(splashActivity, adParam);
            }

            @Override
            public void onSplashEnd() {
                mEnded = true;
            }
        });
        // The splash activity is not created here; the test reads the intent the host activity
        // started from its shadow and builds the activity itself.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsTheAdAndTheCallbackHearsItsEnd() {
        loadSource("Stub");
        Intent intent = showSplash();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("orientation", -1));
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        idle();
        assertEquals(Arrays.asList(splash.get()), mSplashActivities);
        // Only the load is recorded, because a loaded Stub splash reports nothing to JAd when
        // shown; a show before loading would add an onShowFailed line.
        assertEquals(Arrays.asList("onLoadSuccess Stub splash s"), calls());
        clickClose(splash.get().getWindow());
        assertTrue(splash.get().isFinishing());
        // Finishing is not yet the end: onSplashEnd waits until the activity is destroyed.
        assertFalse(mEnded);
        splash.pause().stop().destroy();
        assertTrue(mEnded);
    }

    @Test
    public void eachSplashParamIsClaimedOnce() {
        Intent intent = showSplash();
        Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        SplashAdActivity second = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(1, mSplashActivities.size());
    }
}
