/*
 * Routes ad requests to plugin ad agents and reports every outcome back through static JAd
 * callbacks. An agent is matched by case-insensitive name among loaded agents or, when loading an
 * ad source, by reflection over all plugin classes. It must be initialised, after polling for
 * permissions if needed, and have its ad source loaded before loadAd, loadExpressAd or
 * loadNativeAd will create loaders for it. Loaded ads are stored on the caller's AdParamImpl under
 * string keys that the show and close methods later read, replace with view wrappers and remove,
 * while "native" ads go into an id-keyed map for fetchUseNativeAd. Most entry points move their
 * work onto the UI thread, and each activity gets one overlay container that is kept until the
 * activity is destroyed.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.BaseAdAgent;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.child.ads.AdStatus;
import com.ly.child.ads.BaseTempExpressAd;
import com.ly.child.ads.IExpressAd;
import com.ly.child.ads.INativeAd;
import com.ly.child.ads.SplashCallback;
import com.ly.core.AM;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseAgentWrapper;
import com.ly.core.base.BaseManager;
import com.ly.core.jni.JAd;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager extends BaseManager {
    private static final String TAG = "AdManager";
    public static final String AdListenerTAG = "lyadlis";
    /**
     * Lazily created single instance, handed out by getInstance.
     */
    private static AdManager mInstance;

    /**
     * Bound to the main looper, so the delayed permission polls posted through it run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts polls since a request was last parked; initAdSource resets it to 0, so each newly
     * parked request restarts the full retry window for every parked agent.
     */
    private int mCheckPermissionNum = 0;
    /**
     * Agents waiting for permissions, paired with the source params to load once granted; parking
     * the same agent again replaces its earlier params.
     */
    private Map<BaseAdAgent, AdSourceParamImpl> mWaitLoadAdSource = new HashMap<>();

    /**
     * One overlay container per activity, matched by identity of the referenced activity in
     * getAdContainer and pruned in activityOnDestroy.
     */
    private Map<WeakReference<Activity>, FrameLayout> mAdContainerMap = new HashMap<>();

    private Runnable mOnResetGameFocusRunnable = null;
    /**
     * Splash requests waiting to be claimed by id; every access synchronizes on the list itself.
     */
    private List<SplashAdParam> mSplashAdParamList = new ArrayList<>();

    /**
     * Loaded native ads keyed by the id that JAd.createNewNativeAd returns; every access
     * synchronizes on the map itself.
     */
    private Map<Integer, INativeAd> mNativeAdList = new HashMap<>();

    /**
     * The first call creates and initialises the manager; later calls return that same object.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAdAgent.class;
    }

    /**
     * Returns the first loaded agent whose name matches ignoring case, or null when none does.
     */
    public BaseAdAgent getAdAgent(String pluginName) {
        // Views the base class's agent list as BaseAdAgent items through an unchecked cast, so it
        // assumes that list holds only agents.
        List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
        for (BaseAdAgent adAgent : adAgents) {
            if (adAgent.getAdAgentName().equalsIgnoreCase(pluginName)) {
                return adAgent;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread. Loaded agents are searched first; on a miss every known plugin class
     * is tried; if neither finds the name, the only result is JAd.onAdSourceLoadFail for that
     * name.
     */
    public void initAdSource(final Activity activity, final String adAgentName, final AdSourceParamImpl adSourceParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
                for (BaseAdAgent adAgent : adAgents) {
                    if (adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                        initAdSource(activity, adAgent, adSourceParam);
                        return;
                    }
                }
                // 已加载的插件中没有，从所有插件类中查找，仍找不到则回调加载失败
                ClassLoader classLoader = SdkManager.getClassLoader();
                for (String pluginName : sAllClassNameList) {
                    try {
                        // Each class name is loaded through the SDK's class loader; a class that
                        // fails to load, is not a BaseAdAgent or has no static getInstance is
                        // logged and skipped, and the scan goes on.
                        Class pluginClass = classLoader.loadClass(pluginName);
                        if (BaseAdAgent.class.isAssignableFrom(pluginClass)) {
                            // 说明是实现 BaseAdAgent 类的类
                            try {
                                Method getInstance = pluginClass.getMethod("getInstance");
                                // invoke(null) because getInstance is called as a static method.
                                BaseAdAgent adAgent = (BaseAdAgent) getInstance.invoke(null);
                                if (adAgent != null) {
                                    if (adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                                        // 找到该插件
                                        initAdSource(activity, adAgent, adSourceParam);
                                        // Added to the loaded list so later loadAd-style lookups
                                        // find this agent without reflection.
                                        mAgentList.add(adAgent);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when no loaded agent and no plugin class gave a matching name.
                JAd.onAdSourceLoadFail(adAgentName);
            }
        });
    }

    /**
     * Three paths: with init status 2 it goes straight to loadAdSource; with permissions granted
     * it runs loadInit and then loadAdSource or a failure callback; otherwise the request is
     * parked and polled by checkPermission.
     */
    public void initAdSource(final Activity activity, final BaseAdAgent adAgent, final AdSourceParamImpl adSourceParam) {
        if (adAgent.getInitStatus() != 2) {
            if (adAgent.checkNecessaryPermission()) {
                adAgent.loadInit(activity, new BaseAgentWrapper.InitListener() {
                    @Override
                    public void onInitSuccess() {
                        loadAdSource(activity, adAgent, adSourceParam);
                    }

                    @Override
                    public void onInitFail() {
                        JAd.onAdSourceLoadFail(adAgent.getAdAgentName());
                    }
                });
            } else {
                // Restarts the poll count so the new request gets the whole retry window.
                mCheckPermissionNum = 0;
                mWaitLoadAdSource.put(adAgent, adSourceParam);
                // The first poll runs synchronously here; later ones are posted by checkPermission
                // itself.
                checkPermission();
            }
        } else {
            loadAdSource(activity, adAgent, adSourceParam);
        }
    }

    /**
     * Polls parked agents until each one's permissions are granted. The first call runs at once,
     * then every 3000 ms while anything is still parked. The counter allows 21 runs in all (0
     * through 20), which is about 60 s of retries. Requests still parked after that fail and are
     * dropped.
     */
    public void checkPermission() {
        if (mCheckPermissionNum > 20) {
            for (BaseAdAgent adAgent : mWaitLoadAdSource.keySet()) {
                JAd.onAdSourceLoadFail(adAgent.getAdAgentName());
            }
            mWaitLoadAdSource.clear();
            return;
        }
        ++mCheckPermissionNum;
        // Only agents whose permissions are now granted leave the map, removed through the
        // iterator so the loop stays valid; the rest wait for the next poll.
        Set<Map.Entry<BaseAdAgent, AdSourceParamImpl>> set = mWaitLoadAdSource.entrySet();
        Iterator<Map.Entry<BaseAdAgent, AdSourceParamImpl>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<BaseAdAgent, AdSourceParamImpl> entry = iterator.next();
            final BaseAdAgent adAgent = entry.getKey();
            final AdSourceParamImpl adSourceParam = entry.getValue();
            if (adAgent.checkNecessaryPermission()) {
                iterator.remove();
                // Uses whatever activity is current at poll time, not the one given to
                // initAdSource; with none, the request fails at once and is not retried.
                Activity activity = SdkManager.getCurrentActivity();
                if (activity != null) {
                    adAgent.loadInit(activity, new BaseAgentWrapper.InitListener() {
                        @Override
                        public void onInitSuccess() {
                            loadAdSource(activity, adAgent, adSourceParam);
                        }

                        @Override
                        public void onInitFail() {
                            JAd.onAdSourceLoadFail(adAgent.getAdAgentName());
                        }
                    });
                } else {
                    JAd.onAdSourceLoadFail(adAgent.getAdAgentName());
                }
            }
        }
        // Once the map is empty no further poll is posted, which ends the chain.
        if (mWaitLoadAdSource.size() > 0) {
            // Drops any poll already queued so only one pending poll exists, even when a new park
            // has just run checkPermission directly; this handler posts nothing else.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission();
                }
            }, 3000);
        }
    }

    public void loadAdSource(final Activity activity, final BaseAdAgent adAgent, final AdSourceParamImpl adSourceParam) {
        // A reload is skipped only when status is 2 and the params are equal; different params
        // trigger a fresh load on the same agent.
        if (adAgent.getAdSourceLoadStatus() == 2 && adSourceParam.isEqual(adAgent.getAdSourceParam())) {
            // 已经初始化过，不需要重复初始化
            JAd.onAdSouceLoadSuccess(adAgent.getAdAgentName());
            return;
        }

        adAgent.loadAdSource(activity, adSourceParam, new AdSourceLoadListener() {
            @Override
            public void onLoadSuccess() {
                JAd.onAdSouceLoadSuccess(adAgent.getAdAgentName());
            }

            @Override
            public void onLoadFail(AdError adError) {
                JAd.onAdSourceLoadFail(adAgent.getAdAgentName());
            }
        });
    }

    /**
     * Runs on the UI thread; only the first agent whose name matches is used. Every failure goes
     * to JAd.onLoadFail with code 3001, and an unknown agent name is reported after the loop.
     */
    public void loadAd(final Context context, final AdParamImpl adParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();
                List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
                for (BaseAdAgent adAgent : adAgents) {
                    if (adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                        if (adAgent.getAdSourceLoadStatus() == 2) {
                            // Agents whose name ends in "native" in any case, or equals one other
                            // exact name, serve banner and interstitial through a native loader;
                            // this path stores no "adItem".
                            if ((adAgentName.toLowerCase().endsWith("native") || adAgentName.equals("TouTiaoFeed"))
                                    && ( "banner".equalsIgnoreCase(adType)
                                    || "interstitial".equalsIgnoreCase(adType))) {
                                AdLoader nativeAdLoader = adAgent.createNativeAdLoader(adParam);
                                if (nativeAdLoader == null) {
                                    AdError error = new AdError(3001, "创建原生广告失败");
                                    JAd.onLoadFail(adParam, error);
                                    return;
                                } else {
                                    nativeAdLoader.loadAd(context);
                                }
                            } else {
                                AdItem adItem = null;
                                if ("splash".equalsIgnoreCase(adType)) {
                                    adItem = adAgent.createSplashAd(adParam);
                                } else if ("banner".equalsIgnoreCase(adType)) {
                                    adItem = adAgent.createBannerAd(adParam);
                                } else if ("interstitial".equalsIgnoreCase(adType)) {
                                    adItem = adAgent.createInterstitialAd(adParam);
                                } else if ("video".equalsIgnoreCase(adType)) {
                                    adItem = adAgent.createVideoAd(adParam);
                                } else {
                                    AdError error = new AdError(3001, "广告类型错误");
                                    JAd.onLoadFail(adParam, error);
                                    return;
                                }
                                if (adItem != null) {
                                    // Stored before loading so that showAd and closeAd, given the
                                    // same AdParamImpl, can find the item.
                                    adParam.setParam("adItem", adItem);
                                    adItem.loadAd(context);
                                } else {
                                    AdError error = new AdError(3001, "创建广告失败");
                                    JAd.onLoadFail(adParam, error);
                                }
                            }
                        } else {
                            AdError error = new AdError(3001, "广告Sdk未初始化成功");
                            JAd.onLoadFail(adParam, error);
                        }
                        return;
                    }
                }
                AdError error = new AdError(3001, "无匹配广告Sdk");
                JAd.onLoadFail(adParam, error);
            }
        });
    }

    /**
     * Uses the same lookup and failure reporting as loadAd. "express" uses the native loader,
     * "temp_express" first stores a requested size, and any other type is passed to loadAd.
     */
    public void loadExpressAd(final Context context, final AdParamImpl adParam, final int expressAdWidth, final int expressAdHeight) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();
                List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
                for (BaseAdAgent adAgent : adAgents) {
                    if (adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                        if (adAgent.getAdSourceLoadStatus() == 2) {
                            AdLoader adLoader = null;
                            if ("express".equalsIgnoreCase(adType)) {
                                adLoader = adAgent.createNativeAdLoader(adParam);
                            } else if ("temp_express".equalsIgnoreCase(adType)) {
                                Resources systemResources = Resources.getSystem();
                                DisplayMetrics systemDisplayMetrics = systemResources.getDisplayMetrics();
                                int width = systemDisplayMetrics.widthPixels;
                                int height = systemDisplayMetrics.heightPixels;
                                int reqWidth, reqHeight;
                                // When both values are positive they are per-mille of the screen:
                                // width 1080 px and expressAdWidth 500 give 500*1080/1000 = 540
                                // px. Otherwise both are negated as pixel sizes, so -300 gives 300
                                // px.
                                if (expressAdWidth > 0 && expressAdHeight > 0) {
                                    // 存的是相对于屏幕的占比
                                    reqWidth = (int) (expressAdWidth * width / 1000f);
                                    reqHeight = (int) (expressAdHeight * height / 1000f);
                                } else {
                                    // 存的是固定的宽和高
                                    reqWidth = expressAdWidth * -1; // px
                                    reqHeight = expressAdHeight * -1;// px
                                }
                                // The size is converted to dp before it is stored, whereas
                                // showExpressAd passes pixel sizes to render.
                                reqWidth = PluginUtil.px2dp(reqWidth);
                                reqHeight = PluginUtil.px2dp(reqHeight);
                                adParam.setParamInt("reqWidth", reqWidth);
                                adParam.setParamInt("reqHeight", reqHeight);
                                adLoader = adAgent.createTempExpressAdLoader(adParam);
                            } else {
                                // Covers splash, banner, interstitial and video; loadAd posts its
                                // own UI-thread task and reports its own errors.
                                loadAd(context, adParam);
                                return;
                            }
                            if (adLoader != null) {
                                adLoader.loadAd(context);
                            } else {
                                AdError error = new AdError(3001, "创建原生渲染广告加载器失败");
                                JAd.onLoadFail(adParam, error);
                            }
                        } else {
                            AdError error = new AdError(3001, "广告Sdk未初始化成功");
                            JAd.onLoadFail(adParam, error);
                        }
                        return;
                    }
                }
                AdError error = new AdError(3001, "无匹配广告Sdk");
                JAd.onLoadFail(adParam, error);
            }
        });
    }

    /**
     * Same lookup as loadAd, but only the "native" type is accepted; any other type is reported as
     * a type error.
     */
    public void loadNativeAd(final Context context, final AdParamImpl adParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();
                List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
                for (BaseAdAgent adAgent : adAgents) {
                    if (adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                        if (adAgent.getAdSourceLoadStatus() == 2) {
                            AdLoader adLoader = null;
                            if ("native".equalsIgnoreCase(adType)) {
                                adLoader = adAgent.createNativeAdLoader(adParam);
                            } else {
                                AdError error = new AdError(3001, "广告类型错误");
                                JAd.onLoadFail(adParam, error);
                                return;
                            }
                            if (adLoader != null) {
                                adLoader.loadAd(context);
                            } else {
                                AdError error = new AdError(3001, "创建原生广告加载器失败");
                                JAd.onLoadFail(adParam, error);
                            }
                        } else {
                            AdError error = new AdError(3001, "广告Sdk未初始化成功");
                            JAd.onLoadFail(adParam, error);
                        }
                        return;
                    }
                }
                AdError error = new AdError(3001, "无匹配广告Sdk");
                JAd.onLoadFail(adParam, error);
            }
        });
    }

    /**
     * Accepts Loading or LoadFail, so a success arriving after a reported failure is still
     * delivered; a repeated success is ignored because status is then LoadSuccess.
     */
    public void onAdLoadSuccess(AdLoaderWrapper adLoaderWrapper, List<Object> adObjectList) {
        if (adLoaderWrapper.status == AdStatus.Loading || adLoaderWrapper.status == AdStatus.LoadFail) {
            adLoaderWrapper.status = AdStatus.LoadSuccess;
            AdParamImpl adParam = adLoaderWrapper.getAdParam();
            String adType = adParam.getAdType();
            if ("native".equalsIgnoreCase(adType)) {
                // Every object in the list is cast to INativeAd and registered under its own new
                // id; one onLoadSuccess covers the whole batch.
                for (Object object : adObjectList) {
                    INativeAd nativeAd = (INativeAd) object;
                    int nativeAdId = JAd.createNewNativeAd(adParam.getAdAgentName(), adParam.getAppId(),
                            adParam.getAppKey(), adParam.getAdPlacementId());
                    synchronized (mNativeAdList) {
                        mNativeAdList.put(nativeAdId, nativeAd);
                    }
                }
                JAd.onLoadSuccess(adParam);
            } else if ("temp_express".equalsIgnoreCase(adType)) {
                // For "temp_express" and the other types only the first object is used; any extra
                // objects are ignored.
                if (adObjectList != null && adObjectList.size() > 0) {
                    Object object = adObjectList.get(0);
                    if (object instanceof IExpressAd) {
                        IExpressAd expressAd = (IExpressAd) object;
                        // showExpressAd reads this key back and casts it to BaseTempExpressAd.
                        adParam.setParam("tempExpressAd", expressAd);
                        JAd.onLoadSuccess(adParam);
                    } else {
                        // 回调错误
                        AdError adError = new AdError(3001, "temp express not support");
                        JAd.onLoadFail(adParam, adError);
                    }
                } else {
                    // 回调错误
                    AdError adError = new AdError(3001, "temp express size is empty");
                    JAd.onLoadFail(adParam, adError);
                }
            } else {
                if (adObjectList != null && adObjectList.size() > 0) {
                    Object object = adObjectList.get(0);
                    if (object instanceof INativeAd) {
                        INativeAd nativeAd = (INativeAd) object;
                        // Banner, interstitial and express all store the ad under "nativeAd":
                        // showAd reads it for banner and interstitial, showExpressAd for express.
                        if ("banner".equalsIgnoreCase(adType)) {
                            adParam.setParam("nativeAd", nativeAd);
                            JAd.onLoadSuccess(adParam);
                        } else if ("interstitial".equalsIgnoreCase(adType) || "express".equalsIgnoreCase(adType)) {
                            adParam.setParam("nativeAd", nativeAd);
                            JAd.onLoadSuccess(adParam);
                        } else {
                            // 回调错误
                            AdError adError = new AdError(3001, "native not support");
                            JAd.onLoadFail(adParam, adError);
                        }
                    } else {
                        // 回调错误
                        AdError adError = new AdError(3001, "native not support");
                        JAd.onLoadFail(adParam, adError);
                    }
                } else {
                    // 回调错误
                    AdError adError = new AdError(3001, "native size is empty");
                    JAd.onLoadFail(adParam, adError);
                }
            }
        }
    }

    public void onAdLoadFail(AdLoaderWrapper adLoaderWrapper, AdError adError) {
        // Only a load still in progress can fail, so a failure after a success, or a second
        // failure, is dropped.
        if (adLoaderWrapper.status == AdStatus.Loading) {
            adLoaderWrapper.status = AdStatus.LoadFail;
            AdParamImpl adParam = adLoaderWrapper.getAdParam();
            JAd.onLoadFail(adParam, adError);
        }
    }

    /**
     * JAd picks the id; a value of 0 or less returns null. The entry is removed under the lock, so
     * each loaded native ad is handed out once; an id not in the map also gives null.
     */
    public INativeAd fetchUseNativeAd(String nativeAd) {
        INativeAd result = null;
        int nativeAdId = JAd.fetchUseNativeAd(nativeAd);
        if (nativeAdId > 0) {
            synchronized (mNativeAdList) {
                result = mNativeAdList.get(nativeAdId);
                mNativeAdList.remove(nativeAdId);
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread. An "adItem" from loadAd wins over a "nativeAd"; with neither, showing
     * fails with code 3002.
     */
    public void showAd(final Activity activity, final AdParamImpl adParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdItem adItem = (AdItem) adParam.getParam("adItem");
                if (adItem != null) {
                    adItem.showAd(activity);
                } else {
                    INativeAd nativeAd = (INativeAd) adParam.getParam("nativeAd");
                    if (nativeAd != null) {
                        String adType = adParam.getAdType();
                        if ("banner".equalsIgnoreCase(adType)) {
                            NativeBanner nativeBanner = new NativeBanner(activity, nativeAd, adParam);
                            // Kept on the param so closeAd can find and destroy this wrapper.
                            adParam.setParam("nativeBanner", nativeBanner);
                            // 添加到界面上
                            FrameLayout frameLayout = getAdContainer(activity);
                            nativeBanner.show(activity, frameLayout);
                        } else if ("interstitial".equalsIgnoreCase(adType)) {
                            NativeInterstitial nativeInterstitial = new NativeInterstitial(activity, nativeAd, adParam);
                            adParam.setParam("nativeInterstitial", nativeInterstitial);
                            nativeInterstitial.show();
                        }
                    } else {
                        AdError adError = new AdError(3002, "未加载成功");
                        JAd.onShowFailed(adParam, adError);
                    }
                }
            }
        });
    }

    /**
     * Keys are removed before destroy, so a second close finds nothing and does nothing. For
     * native banner and interstitial it acts only after showAd has stored the wrapper.
     */
    public void closeAd(final AdParamImpl adParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdItem adItem = (AdItem) adParam.getParam("adItem");
                if (adItem != null) {
                    adParam.removeParam("adItem");
                    adItem.destroyAd();
                } else {
                    String adType = adParam.getAdType();
                    if ("banner".equalsIgnoreCase(adType)) {
                        NativeBanner nativeBanner = (NativeBanner) adParam.getParam("nativeBanner");
                        if (nativeBanner != null) {
                            adParam.removeParam("nativeBanner");
                            adParam.removeParam("nativeAd");
                            nativeBanner.destroy();
                        }
                    } else if ("interstitial".equalsIgnoreCase(adType)) {
                        NativeInterstitial nativeInterstitial = (NativeInterstitial) adParam.getParam("nativeInterstitial");
                        if (nativeInterstitial != null) {
                            adParam.removeParam("nativeInterstitial");
                            adParam.removeParam("nativeAd");
                            nativeInterstitial.destroy();
                        }
                    }
                }
            }
        });
    }

    /**
     * Position is per-mille of the screen: expressAdX 100 on a 1080-px-wide screen gives left =
     * 108 px. Size follows the same rule as loadExpressAd but stays in pixels here.
     */
    public void showExpressAd(final Activity activity, final AdParamImpl adParam, final int expressAdWidth,
                              final int expressAdHeight, final int expressAdX, final int expressAdY) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adType = adParam.getAdType();
                if ("express".equalsIgnoreCase(adType)
                    || "temp_express".equalsIgnoreCase(adType)) {
                    Resources systemResources = Resources.getSystem();
                    DisplayMetrics systemDisplayMetrics = systemResources.getDisplayMetrics();
                    int width = systemDisplayMetrics.widthPixels;
                    int height = systemDisplayMetrics.heightPixels;
                    int left = (int) (expressAdX * width / 1000f);
                    int top = (int) (expressAdY * height / 1000f);
                    int reqWidth, reqHeight;
                    if (expressAdWidth > 0 && expressAdHeight > 0) {
                        // 存的是相对于屏幕的占比
                        reqWidth = (int) (expressAdWidth * width / 1000f); // px
                        reqHeight = (int) (expressAdHeight * height / 1000f); // px
                    } else {
                        // 存的是固定的宽和高
                        reqWidth = expressAdWidth * -1; // px
                        reqHeight = expressAdHeight * -1;// px
                    }
                    // Non-null because this runs on the UI thread; the same container holds every
                    // express ad for this activity.
                    FrameLayout frameLayout = getAdContainer(activity);
                    if ("express".equalsIgnoreCase(adType)) {
                        INativeAd nativeAd = (INativeAd) adParam.getParam("nativeAd");
                        if (nativeAd != null) {
                            NativeExpress nativeExpress = new NativeExpress(activity, nativeAd, adParam);
                            adParam.setParam("nativeExpress", nativeExpress);
                            // 添加到界面上
                            frameLayout.addView(nativeExpress);
                            nativeExpress.render(activity, reqWidth, reqHeight, left, top);
                        } else {
                            AdError adError = new AdError(3002, "原生渲染广告未加载成功");
                            JAd.onShowFailed(adParam, adError);
                        }
                    } else if ("temp_express".equalsIgnoreCase(adType)) {
                        BaseTempExpressAd tempExpressAd = (BaseTempExpressAd) adParam.getParam("tempExpressAd");
                        if (tempExpressAd != null) {
                            // Built from the object stored under "tempExpressAd" by
                            // onAdLoadSuccess.
                            TempExpress tempExpress = new TempExpress(activity, tempExpressAd, adParam);
                            adParam.setParam("tempExpress", tempExpress);
                            // 添加到界面上
                            frameLayout.addView(tempExpress);
                            tempExpress.render(activity, reqWidth, reqHeight, left, top);
                        } else {
                            AdError adError = new AdError(3002, "模板渲染广告未加载成功");
                            JAd.onShowFailed(adParam, adError);
                        }
                    }
                } else {
                    // 普通广告
                    showAd(activity, adParam);
                }
            }
        });
    }

    /**
     * Removes both the wrapper and the loaded ad, so the same ad cannot be shown again; types
     * other than "express" and "temp_express" are ignored.
     */
    public void closeExpressAd(final AdParamImpl adParam) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adType = adParam.getAdType();
                if ("express".equalsIgnoreCase(adType)
                        || "temp_express".equalsIgnoreCase(adType)) {
                    if ("express".equalsIgnoreCase(adType)) {
                        NativeExpress nativeExpress = (NativeExpress) adParam.getParam("nativeExpress");
                        if (nativeExpress != null) {
                            adParam.removeParam("nativeExpress");
                            adParam.removeParam("nativeAd");
                            nativeExpress.destroy();
                        }
                    } else if ("temp_express".equalsIgnoreCase(adType)) {
                        TempExpress tempExpress = (TempExpress) adParam.getParam("tempExpress");
                        if (tempExpress != null) {
                            adParam.removeParam("tempExpress");
                            adParam.removeParam("tempExpressAd");
                            tempExpress.destroy();
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear search by id; a match is removed, so each registered entry can be claimed only once,
     * and null means not found or already claimed.
     */
    public SplashAdParam fetchSplashAdParam(int sn) {
        synchronized (mSplashAdParamList) {
            Iterator<SplashAdParam> iterator = mSplashAdParamList.iterator();
            while (iterator.hasNext()) {
                SplashAdParam splashAdParam = iterator.next();
                if (splashAdParam.getId() == sn) {
                    iterator.remove();
                    return splashAdParam;
                }
            }
        }
        return null;
    }

    /**
     * Registers the callback under a new id and starts the splash activity class from AM with the
     * id and orientation as extras. The entry is added under the lock before the activity starts,
     * so it is already there to be claimed.
     */
    public void showSplash(Context context, SplashCallback callback) {
        SplashAdParam splashAdParam = new SplashAdParam(callback);
        synchronized (mSplashAdParamList) {
            mSplashAdParamList.add(splashAdParam);
            Intent intent = new Intent(context, AM.getSplashAdActivityClass());
            intent.putExtra("id", splashAdParam.getId());
            // 0 竖屏，1 横屏
            int orientation = AppUtils.isScreenPortrait(context) ? 0 : 1;
            intent.putExtra("orientation", orientation);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null off the UI thread. The first call for an activity adds a full-screen
     * FrameLayout over its content through addContentView and records it; later calls return that
     * same container.
     */
    public FrameLayout getAdContainer(Activity activity) {
        if (ThreadUtil.isUiThread()) {
            FrameLayout frameLayout = null;
            for (Map.Entry<WeakReference<Activity>, FrameLayout> entry : mAdContainerMap.entrySet()) {
                if (entry.getKey().get() == activity) {
                    frameLayout = entry.getValue();
                    break;
                }
            }
            if (frameLayout == null) {
                frameLayout = new FrameLayout(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(frameLayout, layoutParams);

                WeakReference<Activity> activityRef = new WeakReference<>(activity);
                mAdContainerMap.put(activityRef, frameLayout);
            }
            return frameLayout;
        } else {
            return null;
        }
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        // After the base handling, entries for this activity and for activities already collected
        // are dropped, so a recreated activity gets a new container.
        super.activityOnDestroy(activity);
        // 移除该界面及已被回收界面的广告容器
        Iterator<WeakReference<Activity>> iterator = mAdContainerMap.keySet().iterator();
        while (iterator.hasNext()) {
            Activity refActivity = iterator.next().get();
            if (refActivity == null || refActivity == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Every agent receives the call even after one has handled it; the result is true if any agent
     * returned true. With A false, B true, C is still called and the result is true.
     */
    public boolean onBackPressed(Activity activity) {
        boolean result = false;
        List<BaseAdAgent> adAgents = (List<BaseAdAgent>) (List) mAgentList;
        for (BaseAdAgent adAgent : adAgents) {
            if (result) {
                adAgent.onBackPressed(activity);
            } else {
                result = adAgent.onBackPressed(activity);
            }
        }
        return result;
    }

    public void setOnResetGameFocus(Runnable runnable) {
        mOnResetGameFocusRunnable = runnable;
    }

    /**
     * The runnable is read when the posted task runs, so the one set most recently by then is
     * used; if none is set, nothing happens.
     */
    public void resetGameFocus() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnResetGameFocusRunnable != null) {
                    mOnResetGameFocusRunnable.run();
                }
            }
        });
    }

    @Override
    protected String getPluginsPackagePath() {
        return "aa";
    }

}
