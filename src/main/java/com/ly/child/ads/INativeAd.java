package com.ly.child.ads;

import android.view.View;

/**
 * A native ad's content, laid out by the core.
 */
public interface INativeAd {
    String getTitle();

    String getDesc();

    /**
     * The view whose clicks count as clicks on the ad.
     */
    void registerViewForInteraction(View view);

    void destroy();
}
