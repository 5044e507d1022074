/*
 * Checks the plug-in's glue to the ad SDK. Network events on each banner view, and paid events on
 * both full-screen ads, must reach the game callback under the right names and with scaled values.
 * Other tests cover how test device ids are parsed, dp-to-px rounding, the log switch, and the
 * delayed change of the window's cutout mode after a banner load. The tests read AdsAdmobMy's
 * package-visible fields (the loaded maps, FullAd and GiftAd) to reach the SDK objects directly.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class AdsAdmobMyTest extends AdsTestBase {

    @Test
    public void adNetworkEventsAreForwarded() {
        ads.loadBanner(BANNER);
        ads.loadBannerCl(BANNER);
        ads.loadBannerRect(BANNER);
        ads.loadFull(BANNER);
        ads.loadGift(BANNER);
        idle();
        // Drops the five load events, so the list holds only what the code below sends.
        events.clear();
        // 1500 micros must come out as 1500 * 1000 = 1500000 in every paid callback.
        AdValue paid = new AdValue(2, "USD", 1500);
        // The same id is used for all three kinds, yet each kind keeps its own map, so three
        // separate views are driven here.
        for (BannerPlacement placement : List.of(ads.mapBannerLoaded.get(BANNER), ads.mapBannerClLoaded.get(BANNER), ads.mapBannerRectLoaded.get(BANNER))) {
            AdView view = placement.adView;
            AdListener listener = view.getAdListener();
            listener.onAdOpened();
            listener.onAdClicked();
            listener.onAdClosed();
            listener.onAdImpression();
            view.getOnPaidEventListener().onPaidEvent(paid);
        }
        ads.FullAd.getOnPaidEventListener().onPaidEvent(paid);
        ads.GiftAd.getOnPaidEventListener().onPaidEvent(paid);

        assertEquals(List.of(
                "onBannerOpen", "onBannerClick", "onBannerClose", "onBannerImpression", "onBannerPaidEvent[2, USD, 1500000]",
                "onBannerClOpen", "onBannerClClick", "onBannerClClose", "onBannerClImpression", "onBannerClPaidEvent[2, USD, 1500000]",
                "onBannerRectOpen", "onBannerRectClick", "onBannerRectClose", "onBannerRectImpression", "onBannerRectPaidEvent[2, USD, 1500000]",
                "onFullPaidEvent[2, USD, 1500000]", "onGiftPaidEvent[2, USD, 1500000]"), events);
    }

    @Test
    public void testDevicesSplitOnCommasUntrimmed() {
        // The ids are split on commas only, so "a, b" gives " b" with its space.
        ads.setTestDevices("a,b");
        assertEquals(List.of("a", "b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        ads.setTestDevices("a, b");
        assertEquals(List.of("a", " b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        // A null string leaves the previous list in place instead of clearing it.
        ads.setTestDevices(null);
        assertEquals(List.of("a", " b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void dpToPxRounds() {
        // At 440 dpi the density is 440 / 160 = 2.75, so 50 dp is 137.5 px, which rounds up to 138
        // rather than truncating to 137.
        assertEquals(138, ads.dpToPx(activity, 50));
    }

    @Test
    public void setLogTurnsThePluginLogOff() {
        // The switch is read on every call, so turning it back on takes effect at the next
        // Initialize.
        ads.setLog(false);
        ads.Initialize();
        assertTrue(ShadowLog.getLogsForTag("mysdk").isEmpty());
        ads.setLog(true);
        ads.Initialize();
        assertEquals("myadsmob: Initialize", ShadowLog.getLogsForTag("mysdk").get(0).msg);
    }

    @Test
    public void bannerLoadLetsContentUseTheCutoutTwoSecondsLater() {
        // The field is static, so it is set here explicitly rather than left to whatever an
        // earlier test stored.
        AdsAdmobMy.ischeckSafe = false;
        ads.loadBanner(BANNER);
        // One millisecond short of the 2000 ms delay the window still has the default mode. The
        // next millisecond runs the posted change to short edges.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
