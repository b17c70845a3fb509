/*
 * Sends a built HttpRequest as a JSON POST through the shared HTTP client, blocking the calling
 * thread, and turns the reply into a map. The result is returned and, when there is a callback,
 * also passed to it; each failure path ends with a null return.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.config.HttpClientHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a config request and reads the reply, a JSON object whose members are the config values;
 * the callback also gets the reply's headers. A reply that is not a success has no text.
 */
public final class RequestExecutor {

    /**
     * Returns the config map on success and null on a failed status or any exception.
     */
    public static Map<String, String> execute(Context context, HttpRequest request) {
        ConfigCallback callback = request.callback;
        try {
            Response response = HttpClientHolder.httpClient.newCall(new Request.Builder()
                    .url(request.url)
                    .method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json"), request.body()))
                    .build()).execute();
            // The body is read once into text before the status is checked.
            String text = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful()) {
                if (callback != null) {
                    // A failed status passes the body text, which may be null, and parses nothing.
                    callback.onText(text);
                }
                return null;
            }
            // Each top-level member of the reply object becomes one entry, read with getString.
            JSONObject json = new JSONObject(text);
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.getString(key));
            }
            if (callback != null) {
                callback.onResult(response.headers(), data);
            }
            return data;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
    }
}
