/*
 * Fetches one configuration string from a remote server by posting a JSON document and reading a
 * single field back, either blocking or on the shared schedule queue. fetchConfig takes a host
 * from ServerManager and sends the request through the shared HttpClientHolder client. It tries
 * another host only after an I/O failure that ServerManager agrees to switch away from.
 * fetchConfigAsync wraps that call and hands the result to a Callback.
 */
package com.getui.gtc.config;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dimsync.DimConfigSync;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * 同步请求
     */
    public static String fetchConfig(String dimRequestKey) throws Exception {
        // dfTag names the nested object both in the outgoing document and in the reply, so request
        // and response must use the same key.
        String dfTag = StringCodec._se_v1("").intern();
        // Each pass reads the current host for the tag again, so a host switched in the catch
        // block is used on the next pass; the loop ends only by returning or by rethrowing.
        for (;;) {
            String tag = StringCodec._se_v1("").intern();
            String host = ServerManager.getServer(tag);
            try {
                JSONObject root = new JSONObject();
                root.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                JSONObject body = new JSONObject();
                root.put(dfTag, body);
                // resultKey serves twice: the requested key is sent under it, and the answer is
                // read back from the reply under the same name.
                String resultKey = StringCodec._se_v1("").intern();
                if (!TextUtils.isEmpty(dimRequestKey)) {
                    body.put(resultKey, dimRequestKey);
                }
                DimConfigSync.InstanceHolder.getInstance();
                DimRequest request = new DimRequest.Builder()
                        .key(StringCodec._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                // Each of the three lookups adds its field only when DimManager returns a
                // non-empty string, so an absent value makes the body smaller instead of failing
                // the request.
                String gatewayLocation = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(gatewayLocation)) {
                    body.put(StringCodec._se_v1("").intern(), gatewayLocation);
                }
                body.put(StringCodec._se_v1("").intern(), DeviceIdManager.appId);
                body.put(StringCodec._se_v1("").intern(), GtcProvider.context().getPackageName());
                body.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());

                DimConfigSync.InstanceHolder.getInstance();
                request = new DimRequest.Builder()
                        .key(StringCodec._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                gatewayLocation = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(gatewayLocation)) {
                    body.put(StringCodec._se_v1("").intern(), gatewayLocation);
                }

                DimConfigSync.InstanceHolder.getInstance();
                request = new DimRequest.Builder()
                        .key(StringCodec._se_v1("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                gatewayLocation = (String) DimManager.getInstance().get(request);
                if (!TextUtils.isEmpty(gatewayLocation)) {
                    body.put(StringCodec._se_v1("").intern(), gatewayLocation);
                }

                Request httpRequest = new Request.Builder()
                        .url(String.format(StringCodec._se_v1("").intern(), host))
                        .method(StringCodec._se_v1("").intern())
                        .body(RequestBody
                                .create(MediaType.parse(StringCodec._se_v1("").intern()),
                                        root.toString()))
                        .cryptInterceptor(new PtRASCryptoInterceptor(DeviceIdManager.tertiaryConfig,
                                DeviceIdManager.secondaryConfig))
                        .tag(StringCodec._se_v1("").intern())
                        .build();
                // execute blocks until the reply arrives; fetchConfigAsync moves this wait onto
                // the schedule queue.
                Response response = HttpClientHolder.httpClient.newCall(httpRequest).execute();
                String responseStr = response.body().string();
                root = new JSONObject(responseStr);
                // A reply that is not JSON or lacks these fields throws JSONException, which is
                // not an IOException, so it is rethrown without trying another host.
                int code = root.getInt(StringCodec._se_v1("").intern());
                String msg = root.getString(StringCodec._se_v1("").intern());
                // A non-zero code becomes a plain Exception carrying the server's message, which
                // the catch rethrows rather than switching hosts.
                if (code != 0) {
                    throw new Exception(msg);
                }
                body = root.getJSONObject(dfTag);
                return body.getString(resultKey);
            } catch (Throwable throwable) {
                // For example, a connection timeout on the first host logs the old and new host
                // and loops if switchServer returns true, while the no-network
                // IllegalStateException from HttpClientHolder is rethrown at once.
                if (throwable instanceof IOException
                        && ServerManager.switchServer(tag, host)) {
                    LogUtil.errorText(StringCodec._se_v1("").intern() + host + StringCodec._se_v1("").intern() +
                            ServerManager.getServer(tag));
                } else {
                    throw throwable;
                }
            }
        }
    }

    /**
     * 异步请求
     */
    public static void fetchConfigAsync(final String dimRequestKey, final Callback callback) {
        // The fetch runs later inside this task, and any failure is only logged, so the callback
        // is called only with a successful result.
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = fetchConfig(dimRequestKey);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Throwable throwable) {
                    LogUtil.errorText(StringCodec._se_v1("").intern() + throwable.getMessage());
                }
            }
        });
    }

    public interface Callback {
        void onResult(String result);
    }
}
