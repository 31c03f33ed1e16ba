package example;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.AdSourceParamImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Plays the game's part: starts its activity, SdkManager.init, loads the "Stub" ad source, then
 * loads and shows a banner. The native-side stand-in prints each JAd call that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void loadAndShowABanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkManager.init(activity);

        AdManager adManager = AdManager.getInstance();
        adManager.initAdSource(activity, "Stub", new AdSourceParamImpl("demo-app", "demo-key"));
        AdParamImpl banner = new AdParamImpl("Stub", "banner", "demo-app", "demo-key", "banner-1");
        adManager.loadAd(activity, banner);
        adManager.showAd(activity, banner);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Banner on screen: " + ((TextView) adManager.getAdContainer(activity).getChildAt(0)).getText());
    }
}
