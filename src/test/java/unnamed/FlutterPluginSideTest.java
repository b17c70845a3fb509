/*
 * Robolectric tests for the Flutter plugin code. send() dispatches a MethodCall through an
 * engine's BinaryMessenger, and Answer records which reply came back. Plugins are reached by
 * adding them to a FlutterEngine or by launching MainActivity, and shadows then show started
 * activities and vibrator state. The last tests run UriFileUtils.copyToCache on content URIs
 * served by the shadow ContentResolver, and CursorUtils.readRow on a MatrixCursor.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.tekartik.sqflite.dev.Debug;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The Flutter plugin side: calls sent through the engine's messenger as Dart sends them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginSideTest {
    /** What a method call answered. */
    static final class Answer implements MethodChannel.Result {
        /**
         * Stays null if the handler never replied; otherwise names the callback that ran.
         */
        String kind;
        /**
         * The success result or the error code; left null by notImplemented.
         */
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }
    }

    /**
     * Tests read the answer as soon as send returns, so they rely on the handler replying during
     * the send.
     */
    private static Answer send(FlutterEngine engine, String method, Object arguments) {
        Answer answer = new Answer();
        engine.getBinaryMessenger().send("", new MethodCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void scanCallAfterLaunchDecodesTheCodeInAnImageFile() throws Exception {
        // A 200×200 QR matrix is painted pixel by pixel, black for set modules and white
        // otherwise, then saved as a temporary PNG file.
        BitMatrix matrix = new QRCodeWriter().encode("first line\nsecond line", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", png);

        // setup() takes the activity through create, start and resume, so the engine and its
        // plugins are attached before the call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // every channel is named "": the scan handler, made on activity attach, is the last one set
        Answer answer = send(activity.getFlutterEngine(), "", Collections.singletonMap("", png.getPath()));

        assertEquals("success", answer.kind);
        // both map keys are "": only the values list is kept
        assertEquals(Collections.singletonMap("", Arrays.asList("first line", "second line")), answer.value);
    }

    @Test
    public void detailsPageCallStartsTheSettingsIntentForThePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new AfterImagePickerFirstPlugin());
        // Attaching gives the plugin an activity to start the settings intent from.
        engine.attachToActivity(activity);

        Answer answer = send(engine, "", Collections.singletonMap("", "other.app"));

        assertEquals("success", answer.kind);
        assertEquals(Boolean.TRUE, answer.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("", started.getAction());
        assertEquals(Uri.parse("other.app"), started.getData());
        // The intent opens without history, in a separate task, as a new document.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT, started.getFlags());
        // With no package in the arguments, the intent falls back to the activity's own package
        // name.
        assertEquals(Boolean.TRUE, send(engine, "", Collections.emptyMap()).value);
        assertEquals(Uri.parse(activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void vibrationAnswersNotImplementedForEveryMethodName() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        // This handler would answer success. Every method answering notImplemented shows that the
        // plugin's handler has replaced it.
        new MethodChannel(engine.getBinaryMessenger(), "").setMethodCallHandler((call, result) -> result.success(null));
        engine.getPlugins().add(new AfterUrlLauncherFirstPlugin());

        for (String method : new String[] {"", "vibrate", "cancel", "hasAmplitudeControl",
                "hasCustomVibrationsSupport"}) {
            assertEquals(method, "notImplemented", send(engine, method, Collections.emptyMap()).kind);
        }
        // No call made the vibrator run.
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void pickedUriIsCopiedBesideTheCacheDirWithItsName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri picked = Uri.parse("content://media/external/picked/photo.jpg");
        byte[] content = "picked bytes".getBytes(StandardCharsets.UTF_8);
        // A flag set by close() lets the test check that copyToCache closes the stream it reads.
        boolean[] closed = {false};
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });

        CachedFile copy = UriFileUtils.copyToCache(context, picked, true);

        // the separator is "": the copy is named after the cache dir, next to it
        assertEquals(context.getCacheDir().getAbsolutePath() + "photo.jpg", copy.path);
        assertEquals("photo.jpg", copy.name);
        assertEquals(picked, copy.uri);
        assertEquals(content.length, copy.size);
        assertArrayEquals(content, copy.bytes);
        // The copy on disk holds the same bytes as the ones returned in memory.
        assertArrayEquals(content, Files.readAllBytes(new File(copy.path).toPath()));
        assertTrue(closed[0]);
    }

    @Test
    public void unreadablePickedUriGivesNoCopyAndACopyCutShortIsNotKept() {
        Context context = RuntimeEnvironment.getApplication();
        // A URI with no registered stream gives null.
        assertNull(UriFileUtils.copyToCache(context, Uri.parse("content://nobody/missing.txt"), false));

        Uri picked = Uri.parse("content://media/external/picked/cut.txt");
        // This stream gives one byte, then throws IOException on the next read. The partial copy
        // is dropped and null is returned.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new InputStream() {
            private boolean sent;

            @Override
            public int read() {
                return -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (sent) {
                    throw new IOException("cut");
                }
                sent = true;
                b[off] = 'x';
                return 1;
            }
        });
        assertNull(UriFileUtils.copyToCache(context, picked, true));
        byte[] content = "whole".getBytes(StandardCharsets.UTF_8);
        // Registering full content for the same URI afterwards yields a normal copy, so the failed
        // attempt left nothing in the way.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content));
        assertArrayEquals(content, UriFileUtils.copyToCache(context, picked, true).bytes);
    }

    @Test
    public void cursorRowIsReadByColumnType() {
        // The five columns cover integer, float, string, blob and null cell types.
        MatrixCursor cursor = new MatrixCursor(new String[] {"n", "d", "s", "b", "z"});
        cursor.addRow(new Object[] {7L, 1.5, "text", new byte[] {1, 2}, null});
        cursor.moveToFirst();
        // Turns verbose logging on so readRow's logging path runs too. The finally block resets it
        // so other tests aren't affected.
        Debug.EXTRA_LOGV = true;
        try {
            List<Object> row = CursorUtils.readRow(cursor, 5);
            assertEquals(Arrays.asList(7L, 1.5, "text"), row.subList(0, 3));
            assertArrayEquals(new byte[] {1, 2}, (byte[]) row.get(3));
            assertNull(row.get(4));
        } finally {
            Debug.EXTRA_LOGV = false;
        }
    }
}
