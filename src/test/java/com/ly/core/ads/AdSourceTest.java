/*
 * Tests how AdManager finds agents and loads their sources: lookup by name, skipping a repeat load
 * with an equal param, failures for an empty app id or an unknown agent, and polling while the
 * phone-state permission is denied, up to a limit after which the load fails.
 */
package com.ly.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import aa.StubAdAgent;
import stubnative.StubNativeAdAgent;

public class AdSourceTest extends AdTestBase {
    @Test
    public void startFindsThePluginAgentsOfPackageAa() {
        // Lookup ignores case, since "stub" finds the Stub agent; StubNative is not found before
        // its source is loaded.
        assertSame(StubAdAgent.getInstance(), AdManager.getInstance().getAdAgent("stub"));
        assertNull(AdManager.getInstance().getAdAgent("StubNative"));
        assertNull(AdManager.getInstance().getAdAgent("Nope"));
    }

    @Test
    public void sameParamIsNotLoadedAgainAnotherIs() {
        AdManager adManager = AdManager.getInstance();
        adManager.initAdSource(activity, "Stub", new AdSourceParamImpl("app", "key"));
        idle();
        adManager.initAdSource(activity, "Stub", new AdSourceParamImpl("app", "key"));
        idle();
        // A second request with the same app id and key reuses the loaded source, yet each request
        // still reports success: two loads give three success calls.
        assertEquals(1, StubAdAgent.getInstance().sourceLoadCount);
        adManager.initAdSource(activity, "Stub", new AdSourceParamImpl("app", "other"));
        idle();
        assertEquals(2, StubAdAgent.getInstance().sourceLoadCount);
        assertEquals(Collections.nCopies(3, "onAdSouceLoadSuccess Stub"), calls());
    }

    @Test
    public void emptyAppIdAndUnknownNameFail() {
        AdManager.getInstance().initAdSource(activity, "Stub", new AdSourceParamImpl("", "key"));
        AdManager.getInstance().initAdSource(activity, "Nope", new AdSourceParamImpl("app", "key"));
        idle();
        assertEquals(Arrays.asList("onAdSourceLoadFail Stub", "onAdSourceLoadFail Nope"), calls());
    }

    @Test
    public void agentOutsideAaIsFoundByTheScanAndKept() {
        AdManager.getInstance().initAdSource(activity, "StubNative", new AdSourceParamImpl("app", "key"));
        idle();
        assertEquals(Arrays.asList("onAdSouceLoadSuccess StubNative"), calls());
        assertSame(StubNativeAdAgent.getInstance(), AdManager.getInstance().getAdAgent("stubnative"));
    }

    @Test
    public void missingPermissionIsPolledUntilGranted() {
        grantPhoneState(false);
        AdManager.getInstance().initAdSource(activity, "Stub", new AdSourceParamImpl("app", "key"));
        // After 59 seconds with the permission denied nothing is reported; one second after it is
        // granted, the next poll loads the source.
        idleFor(59);
        assertEquals(0, calls().size());
        grantPhoneState(true);
        idleFor(1);
        assertEquals(Arrays.asList("onAdSouceLoadSuccess Stub"), calls());
    }

    @Test
    public void pollingStopsAfter21RunsAndFails() {
        grantPhoneState(false);
        AdManager.getInstance().initAdSource(activity, "Stub", new AdSourceParamImpl("app", "key"));
        // By 61 seconds polling has stopped, so granting the permission afterwards changes nothing
        // and a single failure is reported.
        idleFor(61);
        grantPhoneState(true);
        idleFor(30);
        assertEquals(Arrays.asList("onAdSourceLoadFail Stub"), calls());
    }

    private static void idleFor(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
