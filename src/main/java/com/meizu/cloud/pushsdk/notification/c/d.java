package com.meizu.cloud.pushsdk.notification.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;

public class d {
   private static d a;
   private AssetManager b;

   private d(Context context) {
      this.b(context);
   }

   public static d a(Context context) {
      if(a == null) {
         a = new d(context);
      }

      return a;
   }

   private void b(Context context) {
      this.b = context.getAssets();
   }

   // Looks up a resource id by name and type in the application's own package
   public int a(Context context, String name, String type) {
      String message = H1eac45a2._se_v1("").intern() + type + H1eac45a2._se_v1("").intern() + name;
      DebugLogger.i(H1eac45a2._se_v1("").intern(), message);
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      Resources resources = context.getResources();
      int id = resources.getIdentifier(name, type, applicationInfo.packageName);
      return id;
   }
}
