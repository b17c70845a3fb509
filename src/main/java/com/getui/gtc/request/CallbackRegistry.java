/*
 * Sends configuration requests through HttpRequest and RequestExecutor and hands the results to
 * callers through callbacks. One fetch overload takes its request fields from an SdkInfo and
 * passes the response headers, or the data map when headers are null, to a FetchCallback; errors
 * there are ignored. The other uses the app and client ids from DeviceIdManager, confirms the
 * server with ServerManager on success, and on an IOException asks ServerManager to switch servers
 * and then calls itself again. Both return whatever RequestExecutor.execute returns for the built
 * request.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class CallbackRegistry {

    public interface FetchCallback {

        /**
         * Receives one map: the headers if present, otherwise the data.
         */
        void onFetched(Map<String, String> map);

    }

    public static Map<String, String> fetch(SdkInfo info, final FetchCallback callback) {
        String module = H1eac45a2._se_v1("").intern();
        // The server for this module, used only when SdkInfo supplies no URL of its own.
        String server = ServerManager.getServer(module);
        HttpRequest.Builder builder = new HttpRequest.Builder();
        String url;
        // A non-empty psUrl from SdkInfo overrides the server-based URL entirely.
        if (TextUtils.isEmpty(info.getPsUrl())) {
            String baseUrl = H1eac45a2._se_v1("").intern();
            url = String.format(baseUrl, server);
        } else {
            url = info.getPsUrl();
        }
        HttpRequest req = builder
                .url(url)
                .moduleName(info.getModuleName())
                .cid(info.getCid())
                .version(info.getVersion())
                .appId(info.getAppid())
                .withDefaults()
                .callback(new ConfigCallback() {

                    @Override
                    public final void onText(String text) {
                        LogUtil.warnText(H1eac45a2._se_v1("").intern().concat(String.valueOf(text)));
                    }

                    @Override
                    public final void onResult(Map<String, String> headers, Map<String, String> data) {
                        // Headers take priority; data is passed on only when headers are null, and
                        // nothing is delivered when both are null or no callback was given.
                        if (headers == null) {
                            if (data == null) {
                                return;
                            }
                            if (callback != null) {
                                callback.onFetched(data);
                            }
                        } else if (callback != null) {
                            callback.onFetched(headers);
                        }
                    }

                    // Failures are ignored here: no retry, no server switch, and the caller's
                    // callback receives nothing.
                    @Override
                    public final void onError(Exception e) {
                    }
                })
                .build();

        return RequestExecutor.execute(GtcProvider.context(), req);
    }

    public static Map<String, String> fetch(final ConfigCallback callback) {

        // Captured as final so that onResult confirms, and onError reports, the server this
        // request was actually built for.
        final String server = ServerManager.getServer(H1eac45a2._se_v1("").intern());
        String source = H1eac45a2._se_v1("").intern();

        //加载数据
        HttpRequest request = new HttpRequest.Builder()
                .moduleName(H1eac45a2._se_v1("").intern())
                .url(String.format(source, server))
                .appId(DeviceIdManager.appId)
                .cid(DeviceIdManager.clientId)
                .version(H1eac45a2._se_v1("").intern())
                .withDefaults()
                .callback(new ConfigCallback() {

                    @Override
                    public final void onText(String text) {
                        LogUtil.warnText(H1eac45a2._se_v1("").intern().concat(String.valueOf(text)));
                        if (callback != null) {
                            callback.onText(text);
                        }
                    }

                    @Override
                    public final void onResult(Map<String, String> headers, Map<String, String> data) {
                        // Confirms that server for the module before forwarding the result to the
                        // caller.
                        ServerManager.confirmServer(H1eac45a2._se_v1("").intern(), server);
                        if (callback != null) {
                            callback.onResult(headers, data);
                        }
                    }

                    @Override
                    public final void onError(Exception e) {
                        // 本次请求失败, 尝试切换
                        if (e instanceof IOException) {
                            // old is the server this request used, passed to switchServer along
                            // with the module name.
                            String old = server;
                            String module = H1eac45a2._se_v1("").intern();
                            // The retry happens only when switchServer returns true, so retrying
                            // ends once it returns false; errors other than IOException are
                            // dropped.
                            if (ServerManager.switchServer(module, old)) {
                                LogUtil.warnText(new StringBuilder(H1eac45a2._se_v1("").intern())
                                        .append(old)
                                        .append(H1eac45a2._se_v1("").intern()).append(ServerManager.getServer(module))
                                        .toString());
                                // 服务器列表更新，重新请求
                                fetch(callback);
                            }
                        }
                    }
                })
                .build();

        // The return values of retries started from onError are discarded; the caller gets only
        // this first result, while its callback may also receive results from the retries.
        return RequestExecutor.execute(GtcProvider.context(), request);
    }
}
