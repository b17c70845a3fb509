/*
 * Drives each helper the way its host library would. Glide model loaders are built from their
 * factories, and their fetchers report through a recording callback. The bitmap pool and the date
 * adapter are called directly. The header interceptor runs inside a hand-made chain against a
 * one-shot local HTTP server, and the badge and cursor adapter run on Robolectric's application
 * context. Results are read right after each call, so the loaders must report before loadData
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/** The library helpers of unnamed/, each driven as its library would drive it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {
    /** What a loader handed back. */
    static final class Got implements DataFetcher.DataCallback<Object> {
        /**
         * Last value passed to onDataReady; stays null when the fetcher failed.
         */
        Object data;
        /**
         * Last failure passed to onLoadFailed; stays null on success, so tests check its type to
         * tell which path ran.
         */
        Exception error;

        @Override
        public void onDataReady(Object data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(Exception e) {
            error = e;
        }
    }

    /** MediaStore as a provider: item 5 is a photo on external storage. */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Answers any query with a cursor over the requested columns and adds one row only when
         * the last URI segment is 5. The row has one value, so MatrixCursor accepts it only for a
         * one-column projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("5".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"/storage/emulated/0/DCIM/photo.jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric finish creating the provider; the write methods
            // below do nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void fileIsLoadedIntoABufferAndAMissingFileFails() throws Exception {
        // A real temp file of three bytes gives the loader something to read; the same path with
        // .gone appended does not exist.
        File file = File.createTempFile("image", ".bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ModelLoader<File, ByteBuffer> loader = new FileBufferLoader.FileFactory().build(new MultiModelLoaderFactory());
        Got loaded = new Got();
        Got missing = new Got();

        // Each fetcher reports into its own Got, so the checks below see both outcomes at once.
        loader.buildLoadData(file, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL, loaded);
        loader.buildLoadData(new File(file.getPath() + ".gone"), 10, 10, new Options())
                .fetcher.loadData(Priority.NORMAL, missing);

        // The buffer is read from its position to its limit, so only the bytes the loader filled
        // are compared.
        ByteBuffer buffer = (ByteBuffer) loaded.data;
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        assertArrayEquals(new byte[] {1, 2, 3}, bytes);
        assertTrue(missing.error instanceof FileNotFoundException);
    }

    @Test
    public void mediaStoreUriIsResolvedToItsFile() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        ModelLoader<Uri, File> loader = new UriToFileModelLoader.Factory(context).build(new MultiModelLoaderFactory());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        Got found = new Got();
        Got unknown = new Got();

        loader.buildLoadData(photo, 0, 0, new Options()).fetcher.loadData(Priority.NORMAL, found);
        // Item 6 has no row, so resolving it must fail with FileNotFoundException instead of
        // yielding null data.
        loader.buildLoadData(Uri.parse("content://media/external/images/media/6"), 0, 0, new Options()).fetcher
                .loadData(Priority.NORMAL, unknown);

        assertTrue(loader.handles(photo));
        assertFalse(loader.handles(Uri.parse("file:///sdcard/photo.jpg")));
        assertEquals(new File("/storage/emulated/0/DCIM/photo.jpg"), found.data);
        assertTrue(unknown.error instanceof FileNotFoundException);
    }

    @Test
    public void poolReusesTheSmallestFittingBitmapWithinEightTimesTheRequest() {
        // At four bytes per ARGB_8888 pixel, small holds 60*60*4 = 14400 bytes and large holds
        // 40000.
        LruBitmapPool pool = new LruBitmapPool();
        Bitmap large = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap small = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        pool.put(large);
        pool.put(small);

        // A 10x10 request needs 400 bytes and allows at most 8*400 = 3200, so neither pooled
        // bitmap qualifies.
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
        // A different config does not match, even where the size would.
        assertNull(pool.get(50, 50, Bitmap.Config.RGB_565));
        // For 50x50 the limit is 8*10000 = 80000 bytes. Both bitmaps fit, and the smaller one
        // comes back resized to 50 wide.
        Bitmap reused = pool.get(50, 50, Bitmap.Config.ARGB_8888);

        assertSame(small, reused);
        assertEquals(50, reused.getWidth());
        // Only large remains, so removeLast returns it and then finds the pool empty.
        assertSame(large, pool.removeLast());
        assertNull(pool.removeLast());
    }

    @Test
    public void assetIsGroupedByItsRelativePathAndAddressedInItsTypesCollection() {
        // The last constructor argument is the relative path that becomes the parent path, and id
        // 1 ends the URI under the images collection.
        AssetEntity asset = new AssetEntity(1, "/storage/emulated/0/DCIM/a.jpg", 0, 0, 1, 100, 0, "a.jpg", 0, 1,
                null, null, "image/jpeg", "DCIM/");
        assertEquals("DCIM/", asset.getParentPath());
        assertEquals("content://media/external/images/media/1", asset.getUri().toString());
    }

    @Test
    public void datesAreReadInEachFormatAndWrittenInTheFirst() throws Exception {
        DefaultDateTypeAdapter<Date> adapter = new DefaultDateTypeAdapter<>(
                DefaultDateTypeAdapter.DateAdapterFactory.IDENTITY, DateFormat.DEFAULT, DateFormat.DEFAULT);
        // The instant has whole seconds, so formats without milliseconds still parse back to an
        // equal Date. The ISO string below names the same instant in UTC.
        Date date = new Date(1709633730000L);
        StringWriter written = new StringWriter();
        adapter.write(new JsonWriter(written), date);
        // Gson's pre-Java-9 US pattern for the same styles may print different text than the
        // current JDK does, and it must also be read back.
        String legacy = PreJava9DateFormatProvider.getUsDateTimeFormat(DateFormat.DEFAULT, DateFormat.DEFAULT).format(date);

        // Writing uses the US-locale date-time format for the DEFAULT styles, wrapped as a JSON
        // string.
        assertEquals("\"" + DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US)
                .format(date) + "\"", written.toString());
        for (String json : new String[] {written.toString(), "\"" + legacy + "\"", "\"2024-03-05T10:15:30Z\""}) {
            assertEquals(json, date, adapter.read(new JsonReader(new StringReader(json))));
        }
        // A JSON null reads as a null Date; text that no format accepts raises
        // JsonSyntaxException.
        assertNull(adapter.read(new JsonReader(new StringReader("null"))));
        assertThrows(JsonSyntaxException.class, () -> adapter.read(new JsonReader(new StringReader("\"soon\""))));
        // A pattern factory serves only Date. Asked for String it returns null, which makes Gson
        // try its next factory.
        TypeAdapterFactory factory = DefaultDateTypeAdapter.DateAdapterFactory.IDENTITY.createPatternFactory("dd.MM.yyyy");
        assertNotNull(factory.create(new Gson(), TypeToken.get(Date.class)));
        assertNull(factory.create(new Gson(), TypeToken.get(String.class)));
    }

    @Test
    public void headerBridgeSendsTheUserAgentKeepsCookiesAndUnzipsTheReply() throws Exception {
        // The reply body is gzip-compressed up front so its exact length can go in Content-Length.
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write("unzipped reply".getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 picks a free loopback port; a backlog of 1 is enough for the single connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                // last holds the previous bytes shifted in, so its low 32 bits are the last four
                // bytes read. Reading stops at the CR LF CR LF that ends the request headers, and
                // the reply is written only after that.
                for (int last = 0, b; (b = in.read()) != -1; last = (last << 8 | b) & 0xFFFFFFFF) {
                    if (((last << 8 | b) & 0xFFFFFFFF) == 0x0D0A0D0A) {
                        break;
                    }
                }
                OutputStream out = socket.getOutputStream();
                // a header line with an empty name, as the hidden header names ask for
                out.write(("HTTP/1.1 200 OK\r\n: \r\nSet-Cookie: sid=42; Path=/\r\nContent-Length: " + gzip.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(gzip.toByteArray());
                out.flush();
            } catch (Exception ignored) {
                // the test fails on the client side
            }
        });
        serving.start();
        HttpUrl url = HttpUrl.get("http://127.0.0.1:" + server.getLocalPort() + "/inbox");
        OkHttpClient client = new OkHttpClient();
        CookieStore cookies = new CookieStore();
        // A one-slot array lets the anonymous chain record the request the interceptor passes on.
        Request2[] sent = new Request2[1];
        Interceptor2.Chain chain = new Interceptor2.Chain() {
            @Override
            public Request2 request() {
                // The starting request carries only the URL; its second argument is null.
                return new Request2(url, null);
            }

            @Override
            public Response2 proceed(Request2 request) throws IOException {
                sent[0] = request;
                // The real call sends only the URL, so headers the interceptor added are checked
                // through sent[0] rather than on the wire. The OkHttp response is wrapped together
                // with the request that produced it.
                return new Response2(client.newCall(new Request.Builder().url(request.url()).build()).execute(),
                        request);
            }
        };

        // The interceptor's proceed call reaches the server, and the reply's Set-Cookie is
        // expected to land in the cookie store.
        Response2 response = new RequestHeaderInterceptor(cookies).intercept(chain);
        // Waits up to five seconds for the server thread, then frees the port.
        serving.join(5000);
        server.close();

        // every header name is "": each header set replaces the last, and the user agent comes last
        assertEquals(UserAgents.get(), sent[0].header(""));
        assertEquals("unzipped reply", response.body().string());
        // The sid=42 cookie, set with Path=/ on this host, comes back for the same URL.
        assertEquals("sid", cookies.loadForRequest(url).get(0).name());
        assertEquals("42", cookies.loadForRequest(url).get(0).value());
    }

    @Test
    public void badgeCallFindsNoProviderAtTheEmptyUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentProviderBadger badger = new ContentProviderBadger();
        // With count 5 the call must return without throwing, even though no provider answers.
        badger.executeBadge(context, new ComponentName(context, MainActivity.class), 5);
        // CONTENT_URI is Uri.EMPTY, so the badge call has no provider to reach.
        assertEquals(Uri.EMPTY, badger.CONTENT_URI);
    }

    @Test
    public void cursorRowIsBoundIntoAGivenViewAndANewViewCannotBeInflated() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
        cursor.addRow(new Object[] {1L, "first"});
        LayoutCursorAdapter adapter = new LayoutCursorAdapter(context, android.R.layout.simple_list_item_1, cursor,
                false) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(1));
            }
        };
        FrameLayout parent = new FrameLayout(context);

        // Passing an existing view means getView does not inflate anything and only binds row 0
        // into that view.
        TextView row = (TextView) adapter.getView(0, new TextView(context), parent);

        assertEquals("first", row.getText().toString());
        // the inflater is getSystemService(""), which is null
        assertThrows(NullPointerException.class, () -> adapter.getView(0, null, parent));
    }
}
