/*
 * Tests showing, clicking and withdrawing push notifications, using command, sent, settle and
 * SERVICE from PushMessageReceiverTest. A local server answers every path with the same 2x2 PNG
 * and records each path in fetched. item() builds the message JSON that points its images at that
 * server. posted() polls the notification manager until the expected count appears, and click()
 * runs a notification handler directly and returns the activity it starts.
 */
package com.vivo.push.sdk;

import static com.vivo.push.sdk.PushMessageReceiverTest.SERVICE;
import static com.vivo.push.sdk.PushMessageReceiverTest.command;
import static com.vivo.push.sdk.PushMessageReceiverTest.sent;
import static com.vivo.push.sdk.PushMessageReceiverTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.BaseHandler;
import com.vivo.push.PushManager2;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command2.CommandHandlers;
import com.vivo.push.command2.NotifyHandlerBase;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.NotifyMessageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Notifications shown, clicked and withdrawn; the images come from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private HttpServer server;
    /**
     * Synchronized because the server thread appends while the test thread reads.
     */
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushMessageReceiverTest.installService(app, true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded once; every request, icon or picture, gets these same bytes.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            // Closing the exchange ends the response after the body is written.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String item(int skipType, String skipContent) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // JSONObject.put with a null value removes the key, so item(1, null) leaves skipContent
        // out entirely.
        return new JSONObject().put("title", "Hi").put("content", "There").put("iconUrl", base + "/icon")
                .put("purePicUrl", base + "/pic").put("skipType", skipType).put("skipContent", skipContent).toString();
    }

    private List<Notification> posted(int count) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 500 times, 10 ms apart, idling the main looper each time; then settle runs
        // before the manager is read.
        for (int i = 0; i < 500 && shadowOf(manager).size() != count; i++) { // the image task has its own thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
        return shadowOf(manager).getAllNotifications();
    }

    private Intent nextActivity() throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started activity may appear only after a background step, so this polls up to about
        // five seconds; it returns null if none ever appears.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void notificationIsShownOpensTheAppAndIsWithdrawn() throws Exception {
        app.sendBroadcast(command(app, 4, item(1, null)));
        settle();
        Notification notification = posted(1).get(0);
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
        // Only the icon is fetched, because the default network here is not wifi.
        assertEquals(Collections.singletonList("/icon"), fetched); // no picture on mobile data
        assertEquals(Arrays.asList("2013", "2012:6"), sent(app));

        // Sending the content intent opens the app's launcher activity.
        notification.contentIntent.send();
        assertEquals("unnamed.MainActivity", nextActivity().getComponent().getClassName());

        // The message id travels under the hidden key too: the notification's id arrived as -1.
        app.sendBroadcast(command(app, 20, -1L));
        settle();
        assertTrue(posted(0).isEmpty());
        assertEquals(Collections.singletonList("2012:1031"), sent(app));
    }

    @Test
    public void withdrawalRemovesANotificationPostedBeforeARestart() throws Exception {
        NotifyAdapterUtil.cancelNotify(app);
        // Left by the process before this one, under the id that the withdrawal brings (-1, hidden key).
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(-1,
                new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        app.sendBroadcast(command(app, 20, -1L));
        settle();
        assertTrue(posted(0).isEmpty());
        assertEquals(Collections.singletonList("2012:1031"), sent(app));
    }

    @Test
    public void pictureIsFetchedOnWifi() throws Exception {
        // With wifi active, the picture URL is fetched as well and ends up in the notification's
        // extras.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(command(app, 4, item(1, null)));
        settle();
        assertNotNull(posted(1).get(0).extras.get(Notification.EXTRA_PICTURE));
        assertTrue(fetched.contains("/pic"));
    }

    @Test
    public void clickCommandByIntentStopsAtThePackageCheck() throws Exception {
        // Title (the target package) and item share the hidden key: the title is the item's JSON.
        app.sendBroadcast(command(app, 5, item(1, null)));
        settle();
        // Neither an activity nor any sent record is expected.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(sent(app).isEmpty());
    }

    private Intent click(int skipType, String skipContent) throws Exception {
        PushManager2.getInstance().init(app);
        PushManager2.getInstance().setServicePackage(SERVICE);
        // Builds the handler for a NotificationMessage with id 7 from the item JSON; it gets a
        // context and a receiver callback, then runs on the test thread.
        BaseHandler handler = CommandHandlers.create(new NotificationMessage(app.getPackageName(), 7L,
                NotifyMessageUtil.fromJson(item(skipType, skipContent))));
        handler.context = app;
        ((NotifyHandlerBase) handler).setCallback(new PushMessageReceiver());
        handler.run();
        settle();
        assertEquals(Collections.singletonList("2012:1030"), sent(app));
        return nextActivity();
    }

    @Test
    public void clickOpensTheLauncherAUrlOrAnIntentUri() throws Exception {
        // skipType 1 opens the launcher activity, 2 opens the given URL as data, and 4 parses an
        // intent URI and uses its component.
        assertEquals("unnamed.MainActivity", click(1, null).getComponent().getClassName());
        Intent url = click(2, "http://127.0.0.1/page");
        assertEquals("", url.getAction()); // the view action is hidden
        assertEquals("http://127.0.0.1/page", url.getDataString());
        assertEquals("unnamed.MainActivity",
                click(4, "intent:#Intent;component=unnamed.app/unnamed.MainActivity;end").getComponent().getClassName());
    }
}
