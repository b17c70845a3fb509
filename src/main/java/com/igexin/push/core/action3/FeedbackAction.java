/*
 * Turns a feedback JSON command into two notifications. The action field is checked, and then the
 * app id, task id, action id, result and time are read out. If the app id matches this process's
 * PushGlobals.appId, a FeedbackCmdMessage is handed to the push core. In every successful case the
 * same fields go out as a broadcast built by PushCore2.createBroadcastIntent.
 */
package com.igexin.push.core.action3;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushCore2;
import com.igexin.push.core.PushGlobals;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackAction extends BaseAction {
   @Override
   public final boolean execute(Object data, JSONObject json) {
      String timeKey = StringCodec.decode("");
      String resultKey = StringCodec.decode("");
      String actionIdKey = StringCodec.decode("");
      String taskIdKey = StringCodec.decode("");
      String appIdKey = StringCodec.decode("");
      String actionKey = StringCodec.decode("");

      try {
         // All five getString/getLong reads come before any sending. A missing or mistyped field
         // therefore throws into the silent catch, and nothing is sent at all.
         if(json.has(actionKey) && json.getString(actionKey).equals(StringCodec.decode(""))) {
            String appId = json.getString(appIdKey);
            String taskId = json.getString(taskIdKey);
            String actionId = json.getString(actionIdKey);
            String result = json.getString(resultKey);
            long time = json.getLong(timeKey);
            StringBuilder message = (new StringBuilder(StringCodec.decode(""))).append(appId);
            message.append(StringCodec.decode(""));
            message.append(taskId);
            message.append(StringCodec.decode(""));
            message.append(actionId);
            PushLog.log(message.toString());
            PushCore2 core = PushCore2.getInstance();
            String currentAppId = PushGlobals.appId;
            // hand the feedback to this app as well when it is addressed to it
            if(currentAppId != null && currentAppId.equals(appId)) {
               Bundle feedback = new Bundle();
               // The bundle's action code (10010) and the message's code (10006) are different
               // values. The broadcast below reuses 10006 as its action code.
               feedback.putInt(actionKey, 10010);
               FeedbackCmdMessage cmdMessage = new FeedbackCmdMessage(taskId, actionId, result, time, 10006);
               feedback.putSerializable(StringCodec.decode(""), cmdMessage);
               core.sendMessage(feedback);
            }

            // The broadcast is sent whether or not the app id matched. A null PushGlobals.appId
            // only skips the direct message above.
            Intent intent = PushCore2.createBroadcastIntent();
            Bundle extras = new Bundle();
            extras.putInt(actionKey, 10006);
            extras.putString(appIdKey, appId);
            extras.putString(taskIdKey, taskId);
            extras.putString(actionIdKey, actionId);
            extras.putString(resultKey, result);
            extras.putLong(timeKey, time);
            intent.putExtras(extras);
            PushGlobals.appContext.sendBroadcast(intent);
            return true;
         }
      } catch (Exception e) {
         // Failures are swallowed without logging, and the method still reports true below.
         ;
      }

      return true;
   }
}
