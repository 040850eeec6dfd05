/*
 * Drives the app's update check and download under Robolectric against an update server process
 * that is started before each test and destroyed after it. Each test opens the home activity and
 * waits for the asynchronous check to finish. It then checks the dialog, a button's effect, the
 * downloaded package and the installer intent. Tests that change the static FunctionConfig values
 * rely on the teardown to restore them. The last test and its post helper call
 * OkHttpClientManager.Ok_Post directly against a local HttpServer, so each reply shape is mapped
 * to the callback it reaches.
 */
package com.nordanor.livetvsingle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nordanor.livetvsingle.constants.FunctionConfig;
import com.nordanor.livetvsingle.net.base.OkHttpClientManager;
import com.nordanor.livetvsingle.net.bean.OS_Update_Bean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The update server's child process; a test may destroy it early, so teardown must cope with a
     * process that has already exited.
     */
    private Process server;

    @Before
    public void startServer() throws Exception {
        server = TvHost.startUpdateServer();
    }

    @After
    public void stopServer() {
        TvHost.stopUpdateServer(server);
        // Restores the static config that anAnswerOtherThanSuccessShowsNothing changes, so the
        // next test starts with type 5 and debug logging off.
        FunctionConfig.AppType = 5;
        FunctionConfig.ILogIsDebug = false;
    }

    @Test
    public void newReleaseShowsTheDialogAndUpdateDownloadsAndOpensTheInstaller() throws Exception {
        MainActivity activity = TvHost.startHome();
        // The check runs off the main thread, so the dialog is awaited rather than expected right
        // after startHome.
        TvHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Local version: 1.0\n\nNew version: 1.1\n\nWhat is new:\nFavourites row: faster start-up.",
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted to the main looper, so the progress dialog exists before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The download is asynchronous; the installer intent is the sign that it ended and the
        // file is complete.
        TvHost.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "OSD.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/OSD_LiveTVSingle-1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Polls up to 20 × 50 ms = 1 s for OTHERS_WRITE to appear, so a permission change made
        // later on another thread is seen before the assertion below.
        for (int i = 0; i < 20 && !Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE); i++) {
            Thread.sleep(50);
        }
        assertFalse("other apps may not write the package", Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void aFailedDownloadOpensNoInstaller() throws Exception {
        MainActivity activity = TvHost.startHome();
        TvHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Killing the server and waiting for its exit closes the port before the click, so the
        // download request gets a refused connection.
        server.destroy();
        server.waitFor();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits for either outcome, an error message or a started activity, so the test ends
        // instead of hanging when the wrong one happens.
        TvHost.settle(() -> shadowOf(progress).getMessage() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(progress.isShowing());
        assertTrue(shadowOf(progress).getMessage().toString().contains("ConnectException"));
    }

    @Test
    public void laterClosesTheDialog() throws Exception {
        TvHost.startHome();
        TvHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAnswerOtherThanSuccessShowsNothing() throws Exception {
        // Type 3 with debug logging on makes the check write a log line that starts with
        // "checkUpos_update". That line is awaited because no dialog can be awaited.
        FunctionConfig.AppType = 3;
        FunctionConfig.ILogIsDebug = true;
        TvHost.startHome();
        TvHost.settle(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("checkUpos_update")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedCallsErrorAnswersAndBodiesThatAreNoBeanReachOnError() throws Exception {
        // Port 0 makes the OS choose a free loopback port, which is read back when the base URL is
        // built.
        HttpServer answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answers.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /text gets a non-JSON body and /ok gets a success word. Every other path, /500 and
            // /empty included, gets an empty body.
            byte[] body = (path.equals("/text") ? "no json" : path.equals("/ok") ? "{\"error\":\"success\"}" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, while 0 would mean a chunked reply.
            // /500 is the only path that gets an error status.
            exchange.sendResponseHeaders(path.equals("/500") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answers.start();
        String base = "http://127.0.0.1:" + answers.getAddress().getPort();
        try {
            assertEquals("success", post(base + "/ok"));
            for (String url : new String[]{base + "/500", base + "/text", base + "/empty", TvHost.NO_SERVER}) {
                // The URL is the assertion message, so a failure names the case that reached
                // onResponse.
                assertEquals(url, "onError", post(url));
            }
        } finally {
            answers.stop(0);
        }
    }

    /** What a post to url hands its callback: the answer's error word, or "onError". */
    static String post(String url) throws InterruptedException {
        // Synchronized because OkHttp may call back on its own thread while this thread reads the
        // list.
        List<String> result = Collections.synchronizedList(new ArrayList<>());
        OkHttpClientManager.getInstance().Ok_Post(RequestBody.create(MediaType.parse("application/json"), "{}"), url,
                new OkHttpClientManager.ResultCallback<OS_Update_Bean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        result.add("onError");
                    }

                    @Override
                    public void onResponse(OS_Update_Bean response) {
                        result.add(response.getError());
                    }
                });
        TvHost.settle(() -> !result.isEmpty());
        // The extra 100 ms gives a second callback time to arrive, and the size check below then
        // catches it.
        Thread.sleep(100);
        assertEquals(1, result.size());
        return result.get(0);
    }
}
