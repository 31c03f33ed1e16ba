/*
 * Wraps a native ad's title and description in a text view. show() adds that view at full width to
 * the bottom of the ad container and registers it for ad clicks. destroy() detaches the view if it
 * is attached, then destroys the native ad.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.child.ads.INativeAd;

/**
 * A native ad laid out as a banner at the bottom of the ad container.
 */
public class NativeBanner {
    private final INativeAd mNativeAd;
    private final TextView mView;

    public NativeBanner(Activity activity, INativeAd nativeAd, AdParamImpl adParam) {
        mNativeAd = nativeAd;
        mView = new TextView(activity);
        // Title and description go on two lines and are read only once, so later changes to the ad
        // are not shown.
        mView.setText(nativeAd.getTitle() + "\n" + nativeAd.getDesc());
        mView.setTextColor(Color.BLACK);
        mView.setBackgroundColor(Color.WHITE);
    }

    public void show(Activity activity, FrameLayout container) {
        // ViewGroup.addView throws if the view already has a parent, so show() works once until
        // destroy() detaches the view.
        container.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mNativeAd.registerViewForInteraction(mView);
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        mNativeAd.destroy();
    }
}
