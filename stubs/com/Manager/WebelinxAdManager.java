// Stand-in for the maker's ad manager, which no registry serves. There is no ad network here: no ad
// is ever loaded or shown, so every show call answers false and the app goes on as it does when no
// ad is available.
package com.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class WebelinxAdManager {

    public interface AdManagerListener {
        void onBannerLoaded();

        void onBannerClicked();

        void onBannerFailedToLoad();

        void onInterstitialLoaded(String tag);

        void onInterstitialShow(String tag);

        void onInterstitialClose(String tag);

        void onNativeLoaded(UnifiedNativeAd nativeAd);

        void onNativeClicked();
    }

    /** True while one of the app's screens is in the foreground. */
    public static boolean inApp;

    private static WebelinxAdManager instance;

    public WebelinxAdManager(Context context, boolean loadAds) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /** No ad network calls back here, so the listener is not kept. */
    public void setAdManagerListener(AdManagerListener listener) {
    }

    /** An empty banner: the holder gets a view that the app can later destroy. */
    public AdView getBanner(Context context) {
        return new AdView(context);
    }

    public void loadUnityExitAd(Activity activity) {
    }

    public void getNativeAd() {
    }

    public void exitApp() {
    }

    public boolean showStartAd() {
        return false;
    }

    public boolean showAd(String tag) {
        return false;
    }

    public boolean showUnityAd() {
        return false;
    }
}
