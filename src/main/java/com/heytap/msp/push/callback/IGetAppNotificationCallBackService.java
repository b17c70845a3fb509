/*
 * Receives the notification-switch state.
 */
package com.heytap.msp.push.callback;

public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int code, int state);
}
