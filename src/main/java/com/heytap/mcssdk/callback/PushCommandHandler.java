/*
 * Routes command results of type 4105 to the callbacks registered on the PushService singleton.
 * handleMessage logs the command and schedules dispatchResult on TaskExecutor. dispatchResult
 * switches on the command's status and calls the matching callback with the command's code and
 * extra. A register result also stores the extra as the register ID when the code is 0. Unknown
 * statuses are ignored, and a missing service or missing push callback is only logged.
 */
package com.heytap.mcssdk.callback;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class PushCommandHandler
  implements MessageHandler
{
  /**
   * Returns right after the callback for a handled status, and reaches the final log call only
   * when pushService or its push callback is null. The app-notification statuses also require
   * getPushCallback to be non-null before their own callbacks are reached.
   */
  private void dispatchResult(CommandMode cmdMode, PushService pushService)
  {
    if (cmdMode == null)
    {
      Logger2.e(H1eac45a2._se_v1("").intern());
      return;
    }
    String message;
    if (pushService == null)
    {
      message = H1eac45a2._se_v1("").intern();
    }
    else
    {
      if (pushService.getPushCallback() != null)
      {
        switch (cmdMode.getStatus()) {
          case 12290: 
            pushService.getPushCallback().onUnRegister(cmdMode.getCode());
            return;
          case 12289: 
            // Only a zero code counts as success, so the extra is saved as the register ID before
            // onRegister is called; a nonzero code leaves any stored ID untouched.
            if (cmdMode.getCode() == 0) {
              pushService.setRegisterID(cmdMode.getExtra());
            }
            pushService.getPushCallback().onRegister(cmdMode.getCode(), cmdMode.getExtra());
            return;
          case 12298: 
            pushService.getPushCallback().onSetPushTime(cmdMode.getCode(), cmdMode.getExtra());
            return;
          case 12287: 
          {
            ICallBackResultService resultCallback = pushService.getPushCallback();
            if (resultCallback != null) {
              resultCallback.onError(cmdMode.getCode(), cmdMode.getExtra());
            }
            return;
          }
          // Both statuses report through the same set-switch callback and pass only the code; if
          // that callback is null, the result is dropped.
          case 12316: 
          case 12317: 
          {
            ISetAppNotificationCallBackService setCallback = pushService.getPushSetAppNotificationCallBack();
            if (setCallback != null) {
              setCallback.onSetAppNotificationSwitch(cmdMode.getCode());
            }
            return;
          }
          case 12318: 
          {
            // Integer.parseInt also throws on a null extra, so a missing extra is delivered as 0
            // too, while an extra of "1" yields 1.
            int switchState = 0;
            try
            {
              switchState = Integer.parseInt(cmdMode.getExtra());
            }
            catch (Exception ignored)
            {
              // a non-numeric extra leaves the switch state at 0
            }
            IGetAppNotificationCallBackService getCallback = pushService.getPushGetAppNotificationCallBack();
            if (getCallback != null) {
              getCallback.onGetAppNotificationSwitch(cmdMode.getCode(), switchState);
            }
            return;
          }
          case 12309: 
            // These two statuses convert the extra with Utils.parseInt instead of the guarded
            // parse used for 12318.
            pushService.getPushCallback().onGetNotificationStatus(cmdMode.getCode(), Utils.parseInt(cmdMode.getExtra()));
            return;
          case 12306: 
            pushService.getPushCallback().onGetPushStatus(cmdMode.getCode(), Utils.parseInt(cmdMode.getExtra()));
            return;
          // Other statuses are dropped without any log.
          default: 
            return;
        }
      }
      // Reached only when the service exists but has no push callback.
      message = H1eac45a2._se_v1("").intern();
    }
    Logger2.e(message);
  }
  
  @Override
  public void handleMessage(final Context context, final BaseMode mode, IDataMessageCallBackService callbackService)
  {
    if (mode == null) {
      return;
    }
    if (mode.getType() == 4105)
    {
      // The cast relies on type 4105 always being carried by a CommandMode.
      final CommandMode commandMode = (CommandMode)mode;
      Logger2.debug(H1eac45a2._se_v1("").intern() + commandMode.toString());
      TaskExecutor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          // The singleton is fetched inside the task, so the callbacks used are the ones
          // registered when the task runs, not when the message arrived.
          PushService pushService = PushService.getInstance();
          PushCommandHandler.this.dispatchResult(commandMode, pushService);
        }
      });
    }
  }
}
