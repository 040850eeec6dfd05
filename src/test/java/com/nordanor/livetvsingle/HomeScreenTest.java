/*
 * Robolectric tests that start the home activity and check its screen against resources. Image
 * views are compared by bitmap with assertShows, captions are collected with words, and the
 * favourites row comes from TvHost.row. FunctionConfig.AppType is a static that selects the
 * layout, logo and tile fragment, so any test that changes it relies on restoreType to set it back
 * to 5 before the next test starts. The network has to be set before startHome, and the main
 * looper is advanced by hand to reach work that is posted 15 s after the first resume.
 */
package com.nordanor.livetvsingle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.FunctionConfig;
import com.nordanor.livetvsingle.utils.BitmapUtils;
import com.nordanor.livetvsingle.view.fragment.BelongDeltaFrg;
import com.nordanor.livetvsingle.view.fragment.BelongMitvxFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes decoded bitmaps real rasters, which the sameAs comparisons in assertShows
 * work on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @After
    public void restoreType() {
        // AppType is shared by every test in the process, so a type chosen in one test would
        // otherwise reach the next startHome.
        FunctionConfig.AppType = 5;
    }

    @Test
    public void homeScreenShowsLogoTilesClockNetworkAndFavourites() throws Exception {
        // One launchable app is installed so that the scanned app list is not empty, which
        // startHome waits for; it then appears as the first favourites entry checked at the end.
        TvHost.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        TvHost.network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
        MainActivity activity = TvHost.startHome();

        assertArrayEquals(new int[]{1920, 1080}, MyApp.getInstance().getDisplay_2());
        assertShows(activity, R.id.logo_left, R.drawable.live_leftup_logo);
        Fragment tiles = activity.getSupportFragmentManager().findFragmentById(R.id.replace_frg);
        assertTrue(tiles instanceof BelongMitvxFrg);
        assertShows(activity, R.id.left_app, R.drawable.tv_bg);
        assertShows(activity, R.id.righ_app_up, R.drawable.vod_bg_all);
        assertShows(activity, R.id.righ_app_down, R.drawable.mitvx_bg_youtube);
        assertEquals(Arrays.asList("Live TV", "VOD", "Youtube"), words(activity,
                R.id.left_app_btn, R.id.righ_app_up_btn, R.id.righ_app_down_btn));
        String clock = ((TextView) activity.findViewById(R.id.timeandDate_tv)).getText().toString();
        // The pattern expects text such as "09:05 PM  Tue ,Mar5": two spaces before the weekday, a
        // space before the comma and none between month and day. The clock text is the failure
        // message, so a mismatch shows what was drawn.
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d (AM|PM)  \\w{3} ,\\w{3}\\d{1,2}"));

        // Runs the tasks delayed up to 15 s, after which the network line and icon below are
        // expected to be in their final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // A single space, not an empty string, is the text expected while a network is up.
        assertEquals(" ", ((TextView) activity.findViewById(R.id.error_msg_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_logo).getVisibility());
        // After the one installed app, the row ends with an empty tag, which marks the add tile.
        assertEquals(Arrays.asList("com.android.chrome,com.google.android.apps.chrome.Main", ""), TvHost.row(activity));
    }

    @Test
    public void eachTypeTakesItsLayoutLogoAndTiles() throws Exception {
        // Indexed by type 0 to 3, so the order of this array must follow the type numbers used by
        // the loop.
        int[] logos = {R.drawable.def_main_left_logo, R.drawable.mitvx_main_left_logo,
                R.drawable.starsat_main_left_logo, R.drawable.live_leftup_logo};
        for (int type = 0; type < 4; type++) {
            FunctionConfig.AppType = type;
            MainActivity activity = TvHost.startHome();
            assertShows(activity, R.id.logo_left, logos[type]);
            // Only type 0 has its own left tile background; types 1 to 3 share tv_bg.
            assertShows(activity, R.id.left_app, type == 0 ? R.drawable.def_leftapp_bg : R.drawable.tv_bg);
        }
        // Type 104 is expected to switch to BelongDeltaFrg, which has four captioned left tiles
        // instead of three tiles.
        FunctionConfig.AppType = 104;
        MainActivity delta = TvHost.startHome();
        assertShows(delta, R.id.logo_left, R.drawable.delta_left_logo);
        assertTrue(delta.getSupportFragmentManager().findFragmentById(R.id.replace_frg) instanceof BelongDeltaFrg);
        assertShows(delta, R.id.left_4_app, R.drawable.detal_4_bg);
        assertEquals(Arrays.asList("Live TV", "VOD", "Youtube", "Quran"), words(delta, R.id.left_1_app_name,
                R.id.left_2_app_name, R.id.left_3_app_name, R.id.left_4_app_name));
    }

    /** The words that the text views show. */
    static List<String> words(MainActivity activity, int... viewIds) {
        List<String> words = new ArrayList<>();
        // Each id must name a TextView; a missing view or another view class throws and fails the
        // calling test.
        for (int id : viewIds) words.add(((TextView) activity.findViewById(id)).getText().toString());
        return words;
    }

    /** The image view shows the bitmap of the drawable resource. */
    static void assertShows(MainActivity activity, int viewId, int drawableId) {
        Drawable shown = ((ImageView) activity.findViewById(viewId)).getDrawable();
        // Compares pixels through sameAs rather than drawable identity, because the view holds its
        // own BitmapDrawable. The cast throws if the view shows another kind of drawable, and the
        // resource entry name, for example "tv_bg", is the failure message.
        Bitmap expected = BitmapUtils.getBmpById(activity, drawableId);
        assertTrue(activity.getResources().getResourceEntryName(drawableId),
                ((BitmapDrawable) shown).getBitmap().sameAs(expected));
    }
}
