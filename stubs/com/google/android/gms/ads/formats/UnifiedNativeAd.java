// Stand-in for the Mobile Ads native ad (play-services-ads is not served here): the ad network
// hands one in, so it has only the texts that the app reads.
package com.google.android.gms.ads.formats;

/**
 * Lacks the real icon and images.
 */
public abstract class UnifiedNativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
