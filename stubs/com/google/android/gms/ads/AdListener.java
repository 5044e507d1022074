// Stand-in for the Google Mobile Ads SDK, which the game brings; not the real SDK and not in the plug-in's jar.
package com.google.android.gms.ads;

/** A banner's events; the stand-in reports only the load's outcome by itself. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
