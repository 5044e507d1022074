/*
 * Checks the interstitial and rewarded flows. showFull and showGift return false with nothing
 * loaded, true once a load has finished, and false again after the ad was dismissed or cleared.
 * The ad is given up only on dismissal, so a second show before then still returns true and yields
 * a failed-to-show event. The event lists pin down the callback order and the thread of the
 * interstitial's dismissal.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;

import java.util.List;

public class FullScreenAdsTest extends AdsTestBase {
    /**
     * The SDK's error text for a repeated show, wrapped in brackets by Arrays.toString of the
     * callback's arguments.
     */
    static final String SHOWN_TWICE = "[{ Code: 1, Message: The ad has already been shown., Domain: com.google.android.gms.ads }]";

    @Test
    public void interstitialLoadsShowsAndDismissesOffTheMainThread() throws InterruptedException {
        assertFalse(ads.showFull());
        ads.loadFull(BANNER);
        idle();
        assertTrue(ads.showFull());
        idle();
        // The dismissal reaches the game off the main thread, so it is awaited by polling, not by
        // idle alone.
        awaitEvent("onFullDismissed");
        assertEquals(List.of("onFullLoaded", "onFullShowed", "onFullImpresstion", "onFullDismissed"), events);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get("onFullDismissed"));
        assertFalse(ads.showFull());
    }

    @Test
    public void interstitialFailures() throws InterruptedException {
        ads.loadFull("bad-id");
        idle();
        assertTrue(events.get(0), events.get(0).startsWith("onFullLoadFail[") && events.get(0).contains("bad-id"));
        assertFalse(ads.showFull());

        ads.loadFull(BANNER);
        idle();
        // clearCurrFull drops the loaded ad, so the show that follows has nothing to show.
        ads.clearCurrFull();
        assertFalse(ads.showFull());

        ads.loadFull(BANNER);
        idle();
        events.clear();
        assertTrue(ads.showFull());
        assertTrue(ads.showFull());
        idle();
        awaitEvent("onFullDismissed");
        assertEquals(List.of("onFullShowed", "onFullImpresstion", "onFullFailedToShow" + SHOWN_TWICE, "onFullDismissed"), events);
    }

    @Test
    public void rewardedLoadsShowsRewardsThenDismisses() {
        assertFalse(ads.showGift());
        ads.loadGift(BANNER);
        idle();
        assertTrue(ads.showGift());
        // The rewarded dismissal is delivered on the main looper here, so idle is enough and no
        // wait is needed.
        idle();
        assertEquals(List.of("onGiftLoaded", "onGiftShowed", "onGiftImpresstion", "onGiftReward", "onGiftDismissed"), events);
        assertFalse(ads.showGift());
    }

    @Test
    public void rewardedFailures() {
        ads.loadGift("bad-id");
        idle();
        assertTrue(events.get(0), events.get(0).startsWith("onGiftLoadFail[") && events.get(0).contains("bad-id"));
        assertFalse(ads.showGift());

        ads.loadGift(BANNER);
        idle();
        ads.clearCurrGift();
        assertFalse(ads.showGift());

        ads.loadGift(BANNER);
        idle();
        events.clear();
        assertTrue(ads.showGift());
        assertTrue(ads.showGift());
        idle();
        assertEquals(List.of("onGiftShowed", "onGiftImpresstion", "onGiftReward", "onGiftFailedToShow" + SHOWN_TWICE, "onGiftDismissed"), events);
    }
}
