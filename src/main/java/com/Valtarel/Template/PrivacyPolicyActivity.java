package com.Valtarel.Template;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.Manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends Activity
        implements WebelinxAdManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        //*** AD Manager ***//
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);


        //*** Privacy Policy text ***//
        TextView text = findViewById(R.id.txtPrivacyPolicyBody);
        // Lets links inside the text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text = findViewById(R.id.txtPrivacyPolicyLink);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * When the back ad is shown, the activity is not finished here but in onInterstitialClose.
     */
    @Override
    public void onBackPressed() {
        // Show back ad if there is any
        if (WebelinxAdManager.getInstance() == null ||
                !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is false while the activity is paused and true again on resume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    public void onBannerLoaded() {
        // Handler for app ads control
    }

    public void onBannerClicked() {
        // Handler for app ads control
    }

    public void onBannerFailedToLoad() {
        // Handler for app ads control
    }

    @Override
    public void onInterstitialLoaded(String type) {
        // Handler for app ads control
    }

    public void onInterstitialShow(String type) {
        // Handler for app ads control
    }

    /**
     * Closing any interstitial finishes the activity, so leaving after the back ad completes here.
     */
    public void onInterstitialClose(String type) {
        // Handler for app ads control
        finish();
    }

    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // Handler for app ads control
    }

    public void onNativeClicked() {
        // Handler for app ads control
    }
}
