/*
 * Always passes the permission check, initialises and loads its source, and gives native and
 * template loaders one class told apart by a flag. A template ad's pixel size is the reqWidth and
 * reqHeight params times the display density, so 320 by 50 at density 2 gives 640 by 100; both
 * params must be Integers. Native ads keep the view they were registered with, and both ad kinds
 * keep a destroyed flag, in public fields that tests can read.
 */
package stubnative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.child.ads.BaseTempExpressAd;
import com.ly.child.ads.INativeAd;
import com.ly.core.ads.AdLoaderWrapper;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.AdSourceParamImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a native ad network's agent plugin, "StubNative", outside the plugin package: its
 * loaders post, a loop pass later, two native ads made from the placement id, or one template ad
 * of the requested dp size; an empty placement id fails.
 */
public class StubNativeAdAgent extends BaseAdAgent {
    private static StubNativeAdAgent sInstance;

    public static StubNativeAdAgent getInstance() {
        if (sInstance == null) {
            sInstance = new StubNativeAdAgent();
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
        return "StubNative";
    }

    @Override
    public boolean checkNecessaryPermission() {
        return true;
    }

    @Override
    protected void onInit(Activity activity, InitListener listener) {
        listener.onInitSuccess();
    }

    @Override
    protected void onLoadAdSource(Activity activity, AdSourceParamImpl adSourceParam, AdSourceLoadListener listener) {
        listener.onLoadSuccess();
    }

    @Override
    public AdLoader createNativeAdLoader(AdParamImpl adParam) {
        return new StubLoader(adParam, false);
    }

    @Override
    public AdLoader createTempExpressAdLoader(AdParamImpl adParam) {
        return new StubLoader(adParam, true);
    }

    private static class StubLoader extends AdLoaderWrapper {
        private final boolean mTemplate;

        StubLoader(AdParamImpl adParam, boolean template) {
            super(adParam);
            mTemplate = template;
        }

        @Override
        public void loadAd(final Context context) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String placementId = getAdParam().getAdPlacementId();
                    if (placementId == null || placementId.isEmpty()) {
                        onLoadFail(new AdError(2001, "placement id is empty"));
                    } else if (mTemplate) {
                        float density = context.getResources().getDisplayMetrics().density;
                        int width = (int) ((Integer) getAdParam().getParam("reqWidth") * density);
                        int height = (int) ((Integer) getAdParam().getParam("reqHeight") * density);
                        onLoadSuccess(new ArrayList<Object>(Arrays.asList(new StubTempExpressAd(context, width, height))));
                    } else {
                        onLoadSuccess(new ArrayList<Object>(Arrays.asList(
                                new StubNativeAd(placementId + " #1"), new StubNativeAd(placementId + " #2"))));
                    }
                }
            });
        }
    }

    public static class StubNativeAd implements INativeAd {
        private final String mTitle;
        public View registeredView;
        public boolean destroyed;

        StubNativeAd(String title) {
            mTitle = title;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getDesc() {
            return "StubNative ad";
        }

        @Override
        public void registerViewForInteraction(View view) {
            registeredView = view;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    public static class StubTempExpressAd extends BaseTempExpressAd {
        private final TextView mView;
        public boolean destroyed;

        StubTempExpressAd(Context context, int width, int height) {
            mView = new TextView(context);
            mView.setText("StubNative template ad");
            mView.setTextColor(Color.BLACK);
            mView.setBackgroundColor(Color.CYAN);
            mView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

        @Override
        public View getExpressAdView() {
            return mView;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
