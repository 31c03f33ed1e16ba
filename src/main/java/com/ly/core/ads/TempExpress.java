package com.ly.core.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.ads.BaseTempExpressAd;

/**
 * A template express ad, rendered by its agent, placed in a rectangle of the ad container.
 */
public class TempExpress extends FrameLayout {
    private final BaseTempExpressAd mTempExpressAd;

    public TempExpress(Activity activity, BaseTempExpressAd tempExpressAd, AdParamImpl adParam) {
        super(activity);
        mTempExpressAd = tempExpressAd;
    }

    /**
     * Sizes and offsets in px.
     */
    public void render(Activity activity, int width, int height, int left, int top) {
        addView(mTempExpressAd.getExpressAdView());
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTempExpressAd.destroy();
    }
}
