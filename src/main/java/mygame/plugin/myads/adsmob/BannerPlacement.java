/*
 * Per-ad-unit banner record: its AdView, null until set, and three flags, all false at first, for
 * loading, loaded and shown.
 */
package mygame.plugin.myads.adsmob;

import com.google.android.gms.ads.AdView;

/**
 * One loaded banner per ad unit id, kept in the banner maps of AdsAdmobMy.
 */
public class BannerPlacement {
    String id;
    AdView adView = null;
    boolean isLoading = false;
    boolean isLoaded = false;
    boolean isShow = false;

    public BannerPlacement(String id) {
        this.id = id;
    }
}
