package com.getui.gtc.base.http;

import java.io.IOException;

public interface Call {

    Request request();

    Response execute() throws IOException;

    /** Runs the call on a background thread. */
    void enqueue(Callback callback);

    interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
