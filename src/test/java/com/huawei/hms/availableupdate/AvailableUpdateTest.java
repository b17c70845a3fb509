/*
 * Exercises the update-download code under Robolectric: the dispatcher and downloader, the HTTPS
 * connector, the saved version record, the single update screen, the progress receiver and the
 * cache file URIs. download submits a request, waits until a latch queued behind it on
 * CallbackDispatcher.EXECUTOR has run, and only then idles the main looper, because status
 * callbacks are posted to the main thread and arrive only when it runs. Certificates come from
 * TestCerts and are written to the file that CertificateFiles names, with
 * CertificateStore.instance cleared so that this file is read.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.CertificateFiles;
import unnamed.CertificateStore;
import unnamed.TestCerts;

@RunWith(RobolectricTestRunner.class)
public class AvailableUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs a request through CallbackDispatcher and FileDownloader; gives the statuses seen on the main thread. */
    private List<Integer> download(DownloadRequest request) throws Exception {
        List<Integer> statuses = new ArrayList<>();
        new CallbackDispatcher(new FileDownloader(context)).request(new DownloadListener() {
            @Override
            public void onDownloadStatus(int status, int done, int total, File file) {
                // Every status must arrive on the main looper and without a file, since no
                // download in these tests gets that far.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                assertNull(file);
                statuses.add(status);
            }

            @Override
            public void onRequestStatus(int status, DownloadRequest req) {
            }
        }, request);
        // The latch task is queued on the dispatcher's executor after the request. Once it has
        // run, the list must still be empty, which proves that callbacks wait for the main looper.
        CountDownLatch done = new CountDownLatch(1);
        CallbackDispatcher.EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(statuses.isEmpty());
        // Idling the main looper delivers the posted status callbacks in order.
        shadowOf(Looper.getMainLooper()).idle();
        return statuses;
    }

    @Test
    public void downloadReportsOnTheMainThreadAndStopsAtTheHiddenStorageState() throws Exception {
        DownloadRequest request = new DownloadRequest();
        // Port 1 on loopback, so no download can succeed whichever stage is reached.
        request.url = "https://127.0.0.1:1/update.apk";
        request.fileName = "update";
        request.size = 16;
        // Without a hash, the request ends with status 2201.
        assertEquals(List.of(2201), download(request));
        request.hash = "00";
        // The storage state is compared with "": a valid request always ends at "storage unavailable".
        assertEquals(List.of(2204), download(request));
    }

    @Test
    public void connectorTakesHttpsOnlyAndStopsAtTheHiddenMethod() throws Exception {
        OutputStream out = new ByteArrayOutputStream();
        // A plain http URL is refused with -1.
        assertEquals(-1, new HttpConnector().download("http://127.0.0.1:1/a.apk", out, 0, 16, context));
        KeyPair keys = TestCerts.keyPair();
        // A BKS key store holding a single self-signed localhost certificate valid for 60 000 ms.
        // It is saved with an empty password to the file CertificateFiles names.
        KeyStore store = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        store.load(null, null);
        store.setCertificateEntry("trusted", TestCerts.cert("localhost", keys.getPublic(), "localhost",
                keys.getPrivate(), false, 60_000));
        try (OutputStream file = new FileOutputStream(CertificateFiles.getFile(context))) {
            store.store(file, "".toCharArray());
        }
        // Clearing the cached store means the next connector has no earlier CertificateStore to
        // reuse and must read the file just written.
        CertificateStore.instance = null;
        // The app's socket factory is taken; then setRequestMethod("") refuses before any connection.
        assertThrows(ProtocolException.class,
                () -> new HttpConnector().download("https://127.0.0.1:1/a.apk", out, 4, 16, context));
    }

    @Test
    public void versionRecordMatchesOnlyItsOwnUnfinishedDownload() {
        VersionRecord record = new VersionRecord();
        // Loading from the "update" preferences of a fresh context leaves a record that matches
        // nothing.
        record.load(context, "update");
        assertFalse(record.matches("u", 10, "h"));
        // A match needs the same URL, size and hash: changing the size to 11 or the hash to
        // "other" breaks it.
        record.set("u", 10, "h");
        assertTrue(record.matches("u", 10, "h"));
        assertFalse(record.matches("u", 11, "h"));
        assertFalse(record.matches("u", 10, "other"));
        // With count set to 11 against a size of 10, the otherwise identical triple no longer
        // matches.
        record.count = 11;
        assertFalse(record.matches("u", 10, "h"));
        // Its four preference keys are all "": the last value saved (the count, an int) is read back as the URL.
        record.updateCount(context, 5, "update");
        assertThrows(ClassCastException.class, () -> new VersionRecord().load(context, "update"));
    }

    @Test
    public void onlyOneUpdateScreenAtATime() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        ActivityTracker tracker = new ActivityTracker();
        // attach accepts the first activity and refuses the second, finishing it. Detaching the
        // refused one leaves the first in place, and another activity can attach only after the
        // first is detached.
        assertTrue(tracker.attach(first));
        assertFalse(tracker.attach(second));
        assertTrue(second.isFinishing());
        tracker.detach(second);
        assertSame(first, tracker.getActivity());
        tracker.detach(first);
        assertTrue(tracker.attach(second));
    }

    @Test
    public void receiverRelaysExtrasOfTheHiddenActionAsMessage101() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The filter holds both the empty action and a named one, yet only an empty-action
        // broadcast that carries extras yields a message.
        IntentFilter filter = new IntentFilter("");
        filter.addAction("com.example.UPDATE");
        context.registerReceiver(new UpdateReceiver(handler), filter, Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("com.example.UPDATE").putExtra("progress", 40));
        // An empty-action broadcast without extras produces nothing, so the single message 101
        // must come from the next broadcast, with progress 50.
        context.sendBroadcast(new Intent(""));
        context.sendBroadcast(new Intent("").putExtra("progress", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertEquals(50, ((Bundle) messages.get(0).obj).getInt("progress"));
    }

    @Test
    public void cacheUriKeepsTheFileNameButCannotBeResolvedBack() throws Exception {
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(context);
        File apk = resolver.getCacheFile("update.apk");
        // getCacheFile places the file directly in the external cache directory, compared here in
        // canonical form.
        assertEquals(context.getExternalCacheDir().getCanonicalFile(), apk.getParentFile());
        // buildUri keeps only the file name as the path. A file outside the cache directory gives
        // null.
        assertEquals("/update.apk", resolver.buildUri(apk, "unnamed.app.update").getEncodedPath());
        assertNull(resolver.buildUri(new File(context.getFilesDir(), "x.apk"), "unnamed.app.update"));
        // The URI path has no hidden prefix segment, so the file is not found again.
        assertNull(resolver.getFileFromUri(resolver.buildUri(apk, "unnamed.app.update")));
    }
}
