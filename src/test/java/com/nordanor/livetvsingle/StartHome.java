/*
 * Builds a fuller box than the tests do, with seven launchable apps and Ethernet, and starts an
 * update server process. It then starts the home activity and waits for an update dialog. Next it
 * prints the clock, the network line, the logo, the tile sizes, the favourites row and the app
 * drawer, then draws the window to a PNG file. A missing dialog is reported instead of failing, so
 * the printout still appears, and the finally block stops the server process and resets osd.server
 * in every case.
 */
package com.nordanor.livetvsingle;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.view.element.bean.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher in its host, as a TV box would, and prints what its screen shows; a picture
 * of it goes to target/home-screen.png. Not part of the test suite: the README's start command
 * runs it, with the stand-in update server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        TvHost.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        TvHost.installApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity", "Netflix");
        TvHost.installApp("com.android.vending", "com.android.vending.AssetBrowserActivity", "Play Store");
        TvHost.installApp("com.google.android.youtube.tv", "com.google.android.apps.youtube.tv.activity.ShellActivity", "YouTube");
        TvHost.installApp("org.xbmc.kodi", "org.xbmc.kodi.Splash", "Kodi");
        TvHost.installApp("com.nathnetwork.bestplus.mds", "com.nathnetwork.bestplus.mds.MainActivity", "Best Plus");
        TvHost.installApp("com.ott.betplay", "com.ott.betplay.activity.MainActivity", "BetPlay");
        // Makes startActivity throw for any intent that no installed activity resolves, so every
        // launch the screen makes must reach one of the apps above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TvHost.network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");

        // Started before the activity, so osd.server already holds the server's address when the
        // launcher first checks for an update.
        Process server = TvHost.startUpdateServer();
        try {
            MainActivity activity = TvHost.startHome();
            try {
                // settle gives up after 200 rounds of 50 ms, about 10 s, by throwing
                // AssertionError, which is caught here.
                TvHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            } catch (AssertionError noDialog) {
                System.out.println("(no answer from the update server)");
            }
            // The network line is first drawn 15 s after the first resume.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

            int[] size = MyApp.getInstance().getDisplay_2();
            System.out.println();
            System.out.println("Home screen, type " + MyApp.getInstance().getAppType() + ", " + size[0] + "x" + size[1]);
            System.out.println("  clock:      " + text(activity, R.id.timeandDate_tv));
            System.out.println("  network:    \"" + text(activity, R.id.error_msg_tv) + "\", icon "
                    + (activity.findViewById(R.id.net_logo).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            System.out.println("  logo:       " + (activity.findViewById(R.id.logo_left).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            System.out.print("  tiles:     ");
            for (int id : new int[]{R.id.left_app_btn, R.id.righ_app_up_btn, R.id.righ_app_down_btn}) {
                Button tile = activity.findViewById(id);
                // Widths and heights come from the layout pass of the started activity; a zero
                // size shows a tile that was never laid out.
                System.out.print(" [" + activity.getResources().getResourceEntryName(id) + " " + tile.getWidth() + "x" + tile.getHeight() + "]");
            }
            System.out.println();
            System.out.print("  favourites:");
            for (String entry : TvHost.row(activity)) {
                // Entries are "package,activity", and only the package before the comma is
                // printed; an empty entry is the add tile.
                System.out.print(entry.isEmpty() ? " [+ add]" : " [" + entry.split(",")[0] + "]");
            }
            System.out.println();
            System.out.print("  drawer:    ");
            for (AppBean app : MyApp.getInstance().getInstallApps()) {
                // An asterisk marks apps whose show flag is set.
                System.out.print(" [" + app.getAppName() + (app.getShowFlag() ? " *" : "") + "]");
            }
            System.out.println();

            View screen = activity.getWindow().getDecorView();
            File picture = new File("target/home-screen.png");
            draw(screen, picture);
            System.out.println("  picture:    " + picture.getPath());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog is described only while it is showing; message lines are indented to
            // match the printout, and both a positive and a neutral button are expected.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Update dialog:\n    " + shadowOf(dialog).getMessage().toString().replace("\n", "\n    ")
                        + "\n  buttons: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + ", " + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
                draw(dialog.getWindow().getDecorView(), new File("target/update-dialog.png"));
                System.out.println("  picture:    target/update-dialog.png");
            }
            System.out.println();
        } finally {
            TvHost.stopUpdateServer(server);
        }
    }

    private static String text(MainActivity activity, int id) {
        // The cast requires the id to name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void draw(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size, and createBitmap throws if either dimension
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
