/*
 * Wraps one answer to a server request. The constructor that takes status, headers and body parses
 * them at once, while the constructor that takes an exception leaves every parsed field at its
 * default. Parsing reads the headers first and the body second. The headers give an absolute
 * expiry time for a 200 response or an update time for a 503. The body JSON gives the result code,
 * content, etag, error code and message. Callers set store time, URL, index and timing after
 * construction, and these are only stored.
 */
package com.huawei.hms.framework.network.grs.response;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponse {
    private static final String TAG = "";

    private String content;

    private long expire;

    private int httpStatus;

    private Map<String, List<String>> headers;

    private byte[] body;

    private Exception exception;

    private String message = "";

    private String etag = "";

    /**
     * Starts at 2, the same value the body parser uses for every failure, so a response built from
     * an exception also reports 2.
     */
    private int resultCode = 2;

    /**
     * Default error code, kept when the exception constructor is used or when a failure body has
     * no error-code field.
     */
    private int errorCode = 9001;

    /**
     * Absolute expiry time in epoch milliseconds, held as decimal text; stays empty unless a 200
     * response carried a non-empty header map.
     */
    private String expireDate = "";

    private long storeTime;

    private long requestTime;

    private int maxAge;

    /**
     * Milliseconds; stays 0 unless a 503 response carried a numeric value under the update-time
     * header.
     */
    private long updateTime = 0L;

    private String url;

    private int index;

    private long startTime;

    private long endTime;

    public GrsResponse(int httpStatus, Map<String, List<String>> headers, byte[] body,
        long requestTime) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        // array() on a wrapped array returns that same array, so body refers to the caller's array
        // rather than a copy.
        this.body = ByteBuffer.wrap(body).array();
        this.requestTime = requestTime;
        // Runs only after status, headers and body are set, because each parse step checks
        // httpStatus first.
        this.parse();
    }

    public GrsResponse(Exception exception, long requestTime) {
        this.exception = exception;
        this.requestTime = requestTime;
    }

    /**
     * Works out the validity period in seconds. The first header looked up gives the age directly
     * after its marker. Only when that header is absent is the second header's date compared with
     * the response date, or with the current time if no date header is present. The result is then
     * clamped and turned into an absolute time.
     */
    private void parseExpire(Map<String, String> resHeaders) throws JSONException {
        if (resHeaders == null || resHeaders.size() <= 0) {
            Logger.w(TAG, StringCodec.decode("").intern());
            return;
        }
        long currentAge = 0;

        String key = StringCodec.decode("").intern();
        if (resHeaders.containsKey(key)) {
            String maxAgeHeader = resHeaders.get(key);
            if (!TextUtils.isEmpty(maxAgeHeader)) {
                String maxAgeStr = StringCodec.decode("").intern();
                if (maxAgeHeader.contains(maxAgeStr)) {
                    try {
                        // the number of seconds follows the 8-character marker
                        int startPos = maxAgeHeader.indexOf(maxAgeStr) + 8;
                        // The text after the marker must be a plain integer; any trailing
                        // characters make parseLong throw, leaving currentAge at 0 so the default
                        // below applies.
                        currentAge = Long.parseLong(maxAgeHeader.substring(startPos));
                        Logger.v(TAG, StringCodec.decode(
                             "").intern(), currentAge);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringCodec.decode("").intern(), e);
                    }
                }
            }
        } else {
            key = StringCodec.decode("").intern();
            if (resHeaders.containsKey(key)) {
                String expires = resHeaders.get(key);
                Logger.v(TAG, StringCodec.decode("").intern(), expires);
                // Locale.ROOT keeps month and day names fixed regardless of device language; the
                // same pattern parses both the expiry and the response date.
                SimpleDateFormat dateFormat =
                    new SimpleDateFormat(StringCodec.decode(
                       "").intern(), Locale.ROOT);
                key = StringCodec.decode("").intern();
                String date = null;
                if (resHeaders.containsKey(key)) {
                    date = resHeaders.get(key);
                }
                try {
                    Date expiresDate = dateFormat.parse(expires);
                    Date responseDate;
                    if (TextUtils.isEmpty(date)) {
                        responseDate = new Date();
                    } else {
                        responseDate = dateFormat.parse(date);
                    }
                    // Example: an expiry 3600 s after the response date gives currentAge 3600; an
                    // expiry before the date gives a negative value that the clamp below replaces.
                    currentAge = (expiresDate.getTime() - responseDate.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(TAG, StringCodec.decode("").intern(), e);
                }
            } else {
                Logger.i(TAG, StringCodec.decode("").intern());
            }
        }

        // Zero, negative, or anything above 2592000 s (30 days) falls back to 86400 s (one day);
        // for example, 0 from a missing header becomes 86400, then 86400000 ms.
        if (currentAge <= 0 || currentAge > 2592000L) {
            currentAge = 86400L;
        }
        currentAge *= 1000;

        Logger.v(TAG, StringCodec.decode("").intern(), currentAge);

        // For the default age this stores the current epoch milliseconds plus 86400000 as decimal
        // text.
        this.setExpireDate(String.valueOf(currentAge + System.currentTimeMillis()));
    }

    private void setErrorCode(int code) {
        errorCode = code;
    }

    private void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Reads a seconds count from one header of a 503 response and stores it in milliseconds; a
     * missing, empty or non-numeric value leaves 0.
     */
    private void parseUpdateTime(Map<String, String> resHeaders) throws JSONException {
        if (resHeaders == null || resHeaders.size() <= 0) {
            Logger.w(TAG, StringCodec.decode("").intern());
            return;
        }
        long updateTime = 0;

        String key = StringCodec.decode("").intern();
        if (resHeaders.containsKey(key)) {
            String updateTimeStr = resHeaders.get(key);
            if (!TextUtils.isEmpty(updateTimeStr)) {
                try {
                    updateTime = Long.parseLong(updateTimeStr);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringCodec.decode("").intern(), e);
                }
            }
        }
        // Scaled after parsing, so 30 becomes 30000; unlike the expiry age, this value gets no
        // range check.
        updateTime *= 1000;
        Logger.v(TAG, StringCodec.decode("").intern(), updateTime);

        this.setUpdateTime(updateTime);
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setEtag(String etag) {
        this.etag = etag;
    }

    private void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the JSON body of a 200 response. The result code comes from the first of two keys
     * present, else -1. That -1 falls into the failure branch and is replaced by 2.
     */
    private void parseBody() {
        String messageKey = StringCodec.decode("").intern();
        String etagKey = StringCodec.decode("").intern();
        String errorCodeKey = StringCodec.decode("").intern();
        String resultCodeKey = StringCodec.decode("").intern();
        String resultKey = StringCodec.decode("").intern();

        // if request failed, return
        if (!this.isSuccess()) {
            Logger.i(TAG, StringCodec.decode("").intern());
            // Any non-200 status, including 503, is marked as result 2 without the body being
            // read.
            this.setResultCode(2);
            return;
        }

        try {
            String bodyStr = StringUtils.byte2Str(this.body);
            JSONObject jsonObj = new JSONObject(bodyStr);
            int resultCode = -1;
            if (jsonObj.has(resultCodeKey)) {
                resultCode = jsonObj.getInt(resultCodeKey);
            } else {
                if (jsonObj.has(resultKey)) {
                    resultCode = jsonObj.getInt(resultKey);
                } else {
                    Logger.e(TAG, StringCodec.decode("").intern());
                }
            }
            this.setResultCode(resultCode);

            String contentKey = StringCodec.decode("").intern();
            // For result 0 the content key only has to appear somewhere in the raw text; this is a
            // substring test, so getJSONObject below can still throw and reach the catch.
            boolean hasContentField = resultCode == 0 && bodyStr.contains(contentKey);
            // Result 1 reads the content object without checking for it first, so a missing object
            // throws and ends as result 2.
            if ((resultCode == 1) || hasContentField) {
                JSONObject contentObj = jsonObj.getJSONObject(contentKey);
                this.setContent(contentObj.toString());

                // The etag is only read when the content came with result code 0.
                if (hasContentField) {
                    String etag = jsonObj.has(etagKey) ? jsonObj.getString(etagKey) : "";
                    this.setEtag(etag);
                }
            } else {
                // Every other code, including -1 and 0 without content, becomes 2, with error code
                // and message taken from the body or left at their defaults.
                this.setResultCode(2);
                int errorCode = jsonObj.has(errorCodeKey)
                    ? jsonObj.getInt(errorCodeKey) : 9001;
                this.setErrorCode(errorCode);
                String message = jsonObj.has(messageKey) ? jsonObj.getString(messageKey) : "";
                this.setMessage(message);
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringCodec.decode("").intern(), e);
            // Malformed JSON, wrong value types and a missing content object all end here as
            // result 2.
            this.setResultCode(2);
        }
    }

    private void parseHeaders() {
        // Only 200 and 503 responses read headers; any other status leaves expiry date and update
        // time at their defaults.
        if (!this.isSuccess() && !this.isServiceUnavailable()) {
            return;
        }

        Map<String, String> singleHeaders = toSingleValueMap();
        try {
            if (this.isSuccess()) {
                this.parseExpire(singleHeaders);
            }
            if (this.isServiceUnavailable()) {
                this.parseUpdateTime(singleHeaders);
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringCodec.decode("").intern(), e);
        }
    }

    /**
     * Keeps only the first value of each header name. A null or empty header map gives an empty
     * map, which both parse methods treat as no headers. Lookups afterwards are exact, so
     * header-name case must match the looked-up names.
     */
    private Map<String, String> toSingleValueMap() {
        Map<String, String> singleHeaders = new HashMap<String, String>(16);
        if (headers == null || headers.size() <= 0) {
            Logger.v(TAG, StringCodec.decode("").intern());
            return singleHeaders;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            singleHeaders.put(entry.getKey(), entry.getValue().get(0));
        }
        return singleHeaders;
    }

    /**
     * Header parsing and body parsing write separate fields, so this order does not change the
     * outcome.
     */
    private void parse() {
        this.parseHeaders();
        this.parseBody();
    }

    /**
     * Get expire time.
     * @return Expire time in milliseconds since the epoch, as a string.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setStoreTime(long storeTime) {
        this.storeTime = storeTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Get HTTP status code of response.
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    public long getExpire() {
        return expire;
    }

    /**
     * The only way expire is set; parsing fills expireDate, not this field.
     */
    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Get error code of request.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return Exception this response was created with, or null.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Result code of this response, read from the response body. 2 if the request failed or the body could not be parsed.
     * @return Result code
     */
    public int getResultCode() {
        return resultCode;
    }

    public long getStoreTime() {
        return storeTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Content object of the response body, set when result code is 0 or 1.
     * @return Content of this response.
     */
    public String getContent() {
        return content;
    }

    /**
     * Get update time from the headers of a 503 response, in milliseconds.
     * @return Update time from response.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Current http response is the service unavailable error(503).
     * @return If current http request is the service unavailable error(503)
     */
    public boolean isServiceUnavailable() {
        return httpStatus == 503;
    }

    /**
     * Current http response is normal(Status code is 200).
     * @return If current http request is normal(return code 200)
     */
    public boolean isSuccess() {
        return httpStatus == 200;
    }
}
