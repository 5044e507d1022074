/*
 * Shared setup for the plug-in tests: before each test, a fresh Robolectric activity and a fresh
 * AdsAdmobMy are built, with a proxy callback that records every event. The lists are thread-safe
 * because some callbacks, such as onFullDismissed, arrive off the main thread. awaitEvent polls
 * for those, while idle drains the main looper for the rest.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's side: an activity and a callback that records each event as "name[args]" and the
 * thread it came on. The screen is 400 x 800 dp at density 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public abstract class AdsTestBase {
    /**
     * Well-formed ids, so loads with them succeed. Two ids let a test move from one placement to
     * another.
     */
    static final String BANNER = "ca-app-pub-1234567890/1111";
    static final String OTHER = "ca-app-pub-1234567890/2222";

    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeps only the latest thread for each method name, since put overwrites the earlier entry.
     */
    final Map<String, Thread> threads = new ConcurrentHashMap<>();
    Activity activity;
    AdsAdmobMy ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every interface method is void, so returning null is correct for all of them.
        IFAdsAdmobMy cb = (IFAdsAdmobMy) Proxy.newProxyInstance(IFAdsAdmobMy.class.getClassLoader(),
                new Class<?>[]{IFAdsAdmobMy.class}, (proxy, method, args) -> {
                    threads.put(method.getName(), Thread.currentThread());
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        ads = new AdsAdmobMy(activity, cb);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms, up to 200 times (about two seconds). On failure the message lists every
     * event seen so far.
     */
    void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
