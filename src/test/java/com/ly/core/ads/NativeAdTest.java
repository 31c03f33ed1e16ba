/*
 * Tests the core's native and template ads with the StubNative agent: a banner and an interstitial
 * built from native ads, native ads handed out one at a time, express and template express views
 * placed from per-mille sizes, and loader results that arrive late. Before each test the agent's
 * source is loaded and the activity's ad container is kept for checks.
 */
package com.ly.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.child.ads.AdError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubnative.StubNativeAdAgent.StubNativeAd;
import stubnative.StubNativeAdAgent.StubTempExpressAd;

public class NativeAdTest extends AdTestBase {
    private AdManager mAdManager;
    /**
     * Shown banners and express views become children of this container.
     */
    private FrameLayout mContainer;

    @Before
    public void loadStubNative() {
        loadSource("StubNative");
        mAdManager = AdManager.getInstance();
        mContainer = mAdManager.getAdContainer(activity);
    }

    private AdParamImpl param(String adType) {
        return new AdParamImpl("StubNative", adType, "app", "key", "p");
    }

    @Test
    public void nativeBannerAndInterstitialShowAndClose() {
        final boolean[] focused = {false};
        mAdManager.setOnResetGameFocus(new Runnable() {
            @Override
            public void run() {
                focused[0] = true;
            }
        });
        AdParamImpl banner = param("banner");
        AdParamImpl interstitial = param("interstitial");
        mAdManager.loadAd(activity, banner);
        mAdManager.loadAd(activity, interstitial);
        idle();
        assertEquals(Arrays.asList("onLoadSuccess StubNative banner p", "onLoadSuccess StubNative interstitial p"), calls());
        // The request keeps the loaded native ad under "nativeAd", so the test can check the ad's
        // registered view and destroyed flag.
        StubNativeAd bannerAd = (StubNativeAd) banner.getParam("nativeAd");
        StubNativeAd interstitialAd = (StubNativeAd) interstitial.getParam("nativeAd");
        mAdManager.showAd(activity, banner);
        mAdManager.showAd(activity, interstitial);
        idle();
        TextView bannerView = (TextView) mContainer.getChildAt(0);
        assertEquals("p #1\nStubNative ad", bannerView.getText().toString());
        assertSame(bannerView, bannerAd.registeredView);
        // The interstitial is closed by its button first, which resets game focus; closeAd then
        // destroys both ads and empties the container.
        clickClose(ShadowDialog.getLatestDialog().getWindow());
        mAdManager.closeAd(banner);
        mAdManager.closeAd(interstitial);
        idle();
        assertTrue(focused[0]);
        assertEquals(0, mContainer.getChildCount());
        assertTrue(bannerAd.destroyed && interstitialAd.destroyed);
    }

    @Test
    public void eachNativeAdIsHandedOutOnce() {
        mAdManager.loadNativeAd(activity, param("native"));
        idle();
        // One native load creates two ads, each given an id by the native side, and then reports
        // success once.
        assertEquals(Arrays.asList("createNewNativeAd StubNative p -> 1", "createNewNativeAd StubNative p -> 2",
                "onLoadSuccess StubNative native p"), calls());
        assertEquals("p #1", mAdManager.fetchUseNativeAd("p").getTitle());
        assertEquals("p #2", mAdManager.fetchUseNativeAd("p").getTitle());
        // Each fetch hands out one ad, so the third fetch for the placement finds none.
        assertNull(mAdManager.fetchUseNativeAd("p"));
    }

    @Test
    public void expressShowsAtThePerMilleRectangleAndCloses() {
        AdParamImpl express = param("express");
        mAdManager.loadExpressAd(activity, express, 500, 100);
        idle();
        StubNativeAd ad = (StubNativeAd) express.getParam("nativeAd");
        // All four numbers are per mille of the screen: on a 1080 by 1920 screen, 500 and 100 give
        // 540 by 192, and 250 and 800 place the view at 270, 1536.
        mAdManager.showExpressAd(activity, express, 500, 100, 250, 800);
        idle();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        NativeExpress view = (NativeExpress) mContainer.getChildAt(0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(metrics.widthPixels / 2, metrics.heightPixels / 10, metrics.widthPixels / 4,
                        (int) (metrics.heightPixels * 0.8f)),
                Arrays.asList(layoutParams.width, layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin));
        assertSame(view, ad.registeredView);
        mAdManager.closeExpressAd(express);
        // Showing after closeAd fails with code 3002, because closing destroyed the ad.
        mAdManager.showExpressAd(activity, express, 500, 100, 250, 800);
        idle();
        assertTrue(ad.destroyed);
        assertEquals(0, mContainer.getChildCount());
        assertEquals(Arrays.asList("onLoadSuccess StubNative express p",
                "onShowFailed StubNative express p 3002 原生渲染广告未加载成功"), calls());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tempExpressLoadsInDpShowsAndCloses() {
        AdParamImpl tempExpress = param("temp_express");
        // Under xhdpi the density is 2, so the absolute sizes 300 and 150 become the requested 150
        // and 75 through the rounding px2dp does.
        mAdManager.loadExpressAd(activity, tempExpress, -300, -150);
        idle();
        assertEquals(Arrays.asList(150, 75), Arrays.asList(tempExpress.getParam("reqWidth"), tempExpress.getParam("reqHeight")));
        StubTempExpressAd ad = (StubTempExpressAd) tempExpress.getParam("tempExpressAd");
        mAdManager.showExpressAd(activity, tempExpress, -300, -150, 0, 0);
        idle();
        TempExpress view = (TempExpress) mContainer.getChildAt(0);
        // The shown view keeps the 300 by 150 size, and its only child is the view the agent
        // rendered.
        assertEquals(Arrays.asList(300, 150), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));
        assertSame(ad.getExpressAdView(), view.getChildAt(0));
        mAdManager.closeExpressAd(tempExpress);
        mAdManager.showExpressAd(activity, tempExpress, -300, -150, 0, 0);
        idle();
        assertTrue(ad.destroyed);
        assertEquals(Arrays.asList("onLoadSuccess StubNative temp_express p",
                "onShowFailed StubNative temp_express p 3002 模板渲染广告未加载成功"), calls());
    }

    @Test
    public void lateSuccessIsDeliveredLateFailureDropped() {
        // A loader created straight from the agent lets the test feed results to AdManager by
        // hand.
        AdLoaderWrapper loader = (AdLoaderWrapper) AdManager.getInstance().getAdAgent("StubNative")
                .createNativeAdLoader(param("banner"));
        AdError error = new AdError(1, "e");
        loader.loadAd(activity);
        // Only the first failure is reported; the repeat before idling adds nothing.
        mAdManager.onAdLoadFail(loader, error);
        mAdManager.onAdLoadFail(loader, error);
        // Idling lets the loader's own success arrive after the failure, and that success is still
        // reported.
        idle();
        mAdManager.onAdLoadFail(loader, error);
        AdLoaderWrapper emptyLoader = (AdLoaderWrapper) AdManager.getInstance().getAdAgent("StubNative")
                .createNativeAdLoader(param("banner"));
        // A success with an empty list is reported as a failure with code 3001.
        mAdManager.onAdLoadSuccess(emptyLoader, new ArrayList<Object>());
        assertEquals(Arrays.asList("onLoadFail StubNative banner p 1 e", "onLoadSuccess StubNative banner p",
                "onLoadFail StubNative banner p 3001 native size is empty"), calls());
    }
}
