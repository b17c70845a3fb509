/*
 * Logs each incoming JSON command, then, only when its action field equals the expected value,
 * passes two string fields from it to the push core's alias-unbinding callback.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushCore2;

import org.json.JSONObject;

public final class UnbindAliasAction extends BaseAction {
   private static final String logTag = PushConfig.LOG_TAG + StringCodec.decode("");

   @Override
   public final boolean execute(Object data, JSONObject json) {
      String actionKey = StringCodec.decode("");
      StringBuilder message = (new StringBuilder(logTag)).append(StringCodec.decode("")).append(json);
      PushLog.log(message.toString());

      try {
         // A missing alias field makes getString throw. The catch logs it and no unbind happens.
         if(json.has(actionKey) && json.getString(actionKey).equals(StringCodec.decode(""))) {
            PushCore2 core = PushCore2.getInstance();
            core.onUnbindAlias(json.getString(StringCodec.decode("")), json.getString(StringCodec.decode("")));
         }
      } catch (Exception e) {
         StringBuilder error = (new StringBuilder(logTag)).append(StringCodec.decode("")).append(e.toString());
         PushLog.log(error.toString());
      }

      // Returns true on every path, even after a logged exception.
      return true;
   }
}
