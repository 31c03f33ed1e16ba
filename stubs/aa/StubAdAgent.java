/*
 * Hands out one shared agent until reset and gives every ad type the same item class. The item's
 * loadAd reports to JAd and marks the item loaded; showAd reports a failure if the item is not
 * loaded. Otherwise a banner's yellow text view goes to the bottom of AdManager's container, and a
 * splash covers the activity's content with a Skip button that finishes the activity. Any other
 * type opens a dialog whose Close dismisses it and resets game focus. onBackPressed dismisses only
 * the dialog shown last.
 */
package aa;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.AdSourceParamImpl;
import com.ly.core.jni.JAd;

/**
 * Stand-in for an ad network's agent plugin, "Stub": it needs READ_PHONE_STATE, fails to load its
 * source on an empty app id and an ad on an empty placement id, and shows plain views in place of
 * the network's ads.
 */
public class StubAdAgent extends BaseAdAgent {
    private static StubAdAgent sInstance;
    private Dialog mOpenDialog;
    public int sourceLoadCount;

    public static StubAdAgent getInstance() {
        if (sInstance == null) {
            sInstance = new StubAdAgent();
        }
        return sInstance;
    }

    /**
     * For tests: the next getInstance() makes a new agent.
     */
    public static void reset() {
        sInstance = null;
    }

    @Override
    public String getAdAgentName() {
        return "Stub";
    }

    @Override
    public boolean checkNecessaryPermission() {
        Activity activity = SdkManager.getCurrentActivity();
        return activity != null && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onInit(Activity activity, InitListener listener) {
        listener.onInitSuccess();
    }

    @Override
    protected void onLoadAdSource(Activity activity, AdSourceParamImpl adSourceParam, AdSourceLoadListener listener) {
        sourceLoadCount++;
        if (adSourceParam.getAppId() == null || adSourceParam.getAppId().isEmpty()) {
            listener.onLoadFail(new AdError(1001, "app id is empty"));
        } else {
            listener.onLoadSuccess();
        }
    }

    @Override
    public AdItem createSplashAd(AdParamImpl adParam) {
        return new StubAdItem(adParam);
    }

    @Override
    public AdItem createBannerAd(AdParamImpl adParam) {
        return new StubAdItem(adParam);
    }

    @Override
    public AdItem createInterstitialAd(AdParamImpl adParam) {
        return new StubAdItem(adParam);
    }

    @Override
    public AdItem createVideoAd(AdParamImpl adParam) {
        return new StubAdItem(adParam);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        if (mOpenDialog != null && mOpenDialog.isShowing()) {
            mOpenDialog.dismiss();
            return true;
        }
        return false;
    }

    private class StubAdItem implements AdItem {
        private final AdParamImpl mAdParam;
        private boolean mLoaded;
        private View mView;
        private Dialog mDialog;

        StubAdItem(AdParamImpl adParam) {
            mAdParam = adParam;
        }

        @Override
        public void loadAd(Context context) {
            if (mAdParam.getAdPlacementId() == null || mAdParam.getAdPlacementId().isEmpty()) {
                JAd.onLoadFail(mAdParam, new AdError(1002, "placement id is empty"));
            } else {
                mLoaded = true;
                JAd.onLoadSuccess(mAdParam);
            }
        }

        @Override
        public void showAd(final Activity activity) {
            if (!mLoaded) {
                JAd.onShowFailed(mAdParam, new AdError(1003, "not loaded"));
                return;
            }
            String adType = mAdParam.getAdType();
            TextView textView = new TextView(activity);
            textView.setText("Stub " + adType + " " + mAdParam.getAdPlacementId());
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.YELLOW);
            if ("banner".equalsIgnoreCase(adType)) {
                mView = textView;
                AdManager.getInstance().getAdContainer(activity).addView(mView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                return;
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.YELLOW);
            layout.addView(textView);
            Button button = new Button(activity);
            layout.addView(button);
            if ("splash".equalsIgnoreCase(adType)) {
                button.setText("Skip");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                mView = layout;
                activity.addContentView(mView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                button.setText("Close");
                mDialog = new Dialog(activity);
                mDialog.setContentView(layout);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        AdManager.getInstance().resetGameFocus();
                    }
                });
                mDialog.show();
                mOpenDialog = mDialog;
            }
        }

        @Override
        public void destroyAd() {
            if (mView != null && mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
