/*
 * Handles one parsed mode; the callback service receives data messages.
 */
package com.heytap.mcssdk.callback;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public interface MessageHandler {
    void handleMessage(Context context, BaseMode mode, IDataMessageCallBackService callbackService);
}
