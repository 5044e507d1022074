// Stand-in for the Google Mobile Ads SDK, which the game brings; not the real SDK and not in the plug-in's jar.
package com.google.ads.mediation.admob;

/** The class under which an ad request carries the AdMob network's extras. */
public final class AdMobAdapter {
}
