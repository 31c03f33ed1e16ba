/*
 * Lets the core start loading an agent's native or template ads with a context.
 */
package com.ly.child.ads;

import android.content.Context;

public interface AdLoader {
    void loadAd(Context context);
}
