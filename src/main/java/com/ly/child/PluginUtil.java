/*
 * Converts pixels to dp with the system display density and rounds to the nearest whole value: at
 * density 2, 301 px gives 150.5 + 0.5, which is 151.
 */
package com.ly.child;

import android.content.res.Resources;

public class PluginUtil {
    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
