/*
 * Exercises the three banner kinds through their public calls and checks the views AdsAdmobMy puts
 * on screen. It covers the parent layout added under the activity's content view, visibility after
 * hide, detachment after destroy, and the layout rules, widths and margins that the show calls
 * derive. It also checks ordering: a show before the load still displays once the load ends, and a
 * load asked for while another is pending is not reported. A refresh of an old banner is not taken
 * for a newer load, and a hide issued right after a show from another thread cancels it.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class BannersTest extends AdsTestBase {

    /**
     * The banner views sit in a RelativeLayout, so their params carry the rules checked here.
     */
    static RelativeLayout.LayoutParams params(AdView view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Searches the SDK's log tag for the request line, whose extras show the collapsible side as
     * collapsible=top or collapsible=bottom.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void bannerLoadedThenShownAtBottom() {
        ads.loadBanner(BANNER);
        idle();
        ads.showBanner(BANNER, 1, -1, 0, false, 0);

        // The show itself reports nothing to the game; only the load's event is recorded.
        assertEquals(List.of("onBannerLoaded"), events);
        AdView view = ads.bnViewCurrAdd;
        assertSame(ads.BNParentView, view.getParent());
        assertSame(activity.findViewById(android.R.id.content), ads.BNParentView.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, ads.BNParentView.getVisibility());
        assertEquals(RelativeLayout.TRUE, params(view).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, params(view).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void bannerShownAtTopHiddenDestroyedAndLoadedAgain() {
        // The show comes before anything is loaded: it is applied when the load completes, at the
        // top for position 0.
        ads.showBanner(BANNER, 0, -1, 0, false, 0);
        ads.loadBanner(BANNER);
        idle();
        AdView view = ads.bnViewCurrAdd;
        assertEquals(RelativeLayout.TRUE, params(view).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params(view).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        ads.hideBanner();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.INVISIBLE, ads.BNParentView.getVisibility());

        // After destroy, no loaded banner is left for BANNER, so the show that follows adds no
        // view.
        ads.destroyBanner();
        assertNull(view.getParent());
        ads.showBanner(BANNER, 0, -1, 0, false, 0);
        assertEquals(0, ads.BNParentView.getChildCount());

        // Loading again after destroy displays the banner at once, because the show just before it
        // still stands.
        ads.loadBanner(BANNER);
        idle();
        AdView again = ads.bnViewCurrAdd;
        assertSame(ads.BNParentView, again.getParent());
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(List.of("onBannerLoaded", "onBannerLoaded"), events);
    }

    @Test
    public void bannerWidthRulesAndOffset() {
        ads.loadBanner(BANNER);
        idle();
        // The screen is 1200 px wide; BANNER is 320 dp, 960 px.
        ads.showBanner(BANNER, 1, -2, 0, false, 0);
        // The same params object is read after each call below, since showBanner updates it in
        // place.
        RelativeLayout.LayoutParams p = params(ads.bnViewCurrAdd);
        // A width of -2 stretches the banner across the whole 1200 px, with no margin, centered by
        // a rule.
        assertEquals(1200, p.width);
        assertEquals(0, p.leftMargin);
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.CENTER_HORIZONTAL));

        ads.showBanner(BANNER, 1, 10, 0, false, 0);
        // A width of 10 gives the ad's own 960 px, centered by margin: (1200 - 960) / 2 = 120.
        assertEquals(960, p.width);
        assertEquals(120, p.leftMargin);

        ads.showBanner(BANNER, 1, 200, 0, false, 0.5f);
        // A width of 200 gives 600 px, which is 200 dp at density 3. Centering gives (1200 - 600)
        // / 2 = 300, the 0.5f offset adds another 300, and the centering rule is removed.
        assertEquals(600, p.width);
        assertEquals(300 + 300, p.leftMargin);
        assertEquals(0, p.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerLoadErrors() {
        // "ab" is turned down with "No ads id" before any request. "bad-id" is requested and fails
        // in the SDK, with an error naming the id.
        ads.loadBanner("ab");
        ads.loadBanner("bad-id");
        ads.loadBanner(BANNER);
        idle();
        // No third event comes for BANNER: like OTHER below, a load asked for while another is
        // pending is not reported.
        assertEquals(2, events.size());
        assertEquals("onBannerLoadFail[No ads id]", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("onBannerLoadFail[") && events.get(1).contains("bad-id"));

        events.clear();
        ads.loadBanner(BANNER);
        ads.loadBanner(OTHER);
        idle();
        // OTHER was asked for while BANNER was loading, so only one load is reported.
        assertEquals(List.of("onBannerLoaded"), events);
    }

    @Test
    public void refreshOfAnOldBannerDoesNotTakeTheLoadOfANewOne() {
        ads.loadBanner(BANNER);
        idle();
        AdView old = ads.mapBannerLoaded.get(BANNER).adView;
        ads.showBanner(OTHER, 1, -1, 0, false, 0);
        // The old banner's listener fires again below, as a refresh would; that must not be taken
        // as OTHER's load finishing.
        ads.loadBanner(OTHER);
        // The network refreshes the old banner while the new one loads.
        old.getAdListener().onAdLoaded();
        idle();
        assertNotNull(ads.mapBannerLoaded.get(OTHER));
        assertSame(ads.mapBannerLoaded.get(OTHER).adView, ads.bnViewCurrAdd);
    }

    @Test
    public void hideRightAfterShowCancelsTheShow() throws InterruptedException {
        ads.loadBanner(BANNER);
        idle();
        // Both calls come from a thread other than the main one. After the main looper drains, the
        // hide has cancelled the queued show and no banner is current.
        Thread game = new Thread(() -> {
            ads.showBanner(BANNER, 1, -1, 0, false, 0);
            ads.hideBanner();
        });
        game.start();
        game.join();
        idle();
        assertNull(ads.bnViewCurrAdd);
    }

    @Test
    public void collapsibleBannerHasItsOwnStateAndAsksForItsSide() {
        // The show before the load places the collapsible banner at the bottom, and the request
        // then asks for collapsible=bottom.
        ads.showBannerCl(BANNER, 1, -1, 0, false, 0);
        ads.loadBannerCl(BANNER);
        // A plain load with the same id runs alongside; it keeps separate state and is never
        // shown, so no plain banner is current.
        ads.loadBanner(BANNER);
        idle();
        assertEquals(List.of("onBannerClLoaded", "onBannerLoaded"), events);
        assertTrue(logged("collapsible=bottom"));
        AdView view = ads.bnClViewCurrAdd;
        assertSame(ads.BNClParentView, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(RelativeLayout.TRUE, params(view).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertNull(ads.bnViewCurrAdd);

        ads.hideBannerCl();
        assertEquals(View.INVISIBLE, ads.BNClParentView.getVisibility());
        ads.destroyBannerCl();
        assertNull(view.getParent());
        // destroyBannerCl empties only the collapsible map; the plain banner's entry stays.
        assertTrue(ads.mapBannerClLoaded.isEmpty());
        assertEquals(1, ads.mapBannerLoaded.size());

        ads.showBannerCl(OTHER, 0, -1, 0, false, 0);
        // "ab" fails at once, so its failure is the third event, ahead of OTHER's load.
        ads.loadBannerCl("ab");
        ads.loadBannerCl(OTHER);
        idle();
        assertTrue(logged("collapsible=top"));
        assertEquals("onBannerClLoadFail[No ads id]", events.get(2));
        assertEquals(RelativeLayout.TRUE, params(ads.bnClViewCurrAdd).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void rectangleSizeMarginsHideAndDestroy() {
        // The screen is 2400 px high.
        ads.showBannerRect(BANNER, 1, 0, 0, 0.1f);
        ads.loadBannerRect(BANNER);
        idle();
        AdView first = ads.bnRectViewCurrAdd;
        RelativeLayout.LayoutParams p = params(first);
        // Third argument 0 keeps the rectangle's own 300 x 250 dp, which is 900 x 750 px. Its
        // margin is 0.1 * 2400 = 240 from the bottom.
        assertEquals(900, p.width);
        assertEquals(750, p.height);
        assertEquals(240, p.bottomMargin);
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // 0.8f yields 720 x 720 px, and position 0 puts the 0.2 * 2400 = 480 margin at the top.
        ads.showBannerRect(OTHER, 0, 0.8f, 0, 0.2f);
        ads.loadBannerRect(OTHER);
        idle();
        p = params(ads.bnRectViewCurrAdd);
        // Showing OTHER detached the first rectangle, so only one rectangle is on screen at a
        // time.
        assertNull(first.getParent());
        assertEquals(720, p.width);
        assertEquals(720, p.height);
        assertEquals(480, p.topMargin);
        assertEquals(List.of("onBannerRectLoaded", "onBannerRectLoaded"), events);

        ads.hideBannerRect();
        assertEquals(View.INVISIBLE, ads.BNRectParentView.getVisibility());
        AdView second = ads.bnRectViewCurrAdd;
        ads.destroyBannerRect();
        assertNull(second.getParent());
        // Destroy removes only the current rectangle's entry; BANNER's stays in the map.
        assertEquals(List.of(BANNER), List.copyOf(ads.mapBannerRectLoaded.keySet()));
    }
}
