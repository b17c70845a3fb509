/*
 * Reports an event with a numeric id to a server chosen by ServerManager and moves to the next
 * host after I/O failures. A completed call confirms the host to ServerManager; any other failure
 * is logged and rethrown to the caller.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ServerRequest {

    public static void sendRequest(String event, int id) throws Exception {
        String eventPrefix = StringCodec._se_v1("").intern();
        // The host is read again on each pass, so a switch made in the catch block takes effect on
        // the next attempt.
        for (; ; ) {
            String tag = StringCodec._se_v1("").intern();
            String host = ServerManager.getServer(tag);
            try {
                // The event text becomes bytes in the platform default charset, passes through
                // IOUtils.encode with flag 0 and is rebuilt as a String before going into the
                // body.
                Request request = new Request.Builder()
                        .url(String.format(StringCodec._se_v1("").intern(), host))
                        .method(StringCodec._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(StringCodec._se_v1("").intern()),
                                new JSONObject()
                                        .put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern())
                                        .put(StringCodec._se_v1("").intern(), String.valueOf(id))
                                        .put(StringCodec._se_v1("").intern(), DeviceIdManager.clientId)
                                        .put(StringCodec._se_v1("").intern(), new String(
                                                IOUtils.encode(event.getBytes(), 0),
                                                StringCodec._se_v1("").intern()))
                                        .toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(DeviceIdManager.tertiaryConfig,
                                DeviceIdManager.secondaryConfig))
                        .tag(StringCodec._se_v1("").intern() + id + StringCodec._se_v1("").intern())
                        .build();
                // The event is logged before sending, so it appears in the log even when the call
                // later fails.
                LogUtil.debug(eventPrefix + id + StringCodec._se_v1("").intern() + event);
                // The reply is not read; any call that completes without an exception counts as
                // delivered and confirms the host.
                HttpClientHolder.httpClient.newCall(request).execute();
                ServerManager.confirmServer(tag, host);
                return;
            } catch (Exception exception) {
                LogUtil.warnText(eventPrefix + id + StringCodec._se_v1("").intern() + exception.getMessage());
                // Only an IOException for which switchServer returns true loops to another host;
                // everything else, including the no-network IllegalStateException, is rethrown.
                if (exception instanceof IOException
                        && ServerManager.switchServer(tag, host)) {
                    LogUtil.warnText(eventPrefix + id + StringCodec._se_v1("").intern()
                            + host + StringCodec._se_v1("").intern() + ServerManager
                            .getServer(tag));
                } else {
                    throw exception;
                }
            }
        }
    }
}
