/*
 * Classifies the exception that ended a network request into one of five codes.
 */
package com.huawei.hms.framework.common;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Error codes reported for the exception that ended a request.
 */
public class ExceptionCode {

    public static final int NETWORK_OTHER = 10000000;
    public static final int TIMEOUT = 10000001;
    public static final int UNKNOWN_HOST = 10000002;
    public static final int CONNECT_FAILED = 10000003;
    public static final int SSL_FAILED = 10000004;

    /**
     * Checks run in this order and match subclasses; SSLHandshakeException yields SSL_FAILED, and
     * any other exception, or null, yields NETWORK_OTHER (10000000).
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof SSLException) {
            return SSL_FAILED;
        }
        return NETWORK_OTHER;
    }
}
