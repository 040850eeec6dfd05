/*
 * Robolectric tests of the home tiles, driven by clicks on tile buttons and by digit key codes
 * sent to the left tile. Each check reads the next intent the activity started. clickAndGetStarted
 * returns just the package of the started component, or null when a toast is expected instead.
 * type and key send a down and an up event for each key to left_app_btn, where the codes are read.
 * Started intents queue up, so each test pops them right after the input meant to produce them,
 * and AppType is reset to 5 after each test.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.nordanor.livetvsingle.constants.FunctionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {

    @After
    public void restoreType() {
        FunctionConfig.AppType = 5;
    }

    @Test
    public void eachTileStartsTheAppOfItsTypeOrSaysItIsMissing() throws Exception {
        TvHost.installApp("com.nathnetwork.bestplus.mds", "com.nathnetwork.bestplus.mds.Main", "Best Plus");
        TvHost.installApp("com.ott.betplay", "com.ott.betplay.activity.MainActivity", "BetPlay");
        MainActivity activity = TvHost.startHome();
        assertEquals("com.nathnetwork.bestplus.mds", clickAndGetStarted(activity, R.id.left_app_btn));
        assertEquals("com.ott.betplay", clickAndGetStarted(activity, R.id.righ_app_up_btn));
        // No app is installed for the lower right tile, so nothing starts, and this toast carries
        // a "-2" suffix, unlike the left tile's message after the uninstall.
        assertNull(clickAndGetStarted(activity, R.id.righ_app_down_btn));
        assertEquals("Application is not installed! -2", ShadowToast.getTextOfLatestToast());

        // Removed after the start, so the click below is expected to find the app missing at click
        // time.
        TvHost.uninstallApp("com.nathnetwork.bestplus.mds", "com.nathnetwork.bestplus.mds.Main");
        assertNull(clickAndGetStarted(activity, R.id.left_app_btn));
        assertEquals("Application is not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenCodesOnTheLeftTileStartProductTestAndOobe() throws Exception {
        MainActivity activity = TvHost.startHome();
        // 1111 starts the product test activity with audio_type sine, and 2222 starts it with
        // music.
        type(activity, "1111");
        Intent sine = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.kalif.chenj.androidproducttesting.MainActivity", sine.getComponent().getClassName());
        assertEquals("sine", sine.getStringExtra("audio_type"));
        type(activity, "2222");
        assertEquals("music", shadowOf(activity).getNextStartedActivity().getStringExtra("audio_type"));

        // A new activity begins with an empty buffer, so the six-digit code is not read after the
        // four-digit codes typed above.
        activity = TvHost.startHome();
        type(activity, "592119");
        Intent oobe = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ott.betplay/com.realplay.oobe.activity.MainActivity", oobe.getComponent().flattenToString());
    }

    @Test
    public void codeBuffersStartAfreshAfterTheirLengthOrAnotherKey() throws Exception {
        MainActivity activity = TvHost.startHome();
        // The four-digit buffer restarts after every four digits, so this reads 1211 and then 111.
        // The 1111 inside the string never matches, and the single 1 typed next completes 1111.
        type(activity, "1211111");
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(activity, "1");
        assertEquals("sine", shadowOf(activity).getNextStartedActivity().getStringExtra("audio_type"));

        type(activity, "11");
        // A non-digit key clears the buffer, so 11 followed by 11 never forms 1111.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        type(activity, "11");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = TvHost.startHome();
        // The first six digits, 159211, fail and the buffer restarts, leaving only 9, so the
        // 592119 inside the string never matches.
        type(activity, "1592119");
        assertNull("the oobe code starts afresh only after six digits", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deltaTilesStartTheirAppsAndTakeTheOobeCode() throws Exception {
        // Type 4 is expected to offer left_2 to left_4 tile buttons in addition to left_app_btn.
        FunctionConfig.AppType = 4;
        TvHost.installApp("com.ott.betplay", "com.ott.betplay.activity.MainActivity", "BetPlay");
        TvHost.installApp("com.nathnetwork.bestplus.mds", "com.nathnetwork.bestplus.mds.Main", "Best Plus");
        TvHost.installApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity", "Netflix");
        MainActivity activity = TvHost.startHome();
        assertEquals("com.ott.betplay", clickAndGetStarted(activity, R.id.left_app_btn));
        assertEquals("com.nathnetwork.bestplus.mds", clickAndGetStarted(activity, R.id.left_2_app_btn));
        assertEquals("com.netflix.mediaclient", clickAndGetStarted(activity, R.id.left_3_app_btn));
        assertNull(clickAndGetStarted(activity, R.id.left_4_app_btn));
        assertEquals("Application is not installed! -2", ShadowToast.getTextOfLatestToast());

        // Under this type the same six-digit code starts the main activity of com.ott.betplay
        // instead of the oobe activity.
        type(activity, "592119");
        assertEquals("com.ott.betplay/com.ott.betplay.activity.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().flattenToString());
    }

    static String clickAndGetStarted(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the package is returned, so the callers cannot tell which activity of that package
        // was started.
        return started == null ? null : started.getComponent().getPackageName();
    }

    /** Digits pressed on the remote while the left tile has focus. */
    static void type(MainActivity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // '0' to '9' map onto KEYCODE_0 to KEYCODE_9, which are consecutive; any other
            // character yields a code outside that range.
            key(activity, KeyEvent.KEYCODE_0 + digit - '0');
        }
    }

    static void key(MainActivity activity, int keyCode) {
        View left = activity.findViewById(R.id.left_app_btn);
        // A full press is sent, down then up, because the view may react to either event.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
