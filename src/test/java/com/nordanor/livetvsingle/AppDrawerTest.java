/*
 * Robolectric tests of the launcher's app drawer. They cover opening it from the add tile, how it
 * lists and colours installed apps, the timed Back handling, and the rescan after package added or
 * removed broadcasts. Helpers read the drawer's labels from the shared install list, send Back key
 * pairs, and drive the package receiver by hand.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.SpKey;
import com.nordanor.livetvsingle.receiver.AppChangeReceiver;
import com.nordanor.livetvsingle.utils.SPf_util;
import com.nordanor.livetvsingle.view.element.bean.AppBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {

    @Before
    public void install() throws Exception {
        // Five apps are installed before each test. The last label is a SpannableString, so its
        // text, not its type, is what gets sorted.
        TvHost.installApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity", "Netflix");
        TvHost.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        TvHost.installApp("com.ott.betplay", "com.ott.betplay.activity.MainActivity", "BetPlay");
        TvHost.installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        TvHost.installApp("org.xbmc.kodi", "org.xbmc.kodi.Splash", new SpannableString("Kodi"));
    }

    @Test
    public void addTileSlidesUpTheSortedGridAndBackSlidesItAway() throws Exception {
        MainActivity activity = TvHost.startHome();
        View drawer = activity.findViewById(R.id.bottom_lyout);
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        // Index 2 is the add tile, after the two installed default favourites.
        TvHost.rowTile(activity, 2).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        RecyclerView grid = activity.findViewById(R.id.recycleview);
        assertEquals(9, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Sorted by label, this is three of the installed apps plus the launcher itself; two of
        // the five installed apps are left out.
        assertEquals(Arrays.asList("Chrome", "Kodi", "LiveTV Single", "Netflix"), labels());
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            colours.add(ContextCompat.getColor(activity, activity.getResources().getIdentifier("ColorTemp" + i, "color", activity.getPackageName())));
        }
        View chrome = FavouritesTest.tile(activity, "com.android.chrome");
        // Each tile's background must be one of the sixteen ColorTemp colours gathered above.
        assertTrue(colours.contains(((ColorDrawable) chrome.findViewById(R.id.view_root).getBackground()).getColor()));
        // The marker shows on an app that is already a favourite and stays hidden on one that is
        // not.
        assertEquals(View.VISIBLE, chrome.findViewById(R.id.wasShow).getVisibility());
        assertEquals(View.INVISIBLE, FavouritesTest.tile(activity, "org.xbmc.kodi").findViewById(R.id.wasShow).getVisibility());

        back(activity);
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        TvHost.rowTile(activity, 2).performClick();
        back(activity);
        assertEquals("a second Back within 700 ms is ignored", View.VISIBLE, drawer.getVisibility());
        // The looper time advanced by the earlier back calls does not re-enable Back; the thread
        // sleeps the full 700 ms first.
        Thread.sleep(700);
        back(activity);
        assertEquals(View.INVISIBLE, drawer.getVisibility());
    }

    @Test
    public void packageChangesRescanTheAppsAndDropOnlyTheRemovedFavourite() throws Exception {
        String beta = "com.android.chrome.beta,com.android.chrome.beta.Main";
        TvHost.installApp("com.android.chrome.beta", "com.android.chrome.beta.Main", "Chrome Beta");
        MainActivity activity = TvHost.startHome();
        // Favourites are stored as "package,activity" entries joined by "@"; the package removed
        // next is a name prefix of the beta one.
        SPf_util.setSp(activity, SpKey.CURRENTSHOWAPP, FavouritesTest.CHROME + "@" + beta + "@" + FavouritesTest.NETFLIX);

        TvHost.uninstallApp("com.android.chrome", "com.google.android.apps.chrome.Main");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.android.chrome");
        // Only the exact removed package is dropped and order is kept; the beta entry sharing its
        // prefix survives.
        assertEquals(beta + "@" + FavouritesTest.NETFLIX, FavouritesTest.stored());
        assertEquals(Arrays.asList(beta, FavouritesTest.NETFLIX, ""), TvHost.row(activity));
        // The drawer was rescanned: the removed app's label is gone and the beta label sorts into
        // its place.
        assertEquals(Arrays.asList("Chrome Beta", "Kodi", "LiveTV Single", "Netflix"), labels());

        TvHost.installApp("tv.arte.plus7", "tv.arte.plus7.Main", "Arte");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "tv.arte.plus7");
        // A newly added app is rescanned into the drawer, and its label sorts first.
        assertEquals("Arte", labels().get(0));
    }

    static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (AppBean app : MyApp.getInstance().getInstallApps()) {
            labels.add(app.getAppName());
        }
        return labels;
    }

    static void back(MainActivity activity) {
        // Sends down then up, as a remote does. The idle lets main-thread work posted within the
        // next 400 ms run before the caller checks the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Delivers the package broadcast to the manifest's receiver, as the system does (Robolectric's
     * manifest receivers leave out the data scheme), and waits for the rescan to reach the screen.
     */
    static void broadcast(String action, String pkg) throws InterruptedException {
        new AppChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:" + pkg)));
        // Polls until MyApp reports no pending app change.
        TvHost.settle(() -> !MyApp.getInstance().isAppChange());
    }
}
