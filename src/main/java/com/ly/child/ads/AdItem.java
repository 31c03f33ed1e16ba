package com.ly.child.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One ad of an agent. Its load result goes to the native side through JAd.
 */
public interface AdItem {
    void loadAd(Context context);

    void showAd(Activity activity);

    void destroyAd();
}
