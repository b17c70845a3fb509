/*
 * Runs the push SDK as an app would under Robolectric. In one test a Flutter plugin call starts
 * the push service, which turns the SDK on; other tests start the core directly and feed it
 * gateway frames, actions, queued requests and stored config. Robolectric only records started
 * services, so runStartedServices drains that queue and builds each service by hand, routing the
 * plugin's message service apart from the push service. SDK globals carry over between tests, so
 * setup points the SDK at the current application and clears leftover started services and
 * received messages.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.getui.getuiflut.GetuiflutPlugin;
import com.getui.gtc.base.util.ScheduleQueue;
import com.igexin.b.a.socket.ConnectManager;
import com.igexin.b.a.socket.ConnectManagerTest;
import com.igexin.b.a.socket.MessageType;
import com.igexin.b.a.socket.PacketInputStream;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.channel.strategy.PrimaryStrategy;
import com.igexin.push.check.IdStore;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.check.SystemInfoHelper;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action.handler.IntentUriAction;
import com.igexin.push.core.action.handler.StartAppAction;
import com.igexin.push.core.action.handler.UrlOpenAction;
import com.igexin.push.core.action4.ActionPayload;
import com.igexin.push.core.action4.IntentUriBean;
import com.igexin.push.core.action4.PushTask;
import com.igexin.push.core.action4.SimpleActionBean;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.core.store.PushTaskStore;
import com.igexin.push.core.store.SharedJsonCache;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.Packet;
import com.igexin.push.message.ResponsePacket;
import com.igexin.push.protocol.link.LinkState;
import com.igexin.sdk.main.FeedbackImpl;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import unnamed.MainActivity;

/** The push SDK as the app starts it, and what it does with what the gateway sends. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    /**
     * Tests read the services and activities started on this application through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearStartedServices() {
        // Robolectric makes a new application for each test; the SDK keeps the first one it was started with
        PushGlobals.appContext = app;
        // Drains intents left by earlier starts, so each test sees only the services it caused.
        while (shadowOf(app).getNextStartedService() != null) {
            shadowOf(app).getNextStartedService();
        }
        // A static list shared across tests, emptied so that counts start at zero.
        GetuiflutPlugin.MessageService.received.clear();
    }

    /** Runs each service the SDK started, as Android would. */
    private void runStartedServices() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents for the plugin's message service go to that service; any other started
            // service is run as the push service.
            if (intent.getComponent().getClassName().equals(GetuiflutPlugin.MessageService.class.getName())) {
                // create followed by startCommand runs the service's lifecycle as the system would
                // on a start request.
                Robolectric.buildService(GetuiflutPlugin.MessageService.class, intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void pluginCallStartsThePushServiceWhichStartsTheSdkAndLoadsGtc() {
        // The schedule queue keeps its handler in a private field, so reflection reaches its
        // looper; pausing it holds back whatever the service posts there.
        ShadowPausedLooper gtcQueue = (ShadowPausedLooper) shadowOf(
                ((Handler) ReflectionHelpers.getField(ScheduleQueue.getInstance(), "handler")).getLooper());
        gtcQueue.pause();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[] answer = new Object[1];
        // Sends initPush over the plugin's channel; the reply arrives before send returns, so
        // answer can be checked on the next line.
        activity.getFlutterEngine().getBinaryMessenger().send(GetuiflutPlugin.CHANNEL, new MethodCall("initPush", null),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                    }

                    public void notImplemented() {
                    }
                });
        // The call answers true at once; the SDK itself only starts once the queued service runs
        // below.
        assertEquals(Boolean.TRUE, answer[0]);
        runStartedServices();
        assertTrue(PushGlobals.sdkOn);
        // Starting the SDK opens its database and assigns a session id.
        assertNotNull(PushCore.Holder.getInstance().database);
        assertNotNull(PushGlobals.sessionId);
        // The dispatcher resolves the push service as the service class to start.
        assertEquals(PushService.class, PushDispatcher.getServiceClass(app));
        // the service announced the push SDK to GTC: its loadSdk waits on GTC's schedule queue
        assertFalse(gtcQueue.isIdle());
        gtcQueue.unPause();
    }

    @Test
    public void environmentCheckFindsWhatTheManifestDeclares() throws Exception {
        assertTrue(PushEnvironmentChecker.isActivityRegistered(app, PushActivity.class));
        assertTrue(PushEnvironmentChecker.isActivityRegistered(app, GActivity.class));
        assertFalse(PushEnvironmentChecker.isActivityRegistered(app, MainActivity.class));
        assertTrue(PushEnvironmentChecker.canResolveService(new Intent(app, PushService.class), app));
        // The service found for the GTIntentService role is the plugin's message service, the
        // second element of the returned pair.
        assertEquals(GetuiflutPlugin.MessageService.class,
                SystemInfoHelper.findServiceInfo(app, GTIntentService.class).second);
        // validateManifest must not throw for this manifest.
        PushEnvironmentChecker.validateManifest(app);
    }

    /** A gateway command frame (type 26, binary JSON body). */
    private static byte[] commandFrame(String command) {
        byte[] json = command.getBytes(StandardCharsets.UTF_8);
        // The body is 13 bytes longer than the length prefix and JSON: 12 leading bytes with the
        // flag in byte 2, then the length, the JSON and one trailing byte.
        byte[] length = UrlParser.encodeLength(json.length);
        byte[] body = new byte[12 + length.length + json.length + 1];
        body[2] = (byte) BasePacket.FLAG_BINARY;
        System.arraycopy(length, 0, body, 12, length.length);
        System.arraycopy(json, 0, body, 12 + length.length, json.length);
        Packet packet = new Packet();
        packet.type = ResponsePacket.TYPE;
        packet.kind = 7;
        packet.setBody(body);
        return (byte[]) new PrimaryStrategy().encode(null, packet);
    }

    @Test
    public void gatewayCommandIsDispatchedAndItsResultsReachTheAppsMessageService() throws Exception {
        PushCore.Holder.getInstance().start(app);
        // Decoding the frame gives the dispatcher the same packet the link would hand it.
        Object received = new PrimaryStrategy().decode(null,
                new PacketInputStream(new ByteArrayInputStream(commandFrame("{\"\":\"\"}"))));

        // true shows the dispatcher handled the command.
        assertTrue(PushDispatcher.getInstance().onReceive((BasePacket) received));
        // The commands' answers reach the app as started services; running them fills the message
        // service's received list.
        runStartedServices();
        // every hidden key is "": the alias bind and unbind commands both take it and answer the app
        assertEquals(2, GetuiflutPlugin.MessageService.received.size());
        assertEquals("", PushGlobals.clientId);

        // a list under "" is also the server-config command's delay list: that command then drops the link
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConnectManager link = ConnectManager.getInstance();
            // Connects the link the same way as ConnectManagerTest's helper: start the worker,
            // then post a connected socket to the core's handler.
            link.sendPing();
            ConnectManagerTest.await(() -> link.worker != null);
            Socket client = new Socket("127.0.0.1", gateway.getLocalPort());
            Socket server = gateway.accept();
            Message.obtain(PushCore.Holder.getInstance().handler, MessageType.CONNECTED - 1, client).sendToTarget();
            ConnectManagerTest.await(() -> link.socket == client && link.writer != null);
            // Marked logged in so that dropping the link visibly clears it.
            PushGlobals.loggedIn = true;
            server.getOutputStream().write(commandFrame("{\"\":[{\"\":\"\"}]}"));
            ConnectManagerTest.await(() -> client.isClosed() && !PushGlobals.loggedIn && LinkState.status == -1);
            assertNull(link.socket);
            server.setSoTimeout(5000);
            // read returning -1 shows the gateway side sees end of stream, an orderly close rather
            // than a reset or a timeout.
            assertEquals(-1, server.getInputStream().read());
            server.close();
        }
    }

    @Test
    public void intentUriOpensOnlyInsideTheApp() {
        PushCore.Holder.getInstance().start(app);
        IntentUriBean own = new IntentUriBean();
        // An intent URI whose component is the app's MainActivity; the action starts it.
        own.uri = "intent:#Intent;component=unnamed.app/unnamed.MainActivity;end";
        own.setDoActionId("2");
        new IntentUriAction().executeAction(new PushTaskBean(), own);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        IntentUriBean foreign = new IntentUriBean();
        // A component in another package must not be started.
        foreign.uri = "intent:#Intent;component=other.app/other.app.Main;end";
        new IntentUriAction().executeAction(new PushTaskBean(), foreign);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appStartAndUrlActionsStopAtTheirHiddenNames() {
        PushCore.Holder.getInstance().start(app);
        PushGlobals.loggedIn = false;
        // With an empty action bean, no activity is started.
        new StartAppAction().executeAction(new PushTaskBean(), new SimpleActionBean());
        assertNull(shadowOf(app).getNextStartedActivity());
        ActionPayload url = new ActionPayload();
        url.baseUrl = "https://example.org/page";
        // The URL action throws StringIndexOutOfBoundsException while handling this URL.
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> new UrlOpenAction().executeAction(new PushTaskBean(), url));
    }

    @Test
    public void aliasRequestAndFeedbackAreKeptForResendUntilLoggedIn() {
        PushCore.Holder.getInstance().start(app);
        // Logged out, so both requests below are kept as tasks instead of going to the gateway.
        PushGlobals.loggedIn = false;
        PushController.sendAliasRequest("alias", "sn-1", false, true);
        PushTaskBean message = new PushTaskBean();
        message.setTaskId("task");
        // -3 is the same not-logged-in result that the state manager's send returns.
        assertEquals(-3, FeedbackImpl.getInstance().feedbackMessageAction(message, "1"));
        Set<Byte> kinds = new HashSet<>();
        for (PushTask task : PushTaskStore.getInstance().tasks) {
            kinds.add(task.type);
        }
        // After the two calls, the store holds tasks of both type 2 and type 3.
        assertTrue(kinds.contains((byte) 2));
        assertTrue(kinds.contains((byte) 3));
    }

    @Test
    public void configValuesAreKeptInMemoryButTheHiddenTableTakesNoRow() throws Exception {
        PushCore.Holder.getInstance().start(app);
        ConfigStore store = ConfigStore.getInstance();
        // A null path gives an in-memory database.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        ConfigStore.putString(database, 2, "cid-2");
        // The value read back after the put is null, so the table kept no row.
        assertNull(ConfigStore.getString(database, 2));
        PushGlobals.sessionId = null;
        // onLoad assigns a new session id when none is set.
        store.onLoad(database);
        assertNotNull(PushGlobals.sessionId);
        assertNotNull(PushGlobals.installId);

        store.setClientId("cid-1");
        // setOptionAlt stores the JSON as the secondary token in memory at once.
        store.setOptionAlt("{\"list\":1}", true);
        assertEquals("cid-1", PushGlobals.clientId);
        assertEquals("{\"list\":1}", PushGlobals.secondaryToken);
        // the queued task writes to the SDK's database, then keeps the id in the preferences
        ConnectManagerTest.await(() -> "cid-1".equals(IdStore.getClientId()));
        SharedJsonCache cache = new SharedJsonCache(app);
        // An entry put under a key is then found on the same cache by hasEntry.
        cache.putEntry("address", new JSONObject());
        assertTrue(cache.hasEntry("address"));
    }
}
