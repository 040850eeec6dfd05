/*
 * Robolectric tests of which setup activity the launcher starts on resume, controlled by system
 * properties overridden through ShadowSystemProperties. Ethernet is made the active network before
 * each test, and AppType is reset to 5 after each one. nextStarted pops one started intent per
 * call, so a null means the last resume started nothing.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.nordanor.livetvsingle.constants.FunctionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Before
    public void ethernet() {
        TvHost.network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
    }

    @After
    public void restoreType() {
        FunctionConfig.AppType = 5;
    }

    @Test
    public void resumeStartsTheOobeSetupUntilItIsDone() {
        // Built without TvHost.startHome, so persist.sys.systemoobeinit is not forced to "true"
        // and the first resume is expected to start SetUpAct.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("com.nathnetwork.bestplus.mds/com.realplay.oobe.activity.SetUpAct", nextStarted(home));
        // "false" behaves like the unset property: each resume starts the setup again, and only
        // "true" stops it.
        ShadowSystemProperties.override("persist.sys.systemoobeinit", "false");
        home.pause().resume();
        assertEquals("com.nathnetwork.bestplus.mds/com.realplay.oobe.activity.SetUpAct", nextStarted(home));
        ShadowSystemProperties.override("persist.sys.systemoobeinit", "true");
        home.pause().resume();
        assertNull(nextStarted(home));
    }

    @Test
    public void typeTwoStartsItsGuideUnlessItIsFalse() {
        FunctionConfig.AppType = 2;
        ShadowSystemProperties.override("persist.sys.guide", "true");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("net.henriqueof.setup/net.henriqueof.setup.MainActivity", nextStarted(home));
        ShadowSystemProperties.override("persist.sys.guide", "false");
        home.pause().resume();
        assertNull(nextStarted(home));
    }

    static String nextStarted(ActivityController<MainActivity> home) {
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        // Null when nothing was started; otherwise package/class, for example
        // com.nathnetwork.bestplus.mds/com.realplay.oobe.activity.SetUpAct.
        return started == null ? null : started.getComponent().flattenToString();
    }
}
