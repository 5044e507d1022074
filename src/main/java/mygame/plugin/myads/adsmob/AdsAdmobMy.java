/*
 * Wraps the Google Mobile Ads SDK for three banner kinds, an interstitial and a rewarded ad,
 * forwarding events to the callback given to the constructor. Public methods record requested
 * state on the caller's thread and post work to the UI thread through runOnUiThread. A banner load
 * tracks its new AdView in listBannerLoading until the first result, then files it in that kind's
 * map by ad unit id. Showing attaches the mapped view to a full-screen RelativeLayout over the
 * activity and positions it. Standard and collapsible banners share layout fields. Interstitial
 * and rewarded ads are loaded first, then shown.
 */
package mygame.plugin.myads.adsmob;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsAdmobMy {
    /**
     * Tag for every Log.d call made by log(), which also prefixes each message with "myadsmob: ".
     */
    final static String myTag = "mysdk";
    private IFAdsAdmobMy mCb;
    /**
     * Starts true, so logging is on until setLog(false) is called; it gates only this class's
     * log() output, not the SDK's.
     */
    boolean _isLog = true;

    private Activity mActivity;

    /**
     * Monitor that handleMessageUnity waits on; a notify on this object is what wakes that loop to
     * re-check the activity.
     */
    Object obWait = new Object();

    public AdsAdmobMy(Activity act, IFAdsAdmobMy cb) {
        mActivity = act;
        mCb = cb;
    }

    /**
     * Blocks the calling thread for as long as the activity is non-null and not destroyed, waiting
     * on obWait on each pass. It returns only when a wake-up finds the activity gone or destroyed;
     * an interrupt or other exception is printed and the loop simply waits again.
     */
    void handleMessageUnity() {
        while (mActivity != null && !mActivity.isDestroyed()) {

            synchronized (obWait) {
                try {
                    obWait.wait();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only writes a log line; no SDK setup happens in this method.
     */
    public void Initialize() {


        this.log("Initialize");
    }

    public void setLog(boolean is) {
        this._isLog = is;
    }

    /**
     * Takes one comma-separated string of test device ids, e.g. "id1,id2" gives two ids. Parts are
     * not trimmed, so "id1, id2" yields " id2" with a leading space. A null argument changes
     * nothing. MobileAds.setRequestConfiguration sets a process-wide configuration, so each call
     * replaces the test device list set by the previous call.
     */
    public void setTestDevices(String devAds) {
        if (devAds != null) {
            String[] arrDevs = devAds.split(",");
            List<String> lstDevs = new ArrayList<>();
            for (int i = 0; i < arrDevs.length; i++) {
                lstDevs.add(arrDevs[i]);
            }
            // String.split on a non-null string always returns at least one element, so this holds
            // for any non-null input, including the empty string.
            if (lstDevs.size() > 0) {
                RequestConfiguration.Builder builder = new RequestConfiguration.Builder().setTestDeviceIds(lstDevs);

                RequestConfiguration config = builder.build();
                MobileAds.setRequestConfiguration(config);
            }
        }

    }

    private void log(String s) {
        if (_isLog) {
            Log.d(myTag, "myadsmob: " + s);
        }
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel, e.g. 50 dp at
     * density 2.75 is 137.5, which rounds to 138.
     */
    public int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Static, so the body of checkSafeArea runs at most once per process, across every instance of
     * this class and every banner kind.
     */
    static boolean ischeckSafe = false;

    /**
     * Lets the window draw into the display cutout along the short edges, then reads the cutout's
     * safe insets. The API 28 target matches the fields used; every caller checks SDK_INT before
     * calling.
     */
    @TargetApi(Build.VERSION_CODES.P)

    private void checkSafeArea(Activity act) {


        if (!ischeckSafe)
        {
            ischeckSafe = true;
            act.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changing the attributes object alone does not reach the window manager; passing it
            // back through setAttributes is what applies the new cutout mode.
            act.getWindow().setAttributes(act.getWindow().getAttributes());

            // getRootWindowInsets returns null while the decor view is not attached, which is why
            // the callers run this on a delayed handler instead of right away.
            WindowInsets windowInsets = act.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout
                        = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    int safeInsetBottom = cutout.getSafeInsetBottom();
                    int safeInsetTop = cutout.getSafeInsetTop();
                }
            }
        }
    }

    //region banner
    ViewGroup BNParentView;
    /**
     * True from loadAd until the first onAdLoaded or onAdFailedToLoad of the view being loaded;
     * while true, doLoadBanner refuses another load.
     */
    boolean BNIsLoading = false;
    boolean BNIsLoaded = false;
    boolean BNIsShow = false;
    boolean BNiPad = false;
    /**
     * Horizontal offset as a fraction of half the screen width, added to the centered position;
     * values within plus or minus 0.0001 count as zero and switch to CENTER_HORIZONTAL.
     */
    float BNDxCenter = 0;
    /**
     * 0 puts the banner at the top of the overlay; any other value puts it at the bottom.
     */
    int BNPos = 0;
    /**
     * Width in dp: -2 means full screen width, 10 or less (including the negative
     * AdSize.FULL_WIDTH default) means the ad's own size width, anything larger is used as given.
     */
    int BNWidth = AdSize.FULL_WIDTH;
    int BNOrien = 0;

    /**
     * The one standard-banner view attached to BNParentView, compared by reference in
     * addBannerView to skip re-adding the same view.
     */
    AdView bnViewCurrAdd = null;
    /**
     * One placement per ad unit id; filled only by onAdLoaded of a first load, and entries leave
     * only through doDestroyBanner.
     */
    HashMap<String, BannerPlacement> mapBannerLoaded = new HashMap<>();

    /**
     * Stores all layout settings even when bnid is null or empty; in that case nothing is posted
     * and no banner is shown. These BN fields are also written by showBannerCl, so the last show
     * call of either kind sets position, width and offset for both.
     */
    public void showBanner(String bnid, int pos, int width, int orienType, boolean ipad, float dxcenter) {
        this.log("showBanner id=" + bnid + ", pos=" + pos + ", orien=" + orienType + ", ipd=" + ipad + ", dxCenter=" + dxcenter);

        BNIsShow = true;
        BNPos = pos;
        BNWidth = width;
        BNOrien = orienType;
        BNDxCenter = dxcenter;
        BNiPad = ipad;

        if (bnid != null && bnid.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Re-checked on the UI thread so a hideBanner or destroyBanner called after
                    // this post but before it runs wins over this show.
                    if (BNIsShow) {
                        doShowBanner(bnid);
                    }
                }
            });
        }
    }

    /**
     * BNiPad is read when the runnable runs, so the size chosen is from the most recent showBanner
     * or showBannerCl call made before that point.
     */
    public void loadBanner(String bnid) {
        this.log("loadBanner id=" + bnid);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBanner(bnid, BNiPad);
            }
        });
    }

    /**
     * Clears the flag immediately on the caller's thread; a pending onAdLoaded also reads it and
     * hides the banner instead of showing it.
     */
    public void hideBanner() {
        this.log("hideBanner");

        BNIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A showBanner arriving between this post and its execution sets BNIsShow back to
                // true, and then this hide is skipped.
                if (!BNIsShow) {
                    doHideBanner();
                }
            }
        });
    }

    /**
     * Like hideBanner, but on the UI thread the current view is detached, dropped from the map and
     * destroyed, so showing again requires a new load.
     */
    public void destroyBanner() {
        this.log("destroyBanner");

        BNIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNIsShow) {
                    doDestroyBanner();
                }
            }
        });
    }

    /**
     * Runs on the UI thread. Ids shorter than 3 characters fail at once through
     * onBannerLoadFail("No ads id") without creating a view. A call while a load is in flight only
     * logs, with no callback, so the caller must wait for the loaded or failed event before
     * retrying.
     */
    void doLoadBanner(String bnid, boolean ipd) {
        this.log("loadBanner id=" + bnid + ", ipd=" + ipd);
        if (bnid == null || bnid.length() < 3) {
            mCb.onBannerLoadFail("No ads id");
            return;
        }
        if (BNIsLoading) {
            log("loadbanner banner isloading");
        } else {
            final AdView adview = new AdView(mActivity);
            // Registering the view lets its listener tell its own first result from later refresh
            // events, because the view is removed from this list on that first result.
            listBannerLoading.add(adview);
            // LEADERBOARD when the caller flagged a tablet layout, otherwise the standard BANNER
            // size.
            if (ipd) {
                adview.setAdSize(AdSize.LEADERBOARD);
            } else {
                adview.setAdSize(AdSize.BANNER);
            }
            adview.setAdUnitId(bnid);

            adview.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    log("banner onclosed");
                    mCb.onBannerClose();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("banner onloaded BNIsShow=" + BNIsShow + ",id=" + bnid);
                    // Fires on every onAdLoaded of this view, refreshes included, and before the
                    // map and flags are updated.
                    mCb.onBannerLoaded();
                    // The view leaves listBannerLoading when its first load ends, so any later
                    // onAdLoaded for it, such as a refresh, leaves the map and flags alone and only
                    // re-hides the banner when it is not meant to be shown.
                    if (BNIsLoading && listBannerLoading.contains(adview)) {
                        listBannerLoading.remove(adview);
                        // The map holds one placement per ad unit id. A reload of the same id
                        // keeps the placement's flags, swaps in the new view and destroys the old.
                        if (mapBannerLoaded.containsKey(bnid)) {
                            log("banner onloaded has map");
                            BannerPlacement bm = mapBannerLoaded.get(bnid);
                            if (bm.adView == adview) {
                                log("banner onloaded has map problem");
                            } else {
                                bm.adView.destroy();
                            }
                            bm.adView = adview;
                        } else {
                            log("banner onloaded no map");
                            BannerPlacement bm = new BannerPlacement(bnid);
                            bm.adView = adview;
                            bm.isLoading = false;
                            bm.isLoaded = true;
                            // Records whether a show was wanted at the moment the first load
                            // finished.
                            bm.isShow = BNIsShow;
                            mapBannerLoaded.put(bnid, bm);
                        }
                        BNIsLoading = false;
                        BNIsLoaded = true;
                        // This is how a showBanner made before the load finished takes effect: the
                        // earlier doShowBanner found no map entry and only logged, and this call
                        // now attaches and positions the view.
                        if (BNIsShow) {
                            doShowBanner(bnid);
                        }
                    } else if (bnViewCurrAdd == null) {
                        log("banner onloaded not loadind bnViewCurrAdd null");
                    }

                    // Runs for every load event, so a refreshed banner is kept invisible while no
                    // show is requested.
                    if (!BNIsShow) {
                        doHideBanner();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    log("banner onload fail=" + e.toString());
                    // Only the first failure of the view being loaded resets the loading flags; a
                    // later failure of an already loaded view still reaches onBannerLoadFail but
                    // touches no state.
                    if (BNIsLoading && listBannerLoading.contains(adview)) {
                        BNIsLoading = false;
                        BNIsLoaded = false;
                        listBannerLoading.remove(adview);
                        // For an id already in the map, the placement and its earlier view stay as
                        // they were. The failed view is destroyed, and a failed first load for an id
                        // is also detached when it is the one on screen. onBannerLoadFail fires in
                        // every case, including a failure after loading finished.
                        if (mapBannerLoaded.containsKey(bnid)) {
                            log("banner onload fail eeeeee111111");
                            adview.destroy();
                        } else {
                            if (adview == bnViewCurrAdd) {
                                log("banner onload fail eeeeee");
                                if (BNParentView != null) {
                                    BNParentView.removeView(adview);
                                    bnViewCurrAdd = null;
                                }
                            }
                            adview.destroy();
                        }

                    }
                    mCb.onBannerLoadFail(e.toString());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    log("banner on opened");
                    mCb.onBannerOpen();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("banner onclick");
                    mCb.onBannerClick();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("banner on impression");
                    mCb.onBannerImpression();
                }
            });
            adview.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // The value passed on is valueMicros multiplied by 1000, e.g. 2500 micros
                    // becomes 2500000; precision type and currency code are forwarded unchanged.
                    mCb.onBannerPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                }
            });
            adview.loadAd(new AdRequest.Builder().build());
            // The listener reads these flags, and it is delivered on the UI thread, which this
            // method occupies, so setting them right after loadAd still comes before any result.
            BNIsLoading = true;
            BNIsLoaded = false;

            // The handler is bound to the UI thread's looper because this runs there. After 2000
            // ms, the cutout check runs on API 28 (P) and later, matching checkSafeArea's target.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        checkSafeArea(mActivity);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Runs on the UI thread. Attaches the mapped view when it is not already current, forces it
     * visible, then rewrites its layout params on every call, so a new position, width or offset
     * is applied to a banner that is already on screen. An id with no map entry only logs.
     */
    void doShowBanner(String bnid) {
        this.log("doShowBanner adsId=" + bnid);
        if (bnid != null && bnid.length() > 0 && mapBannerLoaded.containsKey(bnid)) {
            BannerPlacement bm = mapBannerLoaded.get(bnid);
            if (bm.adView != null) {
                addBannerView(bm.adView);
                this.log("doShowBanner show");
                BNParentView.setVisibility(View.VISIBLE);
                bm.adView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bm.adView.getLayoutParams();
                // getLayoutParams is null only for a view never added to a parent; the cast relies
                // on the parent being the RelativeLayout built in addBannerView.
                if (params == null) {
                    this.log("doShowBanner layoutParams null");
                    return;
                }
                // The opposite rule is removed first because RelativeLayout keeps both rules
                // otherwise, and a view aligned to top and bottom stretches between them.
                if (BNPos == 0) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    Display disp = mActivity.getWindowManager().getDefaultDisplay();
                    disp.getRealMetrics(displayMetrics);

                    int wid = BNWidth;
                    int wpixel = displayMetrics.widthPixels;
                    // Full-width case: the view spans the whole screen in pixels, while wid
                    // becomes the screen width in dp for the margin math, e.g. 1080 px at density
                    // 2.75 gives wid 392.
                    if (wid == -2) {
                        wid = displayMetrics.widthPixels;
                        if (displayMetrics.density != 0) {
                            wid = (int) (displayMetrics.widthPixels / displayMetrics.density);
                        }
                        params.width = displayMetrics.widthPixels;
                    } else if (wid <= 10) {
                        wid = bm.adView.getAdSize().getWidth();
                        wpixel = (int) (wid * displayMetrics.density);
                        params.width = wpixel;
                    } else {
                        params.width = (int) (BNWidth * displayMetrics.density);
                    }
                    // Centered left edge plus the offset share of half the screen, e.g. screen
                    // 1080 px, wid 320 dp, density 2.75: (1080 - 880) / 2 = 100, and dxcenter 0.5
                    // adds 0.5 * 540 = 270, giving leftMargin 370.
                    float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNDxCenter * displayMetrics.widthPixels / 2);

                    // An off-center banner must drop CENTER_HORIZONTAL so that leftMargin,
                    // measured from the parent's left edge, decides its position.
                    if (!(-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001)) {
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    params.leftMargin = (int) (xLeft);
                    if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                } catch (Exception e) {
                    this.log("banner on set dc center err=" + e.toString());
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
                bm.adView.setLayoutParams(params);
            } else {
                this.log("doShowBanner adview null");
            }
        } else if (!mapBannerLoaded.containsKey(bnid)) {
            this.log("doShowBanner map not has");
        }
    }

    /**
     * Does nothing when the view is null or already current. The overlay RelativeLayout is created
     * once, fills the activity and is added with addContentView, so it sits above the game content
     * for the activity's lifetime. The replaced view is detached but not destroyed here; its owner
     * in the map handles that.
     */
    void addBannerView(AdView adview) {
        this.log("banner addBannerView");
        if (bnViewCurrAdd != adview && adview != null) {
            this.log("banner addBannerView 1");
            if (BNParentView == null) {

                BNParentView = new RelativeLayout(mActivity);
                LayoutParams prs = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mActivity.addContentView(BNParentView, prs);
            }
            if (bnViewCurrAdd != null) {
                BNParentView.removeView(bnViewCurrAdd);
            }
            // When no show is wanted the view is attached invisible, so a load that finishes after
            // hideBanner does not flash on screen.
            if (!BNIsShow) {
                this.log("banner addBannerView hide");

                BNParentView.setVisibility(View.INVISIBLE);
                adview.setVisibility(View.INVISIBLE);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display disp = mActivity.getWindowManager().getDefaultDisplay();
            disp.getRealMetrics(displayMetrics);
            int wid = BNWidth;
            // Default pixel width for an explicit dp width, e.g. 320 dp at density 2 gives 640 px;
            // the two branches below replace it with a layout constant.
            int wpixel = (int) (wid * displayMetrics.density);
            if (wid == -2) {
                // MATCH_PARENT for full width, while wid is turned into the screen width in dp so
                // the left margin below works out to about zero.
                wpixel = LayoutParams.MATCH_PARENT;
                wid = displayMetrics.widthPixels;
                if (displayMetrics.density != 0) {
                    wid = (int) (displayMetrics.widthPixels / displayMetrics.density);
                }
            } else if (wid <= 10) {
                wid = adview.getAdSize().getWidth();
                // WRAP_CONTENT lets the AdView size itself; wid still takes the ad size width so
                // the centering margin matches that size.
                wpixel = LayoutParams.WRAP_CONTENT;
            }

            RelativeLayout.LayoutParams prs = new RelativeLayout.LayoutParams(wpixel, LayoutParams.WRAP_CONTENT);
            if (BNPos == 0) {
                prs.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                prs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }

            try {
                float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNDxCenter * displayMetrics.widthPixels / 2);
                if (!(-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001)) {
                    prs.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                prs.leftMargin = (int) (xLeft);
                if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                    prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            } catch (Exception e) {
                this.log("banner on set dc center err=" + e.toString());
                prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }


            // The view becomes current only after it is added, so a later call with the same view
            // hits the reference check at the top and skips all of this.
            BNParentView.addView(adview, prs);
            bnViewCurrAdd = adview;
        }
    }

    /**
     * Only changes visibility; the view stays attached, loaded and in the map, so a later
     * showBanner displays it again without a new load.
     */
    void doHideBanner() {
        if (BNParentView != null) {
            this.log("hideBanner do1");
            BNParentView.setVisibility(View.INVISIBLE);
        }

        if (bnViewCurrAdd != null) {
            this.log("hideBanner do2");
            bnViewCurrAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the map entry for the current view's ad unit id only; entries for other ids stay.
     * The overlay parent is kept, just hidden, and is reused by the next addBannerView.
     */
    void doDestroyBanner() {
        this.log("doDestroyBanner bnid=" + (bnViewCurrAdd != null ? bnViewCurrAdd.getAdUnitId() : null));

        if (bnViewCurrAdd != null) {
            bnViewCurrAdd.setVisibility(View.INVISIBLE);

            if (BNParentView != null) {
                BNParentView.removeView(bnViewCurrAdd);
            }
            mapBannerLoaded.remove(bnViewCurrAdd.getAdUnitId());

            bnViewCurrAdd.destroy();
            bnViewCurrAdd = null;
        }
        if (BNParentView != null) {
            BNParentView.setVisibility(View.INVISIBLE);
        }
    }

    //endregion

    //region banner collapse
    ViewGroup BNClParentView;
    /**
     * Collapsible banners keep their own flags, map, overlay and current view, but take position,
     * width, offset and tablet flag from the BN fields shared with the standard banner.
     */
    boolean BNClIsLoading = false;
    boolean BNClIsLoaded = false;
    boolean BNClIsShow = false;


    AdView bnClViewCurrAdd = null;
    HashMap<String, BannerPlacement> mapBannerClLoaded = new HashMap<>();

    /**
     * Overwrites the same BN layout fields as showBanner, so showing a collapsible banner also
     * moves a standard banner the next time doShowBanner runs, and the reverse.
     */
    public void showBannerCl(String bnid, int pos, int width, int orienType, boolean ipad, float dxcenter) {
        this.log("showBannerCl id=" + bnid + ", pos=" + pos + ", orien=" + orienType + ", ipd=" + ipad + ", dxCenter=" + dxcenter);

        BNClIsShow = true;
        BNPos = pos;
        BNWidth = width;
        BNOrien = orienType;
        BNDxCenter = dxcenter;
        BNiPad = ipad;

        if (bnid != null && bnid.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (BNClIsShow) {
                        doShowBannerCl(bnid);
                    }
                }
            });
        }
    }

    /**
     * BNiPad is read on the UI thread when the runnable runs, from whichever show call set it
     * last.
     */
    public void loadBannerCl(String bnid) {
        this.log("loadBannerCl id=" + bnid);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBannerCl(bnid, BNiPad);
            }
        });
    }

    public void hideBannerCl() {
        this.log("hideBannerCl");

        // Cleared before posting; the runnable re-checks it, so a showBannerCl issued in between
        // cancels this hide.
        BNClIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNClIsShow) {
                    doHideBannerCl();
                }
            }
        });
    }

    public void destroyBannerCl() {
        this.log("destroyBannerCl");

        BNClIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNClIsShow) {
                    doDestroyBannerCl();
                }
            }
        });
    }


    /**
     * Same flow as doLoadBanner, with its own flags and map but the same listBannerLoading list;
     * each listener only matches its own view, so the kinds do not mix results.
     */
    void doLoadBannerCl(String bnid, boolean ipd) {
        this.log("loadBannerCl id=" + bnid + ", ipd=" + ipd);
        if (bnid == null || bnid.length() < 3) {
            mCb.onBannerClLoadFail("No ads id");
            return;
        }
        if (BNClIsLoading) {
            log("loadbannerCl bannerCl isloading");
        } else {
            final AdView adview = new AdView(mActivity);
            listBannerLoading.add(adview);
            if (ipd) {
                adview.setAdSize(AdSize.LEADERBOARD);
            } else {
                adview.setAdSize(AdSize.BANNER);
            }
            adview.setAdUnitId(bnid);

            adview.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    log("bannerCl onclosed");
                    mCb.onBannerClClose();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("bannerCl onloaded BNClIsShow=" + BNClIsShow + ",id=" + bnid);
                    mCb.onBannerClLoaded();
                    // First result of this view: file it in mapBannerClLoaded, replacing and
                    // destroying an older view for the same id.
                    if (BNClIsLoading && listBannerLoading.contains(adview)) {
                        listBannerLoading.remove(adview);
                        if (mapBannerClLoaded.containsKey(bnid)) {
                            log("bannerCl onloaded has map");
                            BannerPlacement bm = mapBannerClLoaded.get(bnid);
                            if (bm.adView == adview) {
                                log("bannerCl onloaded has map problem");
                            } else {
                                bm.adView.destroy();
                            }
                            bm.adView = adview;
                        } else {
                            log("bannerCl onloaded no map");
                            BannerPlacement bm = new BannerPlacement(bnid);
                            bm.adView = adview;
                            bm.isLoading = false;
                            bm.isLoaded = true;
                            bm.isShow = BNClIsShow;
                            mapBannerClLoaded.put(bnid, bm);
                        }
                        BNClIsLoading = false;
                        BNClIsLoaded = true;
                        if (BNClIsShow) {
                            doShowBannerCl(bnid);
                        }
                    } else if (bnClViewCurrAdd == null) {
                        log("bannerCl onloaded not loadind bnViewCurrAdd null");
                    }

                    // Refresh events land here too, so the collapsible banner stays hidden while
                    // no show is requested.
                    if (!BNClIsShow) {
                        doHideBannerCl();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    log("bannerCl onload fail=" + e.toString());
                    // Only the first failure of the loading view clears the flags and destroys the
                    // view; onBannerClLoadFail fires for every failure.
                    if (BNClIsLoading && listBannerLoading.contains(adview)) {
                        BNClIsLoading = false;
                        BNClIsLoaded = false;
                        listBannerLoading.remove(adview);
                        if (mapBannerClLoaded.containsKey(bnid)) {
                            log("bannerCl onload fail eeeeee 111111");
                            adview.destroy();
                        } else {
                            if (adview == bnClViewCurrAdd) {
                                log("bannerCl onload fail eeeeee");
                                if (BNClParentView != null) {
                                    BNClParentView.removeView(adview);
                                    bnClViewCurrAdd = null;
                                }
                            }
                            adview.destroy();
                        }

                    }
                    mCb.onBannerClLoadFail(e.toString());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    log("bannerCl on opened");
                    mCb.onBannerClOpen();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("bannerCl onclick");
                    mCb.onBannerClClick();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("bannerCl on impression");
                    mCb.onBannerClImpression();
                }
            });
            adview.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Same scaling as the other banners: valueMicros times 1000, e.g. 1200 becomes
                    // 1200000.
                    mCb.onBannerClPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                }
            });


            Bundle extras = new Bundle();
            // The "collapsible" network extra tells AdMob which edge the expanded ad anchors to;
            // it follows BNPos at load time, "bottom" for any nonzero position and "top" for 0, so
            // the side is fixed when the load starts.
            extras.putString("collapsible", (this.BNPos != 0) ? "bottom" : "top");
            adview.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
            BNClIsLoading = true;
            BNClIsLoaded = false;

            // Same 2000 ms delayed cutout check as the standard banner; the ischeckSafe flag makes
            // it do work only on its first run in the process.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        checkSafeArea(mActivity);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Same placement rules as doShowBanner, applied to the collapsible map and overlay; the view
     * is attached before visibility is forced on.
     */
    void doShowBannerCl(String bnid) {

        this.log("doshowBannerCl id=" + bnid);

        if (bnid != null && bnid.length() > 0 && mapBannerClLoaded.containsKey(bnid)) {
            BannerPlacement bm = mapBannerClLoaded.get(bnid);
            if (bm.adView != null) {
                this.log("doShowBannerCl show");
                addBannerClView(bm.adView);
                BNClParentView.setVisibility(View.VISIBLE);
                bm.adView.setVisibility(View.VISIBLE);

                // Null only if the view never reached a parent; the cast expects the
                // RelativeLayout from addBannerClView.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bm.adView.getLayoutParams();
                if (params == null) {
                    this.log("doshowBannerCl layoutParams null");
                    return;
                }
                if (BNPos == 0) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    Display disp = mActivity.getWindowManager().getDefaultDisplay();
                    disp.getRealMetrics(displayMetrics);

                    int wid = BNWidth;
                    int wpixel = displayMetrics.widthPixels;
                    // -2 spans the whole screen; 10 or less uses the ad size width, e.g. 320 dp at
                    // density 3 is 960 px; larger values are dp widths.
                    if (wid == -2) {
                        wid = displayMetrics.widthPixels;
                        if (displayMetrics.density != 0) {
                            wid = (int) (displayMetrics.widthPixels / displayMetrics.density);
                        }
                        params.width = displayMetrics.widthPixels;
                    } else if (wid <= 10) {
                        wid = bm.adView.getAdSize().getWidth();
                        wpixel = (int) (wid * displayMetrics.density);
                        params.width = wpixel;
                    } else {
                        params.width = (int) (BNWidth * displayMetrics.density);
                    }
                    float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNDxCenter * displayMetrics.widthPixels / 2);

                    if (!(-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001)) {
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    params.leftMargin = (int) (xLeft);
                    if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                } catch (Exception e) {
                    this.log("bannerCl on set dc center err=" + e.toString());
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
                bm.adView.setLayoutParams(params);
            } else {
                this.log("doShowBannerCl adview null");
            }
        } else if (!mapBannerClLoaded.containsKey(bnid)) {
            this.log("doShowBannerCl map not has");
        }
    }

    /**
     * Mirrors addBannerView for the collapsible overlay: creates it once over the activity, swaps
     * out the previous view without destroying it, and attaches this one, hidden if no show is
     * pending.
     */
    void addBannerClView(AdView adview) {
        this.log("bannerCl addBannerView");
        if (bnClViewCurrAdd != adview && adview != null) {
            this.log("bannerCl addBannerView 1");
            if (BNClParentView == null) {

                BNClParentView = new RelativeLayout(mActivity);
                LayoutParams prs = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mActivity.addContentView(BNClParentView, prs);
            }
            if (bnClViewCurrAdd != null) {
                BNClParentView.removeView(bnClViewCurrAdd);
            }
            if (!BNClIsShow) {
                this.log("bannerCl addBannerView hide");

                BNClParentView.setVisibility(View.INVISIBLE);
                adview.setVisibility(View.INVISIBLE);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display disp = mActivity.getWindowManager().getDefaultDisplay();
            disp.getRealMetrics(displayMetrics);
            int wid = BNWidth;
            int wpixel = (int) (wid * displayMetrics.density);
            if (wid == -2) {
                wpixel = LayoutParams.MATCH_PARENT;
                wid = displayMetrics.widthPixels;
                if (displayMetrics.density != 0) {
                    wid = (int) (displayMetrics.widthPixels / displayMetrics.density);
                }
            } else if (wid <= 10) {
                wid = adview.getAdSize().getWidth();
                wpixel = LayoutParams.WRAP_CONTENT;
            }


            RelativeLayout.LayoutParams prs = new RelativeLayout.LayoutParams(wpixel, LayoutParams.WRAP_CONTENT);
            if (BNPos == 0) {
                prs.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                prs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            try {
                float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNDxCenter * displayMetrics.widthPixels / 2);
                if (!(-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001)) {
                    prs.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                prs.leftMargin = (int) (xLeft);
                if (-0.0001 <= BNDxCenter && BNDxCenter <= 0.0001) {
                    prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            } catch (Exception e) {
                this.log("bannerCl on set dc center err=" + e.toString());
                prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }

            BNClParentView.addView(adview, prs);
            bnClViewCurrAdd = adview;
        }
    }

    /**
     * Visibility only; the view stays loaded and attached for a later showBannerCl.
     */
    void doHideBannerCl() {
        if (BNClParentView != null) {
            BNClParentView.setVisibility(View.INVISIBLE);
        }
        if (bnClViewCurrAdd != null) {
            bnClViewCurrAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches, unmaps and destroys the current collapsible view; map entries for other ids and
     * the hidden overlay remain.
     */
    void doDestroyBannerCl() {
        this.log("doDestroyBannerCl bnid=" + (bnClViewCurrAdd != null ? bnClViewCurrAdd.getAdUnitId() : null));

        if (bnClViewCurrAdd != null) {
            bnClViewCurrAdd.setVisibility(View.INVISIBLE);

            if (BNClParentView != null) {
                BNClParentView.removeView(bnClViewCurrAdd);
            }
            mapBannerClLoaded.remove(bnClViewCurrAdd.getAdUnitId());

            bnClViewCurrAdd.destroy();
            bnClViewCurrAdd = null;
        }
        if (BNClParentView != null) {
            BNClParentView.setVisibility(View.INVISIBLE);
        }
    }

    //endregion

    //region banner rect
    ViewGroup BNRectParentView;
    /**
     * The rectangle banner has its own flags and layout fields, so it never shares position or
     * offset with the other two kinds.
     */
    boolean BNRectIsLoading = false;
    boolean BNRectIsLoaded = false;
    boolean BNRectIsShow = false;
    /**
     * Same convention as BNDxCenter: a fraction of half the screen width added to the centered
     * position.
     */
    float BNRectDxCenter = 0;
    /**
     * Fraction of the screen height used as the margin from the top or bottom edge; 0 or less
     * means no margin.
     */
    float BNRectDyHorizontal = 0;
    int BNRectPos = 0;
    /**
     * Scale factor on the medium rectangle's width; when positive, the view is sized as a square
     * of the scaled width, otherwise it keeps the ad's own width and height.
     */
    float BNRectWidth = 1;

    AdView bnRectViewCurrAdd = null;
    HashMap<String, BannerPlacement> mapBannerRectLoaded = new HashMap<>();

    /**
     * Unlike showBanner, the runnable is posted even for a null or empty id; doShowBannerRect then
     * finds no map entry and only logs.
     */
    public void showBannerRect(String bnid, int pos,  float width, float dxcenter, float dyHorizontal) {
        this.log("showBannerRect id=" + bnid + ", pos=" + pos +", dxCenter=" + dxcenter);

        BNRectIsShow = true;
        BNRectPos = pos;
        BNRectWidth = width;
        BNRectDxCenter = dxcenter;
        BNRectDyHorizontal=dyHorizontal;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (BNRectIsShow) {
                    doShowBannerRect(bnid);
                }
            }
        });
    }

    /**
     * There is no tablet variant; the rectangle always loads the MEDIUM_RECTANGLE size.
     */
    public void loadBannerRect(String bnid) {
        this.log("loadBannerRect id=" + bnid);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBannerRect(bnid);
            }
        });
    }

    public void hideBannerRect() {
        this.log("hideBannerRect");

        // Cleared first so the posted hide and any pending onAdLoaded both keep the rectangle
        // hidden.
        BNRectIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNRectIsShow) {
                    doHideBannerRect();
                }
            }
        });
    }

    public void destroyBannerRect() {
        this.log("destroyBannerRect");

        // Both the flag and the re-check on the UI thread follow the same pattern as
        // destroyBanner.
        BNRectIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BNRectIsShow) {
                    doDestroyBannerRect();
                }
            }
        });
    }

    /**
     * Same load flow as the standard banner: ids shorter than 3 characters fail with "No ads id",
     * a second call during a load only logs, and the first result fills mapBannerRectLoaded.
     */
    void doLoadBannerRect(String bnid) {
        this.log("loadBannerRect id=" + bnid);
        if (bnid == null || bnid.length() < 3) {
            mCb.onBannerRectLoadFail("No ads id");
            return;
        }
        if (BNRectIsLoading) {
            log("loadbannerRect bannerRect isloading");
        } else {
            final AdView adview = new AdView(mActivity);
            listBannerLoading.add(adview);
            adview.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adview.setAdUnitId(bnid);

            adview.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    log("bannerRect onclosed");
                    mCb.onBannerRectClose();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("bannerRect onloaded BNRectIsShow=" + BNRectIsShow + ",id=" + bnid);
                    mCb.onBannerRectLoaded();
                    // Refreshes skip this block because the view left listBannerLoading on its
                    // first result.
                    if (BNRectIsLoading && listBannerLoading.contains(adview)) {
                        listBannerLoading.remove(adview);
                        if (mapBannerRectLoaded.containsKey(bnid)) {
                            log("bannerRect onloaded has map");
                            BannerPlacement bm = mapBannerRectLoaded.get(bnid);
                            if (bm.adView == adview) {
                                log("bannerRect onloaded has map problem");
                            } else {
                                bm.adView.destroy();
                            }
                            bm.adView = adview;
                        } else {
                            log("bannerRect onloaded no map");
                            BannerPlacement bm = new BannerPlacement(bnid);
                            bm.adView = adview;
                            bm.isLoading = false;
                            bm.isLoaded = true;
                            bm.isShow = BNRectIsShow;
                            mapBannerRectLoaded.put(bnid, bm);
                        }
                        BNRectIsLoading = false;
                        BNRectIsLoaded = true;
                        if (BNRectIsShow) {
                            doShowBannerRect(bnid);
                        }
                    } else if (bnRectViewCurrAdd == null) {
                        log("bannerRect onloaded not loadind bnViewCurrAdd null");
                    }

                    // Keeps the rectangle hidden after any load event while no show is requested.
                    if (!BNRectIsShow) {
                        doHideBannerRect();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    log("bannerRect onload fail=" + e.toString());
                    // The first failure clears the loading flags and destroys the failed view; a
                    // failed first load that is on screen is also detached.
                    if (BNRectIsLoading && listBannerLoading.contains(adview)) {
                        BNRectIsLoading = false;
                        BNRectIsLoaded = false;
                        listBannerLoading.remove(adview);
                        if (mapBannerRectLoaded.containsKey(bnid)) {
                            log("bannerRect onload fail eeeeeee 111111");
                            adview.destroy();
                        } else {
                            if (adview == bnRectViewCurrAdd) {
                                log("bannerRect onload fail eeeeeee");
                                if (BNRectParentView != null) {
                                    BNRectParentView.removeView(adview);
                                    bnRectViewCurrAdd = null;
                                }
                            }
                            adview.destroy();
                        }

                    }
                    mCb.onBannerRectLoadFail(e.toString());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    log("bannerRect on opened");
                    mCb.onBannerRectOpen();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("bannerRect onclick");
                    mCb.onBannerRectClick();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("bannerRect on impression");
                    mCb.onBannerRectImpression();
                }
            });
            adview.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // valueMicros is multiplied by 1000 before reaching onBannerRectPaidEvent,
                    // e.g. 300 becomes 300000.
                    mCb.onBannerRectPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                }
            });
            adview.loadAd(new AdRequest.Builder().build());
            BNRectIsLoading = true;
            BNRectIsLoaded = false;

            // Bound to the UI thread's looper since this runs there; the cutout check waits 2000
            // ms and needs API 28 or later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        checkSafeArea(mActivity);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Resizes and repositions the mapped rectangle on every call. Only horizontal placement and
     * the edge rule are refreshed here; the dyHorizontal margin is set in addBannerRectView, so it
     * takes effect only when a view is newly attached.
     */
    void doShowBannerRect(String bnid) {
        this.log("doShowBannerRect");
        if (bnid != null && bnid.length() > 0 && mapBannerRectLoaded.containsKey(bnid)) {
            BannerPlacement bm = mapBannerRectLoaded.get(bnid);
            if (bm.adView != null) {
                addBannerRectView(bm.adView);
                this.log("doShowBannerRect show");
                BNRectParentView.setVisibility(View.VISIBLE);
                bm.adView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bm.adView.getLayoutParams();
                if (params == null) {
                    this.log("doShowBannerRect layoutParams null");
                    return;
                }
                if (BNRectPos == 0) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    Display disp = mActivity.getWindowManager().getDefaultDisplay();
                    disp.getRealMetrics(displayMetrics);

                    // Starts from the ad size width in dp, e.g. 300 for MEDIUM_RECTANGLE.
                    float wid = bm.adView.getAdSize().getWidth();
                    // Positive scale makes a square, e.g. scale 1 at density 2 gives 600 by 600
                    // px; otherwise the native size is used, 300 by 250 dp becoming 600 by 500 px
                    // at density 2.
                    if (BNRectWidth > 0) {
                        wid = wid * BNRectWidth;
                        if (displayMetrics.density != 0) {
                            float wpixel = wid * displayMetrics.density;
                            params.width = (int) (wpixel);
                            params.height = (int) (wpixel);
                        }
                    } else {
                        params.width = (int) (bm.adView.getAdSize().getWidth() * displayMetrics.density);
                        params.height = (int) (bm.adView.getAdSize().getHeight() * displayMetrics.density);
                    }

                    // Uses the scaled width, e.g. screen 1080 px, density 3, scale 1: (1080 - 900)
                    // / 2 = 90, plus BNRectDxCenter times 540.
                    float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNRectDxCenter * displayMetrics.widthPixels / 2);

                    if (!(-0.0001 <= BNRectDxCenter && BNRectDxCenter <= 0.0001)) {
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    params.leftMargin = (int) (xLeft);
                    if (-0.0001 <= BNRectDxCenter && BNRectDxCenter <= 0.0001) {
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    }
                } catch (Exception e) {
                    this.log("doShowBannerRect on set dc center err=" + e.toString());
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
                bm.adView.setLayoutParams(params);
            } else {
                this.log("doShowBannerRect adview null");
            }
        } else if (!mapBannerRectLoaded.containsKey(bnid)) {
            this.log("doShowBannerRect map not has");
        }
    }

    /**
     * Same attach logic as the other banners, except the replaced current view reference is
     * cleared before the new view is added, and the height may be fixed as well as the width.
     */
    void addBannerRectView(AdView adview) {
        this.log("bannerRect addBannerRectView");
        if (bnRectViewCurrAdd != adview && adview != null) {
            this.log("bannerRect addBannerRectView 1");
            if (BNRectParentView == null) {

                BNRectParentView = new RelativeLayout(mActivity);
                LayoutParams prs = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mActivity.addContentView(BNRectParentView, prs);
            }
            if (bnRectViewCurrAdd != null) {
                BNRectParentView.removeView(bnRectViewCurrAdd);
                bnRectViewCurrAdd = null;
            }
            if (!BNRectIsShow) {
                this.log("bannerRect addBannerRectView hide");

                BNRectParentView.setVisibility(View.INVISIBLE);
                adview.setVisibility(View.INVISIBLE);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display disp = mActivity.getWindowManager().getDefaultDisplay();
            disp.getRealMetrics(displayMetrics);


            float wid = adview.getAdSize().getWidth();
            // Both start as WRAP_CONTENT, so a non-positive scale or zero density lets the AdView
            // pick its own size.
            int wpixel = LayoutParams.WRAP_CONTENT;
            int hPixel = LayoutParams.WRAP_CONTENT;
            if (BNRectWidth > 0) {
                wid = wid * BNRectWidth;
                if (displayMetrics.density != 0) {
                    wpixel = (int) (wid * displayMetrics.density);
                    hPixel = (int) (wid * displayMetrics.density);
                }
            }


            RelativeLayout.LayoutParams prs = new RelativeLayout.LayoutParams(wpixel, hPixel);
            if (BNRectPos == 0) {
                prs.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // Margin from the chosen edge, e.g. heightPixels 2400 and BNRectDyHorizontal 0.1
                // give 240 px below the top.
                if(BNRectDyHorizontal>0){
                    prs.topMargin=(int)(displayMetrics.heightPixels*BNRectDyHorizontal);
                }else{
                    prs.topMargin=0;
                }
            } else {
                prs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // Same fraction measured up from the bottom edge, e.g. 0.05 of 2000 px is 100 px.
                if(BNRectDyHorizontal>0){
                    prs.bottomMargin=(int)(displayMetrics.heightPixels*BNRectDyHorizontal);
                }else{
                    prs.bottomMargin=0;
                }
            }
            try {
                float xLeft = (displayMetrics.widthPixels - wid * displayMetrics.density) / 2.0f + (BNRectDxCenter * displayMetrics.widthPixels / 2);
                if (!(-0.0001 <= BNRectDxCenter && BNRectDxCenter <= 0.0001)) {
                    prs.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                prs.leftMargin = (int) (xLeft);
                if (-0.0001 <= BNRectDxCenter && BNRectDxCenter <= 0.0001) {
                    prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            } catch (Exception e) {
                this.log("bannerRect on set dc center err=" + e.toString());
                prs.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }

            BNRectParentView.addView(adview, prs);
            bnRectViewCurrAdd = adview;
        }
    }

    /**
     * Visibility only; the rectangle stays loaded and in its map for a later showBannerRect.
     */
    void doHideBannerRect() {
        if (BNRectParentView != null) {
            this.log("hideBannerRect do1");
            BNRectParentView.setVisibility(View.INVISIBLE);
        }

        if (bnRectViewCurrAdd != null) {
            this.log("hideBannerRect do2");
            bnRectViewCurrAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes only the current rectangle's map entry, destroys that view and hides the overlay,
     * which is kept for reuse.
     */
    void doDestroyBannerRect() {
        this.log("doDestroyBannerRect bnid=" + (bnRectViewCurrAdd != null ? bnRectViewCurrAdd.getAdUnitId() : null));

        if (bnRectViewCurrAdd != null) {
            bnRectViewCurrAdd.setVisibility(View.INVISIBLE);

            if (BNRectParentView != null) {
                BNRectParentView.removeView(bnRectViewCurrAdd);
            }
            mapBannerRectLoaded.remove(bnRectViewCurrAdd.getAdUnitId());

            bnRectViewCurrAdd.destroy();
            bnRectViewCurrAdd = null;
        }

        if (BNRectParentView != null) {
            BNRectParentView.setVisibility(View.INVISIBLE);
        }
    }

    //endregion

    ArrayList<AdView> listBannerLoading = new ArrayList<>();

    //region interstitial
    boolean FullIsLoading = false;
    /**
     * FullIsLoading is true while InterstitialAd.load is pending; FullISLoaded is true from a
     * successful load until the ad is dismissed, fails to show or is cleared. Either one makes
     * loadFull return early.
     */
    boolean FullISLoaded = false;
    InterstitialAd FullAd = null;

    /**
     * Drops the loaded flag only when no load is running, so the next loadFull fetches a fresh ad;
     * FullAd keeps its old object, but showFull also needs the flag and returns false.
     */
    public void clearCurrFull() {
        this.log("clearCurrFull");
        if (FullISLoaded && !FullIsLoading) {
            FullISLoaded = false;
        }
    }

    /**
     * The guard reads the flags on the caller's thread; the flags are set only once _loadFull runs
     * on the UI thread.
     */
    public void loadFull(String fullId) {
        this.log("loadFull=" + fullId);
        if (FullISLoaded || FullIsLoading) {
            this.log("loadFull FullISLoaded=" + FullISLoaded + ", FullIsLoading=" + FullIsLoading);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadFull(fullId);
            }
        });
    }

    /**
     * Returns true as soon as the show is posted, before the ad appears. FullISLoaded stays true
     * until dismissal or a show failure, so loadFull is refused while the ad is on screen.
     */
    public boolean showFull() {
        this.log("showFull");
        if (FullAd != null && FullISLoaded) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _showFull();
                }
            });
            FullIsLoading = false;
            return true;
        }
        return false;
    }

    /**
     * Resets all three fields before loading so showFull returns false until the new ad arrives.
     * The SDK reports the result through the callback below, which sets the flags and FullAd.
     */
    void _loadFull(String fullId) {
        this.log("_loadFull=" + fullId);

        FullIsLoading = true;
        FullISLoaded = false;
        FullAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mActivity, fullId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                log("full onloaded");
                FullIsLoading = false;
                FullISLoaded = true;
                FullAd = interstitialAd;
                mCb.onFullLoaded();
                // Attached after onFullLoaded fires, and the value passed on is valueMicros times
                // 1000, e.g. 4000 becomes 4000000.
                FullAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        mCb.onFullPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                super.onAdFailedToLoad(e);
                log("full onload fail=" + e.toString());
                FullIsLoading = false;
                FullISLoaded = false;
                // Clearing FullAd on failure makes showFull return false and leaves loadFull free
                // to retry.
                FullAd = null;
                mCb.onFullLoadFail(e.toString());
            }
        });
    }

    /**
     * The content callback is set before show so every event of this showing is delivered. FullAd
     * is not cleared on dismissal; the cleared FullISLoaded flag is what stops it being shown
     * twice.
     */
    void _showFull() {
        this.log("_showFull");

        if (FullAd != null) {
            FullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("full onfail to show=" + adError.toString());
                    // Clearing the flag lets the caller load a replacement right after a show
                    // failure.
                    FullISLoaded = false;
                    mCb.onFullFailedToShow(adError.toString());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("full on show");
                    mCb.onFullShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("full on dismiss");
                    FullISLoaded = false;
                    // onFullDismissed is called on a new thread after a 25 ms pause, so unlike the
                    // other interstitial events it does not run on the UI thread, and the pause
                    // never blocks that thread.
                    runonOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(25);
                            } catch (Exception e) {

                            }
                            mCb.onFullDismissed();
                        }
                    });
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("full on impression");
                    mCb.onFullImpresstion();
                }
            });
            FullAd.show(mActivity);
        }
    }

    /**
     * Starts a new thread for each call; a null runnable is ignored.
     */
    private void runonOtherThread(Runnable run) {

        if (run != null) {
            Thread thread = new Thread(run);
            thread.start();
        }

    }

    //endregion

    //region gift
    boolean GiftIsLoading = false;
    /**
     * GiftIsLoading is true while RewardedAd.load is pending; GiftISLoaded is true from a
     * successful load until dismissal, a show failure or clearCurrGift. Either makes loadGift
     * return early.
     */
    boolean GiftISLoaded = false;
    RewardedAd GiftAd = null;

    /**
     * Like clearCurrFull: only resets the loaded flag when no load is running, so the next
     * loadGift fetches a new rewarded ad.
     */
    public void clearCurrGift() {
        this.log("clearCurrGift");
        if (GiftISLoaded && !GiftIsLoading) {
            GiftISLoaded = false;
        }
    }

    /**
     * The flags are read on the caller's thread; _loadGift sets them on the UI thread.
     */
    public void loadGift(String giftId) {
        this.log("loadGift=" + giftId);
        if (GiftISLoaded || GiftIsLoading) {
            this.log("loadGift GiftISLoaded=" + GiftISLoaded + ", GiftIsLoading=" + GiftIsLoading);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadGift(giftId);
            }
        });

    }

    /**
     * Returns true once the show is posted; unlike showFull it leaves GiftIsLoading untouched.
     */
    public boolean showGift() {
        this.log("showGift");
        if (GiftAd != null && GiftISLoaded) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _showGift();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Clears the old ad and flags before requesting, so showGift refuses until the new load
     * succeeds.
     */
    void _loadGift(String giftId) {
        this.log("_loadGift=" + giftId);

        GiftIsLoading = true;
        GiftISLoaded = false;
        GiftAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(mActivity, giftId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                log("gift onloaded");
                GiftISLoaded = true;
                GiftIsLoading = false;
                GiftAd = rewardedAd;
                mCb.onGiftLoaded();
                // Installed after onGiftLoaded fires; valueMicros is multiplied by 1000 before
                // being passed on, e.g. 1500 becomes 1500000.
                GiftAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        mCb.onGiftPaidEvent(adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                super.onAdFailedToLoad(e);
                log("gift onload fail=" + e.toString());
                GiftISLoaded = false;
                GiftIsLoading = false;
                GiftAd = null;
                mCb.onGiftLoadFail(e.toString());
            }
        });
    }

    /**
     * Events here are delivered on the UI thread, including onGiftDismissed, which, unlike the
     * interstitial dismissal, is not moved to another thread.
     */
    void _showGift() {
        this.log("_showGift");

        if (GiftAd != null) {
            GiftAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    log("gift onfail to show=" + adError.toString());
                    GiftISLoaded = false;
                    mCb.onGiftFailedToShow(adError.toString());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("gift on show");
                    mCb.onGiftShowed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("gift ondismiss");
                    // Cleared so the same rewarded ad is not shown twice and loadGift may fetch
                    // the next one.
                    GiftISLoaded = false;
                    mCb.onGiftDismissed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("gift onimpression");
                    mCb.onGiftImpresstion();
                }
            });
            // The reward arrives only through this listener, separate from the content callback,
            // so a dismissal without onGiftReward means no reward was earned.
            GiftAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    mCb.onGiftReward();
                    log("gift on earn rw");
                }
            });


        }
    }

    //endregion
}
