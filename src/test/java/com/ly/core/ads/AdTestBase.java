/*
 * Starts each ad test from a clean state: it clears the AdManager singleton through reflection,
 * resets the stub agents and the recorded bridge calls, sets up an activity, initialises
 * SdkManager with it and grants the phone-state permission. Helpers run the main looper, read the
 * recorded calls, switch the permission, press a dialog's last button and load an agent's source.
 */
package com.ly.core.ads;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.ly.core.SdkManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import aa.StubAdAgent;
import game.ShadowJAd;
import stubnative.StubNativeAdAgent;

/**
 * Starts each test as the game does: a fresh AdManager and agents, an activity, SdkManager.init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Nulling the static field keeps agents and containers from the previous test from being
        // reused.
        Field instance = AdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        StubAdAgent.reset();
        StubNativeAdAgent.reset();
        ShadowJAd.reset();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        SdkManager.init(activity);
        // Granted after init; polling tests deny it again before they load a source.
        grantPhoneState(true);
    }

    protected void grantPhoneState(boolean granted) {
        if (granted) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** Clicks the stand-in's close or skip button, the last view of its layout in the window. */
    protected static void clickClose(Window window) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        // Expects the content view's first child to be a layout whose last child is the close
        // button, as NativeInterstitial builds it.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> calls() {
        return ShadowJAd.getCalls();
    }

    /** Loads the agent's source and clears the calls. */
    protected void loadSource(String adAgentName) {
        AdManager.getInstance().initAdSource(activity, adAgentName, new AdSourceParamImpl("app", "key"));
        idle();
        // Clearing the calls leaves only the test's own calls to compare.
        calls().clear();
    }
}
