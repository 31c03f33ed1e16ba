package com.ly.child.ads;

import android.view.View;

public abstract class BaseTempExpressAd implements IExpressAd {
    /**
     * The rendered ad, to be placed by TempExpress.
     */
    public abstract View getExpressAdView();

    public abstract void destroy();
}
