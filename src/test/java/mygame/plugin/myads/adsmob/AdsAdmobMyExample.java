/*
 * Drives the plug-in by hand inside a Robolectric activity, printing every callback with its
 * arguments, so each ad kind can be watched as it loads and shows in turn. Ad unit ids and test
 * devices come from system properties, with well-formed defaults. Load results are posted to the
 * main looper, so every load is followed by idle. The interstitial step then waits up to two
 * seconds for onFullDismissed before moving on to the rewarded ad, because that event comes on
 * another thread.
 */
package mygame.plugin.myads.adsmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the game's part, to watch the plug-in work (not run by a plain mvn test):
 * mvn -q test -Dtest=AdsAdmobMyExample [-Dbanner=ID] [-Dcl=ID] [-Drect=ID] [-Dfull=ID] [-Dgift=ID] [-Ddevices=a,b]
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAdmobMyExample {

    /**
     * Runs every task now queued on the main looper; load results and dismissals are posted there
     * and wait until this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch fullDismissed = new CountDownLatch(1);
        // A dynamic proxy implements the callback. Every method prints its name and arguments and
        // returns null, which fits an interface of void methods. Only onFullDismissed also
        // releases the latch.
        IFAdsAdmobMy cb = (IFAdsAdmobMy) Proxy.newProxyInstance(IFAdsAdmobMy.class.getClassLoader(),
                new Class<?>[]{IFAdsAdmobMy.class}, (proxy, method, args) -> {
                    System.out.println("  " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    if (method.getName().equals("onFullDismissed")) {
                        fullDismissed.countDown();
                    }
                    return null;
                });
        AdsAdmobMy ads = new AdsAdmobMy(activity, cb);
        String banner = System.getProperty("banner", "ca-app-pub-3000000000000000/1000000001");
        String cl = System.getProperty("cl", "ca-app-pub-3000000000000000/1000000002");
        String rect = System.getProperty("rect", "ca-app-pub-3000000000000000/1000000003");
        String full = System.getProperty("full", "ca-app-pub-3000000000000000/1000000004");
        String gift = System.getProperty("gift", "ca-app-pub-3000000000000000/1000000005");

        ads.Initialize();
        // The property is one comma-separated string; it is split on commas without trimming, so
        // "a, b" keeps a leading space on the second id.
        ads.setTestDevices(System.getProperty("devices", "EXAMPLE-DEVICE"));
        System.out.println("banner " + banner);
        ads.loadBanner(banner);
        idle();
        // Position 1 places the banner at the bottom, as BannersTest checks.
        ads.showBanner(banner, 1, -1, 0, false, 0);
        System.out.println("collapsible banner " + cl);
        ads.loadBannerCl(cl);
        idle();
        // Position 0 is the top, so the request asks for a collapsible banner opening from the
        // top.
        ads.showBannerCl(cl, 0, -1, 0, false, 0);
        System.out.println("medium rectangle " + rect);
        ads.loadBannerRect(rect);
        idle();
        // Position 0 is the top, and 0.1f sets a margin of a tenth of the screen height, which is
        // 240 px on the 2400 px screen of BannersTest.
        ads.showBannerRect(rect, 0, 1, 0, 0.1f);
        System.out.println("interstitial " + full);
        ads.loadFull(full);
        idle();
        // Prints false when no loaded interstitial is held, for example after a bad id.
        System.out.println("showFull: " + ads.showFull());
        idle();
        // The dismissal comes off the main thread, so idle alone cannot deliver it. The result of
        // await is ignored, so a two-second timeout just moves on.
        fullDismissed.await(2, TimeUnit.SECONDS);
        System.out.println("rewarded " + gift);
        ads.loadGift(gift);
        idle();
        // The rewarded ad's reward and dismissal are posted to the main looper, so the following
        // idle is enough.
        System.out.println("showGift: " + ads.showGift());
        idle();
    }
}
