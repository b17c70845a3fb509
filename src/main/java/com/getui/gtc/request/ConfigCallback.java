package com.getui.gtc.request;

import java.util.Map;

public interface ConfigCallback {

    /** The text of a reply that is not a success. */
    void onText(String text);

    void onResult(Map<String, String> headers, Map<String, String> data);

    default void onError(Exception e) {
    }
}
