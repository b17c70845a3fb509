package unnamed;

import java.io.IOException;

/** A step of an HTTP call: sees the request, hands it on along the chain, and may change the reply. */
public interface Interceptor2 {
    Response2 intercept(Chain chain) throws IOException;

    /** The rest of the call, as the HTTP client runs it. */
    interface Chain {
        Request2 request();

        Response2 proceed(Request2 request) throws IOException;
    }
}
