/*
 * A process-wide resolver for resource ids. It logs each lookup, then asks the passed context's
 * Resources for the name and type in that context's own package.
 */
package com.meizu.cloud.pushsdk.notification.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceResolver {
   private static ResourceResolver instance;
   private AssetManager assets;

   private ResourceResolver(Context context) {
      this.loadAssets(context);
   }

   /**
    * Created on the first call; later calls return that instance whatever context they pass.
    */
   public static ResourceResolver getInstance(Context context) {
      if(instance == null) {
         instance = new ResourceResolver(context);
      }

      return instance;
   }

   private void loadAssets(Context context) {
      this.assets = context.getAssets();
   }

   // Looks up a resource id by name and type in the application's own package
   public int getIdentifier(Context context, String name, String type) {
      String message = H1eac45a2._se_v1("").intern() + type + H1eac45a2._se_v1("").intern() + name;
      DebugLogger.i(H1eac45a2._se_v1("").intern(), message);
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      Resources resources = context.getResources();
      // Uses the context passed to this call, not the one the instance was created with, and
      // returns 0 when nothing matches.
      return resources.getIdentifier(name, type, applicationInfo.packageName);
   }
}
