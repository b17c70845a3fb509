/*
 * Downloads an encrypted configuration payload over HTTP without blocking the caller, decrypts it
 * with a Base64-encoded key and passes the resulting text to a listener. fetch enqueues a request
 * on the shared client, and the two callbacks decide what follows. A failure sleeps and calls
 * fetch again, bounded by a static retry counter that a response resets. The key bytes serve as
 * the cipher key and, through a digest, as the source of the initialisation vector.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.log.LogUtil;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 *  获取配置信息工具类
 */
public final class ConfigFetcher2 {

    public interface ResultListener {
        /**
         * 返回处理后的配置
         *
         * @param conf 处理后配置
         */
        void onResult(String conf);
    }

    /**
     * Returns as soon as the request is queued, and the result arrives only through listener; with
     * a null listener the decrypted text is only logged.
     */
    public static void fetch(final String url, final String key, final ResultListener listener) {
        Request req = new Request.Builder().url(url).method(StringCodec._se_v1("").intern())
                .tag(StringCodec._se_v1("").intern()).build();
        HttpClientHolder.httpClient.newCall(req).enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.warnText(StringCodec._se_v1("").intern() + call.request().url());
                LogUtil.warn(e);
                // 失败时最多重试 3 次，每次等待时间递增
                if (getRetryCount() < 3) {
                    incrementRetryCount();
                    try {
                        // The counter has already been incremented, so the waits are 5, 10 and 15
                        // seconds for the first, second and third retry; the sleep blocks the
                        // thread running this callback.
                        Thread.sleep(getRetryCount() * 5000);
                    } catch (InterruptedException ignored) {
                    }
                    // Each retry builds a new request and callback with the same arguments, and
                    // the counter is not reset here, which is what ends the chain after three
                    // retries.
                    fetch(url, key, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Reaching onResponse resets the shared counter before the body is decrypted, so a
                // later failure starts with a fresh budget of three retries.
                resetRetryCount();

                byte[] conf = response.getBody();
                try {
                    // The key must be Base64 without line breaks; a malformed key throws here and
                    // is caught below, so the listener receives nothing.
                    byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(StringCodec._se_v1("").intern(), keyBytes);

                    // The IV comes from a digest of the key bytes, so a given key always yields
                    // the same IV and only the body is read from the response.
                    byte[] ivBytes = CryptTools.digest(StringCodec._se_v1("").intern(), keyBytes);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

                    byte[] decryptBytes = CryptTools.decrypt(StringCodec._se_v1("").intern(), secretKey, ivParameterSpec, conf);

                    // Decoded with the platform default charset.
                    String conf53 = new String(decryptBytes);
                    LogUtil.debug(StringCodec._se_v1("").intern() + call.request().url()
                            + StringCodec._se_v1("").intern() + conf53);
                    if (listener != null) {
                        listener.onResult(conf53);
                    }
                } catch (Throwable e) {
                    LogUtil.warn(e);
                }
            }
        });
    }

    /**
     * Static, so one counter is shared by every fetch running in the process.
     */
    private static int retryCount = 0;

    public static int resetRetryCount() {
        retryCount = 0;
        return retryCount;
    }

    public static int incrementRetryCount() {
        // Post-increment returns the value before the increase, for example 0 when the counter
        // moves to 1; the caller above ignores it.
        return retryCount++;
    }

    public static int getRetryCount() {
        return retryCount;
    }

}
