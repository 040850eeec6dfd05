/*
 * Robolectric tests of how the home screen follows connectivity. A loopback HttpServer counts
 * requests so the test can see each update check, connectivity broadcasts carry NetworkInfo
 * objects built through TvHost, and the shadow WifiManager supplies the RSSI. The first test takes
 * one activity through WiFi, a lost network, Ethernet and no network at all, so its steps must
 * stay in order. The osd.server property and the default Locale are process-wide, which is why
 * stopServer restores both and stops the server.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordanor.livetvsingle.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private HttpServer server;

    /**
     * Captured when the test instance is built, before the test switches to Turkish, so that
     * stopServer can restore it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void stopServer() {
        Locale.setDefault(locale);
        // Points later tests at NO_SERVER, a closed local port, instead of at this test's stopped
        // server.
        System.setProperty("osd.server", TvHost.NO_SERVER);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void screenFollowsTheNetworkAndAReconnectionChecksForAnUpdate() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the
        // osd.server address; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            checks.incrementAndGet();
            // A length of -1 sends a 200 with no body; any request on any path only increments the
            // counter.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("osd.server", "http://127.0.0.1:" + server.getAddress().getPort());
        TvHost.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        // -70 falls in the -60 to -74 band, which wifiLevelFollowsTheSignalBands maps to level 3,
        // hence pro_wifi3 after the delayed refresh.
        wifiRssi(-70);
        // Under the Turkish locale, lowercasing "WIFI" yields a dotless ı, so a locale-dependent
        // case conversion of the type name would make the icon check fail.
        Locale.setDefault(new Locale("tr", "TR"));
        MainActivity activity = TvHost.startHome();
        // With a network up at start, exactly one update request is awaited before the delayed
        // refresh runs.
        TvHost.settle(() -> checks.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // mResource is read reflectively from the ImageView to get the drawable id it was last
        // given.
        assertEquals(R.drawable.pro_wifi3, (int) ReflectionHelpers.getField(activity.findViewById(R.id.net_logo), "mResource"));

        // The broadcasts below are sent while the activity manager reports the launcher as the top
        // activity of the front task.
        TvHost.inFront(activity.getPackageName(), MainActivity.class.getName());
        connectivityChange(networkInfo(false, "WIFI"));
        assertEquals("Network Error!", ((TextView) activity.findViewById(R.id.error_msg_tv)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.net_logo).getVisibility());

        // Reconnecting, here over Ethernet, is expected to trigger a second update check, which
        // settle waits for below.
        connectivityChange(networkInfo(true, "ETHERNET"));
        assertEquals(" ", ((TextView) activity.findViewById(R.id.error_msg_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_logo).getVisibility());
        assertEquals(R.drawable.pro_ethernet, (int) ReflectionHelpers.getField(activity.findViewById(R.id.net_logo), "mResource"));
        TvHost.settle(() -> checks.get() == 2);

        // With no active network, a pause and resume alone, without any broadcast, are expected to
        // bring back the error state.
        TvHost.network(0, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals("Network Error!", ((TextView) activity.findViewById(R.id.error_msg_tv)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.net_logo).getVisibility());
    }

    @Test
    public void wifiLevelFollowsTheSignalBands() {
        // Pairs of RSSI and expected level. Each band includes its upper bound, so -59 gives 4 but
        // -60 gives 3; anything at or below -95, and a positive reading such as 5, gives 0.
        int[][] bands = {{-40, 4}, {-59, 4}, {-60, 3}, {-74, 3}, {-75, 2}, {-84, 2}, {-85, 1}, {-94, 1},
                {-95, 0}, {-100, 0}, {-101, 0}, {5, 0}};
        for (int[] band : bands) {
            wifiRssi(band[0]);
            // Returns the level for the RSSI set just before, and the RSSI is named in the failure
            // message.
            assertEquals("rssi " + band[0], band[1], Utils.setWifiState(RuntimeEnvironment.getApplication()));
        }
    }

    static void wifiRssi(int rssi) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi.getConnectionInfo()).setRssi(rssi);
    }

    static NetworkInfo networkInfo(boolean connected, String typeName) {
        // The type is always TYPE_WIFI, so only the type name tells WIFI from ETHERNET; the info
        // also becomes the active network.
        NetworkInfo info = TvHost.network(ConnectivityManager.TYPE_WIFI, typeName);
        // Passing false turns the CONNECTED info built by TvHost.network into a disconnected one.
        shadowOf(info).setConnectionStatus(connected);
        return info;
    }

    static void connectivityChange(NetworkInfo info) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
