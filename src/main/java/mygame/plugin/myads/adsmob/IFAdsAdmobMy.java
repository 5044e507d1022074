/*
 * Lists every event the plug-in reports back to the game, with one set for each banner kind
 * (plain, Cl and Rect) and one for each full-screen kind (Full and Gift). In the tests an
 * interstitial reports loaded, showed, impression and dismissed, in that order. A rewarded ad
 * reports reward between impression and dismissed. Showing the same ad a second time, before its
 * dismissal, reports failed-to-show ahead of that dismissal.
 */
package mygame.plugin.myads.adsmob;

/**
 * The callback that the game hands in to AdsAdmobMy; it receives every ad event. The failures carry
 * the error text; the paid events carry the precision type, the currency code and the value in
 * micros times 1000.
 */
public interface IFAdsAdmobMy {
    void onBannerLoaded();

    void onBannerLoadFail(String err);

    void onBannerOpen();

    void onBannerClick();

    void onBannerClose();

    void onBannerImpression();

    void onBannerPaidEvent(int precisionType, String currencyCode, long value);

    void onBannerClLoaded();

    void onBannerClLoadFail(String err);

    void onBannerClOpen();

    void onBannerClClick();

    void onBannerClClose();

    void onBannerClImpression();

    void onBannerClPaidEvent(int precisionType, String currencyCode, long value);

    void onBannerRectLoaded();

    void onBannerRectLoadFail(String err);

    void onBannerRectOpen();

    void onBannerRectClick();

    void onBannerRectClose();

    void onBannerRectImpression();

    void onBannerRectPaidEvent(int precisionType, String currencyCode, long value);

    void onFullLoaded();

    void onFullLoadFail(String err);

    void onFullFailedToShow(String err);

    void onFullShowed();

    void onFullImpresstion();

    /**
     * Arrives off the main thread in the tests, so a handler that touches views has to move back
     * to the UI thread.
     */
    void onFullDismissed();

    void onFullPaidEvent(int precisionType, String currencyCode, long value);

    void onGiftLoaded();

    void onGiftLoadFail(String err);

    void onGiftFailedToShow(String err);

    void onGiftShowed();

    void onGiftImpresstion();

    /**
     * Comes before onGiftDismissed, and in the tests also before any failed-to-show of a repeated
     * show.
     */
    void onGiftReward();

    void onGiftDismissed();

    void onGiftPaidEvent(int precisionType, String currencyCode, long value);
}
