/*
 * Robolectric tests of the favourites row on the home screen and of its store in preferences, an
 * "@"-joined list of "package,activity" entries. They cover the defaults written on first start,
 * how the row reads the store, clicks and long presses on row tiles, and toggling favourites from
 * the drawer. Helpers read the stored list, find an app in the shared install list and fetch its
 * drawer tile.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.constants.SpKey;
import com.nordanor.livetvsingle.utils.SPf_util;
import com.nordanor.livetvsingle.view.element.adapter.AppRecycleViewAdapter;
import com.nordanor.livetvsingle.view.element.bean.AppBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    static final String CHROME = "com.android.chrome,com.google.android.apps.chrome.Main";
    static final String NETFLIX = "com.netflix.mediaclient,com.netflix.mediaclient.ui.launch.UIWebViewActivity";

    @Before
    public void install() throws Exception {
        // The first two apps are the installed default favourites; the third is not among the
        // defaults.
        TvHost.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        TvHost.installApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity", "Netflix");
        TvHost.installApp("org.xbmc.kodi", "org.xbmc.kodi.Splash", "Kodi");
    }

    @Test
    public void firstStartAddsTheDefaultsOnceAndTheRowShowsTheInstalledOnes() throws Exception {
        MainActivity activity = TvHost.startHome();
        // First start writes the default list and records DefaappMitvxTimes under APPINITTIME.
        assertEquals(Constants.DEFAPPMITVX, stored());
        assertEquals(Constants.DefaappMitvxTimes, SPf_util.getSp(activity, SpKey.APPINITTIME, 0));
        // Only installed defaults reach the row, which ends with the add tile as an empty entry.
        assertEquals(Arrays.asList(CHROME, NETFLIX, ""), TvHost.row(activity));

        SPf_util.setSp(activity, SpKey.CURRENTSHOWAPP, NETFLIX);
        // With APPINITTIME already set, a second start leaves the edited list alone instead of
        // adding the defaults again.
        assertEquals(Arrays.asList(NETFLIX, ""), TvHost.row(TvHost.startHome()));
        assertEquals(NETFLIX, stored());
    }

    @Test
    public void rowReadsTenEntriesAtMostEachOnceInstalledOnlyThenTheAddTile() throws Exception {
        List<String> apps = new ArrayList<>();
        for (char c = 'a'; c <= 'l'; c++) {
            TvHost.installApp("app." + c, "app." + c + ".Main", "App " + c);
            apps.add("app." + c + ",app." + c + ".Main");
        }
        // Marks the defaults as already added, so they do not mix into the list.
        SPf_util.setSp(RuntimeEnvironment.getApplication(), SpKey.APPINITTIME, Constants.DefaappMitvxTimes);
        // The list has fourteen entries: a, a again, an uninstalled app, then b to l.
        SPf_util.setSp(RuntimeEnvironment.getApplication(), SpKey.CURRENTSHOWAPP,
                apps.get(0) + "@" + apps.get(0) + "@gone.app,gone.app.Main@" + String.join("@", apps.subList(1, 12)));
        // Only the first ten stored entries are read. Dropping the repeat and the missing app
        // leaves a to h, which is eight tiles.
        List<String> expected = new ArrayList<>(apps.subList(0, 8));
        expected.add("");
        assertEquals(expected, TvHost.row(TvHost.startHome()));

        SPf_util.setSp(RuntimeEnvironment.getApplication(), SpKey.CURRENTSHOWAPP, String.join("@", apps));
        // With twelve clean entries the row stops at ten.
        expected = new ArrayList<>(apps.subList(0, 10));
        expected.add("");
        assertEquals(expected, TvHost.row(TvHost.startHome()));
    }

    @Test
    public void clickOnAFavouriteStartsItOrSaysItIsNotInstalled() throws Exception {
        MainActivity activity = TvHost.startHome();
        TvHost.rowTile(activity, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.netflix.mediaclient.ui.launch.UIWebViewActivity", started.getComponent().getClassName());

        TvHost.uninstallApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
        // Makes Robolectric refuse to start activities that no longer resolve, so launching the
        // uninstalled app fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TvHost.rowTile(activity, 1).performClick();
        assertEquals("Application is not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRemovesAFavouriteFromRowStoreAndDrawer() throws Exception {
        MainActivity activity = TvHost.startHome();
        assertTrue(app("com.android.chrome").getShowFlag());
        TvHost.rowTile(activity, 0).performLongClick();
        // Waits until the drawer entry is unflagged, then checks the row and the store.
        TvHost.settle(() -> !app("com.android.chrome").getShowFlag());
        assertEquals(Arrays.asList(NETFLIX, ""), TvHost.row(activity));
        assertFalse(stored().contains(CHROME));
        assertTrue(stored().contains(NETFLIX));
    }

    @Test
    public void drawerClickAddsOrRemovesAFavouriteWhileFewerThanTen() throws Exception {
        MainActivity activity = TvHost.startHome();
        TvHost.rowTile(activity, 2).performClick();
        TvHost.settle(() -> true);
        // The view is taken before the list shifts, so the click below must act on the tile's
        // current position, not the one it was bound at.
        View kodi = tile(activity, "org.xbmc.kodi");
        AppBean inserted = new AppBean();
        inserted.setPackageName("tv.arte.plus7");
        // A bare entry is inserted at the front and the adapter is told, which moves every later
        // tile down by one.
        MyApp.getInstance().getInstallApps().add(0, inserted);
        ((AppRecycleViewAdapter) ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter()).AddApp(0);
        TvHost.settle(() -> true);
        kodi.performClick();
        // A drawer click appends the app to the row, before the add tile, and to the end of the
        // store.
        assertEquals(Arrays.asList(CHROME, NETFLIX, "org.xbmc.kodi,org.xbmc.kodi.Splash", ""), TvHost.row(activity));
        assertEquals(CHROME + "@" + NETFLIX + "@org.xbmc.kodi,org.xbmc.kodi.Splash", stored());
        assertEquals(View.VISIBLE, kodi.findViewById(R.id.wasShow).getVisibility());
        assertTrue(app("org.xbmc.kodi").getShowFlag());

        // Clicking the same tile again takes it back out of the row and the store.
        kodi.performClick();
        assertEquals(Arrays.asList(CHROME, NETFLIX, ""), TvHost.row(activity));
        assertEquals(CHROME + "@" + NETFLIX, stored());
        assertEquals(View.INVISIBLE, kodi.findViewById(R.id.wasShow).getVisibility());

        List<String> ten = new ArrayList<>();
        for (char c = 'a'; c <= 'j'; c++) {
            TvHost.installApp("app." + c, "app." + c + ".Main", "App " + c);
            ten.add("app." + c + ",app." + c + ".Main");
        }
        SPf_util.setSp(activity, SpKey.CURRENTSHOWAPP, String.join("@", ten));
        MainActivity full = TvHost.startHome();
        // Index 10 is the add tile after the ten favourites.
        TvHost.rowTile(full, 10).performClick();
        TvHost.settle(() -> true);
        tile(full, "org.xbmc.kodi").performClick();
        // At ten favourites a drawer click adds nothing: the store, the row length and the flag
        // stay as they were.
        assertEquals(String.join("@", ten), stored());
        assertEquals(11, TvHost.row(full).size());
        assertFalse(app("org.xbmc.kodi").getShowFlag());
    }

    static String stored() {
        // The empty default makes a missing key read as an empty list.
        return (String) SPf_util.getSp(RuntimeEnvironment.getApplication(), SpKey.CURRENTSHOWAPP, "");
    }

    static AppBean app(String pkg) {
        for (AppBean app : MyApp.getInstance().getInstallApps()) {
            if (app.getPackageName().equals(pkg)) {
                return app;
            }
        }
        throw new AssertionError(pkg + " is not in the drawer");
    }

    /** The drawer's tile of the package. */
    static View tile(MainActivity activity, String pkg) {
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        // Works only for tiles the grid has laid out; other positions have no view holder.
        return grid.findViewHolderForAdapterPosition(MyApp.getInstance().getInstallApps().indexOf(app(pkg))).itemView;
    }
}
