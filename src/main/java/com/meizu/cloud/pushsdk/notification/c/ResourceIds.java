/*
 * Resolves resource ids in the app's own package through the shared ResourceResolver. Each method
 * asks for one fixed name and type, except c, which chooses its name at run time. Every method
 * returns 0 when the app has no such resource, as Resources.getIdentifier does.
 */
package com.meizu.cloud.pushsdk.notification.c;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {
   /**
    * The same pattern as every single-line method below: one fixed name and type, with 0 returned
    * when the resource is missing.
    */
   public static int a(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int b(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   // Picks the resource name by Flyme version, falling back to the screen density
   public static int c(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      // A version of 0 or below, or 9 and above, skips the version names and uses the density
      // branch.
      int flymeVersion = MzSystemUtils.getFlymeVersion();
      String type = H1eac45a2._se_v1("").intern();
      String name;
      if(flymeVersion > 0 && flymeVersion <= 6) {
         name = H1eac45a2._se_v1("").intern();
      } else if(flymeVersion == 7) {
         name = H1eac45a2._se_v1("").intern();
      } else if(flymeVersion == 8) {
         name = H1eac45a2._se_v1("").intern();
      } else {
         // The density printed as a float, for example 3.0 becomes "3.0", and 2.75 becomes "2.75"
         // cut to "2.7" below, so at most three characters are compared.
         name = String.valueOf(context.getResources().getDisplayMetrics().density);
         if(name.length() > 3) {
            name = name.substring(0, 3);
         }

         // The trimmed density is checked against fixed strings, and any density matched by none
         // of them gets the last name.
         if(H1eac45a2._se_v1("").intern().equals(name) || H1eac45a2._se_v1("").intern().equals(name) || H1eac45a2._se_v1("").intern().equals(name) || H1eac45a2._se_v1("").intern().equals(name)) {
            name = H1eac45a2._se_v1("").intern();
         } else if(H1eac45a2._se_v1("").intern().equals(name)) {
            name = H1eac45a2._se_v1("").intern();
         } else {
            name = H1eac45a2._se_v1("").intern();
         }
      }

      // Only the name varies by branch; the type is the same for every path.
      return resolver.getIdentifier(context, name, type);
   }

   public static int d(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int e(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int f(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int g(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int h(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int i(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int j(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int k(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int l(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }

   public static int m(Context context) {
      ResourceResolver resolver = ResourceResolver.getInstance(context);
      return resolver.getIdentifier(context, H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
   }
}
