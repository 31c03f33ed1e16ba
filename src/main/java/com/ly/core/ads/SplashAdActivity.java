package com.ly.core.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Started by AdManager.showSplash: claims its SplashAdParam by the "id" extra and hands itself to
 * the param's callback, which shows the splash ad in it.
 */
public class SplashAdActivity extends Activity {
    private SplashAdParam mSplashAdParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 竖屏，1 横屏
        setRequestedOrientation(getIntent().getIntExtra("orientation", 0) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mSplashAdParam = AdManager.getInstance().fetchSplashAdParam(getIntent().getIntExtra("id", 0));
        if (mSplashAdParam == null) {
            finish();
            return;
        }
        mSplashAdParam.getSplashCallback().onSplashActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashAdParam != null) {
            mSplashAdParam.getSplashCallback().onSplashEnd();
        }
    }
}
