package com.vivo.push.model;

import java.util.Map;

/** A notification as the app's callback sees it, with what a click opens. */
public final class UPSNotificationMessage {
    private final String title;
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(String title, int skipType, String skipContent, Map<String, String> params) {
        this.title = title;
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    /** 1 opens the app, 2 a URL, 3 nothing, 4 an intent URI. */
    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", skipType=" + skipType + ", skipContent=" + skipContent + "}";
    }
}
