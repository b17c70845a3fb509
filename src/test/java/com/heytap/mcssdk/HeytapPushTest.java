/*
 * Drives PushMessageService under Robolectric with Intents built by fromPushService, whose only
 * extra is a Base64-encoded number under the empty key, and checks what reaches the app. start
 * creates the service, delivers one start command, then waits up to 5 seconds for a latch task
 * queued on TaskExecutor, which gives the service's queued work time to run before the assertions.
 * A type of 4103 ends as a DataMessage that reaches the data callback and triggers a statistic
 * broadcast. A type of 4105 parses to a CommandMode that reaches neither callback. tearDown clears
 * both callbacks on the PushService singleton.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.parser.AbstractModeParser;
import com.heytap.mcssdk.utils.PushSwitchManager;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push-service app's Intents to the declared Service. Every extra key is hidden (""), so the type,
 * status, code and ids of a message all carry the one value stored under "".
 */
@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // PushService is a singleton, so without this a callback set in one test would still be
        // called in the next.
        PushService.getInstance().setDataMessageCallBack(null);
        PushService.getInstance().setPushCallback(null);
    }

    @Test
    public void dataMessageReachesTheAppAndIsReported() throws Exception {
        List<DataMessage> received = new CopyOnWriteArrayList<>();
        // The callback only records each DataMessage, in a thread-safe list.
        PushService.getInstance().setDataMessageCallBack((context, message) -> received.add(message));
        Intent intent = fromPushService(4103);
        // The service must resolve from the manifest and be exported, or the Intent could not be
        // delivered to it from another app.
        assertTrue(app.getPackageManager().resolveService(intent, 0).serviceInfo.exported);

        start(intent);

        // The decoded extra 4103 shows up both as the task id "4103" and as the notify id 4103,
        // while the command is 0.
        assertEquals(1, received.size());
        DataMessage message = received.get(0);
        assertEquals("4103", message.getTaskID());
        assertEquals(4103, message.getNotifyID());
        assertEquals(0, message.getMsgCommand());
        // Reporting goes out as a broadcast. The first broadcast carries ACTION_STATISTIC, an
        // empty event id and the task id "4103".
        Intent statistic = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(StatisticUtils.ACTION_STATISTIC, statistic.getAction());
        assertEquals("", statistic.getStringExtra("eventID"));
        assertEquals("4103", statistic.getStringExtra("taskID"));
    }

    @Test
    public void commandResultReachesNoCallbackAsItsStatusIsItsType() throws Exception {
        Intent intent = fromPushService(4105);
        // parseModes turns the value 4105 into a single CommandMode whose status, code and extra
        // all hold it. An Intent without the extra gives an empty list.
        List<BaseMode> modes = AbstractModeParser.parseModes(app, intent);
        assertEquals(1, modes.size());
        CommandMode command = (CommandMode) modes.get(0);
        assertEquals(4105, command.getStatus());
        assertEquals(4105, command.getCode());
        assertEquals("4105", command.getExtra());
        assertTrue(AbstractModeParser.parseModes(app, new Intent()).isEmpty());

        List<String> calls = new CopyOnWriteArrayList<>();
        // A dynamic proxy stands in for ICallBackResultService and records the name of every
        // method invoked on it. The handler returns null whatever add returns.
        PushService.getInstance().setPushCallback((ICallBackResultService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICallBackResultService.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        List<DataMessage> received = new CopyOnWriteArrayList<>();
        PushService.getInstance().setDataMessageCallBack((context, message) -> received.add(message));

        start(intent);

        // Neither callback is reached: no method name is recorded and no DataMessage arrives. The
        // assert message lists any calls that were made.
        assertTrue(calls.toString(), calls.isEmpty());
        assertTrue(received.isEmpty());
    }

    @Test
    public void defaultChannelIsNotCreatedWithoutTheHiddenServiceName() throws Exception {
        // Even after a data message has been handled, the notification manager has no channels and
        // PushSwitchManager reports the default channel as not created, although the channel's
        // name resource resolves.
        start(fromPushService(4103));

        assertEquals("System Default Channel", app.getString(com.pushsdk.R.string.system_default_channel));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(manager.getNotificationChannels().isEmpty());
        assertFalse(PushSwitchManager.getInstance().isDefaultChannelCreated());
    }

    /**
     * Builds an explicit Intent for PushMessageService. Its single extra, under the empty key, is
     * the decimal text of type encoded in Base64 with NO_WRAP, so 4103 is sent as the Base64 form
     * of the four bytes "4103".
     */
    private Intent fromPushService(int type) {
        String encoded = Base64.encodeToString(String.valueOf(type).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Intent().setComponent(new ComponentName(app, PushMessageService.class)).putExtra("", encoded);
    }

    /**
     * startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 after create. The latch
     * task then has to be reached on the executor within 5 seconds, or the assert fails the test.
     */
    private static void start(Intent intent) throws InterruptedException {
        Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1);
        CountDownLatch drained = new CountDownLatch(1);
        TaskExecutor.execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
    }
}
