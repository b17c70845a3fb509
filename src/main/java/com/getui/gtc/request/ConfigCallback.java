package com.getui.gtc.request;

import java.util.Map;

public interface ConfigCallback {

    /** A reply that is not a success; it has no body, so the text is null. */
    void onText(String text);

    void onResult(Map<String, String> headers, Map<String, String> data);

    default void onError(Exception e) {
    }
}
