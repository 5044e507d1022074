// Stand-in for the Google Mobile Ads SDK, which the game brings; not the real SDK and not in the plug-in's jar.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAd;

public class RewardedAd extends StandInAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAd.load("rewarded", adUnitId, null, request, error -> {
            if (error == null) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity goes unused, and the reward has no amount or type, unlike in the real SDK.
        present(() -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
