/*
 * Holds the status code and body text that HttpManager.doRequest produces; the body is null when
 * no response stream was read.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringCodec.decode("").intern(), statusCode);
            // JSONObject.put with a null body removes the key, so the output then has only the
            // status field.
            object.put(StringCodec.decode("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringCodec.decode("").intern() + object.toString();
    }
}
