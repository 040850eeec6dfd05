/*
 * Robolectric tests, run with native graphics, for the app's helper classes. They cover foreground
 * detection, bitmap loading, scaling and saving, text cutting, bitmap recycling, device and
 * package utilities, system properties, auto-sized text and the focus logger. Each test feeds
 * helpers small known inputs and checks measurable results such as sizes, first bytes or toasts.
 */
package com.nordanor.livetvsingle;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordanor.livetvsingle.constants.FunctionConfig;
import com.nordanor.livetvsingle.utils.BitmapUtils;
import com.nordanor.livetvsingle.utils.Recycler;
import com.nordanor.livetvsingle.utils.ReflectUtil;
import com.nordanor.livetvsingle.utils.Test_FindFocus;
import com.nordanor.livetvsingle.utils.Utils;
import com.nordanor.livetvsingle.view.AdaptiveText;
import com.nordanor.livetvsingle.view.ForegroundCheck;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void quiet() {
        // The focus test turns debug logging on, and this static flag would otherwise stay on for
        // later tests.
        FunctionConfig.ILogIsDebug = false;
    }

    @Test
    public void foregroundCheckNamesTheLeftTilesApp() throws Exception {
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // A usage event two seconds old falls inside BlockSkip's one-minute window.
        shadowOf(usage).addEvent("com.nathnetwork.bestplus.mds", System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertTrue(new ForegroundCheck().BlockSkip(app));
        // A newer event for another package makes that package the latest, so the answer turns
        // false.
        shadowOf(usage).addEvent("org.xbmc.kodi", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertFalse(new ForegroundCheck().BlockSkip(app));

        MainActivity activity = TvHost.startHome();
        TvHost.inFront(app.getPackageName(), MainActivity.class.getName());
        // On this API level ski hands over to BlockSkip, whose latest event is still the other
        // package's.
        assertFalse(new ForegroundCheck().ski(activity));
        shadowOf(usage).addEvent("com.nathnetwork.bestplus.mds", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertTrue("the task list holds only the launcher's own task", new ForegroundCheck().ski(activity));
    }

    @Test
    public void bitmapsLoadFromResourceFileStreamDirectoryAndUrl() throws Exception {
        // The drawable resource decodes to 16 pixels wide; an invalid id gives null rather than
        // throwing.
        assertEquals(16, BitmapUtils.getBmpById(app, R.drawable.tv_bg).getWidth());
        assertNull(BitmapUtils.getBmpById(app, -1));
        File dir = Files.createTempDirectory("bmp").toFile();
        File file = save(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new File(dir, "poster_40.png"));
        assertEquals(40, BitmapUtils.getBmpByPath(file.getPath()).getWidth());
        assertNull(BitmapUtils.getBmpByPath(new File(dir, "none.png").getPath()));
        assertEquals(30, BitmapUtils.getBitmapFromFile(file).getHeight());
        assertEquals(40, BitmapUtils.getBmpByStream(new FileInputStream(file)).getWidth());
        assertNull(BitmapUtils.getBmpFromAssets(app, "none.png"));
        // The file name is taken from the URL's last segment and looked up in dir; a URL ending in
        // a slash names no file.
        assertEquals(40, BitmapUtils.getBitmapDir("http://host/img/poster_40.png", dir).getWidth());
        assertNull(BitmapUtils.getBitmapDir("http://host/img/", dir));
        File tall = save(Bitmap.createBitmap(20, 1600, Bitmap.Config.ARGB_8888), new File(dir, "tall.png"));
        // A 1600 px tall image asked for 400 is scaled to 400; asked for 2000 it keeps 1600, so it
        // is not enlarged.
        assertEquals(400, BitmapUtils.getBmpThumbnail(tall.getPath(), 400, 0).getHeight());
        assertEquals(1600, BitmapUtils.getBmpThumbnail(tall.getPath(), 2000, 0).getHeight());

        // Port 0 lets the system pick a free loopback port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] png = Files.readAllBytes(file.toPath());
        server.createContext("/poster.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(40, BitmapUtils.getBitmapFormUrl(base + "/poster.png").getWidth());
            // The server has no context for this path and answers 404, so the helper returns null.
            assertNull(BitmapUtils.getBitmapFormUrl(base + "/none.png"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bitmapTransformsGiveTheirSizes() {
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A requested width of 0 comes out as 1 pixel.
        assertSize(1, 50, BitmapUtils.getScaleBmp(src, 0, 50, false));
        assertSize(200, 150, BitmapUtils.getScaleBmpByHeightAuto(src, 150, false));
        // A target height of 0 returns the bitmap at its own size.
        assertSize(400, 300, BitmapUtils.getScaleBmpByHeightAuto(src, 0, false));
        // Scaling 400x300 to width 200 keeps the 4:3 ratio, giving 200x150. The true flag recycles
        // the source, which is checked next.
        assertSize(200, 150, BitmapUtils.getScaleBmpByWidthAuto(src, 200, true));
        assertTrue(src.isRecycled());
        // Scaling a recycled bitmap yields null.
        assertNull(BitmapUtils.getScaleBmp(src, 10, 10, false));

        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Rotating 200x100 by 90 keeps the 200x100 size.
        assertSize(200, 100, BitmapUtils.rotate(wide, 90));
        // The mixed result takes the second bitmap's 50x30 size.
        assertSize(50, 30, BitmapUtils.getMixBmp(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888), 0, 30, 10, 20));
        Bitmap copy = BitmapUtils.getCopyBmp(wide);
        assertNotSame(wide, copy);
        assertSize(200, 100, copy);
        // A 100x300 bitmap with its reflection is 50 px taller.
        assertSize(100, 350, BitmapUtils.getReflection(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)));
        Bitmap shadow = BitmapUtils.getShadowBitmap(wide, 5);
        // A radius of 5 makes the shadow bitmap larger than the source in both directions.
        assertTrue(shadow.getWidth() > 200 && shadow.getHeight() > 100);
        assertSize(200, 100, BitmapUtils.getBmpByDrawable(new BitmapDrawable(app.getResources(), wide)));
        assertNull(BitmapUtils.getBmpByDrawable(new ColorDrawable(Color.RED)));
    }

    @Test
    public void savingPicksTheFormatByNameTextIsCutToFitAndRecyclerFrees() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File dir = Files.createTempDirectory("save").toFile();
        // The extension is matched regardless of case: "a.PNG" starts with 0x89, the first byte of
        // the PNG signature. "a.bin" is saved as JPEG, whose files start with 0xFF.
        assertEquals((byte) 0x89, Files.readAllBytes(save(bmp, new File(dir, "a.PNG")).toPath())[0]);
        assertEquals((byte) 0xFF, Files.readAllBytes(save(bmp, new File(dir, "a.bin")).toPath())[0]);

        // At width 120 and text size 20 the long name is cut and ends in "...". Text that fits
        // comes back whole, and a width of 0 returns it unchanged.
        String cut = BitmapUtils.subString("A rather long application name", 120, 20);
        assertTrue(cut, cut.endsWith("...") && cut.length() < 30);
        assertEquals("Short", BitmapUtils.subString("Short", 500, 20));
        assertEquals("Any", BitmapUtils.subString("Any", 0, 20));

        Map<String, Bitmap> map = new HashMap<>();
        map.put("a", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Bitmap inMap = map.get("a");
        // recycleMap recycles each bitmap and empties the map; recycleList recycles them but
        // leaves the list's entries in place.
        Recycler.recycleMap(map);
        assertTrue(inMap.isRecycled() && map.isEmpty());
        List<Bitmap> list = new ArrayList<>();
        list.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Recycler.recycleList(list);
        assertTrue(list.get(0).isRecycled());
        Bitmap flagged = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap registered under flag a is recycled by the matching recycleFlag_a call.
        Recycler.addFlag_a(flagged);
        Recycler.recycleFlag_a();
        assertTrue(flagged.isRecycled());
    }

    @Test
    public void deviceHelpersHashIdentifyWriteAndLaunch() throws Exception {
        // The standard MD5 of "abc", as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.stringToMD5("abc"));
        shadowOf(app.getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        String eth = Utils.getEthMac();
        // An Ethernet address wins when the machine reports one; otherwise the Wi-Fi address set
        // above is returned.
        assertEquals(eth.isEmpty() ? "0a:1b:2c:3d:4e:5f" : eth, Utils.getMac(app));
        TvHost.installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        // Installed packages report version "1.0" here, and an unknown one gives "-1".
        assertEquals("1.0", Utils.getVerName(app, "com.android.chrome"));
        assertEquals("-1", Utils.getVerName(app, "missing.app"));
        assertEquals("1.0", Utils.getVersionName(app));

        MainActivity activity = TvHost.startHome();
        // Names are tried in order, and the first installed one is launched.
        Utils.launchApp(activity, "missing.app", "com.android.chrome");
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getPackage());
        Utils.launchApp(activity, "missing.app");
        // When no name is installed, a toast reports it with -2 appended.
        assertEquals("Application is not installed! -2", ShadowToast.getTextOfLatestToast());

        File node = File.createTempFile("enable", "");
        Utils.sysFileWriter(node.getPath(), "on");
        Utils.sysFileWriter(node.getPath(), "off");
        // The second write replaces the first instead of appending to it.
        assertEquals("off", new String(Files.readAllBytes(node.toPath()), StandardCharsets.UTF_8));
        TvHost.inFront(app.getPackageName(), MainActivity.class.getName());
        // Matching is on the class name of the activity put in front.
        assertTrue(Utils.isForeground(activity, MainActivity.class.getName()));
        assertFalse(Utils.isForeground(activity, "org.xbmc.kodi.Splash"));

        ReflectUtil.setSystemProperty("persist.sys.guide", "false");
        // Properties set through ReflectUtil read back, and an unset one reads as empty.
        assertEquals("false", ReflectUtil.getSystemProperty("persist.sys.guide"));
        assertTrue(TextUtils.isEmpty(ReflectUtil.getSystemProperty("persist.sys.none")));
        // checkMethodInClass is false for a missing method and for a class that cannot be loaded.
        assertTrue(ReflectUtil.checkMethodInClass(Utils.class.getName(), "setWifiState"));
        assertFalse(ReflectUtil.checkMethodInClass(Utils.class.getName(), "getTime2"));
        assertFalse(ReflectUtil.checkMethodInClass("no.such.Class", "getTime"));
    }

    @Test
    public void adaptiveTextSizeFollowsHeightAndMarqueeScrolls() {
        AdaptiveText text = new AdaptiveText(app);
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 300, 60);
        // A 60 px high view gets a 40 px text size, two thirds of its height.
        assertEquals(40f, text.getTextSize(), 0.01f);

        TextView name = View.inflate(app, R.layout.recycleappitem, null).findViewById(R.id.app_name);
        assertEquals(TextUtils.TruncateAt.MARQUEE, name.getEllipsize());
        // The drawer tile's name reports focus, so its marquee scrolls.
        assertTrue(name.isFocused());
    }

    @Test
    public void findFocusLogsTheFocusedViewEveryFiveSeconds() throws Exception {
        MainActivity activity = TvHost.startHome();
        activity.findViewById(R.id.left_app_btn).requestFocus();
        FunctionConfig.ILogIsDebug = true;
        // Starts periodic logging of the focused view; the loop then polls the log for up to 8 s.
        new Test_FindFocus().StartFindFoucus(activity);
        long start = System.currentTimeMillis();
        while (ShadowLog.getLogsForTag("StartFindFoucus --").isEmpty() && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(100);
        }
        // No entry may appear before 5 s have passed, and the first one names the focused button's
        // id.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertTrue(ShadowLog.getLogsForTag("StartFindFoucus --").get(0).msg.contains("--id--" + R.id.left_app_btn));
    }

    static File save(Bitmap bitmap, File file) {
        BitmapUtils.saveBitmap(file, bitmap);
        return file;
    }

    static void assertSize(int width, int height, Bitmap bitmap) {
        // Comparing "WxH" strings makes a failure show both sizes at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
