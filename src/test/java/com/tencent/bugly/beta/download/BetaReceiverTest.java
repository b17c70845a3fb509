/*
 * Tests BetaReceiver's handling of network-change broadcasts and of notification PendingIntents. A
 * local server answers /app.apk in two stages: it sends 4 bytes, then waits on serverGate before
 * sending the rest, so a test can hold a download mid-way and release it. fire and deliver send an
 * intent and then drain, so the work it starts has finished before the checks. The status values
 * the tests observe are 2 while downloading, 3 after a stop and 1 when complete.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.global.e;
import com.tencent.bugly.beta.ui.BetaActivity;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.W;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Intents to the declared BetaReceiver: network changes (action "", the hidden CONNECTIVITY_CHANGE) and notification clicks. */
@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    private static final byte[] APK = "upgrade apk body".getBytes();
    private static final String APK_MD5 = "AF6D93AC0BA0E6C0153FDA5D40C8C41F";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts with no permits; each release lets exactly one stalled response finish.
     */
    private final Semaphore serverGate = new Semaphore(0);
    /**
     * Counts requests to /app.apk from the server thread; waitFor reads it from the test thread.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        e.b.v = app;
        // netListeners is static, so tasks registered by an earlier test are removed before this
        // one runs.
        BetaReceiver.netListeners.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            requests.incrementAndGet();
            // The full length is declared up front, so after the first 4 bytes the client sees the
            // body as unfinished, not ended.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK, 0, 4);
                // Flushing pushes the first bytes out, so the download is under way while the
                // handler blocks.
                body.flush();
                // The 10-second timeout keeps the server thread from hanging forever if a test
                // never releases the gate.
                serverGate.tryAcquire(10, TimeUnit.SECONDS);
                body.write(APK, 4, APK.length - 4);
            } catch (InterruptedException ignored) {
                // the test ended
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void networkChangeStopsTheDownloadOnMobileAndResumesOnWifi() throws Exception {
        List<String> calls = new ArrayList<>();
        // The stub always reports status 2 and only records stop and download calls, so its URL is
        // never fetched.
        DownloadTask task = new DownloadTask("http://127.0.0.1/x.apk", new File(app.getCacheDir(), "x.apk"), "") {
            @Override
            public int getStatus() {
                return 2;
            }

            @Override
            public void stop() {
                calls.add("stop");
            }

            @Override
            public void download() {
                calls.add("download");
            }
        };
        // Wifi is set before the task is added, so the first change the receiver sees is the
        // switch to mobile.
        network(ConnectivityManager.TYPE_WIFI);
        BetaReceiver.addTask(task);

        network(ConnectivityManager.TYPE_MOBILE);
        // An explicit class with action "" sends the broadcast straight to the declared receiver.
        deliver(new Intent("").setClass(app, BetaReceiver.class));
        assertEquals(List.of("stop"), calls);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(BetaActivity.class.getName(), shown.getComponent().getClassName());
        // The network dialog shown in BetaActivity holds the very task that was stopped.
        assertSame(task, ((NetNotifyDialog) page(shown)).task);

        network(ConnectivityManager.TYPE_WIFI);
        deliver(new Intent("").setClass(app, BetaReceiver.class));
        assertEquals(List.of("stop", "download"), calls);
    }

    @Test
    public void notificationClickDownloadsStopsDownloadsAgainAndInstalls() throws Exception {
        File apk = new File(app.getExternalFilesDir(null), "app.apk");
        DownloadTask task = new DownloadTask(url(), apk, APK_MD5);
        Notification notification = notify(task, new UpgradeDialog());

        // The first click starts the download; waitFor holds until the server has the request.
        fire(notification.contentIntent);
        waitFor(() -> requests.get() == 1);
        assertEquals(2, task.getStatus());
        assertTrue(BetaReceiver.netListeners.containsKey(url()));

        // A second click while downloading stops the task (status 3) and removes its URL from
        // netListeners.
        fire(notification.contentIntent);
        assertEquals(3, task.getStatus());
        assertFalse(BetaReceiver.netListeners.containsKey(url()));
        // Releases the stalled first response so its handler thread can finish.
        serverGate.release();

        // the partial file is not reused: its digest algorithm is hidden ("")
        fire(notification.contentIntent);
        waitFor(() -> requests.get() == 2);
        serverGate.release();
        waitFor(() -> task.getStatus() == 1);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        // A click on a finished download starts the installer: ACTION_VIEW on the file with the
        // APK MIME type.
        fire(notification.contentIntent);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The URI's authority must resolve to a declared content provider, so the file is reached
        // through a provider URI.
        assertTrue(app.getPackageManager().resolveContentProvider(install.getData().getAuthority(), 0) != null);
    }

    @Test
    public void openActionReopensTheUpgradePageAndAClickRefreshesItsButton() throws Exception {
        UpgradeDialog page = new UpgradeDialog();
        DownloadTask task = new DownloadTask(url(), new File(app.getExternalFilesDir(null), "app.apk"), APK_MD5);
        Notification notification = notify(task, page);

        // The first action button reopens the same page instance, which is also the static
        // UpgradeDialog.instance.
        fire(notification.actions[0].actionIntent);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertSame(page, page(shown));
        assertSame(page, UpgradeDialog.instance);

        fire(notification.contentIntent);
        shadowOf(Looper.getMainLooper()).idle();
        // After the click starts the download, the page's button reads "Pause"; the gate is
        // released afterwards so the server thread is not left waiting.
        assertEquals("Pause", ((Button) page.getView()).getText().toString());
        serverGate.release();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    private Notification notify(DownloadTask task, Fragment page) {
        BetaNotifyManager.instance.a(app, task, page);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Returns the first notification the shadow manager holds after the call.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Fragment page(Intent shown) {
        // setup() takes the activity through create, start and resume, so the page's fragment is
        // attached under android.R.id.content.
        BetaActivity activity = Robolectric.buildActivity(BetaActivity.class, shown).setup().get();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void network(int type) {
        // Makes the given network type the active, connected network that ConnectivityManager
        // reports.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void fire(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        drain();
    }

    private void deliver(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        drain();
    }

    private static void drain() throws InterruptedException {
        // Idles the main looper, then waits up to five seconds for the countdown handed to W.c().a
        // to run, then idles once more; the assertion fails the test if the countdown never ran.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        W.c().a(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), and fails the test if the condition
        // still does not hold.
        for (int n = 0; n < 100 && !condition.getAsBoolean(); n++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
