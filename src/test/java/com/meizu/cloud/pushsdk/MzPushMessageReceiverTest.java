/*
 * Robolectric tests that drive the push receiver, the notification service and the message parser,
 * and check what reached the app's own receiver through the log lines it writes under the tag
 * MzPushMessageReceiver. Each test starts with PushManager2's static instance set to null and
 * debug logging on. The log-based assertions depend on that logging. The parser test does two
 * things: it round-trips one message through serialize and parse, and it feeds parse a hand-built
 * parcel whose custom values slot holds a foreign class.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.util.Base64;

import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.a.stat.PushRecord;
import com.meizu.cloud.pushsdk.handler.cancel.AdvertisementHandler;
import com.meizu.cloud.pushsdk.logging.PushLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MzPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Nulls the static instance so one test's PushManager2 state does not carry into the next.
        ReflectionHelpers.setStaticField(PushManager2.class, "instance", null);
        // The assertions read ShadowLog entries, so debug logging must be on before anything is
        // sent.
        PushLogger.getInstance().setDebugEnabled(true);
    }

    /** The callbacks that the declared receiver got, as it logs them. */
    static List<String> callbacks() {
        // Builds a new list on each call from the log entries under the receiver's tag, in the
        // order they were logged, so a later call also sees later callbacks; the list is empty if
        // nothing was logged.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MzPushMessageReceiver")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void pushServiceMessageFailsVerificationAndReachesTheAppAsARawIntent() {
        // Action and keys are hidden (""), so every handler reads the same extra.
        app.sendBroadcast(new Intent("").putExtra("", ""));
        // Broadcast delivery is queued on the main looper, so idling it is what actually runs the
        // receiver and its handlers before the checks.
        ShadowLooper.idleMainLooper();
        // The old-form handler fails on the "" extra, the notification handler finds no signed label and
        // shows nothing, and the pass-through handler takes the intent as raw.
        assertTrue(ShadowLog.getLogsForTag("PushManager2").get(0).msg.startsWith("NotificationMessageHandler failed"));
        assertEquals(0, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications().length);
        // Exactly one callback: the raw intent, with no other callback logged alongside it.
        assertEquals(1, callbacks().size());
        assertTrue(callbacks().get(0).startsWith("onRawIntent Intent { act= "));
    }

    @Test
    public void notificationServiceHandsAPutOffMessageBackToTheReceiver() {
        Intent putOff = new Intent(app, NotificationService.class).setAction("").putExtra("", "");
        // create() and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
        // start id 1, as the system would for a first start.
        Robolectric.buildService(NotificationService.class, putOff).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, callbacks().size());
        assertTrue(callbacks().get(0).startsWith("onRawIntent"));
    }

    @Test
    public void handlersSkipANullMessageAndAParsedRecordKeepsItsJson() {
        // A null message and a null second constructor argument; the check is only that no
        // exception escapes.
        new AdvertisementHandler(app, null).forwardMessage(null);
        // Keys are hidden (""): the stat info is the object under "" and its event name the value under "".
        assertEquals("e1", PushRecord.fromJson("{\"\":{\"\":\"e1\"}}").getStatInfo().getEventName());
    }

    @Test
    public void messageStringExtraKeepsItsSettingsAndRefusesOtherClasses() {
        MessageV3 sent = MessageV3.parse("pkg", "pkg", "1", "dev", "t1", "s1",
                "{\"title\":\"T\",\"params\":{\"k\":\"v\"},\"sound\":false}", false, 0);
        // Serializes to a string and parses it back, so title, params and the sound flag must
        // survive the text form.
        MessageV3 read = MessageParser.parse(MessageParser.serialize(sent));
        assertEquals("T", read.getTitle());
        assertEquals("v", read.getParamsMap().get("k"));
        assertFalse(read.getAdvanceSetting().getNotifyType().isSound());

        // The custom values' slot holding another class is refused before that object is built.
        HashMap<String, Object> values = new HashMap<>();
        values.put("k", new Date(0));
        // Fields are written in a fixed order: 13 null strings, an int, a long, then the map, then
        // six null serializables. This places the map in the sixteenth field, the custom values
        // slot.
        Parcel parcel = Parcel.obtain();
        for (int i = 0; i < 13; i++) {
            parcel.writeString(null);
        }
        parcel.writeInt(0);
        parcel.writeLong(0);
        parcel.writeSerializable(values);
        for (int i = 0; i < 6; i++) {
            parcel.writeSerializable(null);
        }
        // NO_WRAP keeps the Base64 text on one line, so parse gets a single string it can decode
        // back to exactly these bytes.
        String text = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        // The bytes have already been copied into text by marshall and the encoding, so the parcel
        // can be released here.
        parcel.recycle();
        assertThrows(BadParcelableException.class, () -> MessageParser.parse(text));
    }
}
