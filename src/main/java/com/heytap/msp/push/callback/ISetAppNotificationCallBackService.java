/*
 * Receives the result of setting the switch.
 */
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
