package com.igexin.assist.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.getui.getuiflut.GetuiflutPlugin;
import com.heytap.mcssdk.PushMessageService;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.callback.DataMessageHandler;
import com.heytap.mcssdk.callback.PushCommandHandler;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.mode.DataMessage;
import com.igexin.assist.control.meizu.MeizuMessageReceiver;
import com.igexin.assist.control.xiaomi.XiaomiPushManager;
import com.igexin.push.core.PushGlobals;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import unnamed.MainActivity;

/**
 * The vendor channel that the push SDK opens as the app starts on a phone of that maker. A Getui message is the
 * gateway's JSON; every key of it is hidden (""), so {"":""} is taken by the alias bind and unbind commands,
 * which answer the app's message service twice.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistPushManagerTest {
    private static final String GETUI_MESSAGE = "{\"\":\"\"}";
    private static final String VIVO_SERVICE = "test.pushservice";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Bundle> received = GetuiflutPlugin.MessageService.received;

    @Before
    public void setUp() {
        // Robolectric makes a new application for each test; the SDK keeps the first one it was started with
        PushGlobals.appContext = app;
        received.clear();
    }

    @After
    public void tearDown() {
        AssistPushHelper.getInstance().pushManager = null;
        PushService.getInstance().setPushCallback(null);
        PushService.getInstance().setDataMessageCallBack(null);
    }

    /** The app's start: the launcher, the Getui plugin's initPush call, the push service it starts. */
    private List<Intent> startOn(String maker) {
        ShadowBuild.setManufacturer(maker);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getFlutterEngine().getBinaryMessenger().send(GetuiflutPlugin.CHANNEL, new MethodCall("initPush", null),
                new MethodChannel.Result() {
                    public void success(Object result) {
                    }

                    public void error(String code, String message, Object details) {
                    }

                    public void notImplemented() {
                    }
                });
        return runStartedServices();
    }

    /** Runs the app's services that were started, as Android would; gives the intents started in other apps. */
    private List<Intent> runStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> others = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(GetuiflutPlugin.MessageService.class.getName())) {
                Robolectric.buildService(GetuiflutPlugin.MessageService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(com.igexin.sdk.PushService.class.getName())) {
                Robolectric.buildService(com.igexin.sdk.PushService.class, intent).create().startCommand(0, 1);
            } else {
                others.add(intent);
            }
        }
        return others;
    }

    /** Lets the SDK's background executor and the main thread run what they were handed. */
    private static void settle(Consumer<Runnable> executor) throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            executor.accept(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void vivoStartTurnsPushOnAndOffThroughTheServiceApp() throws Exception {
        PackageInfo service = new PackageInfo();
        service.packageName = VIVO_SERVICE;
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = VIVO_SERVICE;
        shadowOf(app.getPackageManager()).installPackage(service);
        PushManager2.getInstance().setServicePackage(VIVO_SERVICE); // named by the service app's last command
        List<Intent> started = startOn("vivo");
        AssistPushManager.getInstance().turnOffPush(app);
        settle(ThreadManager::execute);
        started.addAll(runStartedServices());
        List<String> sent = new ArrayList<>();
        for (Intent intent : started) {
            if (intent.hasExtra(PushCommand.KEY_COMMAND)) {
                assertEquals(VIVO_SERVICE, intent.getPackage());
                sent.add(String.valueOf(intent.getIntExtra(PushCommand.KEY_COMMAND, -1)));
            }
        }
        assertEquals(List.of("2006", "2007"), sent);
    }

    @Test
    public void vivoPassThroughMessageReachesGetuiDispatch() throws Exception {
        startOn("vivo");
        Intent passThrough = new Intent("com.vivo.push.sdk.COMMAND").setPackage(app.getPackageName())
                .putExtra(PushCommand.KEY_COMMAND, 3).putExtra("package", VIVO_SERVICE)
                .putExtra("", "{\"content\":" + org.json.JSONObject.quote(GETUI_MESSAGE) + "}");
        app.sendBroadcast(passThrough);
        settle(ThreadManager::execute);
        runStartedServices();
        assertEquals(2, received.size());
        // sent to the declared command service, it runs through the app's declared receiver too
        Robolectric.buildService(com.vivo.push.sdk.CommandService.class, passThrough).create().startCommand(0, 1);
        settle(ThreadManager::execute);
        runStartedServices();
        assertEquals(4, received.size());
    }

    @Test
    public void meizuStartRegistersButItsResultReachesTheReceiverOnlyAsARawIntent() {
        ShadowBuild.setBrand("meizu");
        startOn("Meizu");
        // no Meizu id and key in the manifest: the SDK answers at once with a status broadcast to the receiver
        int statuses = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            statuses += intent.getSerializableExtra("") instanceof RegisterStatus ? 1 : 0;
        }
        assertEquals(1, statuses);
        runStartedServices();
        assertTrue(received.isEmpty());
        // its action and keys are "": the dispatcher calls onRawIntent; the register callback hands the id on
        RegisterStatus status = new RegisterStatus();
        status.setPushId("MZ-1");
        new MeizuMessageReceiver().onRegisterStatus(app, status);
        runStartedServices();
        assertEquals("MZ-1", received.get(0).getString(""));
    }

    @Test
    public void meizuThroughMessageReachesGetuiDispatch() {
        ShadowBuild.setBrand("meizu");
        startOn("Meizu");
        new MeizuMessageReceiver().onThroughMessage(app, GETUI_MESSAGE);
        runStartedServices();
        assertEquals(2, received.size());
    }

    @Test
    public void oppoRegisterResultReachesTheApp() throws Exception {
        startOn("OPPO");
        // an Intent's command carries its type as its status (hidden keys): the result is built here
        CommandMode result = new CommandMode();
        result.setStatus(12289);
        result.setExtra("OPPO-1");
        result.setCode(1);
        new PushCommandHandler().handleMessage(app, result, null);
        settle(TaskExecutor::execute);
        runStartedServices();
        assertTrue(received.isEmpty());
        result.setCode(0);
        new PushCommandHandler().handleMessage(app, result, null);
        settle(TaskExecutor::execute);
        runStartedServices();
        assertEquals("OPPO-1", received.get(0).getString(""));
    }

    @Test
    public void oppoDataMessageReachesGetuiDispatch() throws Exception {
        startOn("OPPO");
        // from an Intent its content is the type number (hidden keys): the message is built here
        DataMessage message = new DataMessage();
        message.setContent(GETUI_MESSAGE);
        new DataMessageHandler().handleMessage(app, message, Robolectric.buildService(PushMessageService.class).get());
        settle(TaskExecutor::execute);
        runStartedServices();
        assertEquals(2, received.size());
    }

    @Test
    public void xiaomiStartRegistersWithTheManifestIdsAndTakesTheSwitchAndSilentTime() {
        Bundle metaData = new Bundle();
        metaData.putString(XiaomiPushManager.APP_ID, "2882303761517");
        metaData.putInt(XiaomiPushManager.APP_KEY, 5551);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        startOn("Xiaomi");
        assertEquals("2882303761517", MiPushClient.appId);
        assertEquals("5551", MiPushClient.appKey);
        AssistPushManager.getInstance().setSilentTime(app, 22, 8);
        assertArrayEquals(new int[]{6, 0, 22, 0}, MiPushClient.acceptTime);
        AssistPushManager.getInstance().setSilentTime(app, 22, 0);
        assertArrayEquals(new int[]{0, 0, 23, 59}, MiPushClient.acceptTime);
        AssistPushManager.getInstance().turnOffPush(app);
        assertNull(MiPushClient.appId);
    }

    @Test
    public void noChannelForAMakerWhosePushSdkIsNotInTheApp() {
        startOn("HUAWEI");
        assertNull(AssistPushHelper.getInstance().pushManager);
        AssistPushManager.getInstance().onMessage(GETUI_MESSAGE);
        AssistPushManager.getInstance().onToken("token");
        runStartedServices();
        assertTrue(received.isEmpty());
    }
}
