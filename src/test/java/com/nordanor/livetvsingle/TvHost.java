package com.nordanor.livetvsingle;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nordanor.livetvsingle.base.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start example and the tests: launcher apps in the package manager,
 * the stand-in update server, and the main looper run while background work finishes.
 */
final class TvHost {

    /** The closed local port that surefire's osd.server setting names. */
    static final String NO_SERVER = "http://127.0.0.1:1";

    /** Installs an app whose activity answers MAIN/LAUNCHER. */
    static void installApp(String pkg, String activity, CharSequence label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    static void uninstallApp(String pkg, String activity) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.clearIntentFilterForActivity(new ComponentName(pkg, activity));
        pm.removeActivity(new ComponentName(pkg, activity));
        pm.removePackage(pkg);
    }

    /** Sets the active network, as the connectivity service reports it: "ETHERNET", "WIFI", or none. */
    static NetworkInfo network(int type, String typeName) {
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(info);
        return info;
    }

    /** Runs the main looper until done holds, while other threads finish their work; 10 s at most. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the main looper did not settle");
    }

    /**
     * Starts the launcher as the system does on a box whose first-run setup is done and that is
     * driven by a D-pad, and waits for its scan of the installed apps.
     */
    static MainActivity startHome() throws InterruptedException {
        ShadowSystemProperties.override("persist.sys.systemoobeinit", "true");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> !MyApp.getInstance().getInstallApps().isEmpty());
        return activity;
    }

    /** The favourites row: each tile's "package,activity", "" for the add tile. */
    static List<String> row(MainActivity activity) {
        ViewGroup row = activity.findViewById(R.id.bottom_app_root);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            entries.add((String) ((ViewGroup) row.getChildAt(i)).getChildAt(0).getTag(R.id.ShowSmallItemID));
        }
        return entries;
    }

    /** The button of the favourites row's tile at index. */
    static View rowTile(MainActivity activity, int index) {
        ViewGroup row = activity.findViewById(R.id.bottom_app_root);
        return row.getChildAt(index).findViewById(R.id.show_small_app_item_btn);
    }

    /** Makes the activity manager report activity as the top of the front task. */
    static void inFront(String pkg, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, activity);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    /** Starts stubs/UpdateServer.java on a free port and points osd.server at it. */
    static Process startUpdateServer() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/UpdateServer.java", "0").redirectErrorStream(true).start();
        String address = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (address == null || !address.startsWith("http://")) {
            server.destroy();
            throw new IllegalStateException("update server: " + address);
        }
        System.setProperty("osd.server", address);
        return server;
    }

    static void stopUpdateServer(Process server) {
        System.setProperty("osd.server", NO_SERVER);
        if (server != null) {
            server.destroy();
        }
    }
}
