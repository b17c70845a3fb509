/*
 * Results of push operations, each with a result code.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onSetPushTime(int code, String pushTime);

    void onError(int code, String message);

    void onGetNotificationStatus(int code, int status);

    void onGetPushStatus(int code, int status);
}
