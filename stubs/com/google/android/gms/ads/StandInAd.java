// Stand-in for the Google Mobile Ads SDK, which the game brings; not the real SDK and not in the plug-in's jar.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The stand-in's shared part: how every ad loads, and how a full-screen ad shows. A well-formed
 * AdMob ad unit id loads, any other fails; results arrive later on the main looper, never inside
 * the call. A full-screen ad shows once, as if it was watched and closed.
 */
public abstract class StandInAd {
    static final String TAG = "Ads";
    static final String DOMAIN = "com.google.android.gms.ads";
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    /** Logs the request, then hands done its error, or null once loaded, on the main looper. */
    public static void load(String kind, String adUnitId, AdSize size, AdRequest request, Consumer<LoadAdError> done) {
        Log.d(TAG, "load " + kind + " adUnitId=" + adUnitId + (size != null ? " size=" + size : "")
                + " extras=" + request.networkExtras
                + " testDeviceIds=" + MobileAds.getRequestConfiguration().getTestDeviceIds());
        // Unlike the real SDK, which fetches ads over the network, success here depends only on
        // the id's form: ca-app-pub-1234567890/1111 loads, while bad-id fails with code 1.
        LoadAdError error = adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches() ? null
                : new LoadAdError(1, "Invalid ad unit id: " + adUnitId, DOMAIN);
        new Handler(Looper.getMainLooper()).post(() -> done.accept(error));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    /** Reports the show and the impression, runs reward (if any), then posts the dismissal. */
    protected void present(Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null) {
            reward.run();
        }
        // No user closes the ad here: the dismissal is posted at once to the main looper.
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
