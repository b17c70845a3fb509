/*
 * Builds, signs and sends HTTP requests to a push service, with one public method per endpoint.
 * The constructor builds each endpoint URL once from a shared host prefix plus a per-endpoint
 * path, and uses a different prefix on overseas devices. Most request methods follow the same
 * path. They put their fields into an ordered map and copy it. They sign the original with
 * RequestSigner and add the signature only to the copy. Then they log the copy, send it to one of
 * the URL fields through HttpRequests and return the resulting NetworkResponse. The upload method
 * instead sends a file to a fixed URL.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.HttpRequests;
import com.meizu.cloud.pushsdk.networking.common.NetworkResponse;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequestFactory {

    /**
     * Default host prefix. The constructor may replace it for overseas devices, which is why it is
     * not final. It is only read while the constructor concatenates the URL fields.
     */
    private String urlPrefix = H1eac45a2._se_v1("").intern();

    /**
     * Full endpoint URLs, each being the prefix plus its own path. They are set once in the
     * constructor and only read afterwards, so a later change to urlPrefix would not reach them.
     */
    private String requestUrl;
    private String aliasUrl;
    private String unusedUrl;
    private String tagUrl;
    private String flagUrl;
    private String toggleUrl;
    private String extraUrl;
    private String aliasExtraUrl;
    private String statusUrl;
    private String queryUrl;
    private String tagExtraUrl;
    private String statusExtraUrl;
    private String spareUrl;
    private String reserveUrl;

    public PushRequestFactory(Context context) {
        // Each path is kept in a local so the overseas branch can rebuild the same URL with
        // another prefix without looking the path up again.
        String requestPath = H1eac45a2._se_v1("").intern();
        requestUrl = urlPrefix + requestPath;
        String aliasPath = H1eac45a2._se_v1("").intern();
        aliasUrl = urlPrefix + aliasPath;
        String unusedPath = H1eac45a2._se_v1("").intern();
        unusedUrl = urlPrefix + unusedPath;
        String tagPath = H1eac45a2._se_v1("").intern();
        tagUrl = urlPrefix + tagPath;
        String flagPath = H1eac45a2._se_v1("").intern();
        flagUrl = urlPrefix + flagPath;
        String togglePath = H1eac45a2._se_v1("").intern();
        toggleUrl = urlPrefix + togglePath;
        String extraPath = H1eac45a2._se_v1("").intern();
        extraUrl = urlPrefix + extraPath;
        String aliasExtraPath = H1eac45a2._se_v1("").intern();
        aliasExtraUrl = urlPrefix + aliasExtraPath;
        String statusPath = H1eac45a2._se_v1("").intern();
        statusUrl = urlPrefix + statusPath;
        String queryPath = H1eac45a2._se_v1("").intern();
        queryUrl = urlPrefix + queryPath;
        String tagExtraPath = H1eac45a2._se_v1("").intern();
        tagExtraUrl = urlPrefix + tagExtraPath;
        String statusExtraPath = H1eac45a2._se_v1("").intern();
        statusExtraUrl = urlPrefix + statusExtraPath;
        String sparePath = H1eac45a2._se_v1("").intern();
        spareUrl = urlPrefix + sparePath;
        String reservePath = H1eac45a2._se_v1("").intern();
        reserveUrl = urlPrefix + reservePath;

        // HttpRequests is initialized here, in the constructor, so this happens before any request
        // method on this instance builds a request.
        HttpRequests.init();
        // Overseas devices use a different host with the same paths
        if (MzSystemUtils.isOverseas()) {
            // Reassigning the prefix alone is not enough. Each URL field below was already
            // concatenated with the default host, so all of them must be rebuilt or they would
            // keep pointing at it.
            urlPrefix = H1eac45a2._se_v1("").intern();
            requestUrl = urlPrefix + requestPath;
            aliasUrl = urlPrefix + aliasPath;
            unusedUrl = urlPrefix + unusedPath;
            tagUrl = urlPrefix + tagPath;
            flagUrl = urlPrefix + flagPath;
            toggleUrl = urlPrefix + togglePath;
            extraUrl = urlPrefix + extraPath;
            aliasExtraUrl = urlPrefix + aliasExtraPath;
            statusUrl = urlPrefix + statusPath;
            queryUrl = urlPrefix + queryPath;
            tagExtraUrl = urlPrefix + tagExtraPath;
            statusExtraUrl = urlPrefix + statusExtraPath;
            spareUrl = urlPrefix + sparePath;
            reserveUrl = urlPrefix + reservePath;
        }
    }

    /**
     * Sends appId and pushId by POST to requestUrl, signed with appKey.
     */
    public NetworkResponse createRequest(String appId, String appKey, String pushId) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        // The copy is taken before signing, so the signature entry added to httpPostParams never
        // becomes part of the map passed to RequestSigner. LinkedHashMap keeps the keys in
        // insertion order.
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(requestUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Posts four signed fields to flagUrl: appId, pushId, flags as decimal text, and enable. For
     * example, flags 3 with enable true gives four entries in params: appId, pushId, "3" and the
     * string chosen for true. After the signature is added, httpPostParams holds five entries.
     */
    public NetworkResponse createRequestWithFlag(String appId, String appKey, String pushId, int flags, boolean enable) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), String.valueOf(flags));
        // The boolean is sent as one of two constant strings chosen here, not as Java's "true" or
        // "false".
        params.put(H1eac45a2._se_v1("").intern(), enable ? H1eac45a2._se_v1("").intern() : H1eac45a2._se_v1("").intern());
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), flagUrl + H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(flagUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Multipart upload to a fixed URL instead of one of the URL fields, returning a String-typed
     * response. Here the signed map holds appId and appKey, and it is signed with a constant
     * string rather than with appKey.
     */
    public NetworkResponse<String> createUploadRequest(String appId, String appKey, String token, File file) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), appKey);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, H1eac45a2._se_v1("").intern());
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        // TextUtils.isEmpty treats null and "" alike, so in both cases the token key is left out
        // altogether. Because the token is added after signing, it is not covered by the
        // signature.
        if (!TextUtils.isEmpty(token)) {
            httpPostParams.put(H1eac45a2._se_v1("").intern(), token);
        }
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        // The file goes under its own form field, next to the string parameters, in the same
        // request.
        return HttpRequests.upload(H1eac45a2._se_v1("").intern())
                .addParams(httpPostParams)
                .addFile(H1eac45a2._se_v1("").intern(), file)
                .build()
                .execute();
    }

    /**
     * Like createRequest, but it adds extra to the signed map, so the value of extra changes the
     * signature. It is posted to extraUrl.
     */
    public NetworkResponse createRequestWithExtra(String appId, String appKey, String pushId, String extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), extra);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(extraUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Like createRequestWithFlag without the flags entry. The enable string is signed together
     * with appId and pushId and posted to toggleUrl.
     */
    public NetworkResponse createRequestWithToggle(String appId, String appKey, String pushId, boolean enable) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), enable ? H1eac45a2._se_v1("").intern() : H1eac45a2._se_v1("").intern());
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        // The log message includes the target URL and the full posted map, signature included.
        DebugLogger.i(H1eac45a2._se_v1("").intern(), toggleUrl + H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(toggleUrl).addParams(httpPostParams).build().execute();

    }

    /**
     * Sends appId and pushId signed with appKey to aliasUrl by GET. Only this method,
     * createTagRequest and createQueryRequest use GET; the other methods use POST or upload.
     */
    public NetworkResponse createAliasRequest(String appId, String appKey, String pushId) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.get(aliasUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * POST counterpart of createAliasRequest that also signs and sends extra, to aliasExtraUrl.
     */
    public NetworkResponse createAliasRequestWithExtra(String appId, String appKey, String pushId, String extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), extra);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(aliasExtraUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Same field set and signing as createAliasRequest, sent by GET to tagUrl.
     */
    public NetworkResponse createTagRequest(String appId, String appKey, String pushId) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.get(tagUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Signs appId, pushId and extra with appKey and posts them to tagExtraUrl.
     */
    public NetworkResponse createTagRequestWithExtra(String appId, String appKey, String pushId, String extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), extra);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(tagExtraUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Same two signed fields as createRequest, posted to statusUrl instead.
     */
    public NetworkResponse createStatusRequest(String appId, String appKey, String pushId) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(statusUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Status variant carrying extra in the signed map, posted to statusExtraUrl.
     */
    public NetworkResponse createStatusRequestWithExtra(String appId, String appKey, String pushId, String extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        params.put(H1eac45a2._se_v1("").intern(), extra);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.post(statusExtraUrl).addParams(httpPostParams).build().execute();
    }

    /**
     * Signs appId and pushId with appKey and sends them by GET to queryUrl.
     */
    public NetworkResponse createQueryRequest(String appId, String appKey, String pushId) {
        // Declared as Map rather than HashMap. The other methods pass a HashMap to the same sign
        // call, so RequestSigner.sign takes any Map and the type makes no difference to the
        // result.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H1eac45a2._se_v1("").intern(), appId);
        params.put(H1eac45a2._se_v1("").intern(), pushId);
        HashMap<String, String> httpPostParams = new LinkedHashMap<>(params);

        String sign = RequestSigner.sign(params, appKey);
        httpPostParams.put(H1eac45a2._se_v1("").intern(), sign);
        DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern() + httpPostParams);
        return HttpRequests.get(queryUrl).addParams(httpPostParams).build().execute();
    }

}
