/*
 * Reports whether the context's current configuration is portrait; landscape and undefined
 * orientations give false.
 */
package com.ly.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AppUtils {
    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
