/*
 * Tests registration against a local HttpServer and tests clearing of posted notifications.
 * answer() installs a handler that logs each request into requests and points UploadClient's
 * request factory at the server. The test then calls register and waits with await for status
 * broadcasts, which it reads back through statusBroadcast. The static UploadClient, DeviceIdHelper
 * and PushManager2 fields are reset before each test, because every test depends on a fresh client
 * and an empty cached device id.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;

import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.logging.PushLogger;
import com.meizu.cloud.pushsdk.platform.channel.RegisterPlatform;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.UploadClient;
import com.meizu.cloud.pushsdk.util.PushPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the server's handler thread as "METHOD body"; the test reads it only after await
     * has seen the matching broadcasts.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(UploadClient.class, "instance", null);
        // An empty cached id is the starting point for the retry test; later that test writes
        // "DEV1" here to let the retry go through.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "cachedId", "");
        ReflectionHelpers.setStaticField(PushManager2.class, "instance", null);
        PushLogger.getInstance().setDebugEnabled(true);
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Answers every request with the status and JSON given, recording "METHOD body". */
    private void answer(int status, String json) {
        // The "/" context matches every path, so any request the client makes lands in this
        // handler.
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(exchange.getRequestMethod() + " " + new String(in.readAllBytes()));
            }
            // json.length() equals the byte count only because every body used here is ASCII.
            exchange.sendResponseHeaders(status, json.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json.getBytes());
            }
        });
        // The register URL is hidden (""); the test points the factory's URL field at this server.
        Object factory = ReflectionHelpers.getField(UploadClient.getInstance(app), "requestFactory");
        ReflectionHelpers.setField(factory, "requestUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private RegisterStatus statusBroadcast(int index) {
        // Index counts broadcasts in the order they were sent; each one must be addressed to the
        // app's own package.
        Intent intent = shadowOf(app).getBroadcastIntents().get(index);
        assertEquals(app.getPackageName(), intent.getPackage());
        return (RegisterStatus) intent.getSerializableExtra("");
    }

    private static void await(boolean runMainLooper, BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 s). The final assertion fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling runs queued main-looper messages; callers pass false when a queued message
            // must stay in the queue to be inspected.
            if (runMainLooper) {
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The retry timer has looked the device id up and queued the platform's next run. */
    private static boolean retryQueued() {
        // Walks the main MessageQueue's linked list through its private mMessages and next fields
        // without running any message.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            // A prefix match, so handlers of nested or anonymous classes such as
            // RegisterPlatform$1 also count.
            if (m.getTarget().getClass().getName().startsWith(RegisterPlatform.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerRetriesUntilTheDeviceIdIsThereThenSendsASignedRequestAndCachesThePushId() throws Exception {
        answer(200, "{\"code\":\"200\",\"message\":\"ok\",\"pushId\":\"DEV1abc\",\"expireTime\":3600}");
        PushManager.register(app, "app1", "key1");
        // The device id is hidden (null): the app is told and the retry timer is set.
        await(false, () -> retryQueued() && shadowOf(app).getBroadcastIntents().size() == 1);
        assertEquals(null, statusBroadcast(0).getPushId());
        assertTrue(requests.isEmpty());
        // With a device id now cached, the next retry run finds it; await(true) then idles the
        // looper so that retry runs.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "cachedId", "DEV1");
        await(true, () -> shadowOf(app).getBroadcastIntents().size() == 2);
        // Every parameter key is "", so the form holds only the last value: the signature.
        String sign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("=DEV1key1".getBytes())));
        assertEquals(List.of("POST =" + sign), requests);
        assertEquals("DEV1abc", statusBroadcast(1).getPushId());
        // The app's receiver gets it; its action and keys are "", so as a raw intent.
        assertTrue(MzPushMessageReceiverTest.callbacks().get(1).contains("pushId=DEV1abc"));
        assertEquals("DEV1abc", PushPreferences.getPushId(app, app.getPackageName()));
        // A push id that starts with the device id and has not expired is reused without a request.
        PushManager.register(app, "app1", "key1");
        await(false, () -> shadowOf(app).getBroadcastIntents().size() == 3);
        assertEquals("DEV1abc", statusBroadcast(2).getPushId());
        // Still one request in total: the second register was answered from the cached push id.
        assertEquals(1, requests.size());
    }

    @Test
    public void registerReportsTheServerErrorCode() throws Exception {
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "cachedId", "DEV1");
        // An error status with an empty JSON body; the status code itself comes back in the
        // broadcast as the string "500".
        answer(500, "{}");
        PushManager.register(app, "app1", "key1");
        await(false, () -> shadowOf(app).getBroadcastIntents().size() == 1);
        assertEquals("500", statusBroadcast(0).getCode());
    }

    @Test
    public void clearsNotificationsByIdsByPushKeyAndAll() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(app, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
        manager.notify(1, notification);
        manager.notify(2, notification);
        // Posted under tag "promo" with id 3, so the package-based clear below can pick it out
        // from ids 1 and 2.
        manager.notify("promo", 3, notification);
        // Reporting id 1 leaves 2 and 3; await polls until the manager shows that.
        UploadClient.getInstance(app).reportAdIds(app.getPackageName(), new int[]{1});
        await(false, () -> ids(manager).equals(List.of(2, 3)));
        // Reporting "promo" removes only the notification posted under that tag (id 3).
        UploadClient.getInstance(app).reportAdPackage(app.getPackageName(), "promo");
        await(false, () -> ids(manager).equals(List.of(2)));
        PushManager.clearNotification(app);
        await(false, () -> ids(manager).isEmpty());
    }

    private static List<Integer> ids(NotificationManager manager) {
        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            ids.add(posted.getId());
        }
        // A null comparator sorts in natural order, so the comparison with List.of does not depend
        // on the manager's order.
        ids.sort(null);
        return ids;
    }
}
