/*
 * Builds a dialog with the native ad's text above a close button. show() displays the dialog, and
 * destroy() dismisses it and destroys the native ad. Only the text view is registered for ad
 * clicks, so taps on the close button do not count as clicks on the ad.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.child.ads.INativeAd;

/**
 * A native ad laid out as a dialog with a close button.
 */
public class NativeInterstitial {
    private final INativeAd mNativeAd;
    private final Dialog mDialog;

    public NativeInterstitial(Activity activity, INativeAd nativeAd, AdParamImpl adParam) {
        mNativeAd = nativeAd;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(activity);
        textView.setText(nativeAd.getTitle() + "\n" + nativeAd.getDesc());
        layout.addView(textView);
        Button closeButton = new Button(activity);
        closeButton.setText("Close");
        layout.addView(closeButton);
        mDialog = new Dialog(activity);
        mDialog.setContentView(layout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand only hides the dialog and then asks AdManager to give focus back
                // to the game; the native ad stays alive until destroy() is called.
                mDialog.dismiss();
                AdManager.getInstance().resetGameFocus();
            }
        });
        nativeAd.registerViewForInteraction(textView);
    }

    public void show() {
        mDialog.show();
    }

    public void destroy() {
        // Dismissing a dialog that is not showing does nothing, so destroy() still works after the
        // close button has been used.
        mDialog.dismiss();
        mNativeAd.destroy();
    }
}
