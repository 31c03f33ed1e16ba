/*
 * Shows a native ad as a frame holding a text view with its title and description, sized and
 * placed by render() in pixels. The frame itself, not the text view, is registered for ad clicks.
 * destroy() removes the frame from its parent and destroys the native ad.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.child.ads.INativeAd;

/**
 * A native ad laid out in a rectangle of the ad container.
 */
public class NativeExpress extends FrameLayout {
    private final INativeAd mNativeAd;

    public NativeExpress(Activity activity, INativeAd nativeAd, AdParamImpl adParam) {
        super(activity);
        mNativeAd = nativeAd;
    }

    /**
     * Sizes and offsets in px.
     */
    public void render(Activity activity, int width, int height, int left, int top) {
        // Each call adds one more text view above any added by earlier calls.
        TextView textView = new TextView(activity);
        textView.setText(mNativeAd.getTitle() + "\n" + mNativeAd.getDesc());
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNativeAd.registerViewForInteraction(this);
        // The margins act as offsets from the parent's top-left corner when the parent is a
        // FrameLayout, such as the ad container.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mNativeAd.destroy();
    }
}
