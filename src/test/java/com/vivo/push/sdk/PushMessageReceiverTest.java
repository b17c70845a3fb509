/*
 * Robolectric tests drive the SDK through its broadcast entry point. Each command is broadcast to
 * the app's own package. settle() then pumps the main looper and the ThreadManager pool until
 * callbacks have run. sent() empties the shadow's started-service queue to show what the SDK sent
 * back to the push-service package. installService() registers that package in the shadow
 * PackageManager, and whether it is present and enabled decides if outgoing commands go out at
 * all. Stored state is read straight from SharedPreferences and the SdkManager singleton.
 */
package com.vivo.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.vivo.push.PacketBuffer;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.SettingsMessage;
import com.vivo.push.config.SecretKeyStore;
import com.vivo.push.config.SignatureProvider;
import com.vivo.push.config.SignerHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The push-service app's commands, sent as Intents to the declared receiver and service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * Package of the simulated push-service app; sent() asserts that every started service intent
     * targets it.
     */
    static final String SERVICE = "test.pushservice";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the push-service package in the shadow PackageManager with versionCode 1400. The
     * enabled flag goes into applicationInfo.enabled, which
     * outgoingCommandsNeedAnEnabledPushService shows decides between the real command and command
     * 0.
     */
    static void installService(Application app, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE;
        info.versionCode = 1400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A command as the push-service app sends it: every field key is hidden (""), so one value travels. */
    static Intent command(Context context, int number, Serializable value) {
        return new Intent("com.vivo.push.sdk.COMMAND").setPackage(context.getPackageName())
                .putExtra("command", number).putExtra("package", SERVICE).putExtra("", value);
    }

    /** Lets the receiver, the background commands and the main-thread callbacks run. */
    static void settle() throws InterruptedException {
        // One command can pass from the main thread to the pool and back more than once (receiver,
        // background command, main-thread callback, reply), so four rounds are run. Each round
        // idles the main looper, then waits up to 5 seconds for a marker task queued on
        // ThreadManager.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            ThreadManager.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
        // A last idle runs any callbacks posted by the final pool round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The commands started as services in the push-service app: number, and event id of a report. */
    static List<String> sent(Application app) {
        List<String> numbers = new ArrayList<>();
        // getNextStartedService removes each intent it returns. A later sent() call therefore sees
        // only intents started since the previous one, and the loop ends at null once the queue is
        // empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(SERVICE, intent.getPackage());
            if (intent.hasExtra("command")) { // not the channel's bind intent
                int number = intent.getIntExtra("command", -1);
                // Reports (2012) are told apart by their long extra, so the switched-off case
                // reads "2012:1020". A report without that extra would show as "2012:-1".
                numbers.add(number == 2012 ? "2012:" + intent.getLongExtra("", -1) : String.valueOf(number));
            }
        }
        return numbers;
    }

    private boolean logged(String text) {
        // Matches a substring of any log line under the receiver's tag, so a partial text such as
        // "transmission message" covers every content.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessageReceiver")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passThroughMessageReachesTheAppAndIsAcked() throws Exception {
        installService(app, true);
        app.sendBroadcast(command(app, 3, "{\"content\":\"hello\"}"));
        settle();
        // The message reaches the app callback, and the only outgoing command is the 2013
        // acknowledgement.
        assertTrue(logged("transmission message: hello"));
        assertEquals(Collections.singletonList("2013"), sent(app));
    }

    @Test
    public void pushSwitchedOffReports1020InsteadOfTheMessage() throws Exception {
        installService(app, true);
        // Setting enable_push to false in the SDK's config preferences before the broadcast stops
        // delivery to the app. The acknowledgement is still sent, followed by report 1020.
        app.getSharedPreferences("com.vivo.push.config", 0).edit().putBoolean("enable_push", false).commit();
        app.sendBroadcast(command(app, 3, "{\"content\":\"hello\"}"));
        settle();
        assertFalse(logged("transmission message"));
        assertEquals(Arrays.asList("2013", "2012:1020"), sent(app));
    }

    @Test
    public void aliasListResultIsStoredAndReturned() throws Exception {
        // Both prefixes are hidden (""): every entry lands in the second group.
        app.sendBroadcast(command(app, 2004, new ArrayList<>(Arrays.asList("a", "b"))));
        settle();
        assertEquals(new HashSet<>(Arrays.asList("a", "b")),
                app.getSharedPreferences("com.vivo.push.names", 0).getStringSet("other_names", null));
        assertTrue(logged("list result 0: names [a, b], tags [a, b]"));
    }

    @Test
    public void componentSwitchFindsNoComponentAndTurnsTheReceiverOff() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName receiver = new ComponentName(app, PushMessageReceiver.class);
        // The first broadcast is handled in the main process, where the switch command leaves the
        // receiver enabled.
        app.sendBroadcast(command(app, 12, 2));
        settle();
        assertFalse(SdkManager.getInstance().isReceiverDisabled()); // main process: nothing to do

        // A running-process entry with this pid and the ":push" suffix makes the SDK see the
        // current process as its push process, so the second switch command is acted on.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = app.getPackageName() + ":push";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        installService(app, true);
        app.sendBroadcast(command(app, 12, 2));
        settle();
        // The lookup actions are hidden, so no component is found and none changes state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app, CommandService.class)));
        assertTrue(SdkManager.getInstance().isReceiverDisabled());
        // Once the receiver is marked disabled, a later message starts no service at all, not even
        // the acknowledgement.
        app.sendBroadcast(command(app, 3, "{\"content\":\"late\"}"));
        settle();
        assertTrue(sent(app).isEmpty());
    }

    @Test
    public void commandServiceStoresTheTwoValues() throws Exception {
        // Starts CommandService directly instead of through the receiver, with start id 1, then
        // lets its background work finish.
        Robolectric.buildService(CommandService.class, command(app, 2016, 5)).create().startCommand(0, 1);
        settle();
        // Both keys are hidden (""): the second value overwrites the first.
        assertEquals(5, app.getSharedPreferences("com.vivo.push.status", 0).getInt("", 0));
    }

    @Test
    public void packageInfoIsReported() throws Exception {
        installService(app, true);
        // Command 101 carries no value, and the reply is a single report with event id 101.
        app.sendBroadcast(command(app, 101, null));
        settle();
        assertEquals(Collections.singletonList("2012:101"), sent(app));
    }

    @Test
    public void outgoingCommandsNeedAnEnabledPushService() throws Exception {
        // With the package not installed, no intent is started at all.
        app.sendBroadcast(command(app, 101, null));
        settle();
        assertTrue(sent(app).isEmpty()); // not installed: no client info

        // Installed but disabled, the SDK sends command 0 in place of the report.
        installService(app, false);
        app.sendBroadcast(command(app, 101, null));
        settle();
        assertEquals(Collections.singletonList("0"), sent(app)); // disabled: the empty command instead
    }

    @Test
    public void packetKeepsItsNumberAndOnlyItsLastField() {
        SettingsMessage message = new SettingsMessage();
        message.setLabel("label");
        message.setLevel(3);
        message.setEnabled(true);
        message.setPackageName(SERVICE);
        // The written packet goes into a fresh Bundle. Reading wraps that same bundle in a new
        // PacketBuffer with null as its second argument.
        PacketBuffer out = new PacketBuffer(SERVICE, app.getPackageName(), new Bundle());
        message.writeTo(out);
        Bundle bundle = out.toBundle();
        // The command number 7 survives the round trip.
        assertEquals(7, bundle.getInt("command"));
        SettingsMessage read = new SettingsMessage();
        read.read(new PacketBuffer(SERVICE, null, bundle));
        // Of the label, level and enabled flag written, only enabled reads back. Label and level
        // return their defaults, null and 0.
        assertNull(read.getLabel());
        assertEquals(0, read.getLevel());
        assertTrue(read.isEnabled());
    }

    @Test
    public void keystoreTypeIsHiddenSoNothingIsSignedOrKept() {
        // The signer from SignerHolder gives null for a signature and for the public key, and
        // false from verify. Building a SecretKeyStore must not throw.
        SignatureProvider signer = SignerHolder.getInstance(app).getSigner();
        assertNull(signer.sign("text"));
        assertNull(signer.getPublicKey2());
        assertFalse(signer.verify(new byte[1], null, new byte[1]));
        new SecretKeyStore();
    }
}
