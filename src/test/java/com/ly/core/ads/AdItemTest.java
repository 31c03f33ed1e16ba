/*
 * Tests the ad item paths through AdManager with the Stub agent: loading each ad type, the errors
 * for bad load and show requests, one ad container per activity, and how the interstitial handles
 * a back press and its close button. Each check runs the main looper first, then reads the calls
 * recorded on the native bridge.
 */
package com.ly.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdItemTest extends AdTestBase {

    /**
     * Runs the main looper so that the load result reaches the recorded calls before the caller
     * checks them.
     */
    private AdParamImpl load(String adType, String placementId) {
        AdParamImpl adParam = new AdParamImpl("Stub", adType, "app", "key", placementId);
        AdManager.getInstance().loadAd(activity, adParam);
        idle();
        return adParam;
    }

    @Test
    public void eachTypeLoadsAndTheBannerShowsAndCloses() {
        // The source is loaded first; without it loads fail with code 3001, as loadAndShowErrors
        // shows.
        loadSource("Stub");
        load("splash", "s");
        load("interstitial", "i");
        load("video", "v");
        AdParamImpl banner = load("banner", "b");
        assertEquals(Arrays.asList("onLoadSuccess Stub splash s", "onLoadSuccess Stub interstitial i",
                "onLoadSuccess Stub video v", "onLoadSuccess Stub banner b"), calls());
        FrameLayout container = AdManager.getInstance().getAdContainer(activity);
        AdManager.getInstance().showAd(activity, banner);
        idle();
        // The Stub banner's text names its agent, type and placement, so the container's first
        // child is that banner.
        assertEquals("Stub banner b", ((TextView) container.getChildAt(0)).getText().toString());
        AdManager.getInstance().closeAd(banner);
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void loadAndShowErrors() {
        load("banner", "b");
        assertEquals(Arrays.asList("onLoadFail Stub banner b 3001 广告Sdk未初始化成功"), calls());
        loadSource("Stub");
        // A reward type, an empty placement id, an unknown agent and a show of an ad that never
        // loaded each fail with their own code and message, in call order.
        load("reward", "r");
        load("banner", "");
        AdManager.getInstance().loadAd(activity, new AdParamImpl("Nope", "banner", "app", "key", "n"));
        AdManager.getInstance().showAd(activity, new AdParamImpl("Stub", "banner", "app", "key", "s"));
        idle();
        assertEquals(Arrays.asList("onLoadFail Stub reward r 3001 广告类型错误",
                "onLoadFail Stub banner  1002 placement id is empty",
                "onLoadFail Nope banner n 3001 无匹配广告Sdk", "onShowFailed Stub banner s 3002 未加载成功"), calls());
    }

    @Test
    public void oneContainerPerActivityDroppedOnDestroy() throws Exception {
        FrameLayout container = AdManager.getInstance().getAdContainer(activity);
        assertSame(container, AdManager.getInstance().getAdContainer(activity));
        // Seeded with the container, so reading null afterwards proves that the worker thread got
        // null from getAdContainer.
        final FrameLayout[] offUiThread = {container};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                offUiThread[0] = AdManager.getInstance().getAdContainer(activity);
            }
        });
        thread.start();
        thread.join();
        assertNull(offUiThread[0]);
        // Destroying the activity reaches AdManager through SdkManager's lifecycle callback and
        // drops the container, so the next call builds a new one.
        controller.pause().stop().destroy();
        assertNotSame(container, AdManager.getInstance().getAdContainer(activity));
    }

    @Test
    public void backPressClosesTheInterstitialAndClosingByHandResetsGameFocus() {
        final AtomicBoolean focused = new AtomicBoolean();
        AdManager.getInstance().setOnResetGameFocus(new Runnable() {
            @Override
            public void run() {
                focused.set(true);
            }
        });
        loadSource("Stub");
        AdParamImpl interstitial = load("interstitial", "i");
        assertFalse(AdManager.getInstance().onBackPressed(activity));
        AdManager.getInstance().showAd(activity, interstitial);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back press closes the shown dialog and reports that it took the press.
        assertTrue(AdManager.getInstance().onBackPressed(activity));
        assertFalse(dialog.isShowing());
        AdManager.getInstance().showAd(activity, interstitial);
        idle();
        // The second show opens a new dialog; clicking its last button closes it by hand, which
        // runs the reset-focus hook.
        clickClose(ShadowDialog.getLatestDialog().getWindow());
        idle();
        assertTrue(focused.get());
    }
}
