/*
 * Wraps raw bytes in a JSON upload body and checks the server's JSON reply against an expected key
 * and value. Both constructors call buildPayload, which sets the inherited body field; onResponse
 * then parses whatever reply comes back. A matching reply sets the public uploaded flag. It runs a
 * device check only for instances made by the public constructor, and when persist is true it also
 * updates a database row and queues a config flush.
 */
package com.igexin.push.core.download;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.check.DeviceChecker;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.core.store.StoreFlushTask;
import com.igexin.push.data.DbAccess;
import com.igexin.push.http.Request2;

import org.json.JSONObject;

public final class BiUploader extends Request2 {
    public static final String EMPTY = "";
    public boolean uploaded;

    private boolean persist = false;
    /**
     * The public constructor sets this to 10 and the private one leaves it at 0, so only
     * public-constructor instances run DeviceChecker.runCheck after a successful reply.
     */
    private int retryCount;

    public BiUploader(String url, byte[] input) {
        super(url);
        this.retryCount = 10;
        buildPayload(input, 10);
    }

    private BiUploader(byte[] input, int cachedFlag) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildPayload(input, cachedFlag);
    }

    private void buildPayload(byte[] input, int cachedFlag) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            json.put(StringCodec._se_v1("").intern(), String.valueOf(cachedFlag));
            json.put(StringCodec._se_v1("").intern(), PushGlobals.clientTag);
            // Input bytes go through UrlParser.encode and become a String using a charset name
            // from the codec.
            String encodedBody = new String(UrlParser.encode(input), StringCodec._se_v1("").intern());
            json.put(StringCodec._se_v1("").intern(), encodedBody);

            // body is assigned only after every put succeeds; if any step throws, the exception is
            // swallowed and body is left as it was.
            body = json.toString().getBytes();
        } catch (Exception ignore) {
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onResponse(byte[] data) {
        // The reply is decoded with the platform default charset before JSON parsing.
        String responseStr = new String(data);
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String responseKey = StringCodec._se_v1("").intern();

            // A missing key or a mismatched value returns silently, so uploaded stays false.
            if (!responseJson.has(responseKey)) {
                return;
            }

            String responseValue = responseJson.getString(responseKey);
            String expectedValue = StringCodec._se_v1("").intern();
            if (!expectedValue.equals(responseValue)) {
                return;
            }

            uploaded = true;

            if (retryCount == 10) {
                DeviceChecker.runCheck();
            }

            if (persist) {
                ContentValues values = new ContentValues();
                String[] whereColumns = new String[1];
                whereColumns[0] = StringCodec._se_v1("").intern();
                values.put(whereColumns[0], StringCodec._se_v1("").intern());

                DbAccess db = PushCore.Holder.getInstance().database;
                String[] whereArgs = {StringCodec._se_v1("").intern()};
                String table = StringCodec._se_v1("").intern();
                db.update(table, values, whereColumns, whereArgs);

                ConfigStore configStore = ConfigStore.getInstance();
                long now = System.currentTimeMillis();
                // The flush task is queued only when the shared lastReportTime differs from the
                // current millisecond, which is then stored.
                if (PushGlobals.lastReportTime != now) {
                    PushGlobals.lastReportTime = now;
                    TaskExecutor.getInstance().execute(new StoreFlushTask(configStore), false, true);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSON parse error on a non-JSON reply, is rethrown unchecked
            // instead of being swallowed.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
