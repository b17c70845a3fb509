/*
 * Handles a sync command. When the action field matches, it stores the client id from the JSON in
 * ConfigStore. If PushGlobals.clientId is then non-null, it asks the dispatcher to report device
 * info. All errors are swallowed.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.store.ConfigStore;

import org.json.JSONObject;

public final class ServiceSyncAction extends BaseAction {
   private static final String empty = "";

   @Override
   public final boolean execute(Object data, JSONObject json) {
      String actionKey = StringCodec.decode("");

      try {
         if(json.has(actionKey) && json.getString(actionKey).equals(StringCodec.decode(""))) {
            ConfigStore store = ConfigStore.getInstance();
            String clientIdKey = StringCodec.decode("");
            // The null check that follows reads PushGlobals.clientId after this store call, so it
            // sees any global the store updated.
            store.setClientId(json.getString(clientIdKey));
            if(PushGlobals.clientId != null) {
               PushDispatcher.getInstance().reportDeviceInfo();
            }
            String clientId = PushGlobals.clientId;
         }
      } catch (Exception e) {
         ;
      }

      // Returns true whether or not the action matched or a step threw.
      return true;
   }
}
