/*
 * Static checks for a push SDK: they confirm that the host app's manifest declares the components,
 * permissions and metadata the SDK needs, record Wi-Fi and screen state in PushGlobals, and
 * evaluate rules read from PushConfig, such as device rules, brand and SDK ranges, keywords,
 * prefixes and quiet hours. Many helpers catch exceptions and return a fixed boolean, so a
 * malformed config string gives a default answer instead of throwing. hasCyclicDependency works
 * with removeNodeAndDependencies and DependencyNode to peel an acyclic graph. The network, screen
 * and package helpers read PushGlobals.appContext directly, so it must be set before they run.
 */
package com.igexin.push.check;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.b.a.log.user.LogServiceClient;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action4.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless utility class apart from the cached debuggable flag. Every member is static, and
 * callers use it without creating an instance.
 */
public class PushEnvironmentChecker {
   private static final String EXTRA_TAG = "";
   private static final String EXTRA_NOTE = "";
   private static final String TAG = "";
   /**
    * Cached tri-state result of isDebuggable: null until first computed, 1 for a debuggable app,
    * -1 otherwise. It is shared by every caller, so the first context's application info decides
    * it for the whole process.
    */
   private static Integer debuggableFlag;

   /**
    * Returns true only when the service resolves through PackageManager. A null class means the
    * class named by PushConstants.PUSH_SERVICE_CLASS is checked, and Class.forName throws into the
    * catch if it is absent. The second and third branches log different messages for the push
    * service and for any other class.
    */
   private static <T extends Service> boolean verifyServiceComponent(String tag, Context context, Class<T> serviceClass) {
      boolean result = false;

      try {
         if (serviceClass == null && !canResolveService(new Intent(context, Class.forName(PushConstants.PUSH_SERVICE_CLASS)), context)) {
            Log.e(tag, StringCodec.decode("").intern());
         } else if (serviceClass != null && PushConstants.PUSH_SERVICE_CLASS.equals(serviceClass.getName()) && !canResolveService(new Intent(context, serviceClass), context)) {
            Log.e(tag, StringCodec.decode("").intern());
         } else if (serviceClass != null && !canResolveService(new Intent(context, serviceClass), context)) {
            Log.e(tag, (new StringBuilder(StringCodec.decode("").intern())).append(serviceClass.getName()).append(StringCodec.decode("").intern()).toString());
         } else {
            if (serviceClass != null) {
               // Forces the class to load by name, so a declared but unloadable class lands in the
               // catch and yields false.
               Class.forName(serviceClass.getName());
            }

            result = true;
         }
      } catch (Throwable e) {
         Log.e(TAG, e.toString());
         PushLog.log((new StringBuilder()).append(TAG).append(StringCodec.decode("").intern()).append(e.toString()).toString());
      }

      return result;
   }

   public static boolean areNotificationsEnabled(Context context) {
      try {
         NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringCodec.decode("").intern());
         // Invokes a no-argument NotificationManager method reflectively and unboxes its Boolean
         // result.
         return (Boolean) NotificationManager.class.getDeclaredMethod(StringCodec.decode("").intern()).invoke(notificationManager);
      } catch (Throwable e) {
         // Any failure, such as a missing method on an older platform or a null manager, is
         // treated as notifications being enabled.
         return true;
      }
   }

   /**
    * True only when at least one activity matches the intent. A null intent, a null context or a
    * failed query gives false.
    */
   public static boolean canResolveActivity(Intent intent, Context context) {
      boolean result = false;
      if (intent != null && context != null) {
         try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
            if (apps != null && apps.size() > 0) {
               result = true;
            }
         } catch (Throwable e) {
         }
         return result;
      } else {
         return false;
      }
   }

   private static boolean hasMetaData(Context context) {
      boolean result = false;

      try {
         // Flag 128 is PackageManager.GET_META_DATA, without which appInfo.metaData would be null.
         ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
         if (appInfo != null) {
            Bundle metaData = appInfo.metaData;
            // Bundle.getString returns null for a missing key or a non-String value, so only a
            // non-empty string value counts as present.
            if (metaData != null && !TextUtils.isEmpty(metaData.getString(StringCodec.decode("").intern()))) {
               result = true;
            }
         }
      } catch (Throwable e) {
         result = false;
      }

      return result;
   }

   /**
    * Mirrors canResolveActivity for services. The intent is not null-checked here, so a failure
    * inside the query is logged and gives false.
    */
   public static boolean canResolveService(Intent intent, Context context) {
      if (context == null) {
         return false;
      } else {
         boolean result = false;

         try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentServices(intent, 0);
            if (apps != null && apps.size() > 0) {
               result = true;
            }

            return result;
         } catch (Throwable e) {
            PushLog.log((new StringBuilder()).append(TAG).append(StringCodec.decode("").intern()).append(e.toString()).toString());
            return false;
         }
      }
   }

   /**
    * The first rule that matches brand (ignoring case), a minimum SDK and a model pattern decides
    * the result through evaluateCondition. An empty or sentinel config, or no matching rule,
    * returns true. A parse failure such as a non-numeric SDK field throws into the catch and
    * returns false, even if a later rule would have matched.
    */
   public static boolean matchesDeviceRule(String fingerprint) {
       // One separator serves both for the two condition tokens and for the list of model literals
       // inside a rule.
       final String listSeparator = StringCodec.decode("").intern();

       try {
           // An empty config or the sentinel value turns rule checking off, which falls through to
           // returning true.
           if (!TextUtils.isEmpty(com.igexin.push.config.PushConfig.deviceRules)
                   && !StringCodec.decode("").intern().equalsIgnoreCase(com.igexin.push.config.PushConfig.deviceRules)) {

               String[] rules = com.igexin.push.config.PushConfig.deviceRules.split(StringCodec.decode("").intern());

               if (rules.length > 0) {
                   String deviceBrand = Build.BRAND;
                   int deviceSdkInt = Build.VERSION.SDK_INT;
                   String deviceModel = DeviceUtils.getDeviceModel().toLowerCase();

                   for (String rule : rules) {
                       String[] fields = rule.split(StringCodec.decode("").intern());
                       // Each rule needs exactly four fields: brand, minimum SDK, model pattern
                       // and condition pair. Rules of any other length are skipped silently.
                       if (fields.length == 4) {
                           String targetBrand = fields[0];
                           int targetMinSdk = Integer.parseInt(fields[1]);
                           String targetModelPattern = fields[2];
                           String[] conditionTokens = fields[3].split(listSeparator);

                           // Example: a rule with minimum SDK 26 applies on SDK 28 but not on SDK
                           // 25. The condition part must split into exactly two tokens, or the
                           // rule is skipped.
                           if (deviceBrand.equalsIgnoreCase(targetBrand)
                                   && deviceSdkInt >= targetMinSdk
                                   && conditionTokens.length == 2) {

                               // Boolean.parseBoolean never throws. Any token other than "true" in
                               // any letter case reads as false.
                               boolean conditionA = Boolean.parseBoolean(conditionTokens[0]);
                               boolean conditionB = Boolean.parseBoolean(conditionTokens[1]);

                               // This pattern value matches every model, so the rule applies as
                               // soon as brand and SDK match.
                               if (StringCodec.decode("").intern().equals(targetModelPattern)) {
                                   return evaluateCondition(conditionA, conditionB, fingerprint);
                               }

                               String[] modelLiterals = targetModelPattern.split(listSeparator);
                               if (modelLiterals.length > 0) {
                                   for (String literal : modelLiterals) {
                                       // Substring test against the lower-cased model, so the
                                       // literals match regardless of case.
                                       if (deviceModel.contains(literal.toLowerCase())) {
                                           return evaluateCondition(conditionA, conditionB, fingerprint);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
           }
           // Reached when the config is off or no rule applied to this device.
           return true;
       } catch (Throwable t) {
           return false;
       }
   }

   /**
    * Maps an operator string to one of five indexes and combines the two flags. Index 0 returns
    * condA, index 4 returns condB, indexes 1 and 3 return the AND, and index 2 returns the OR. An
    * empty or unknown operator gives false. Example: condA true and condB false give true for
    * index 2 and false for index 1.
    */
   private static boolean evaluateCondition(boolean condA, boolean condB, String op) {
       if (TextUtils.isEmpty(op)) {
           return false;
       }

       int opIndex = -1;
       // Switching on hashCode narrows the candidates, and each equals call confirms the match,
       // because distinct strings can share a hash.
       switch (op.hashCode()) {
           case -1655966961:
               if (op.equals(StringCodec.decode("").intern())) {
                   opIndex = 0;
               }
               break;
           case -109592092:
               if (op.equals(StringCodec.decode("").intern())) {
                   opIndex = 1;
               }
               break;
           case 105888445:
               if (op.equals(StringCodec.decode("").intern())) {
                   opIndex = 2;
               }
               break;
           case 110331239:
               if (op.equals(StringCodec.decode("").intern())) {
                   opIndex = 3;
               }
               break;
           case 1984153269:
               if (op.equals(StringCodec.decode("").intern())) {
                   opIndex = 4;
               }
               break;
           default:
               break;
       }

       switch (opIndex) {
           case 0:
               return condA;
           case 1:
           case 3:
               return condA && condB;
           case 2:
               return condA || condB;
           case 4:
               return condB;
           default:
               return false;
       }
   }

   /**
    * Reads ApplicationInfo.flags once and caches the answer in debuggableFlag. Later calls ignore
    * the context passed in.
    */
   public static boolean isDebuggable(Context context) {
       if (debuggableFlag == null) {
           ApplicationInfo appInfo = context.getApplicationInfo();
           // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, which is set when the manifest marks the
           // app debuggable.
           if ((appInfo.flags & 2) == 0) {
               debuggableFlag = -1;
           } else {
               debuggableFlag = 1;
           }
       }

       if (debuggableFlag != null && debuggableFlag > 0) {
           return true;
       }

       return false;
   }

   /**
    * Kahn-style removal: it deletes the node, decrements the inDegree of each dependency still in
    * the map, and recurses into any dependency that reaches zero. nodeId must be present and its
    * dependency list non-null, or node.dependencies throws a NullPointerException. Example: for
    * A→B→C, removing A drops B to 0, removes B, then drops C to 0 and removes C.
    */
   private static void removeNodeAndDependencies(Map<String, DependencyNode> nodeMap, String nodeId) {
       DependencyNode node = nodeMap.get(nodeId);
       nodeMap.remove(nodeId);

       for (String depId : node.dependencies) {
           DependencyNode depNode = nodeMap.get(depId);
           // Dependencies already removed or never registered are skipped, so dangling ids do not
           // break the walk.
           if (depNode != null) {
               depNode.inDegree--;

               if (depNode.inDegree == 0) {
                   removeNodeAndDependencies(nodeMap, depId);
               }
           }
       }
   }

   /**
    * Looks for one named file in the app's native library directory. If it is absent, the full
    * path is logged through LogServiceClient and false is returned. Existence is the only thing
    * checked.
    */
   private static boolean checkNativeLibrary(Context context)
   {
       boolean result = true;
       File libraryFile = new File(context.getApplicationInfo().nativeLibraryDir, StringCodec.decode("").intern());
       if (!libraryFile.exists()) {
           StringBuilder messageBuilder = new StringBuilder();
           String prefix = StringCodec.decode("").intern();
           String message = messageBuilder.append(prefix).append(libraryFile.getAbsolutePath()).append(StringCodec.decode("").intern()).toString();
           LogServiceClient.getInstance().log((new StringBuilder()).append(StringCodec.decode("").intern()).append(TAG).append(StringCodec.decode("").intern()).append(message).toString());
           result = false;
       }

       return result;
   }

   /**
    * Returns true only when none of the configured packages is installed and none of the
    * configured keys resolves through the reflective lookup. A sentinel value for either list, any
    * hit, or any exception returns false. Packages are checked before keys.
    */
   public static boolean isEnvironmentSuspicious() {
       String separator1 = StringCodec.decode("").intern();
       String separator2 = StringCodec.decode("").intern();

       try {
           // A null package list is not caught here. It throws at split, lands in the catch and
           // gives false.
           if (separator2.equals(com.igexin.push.config.PushConfig.checkedPackages)) {
               return false;
           }

           String[] packages = com.igexin.push.config.PushConfig.checkedPackages.split(separator1);
           for (String pkg : packages) {
               if (isPackageInstalled(pkg)) {
                   return false;
               }
           }

           if (separator2.equals(com.igexin.push.config.PushConfig.checkedKeys)) {
               return false;
           }

           String[] extraChecks = com.igexin.push.config.PushConfig.checkedKeys.split(separator1);

           // Loads a class and a public one-argument String method by name. Each configured key is
           // then passed through invokeStringMethod.
           Class<?> lookupClass = Class.forName(StringCodec.decode("").intern());
           Method lookupMethod = lookupClass.getMethod(StringCodec.decode("").intern(), String.class);
           lookupMethod.setAccessible(true);

           for (String key : extraChecks) {
              if (invokeStringMethod(lookupClass, lookupMethod, key)) {
                   return false;
               }
           }

           return true;
       } catch (Throwable t) {
           return false;
       }
   }

   /**
    * Any invocation failure counts as a hit, the same as a non-null result. Passing a Class as the
    * receiver works for a static method because Method.invoke ignores the receiver for static
    * methods.
    */
   private static boolean invokeStringMethod(Class<?> cls, Method method, String arg) {
       Object result;
       try {
           result = method.invoke(cls, arg);
       } catch (Exception e) {
           return true;
       }
       return result != null;
   }

   /**
    * getPackageInfo throws NameNotFoundException for an absent package. That exception, and any
    * other, such as a null appContext, reports the package as not installed.
    */
   private static boolean isPackageInstalled(String pkg) {
       boolean installed = true;

       try {
           PackageManager pm = PushGlobals.appContext.getPackageManager();
           pm.getPackageInfo(pkg, 0);
       } catch (Exception e) {
           installed = false;
       }

       return installed;
   }

   /**
    * Stricter than isPackageInstalled: an installed package counts only if it has a launchable
    * activity, so packages without a launcher entry report false.
    */
   public static boolean isAppInstalled(String packageName) {
       boolean installed = false;

       try {
           PackageManager pm = PushGlobals.appContext.getPackageManager();
           Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
           if (launchIntent != null) {
               installed = true;
           }
       } catch (Exception e) {
       }

       return installed;
   }

   /**
    * True when the argument starts with any configured entry. An empty or sentinel config, a null
    * argument (caught at startsWith) or no match gives false.
    */
   public static boolean matchesPrefixWhitelist(String prefix) {
       try {
           if (!TextUtils.isEmpty(com.igexin.push.config.PushConfig.prefixWhitelist)
                   && !StringCodec.decode("").intern().equals(com.igexin.push.config.PushConfig.prefixWhitelist)) {
               List<String> prefixes = Arrays.asList(com.igexin.push.config.PushConfig.prefixWhitelist.split(StringCodec.decode("").intern()));

               // split returns an empty array when the config holds only separators, which ends
               // the check early.
               if (prefixes.isEmpty()) {
                   return false;
               }

               for (String pkg : prefixes) {
                   if (prefix.startsWith(pkg)) {
                       return true;
                   }
               }
           }
       } catch (Throwable e) {
       }

       return false;
   }

   public static void updateNetworkState() {
      ConnectivityManager connectivityManager = (ConnectivityManager) PushGlobals.appContext.getSystemService(StringCodec.decode("").intern());
      // Network type 1 is ConnectivityManager.TYPE_WIFI. Both CONNECTING and CONNECTED are stored
      // as 1 in PushGlobals.wifiState, and every other state as 0.
      NetworkInfo.State state = connectivityManager.getNetworkInfo(1).getState();
      if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
         PushGlobals.wifiState = 1;
      } else {
         PushGlobals.wifiState = 0;
      }
   }

   public static boolean isWifiConnected() {
      NetworkInfo networkInfo = null;
      boolean result = true;
      ConnectivityManager connectivityManager = (ConnectivityManager) PushGlobals.appContext.getSystemService(StringCodec.decode("").intern());
      networkInfo = connectivityManager.getActiveNetworkInfo();
      // Only the active network's type is compared with 1 (Wi-Fi). A null active network gives
      // false.
      if (networkInfo == null || networkInfo.getType() != 1) {
         result = false;
      }

      return result;
   }

   /**
    * True only when an active network exists in the CONNECTED state. The type (0 mobile, 1 Wi-Fi,
    * other) only picks the log suffix. A null manager or any exception is logged and returns
    * false.
    */
   public static boolean isNetworkConnected() {
       ConnectivityManager cm = null;
       NetworkInfo activeNet = null;
       String logSuffix = "";

       try {
           cm = (ConnectivityManager) PushGlobals.appContext.getSystemService(StringCodec.decode("").intern());
           if (cm == null) {
               PushLog.log(TAG + StringCodec.decode("").intern());
               return false;
           }

           activeNet = cm.getActiveNetworkInfo();
           PushLog.log(TAG + StringCodec.decode("").intern() + activeNet);

           if (activeNet != null && activeNet.getState() == NetworkInfo.State.CONNECTED) {
               switch (activeNet.getType()) {
                   case 0:
                       logSuffix = StringCodec.decode("").intern();
                       break;
                   case 1:
                       logSuffix = StringCodec.decode("").intern();
                       break;
                   default:
                       logSuffix = StringCodec.decode("").intern();
               }

               PushLog.log(TAG + logSuffix + StringCodec.decode("").intern());
               return true;
           }

           PushLog.log(TAG + StringCodec.decode("").intern());
           return false;

       } catch (Throwable e) {
           PushLog.log(TAG + StringCodec.decode("").intern() + e.toString());
           return false;
       }
   }

   public static void updateScreenState() {
      // Stores 1 when PowerManager reports the screen on and 0 otherwise. Callers read the value
      // from PushGlobals.screenState.
      PushGlobals.screenState = ((PowerManager) PushGlobals.appContext.getSystemService(StringCodec.decode("").intern())).isScreenOn() ? 1 : 0;
   }

   /**
    * Case-sensitive substring test of the input against each configured keyword. An empty input,
    * an empty or sentinel list, or any exception returns false.
    */
   public static boolean containsAnyKeyword(String input) {
       try {
           if (TextUtils.isEmpty(input)
                   || TextUtils.isEmpty(com.igexin.push.config.PushConfig.keywordList)
                   || StringCodec.decode("").intern().equals(com.igexin.push.config.PushConfig.keywordList)) {
               return false;
           }

           List<String> keywords = new ArrayList<String>();
           keywords.addAll(Arrays.asList(com.igexin.push.config.PushConfig.keywordList.split(StringCodec.decode("").intern())));

           if (keywords.isEmpty()) {
               return false;
           }

           Iterator<String> it = keywords.iterator();
           while (it.hasNext()) {
               if (input.contains(it.next())) {
                   return true;
               }
           }
       } catch (Throwable t) {
       }

       return false;
   }

   /**
    * The quiet window starts at quietStartHour and lasts quietDuration hours, and the end wraps
    * once past midnight. Example: start 22 and duration 8 give end 30-24=6, so hours 22, 23 and 0
    * to 5 are quiet and hour 6 is not. A duration of 0 turns the check off.
    */
   public static boolean isInQuietHours(long timestamp) {
      if (com.igexin.push.config.PushConfig.quietDuration == 0) {
         return false;
      } else {
         Date date = new Date(timestamp);
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(date);
         // Field 11 is Calendar.HOUR_OF_DAY, from 0 to 23 in the default time zone.
         int hour = calendar.get(11);

         int end = com.igexin.push.config.PushConfig.quietStartHour + com.igexin.push.config.PushConfig.quietDuration;
         // the quiet period may run past midnight
         if (end >= 24) {
            end -= 24;
         }
         final int startHour = com.igexin.push.config.PushConfig.quietStartHour;
         // Same-day window, such as start 9 and end 12, covers hours 9 to 11. When start equals
         // end, as with a 24-hour duration, neither block applies and the result is false.
         if(!(startHour >= end)){

        	 if(startHour < end &&
    	    		 hour >= startHour && hour < end){
    	    	 return true;
    	    }
         }

         // Wrapped window: the quiet hours are start to 23 plus 0 up to end.
         if(!(startHour <= end)){

        	 if(startHour > end &&( hour >= 0 && hour < end || hour >= startHour && hour < 24) ){
        		 return true;
        	 }
         }

         return false;
      }
   }

   /**
    * Builds a graph from the entries of a JSON array, each with an id, a type and type-specific
    * reference keys. It counts in-degrees, peels every zero in-degree node with
    * removeNodeAndDependencies, and reports a cycle when any node survives. Nodes caught in a
    * cycle, or reachable only through one, never reach zero. Any parse failure is logged and
    * returns false.
    */
   public static boolean hasCyclicDependency(JSONObject object) {
	   final String typeFourSecondKey = StringCodec.decode("").intern();
	   final String typeFiveKey = StringCodec.decode("").intern();
	   final String typeThreeSecondKey = StringCodec.decode("").intern();
	   final String typeFourFirstKey = StringCodec.decode("").intern();
	   final String typeThreeFirstKey = StringCodec.decode("").intern();
	   final String typeTwoKey = StringCodec.decode("").intern();
	   final String listKey = StringCodec.decode("").intern();
	   final String typeKey = StringCodec.decode("").intern();
	   final String idKey = StringCodec.decode("").intern();
       try {
           Map<String, DependencyNode> nodeMap = new HashMap<String, DependencyNode>();
           JSONArray entries = object.getJSONArray(StringCodec.decode("").intern());

           for (int index = 0; index < entries.length(); ++index) {
               JSONObject entry = (JSONObject) entries.get(index);
               DependencyNode node = new DependencyNode();
               // Entries without an id are ignored completely.
               if (!entry.has(idKey)) {
                   continue;
               }

               if (nodeMap.containsKey(node.id)) {
                   return true;
               }

               node.id = entry.getString(idKey);
               List<String> dependencies = new ArrayList<String>();
               // Entries without a type never enter the map, so later references to their ids are
               // treated as dangling and ignored.
               if (!entry.has(typeKey)) {
                   continue;
               }

               String type = entry.getString(typeKey);
               boolean isListType = StringCodec.decode("").intern().equals(type);
               String refKey = StringCodec.decode("").intern();

               // The list type gathers the reference key from each element of its nested array as
               // well as from itself. The other known types read their own pairs of keys, and all
               // but the third also add the shared reference key.
               if (isListType) {
                   if (entry.has(listKey)) {
                       JSONArray refArray = entry.getJSONArray(listKey);
                       for (int x = 0; x < refArray.length(); x++) {
                           if (((JSONObject) refArray.get(x)).has(refKey)) {
                               dependencies.add(((JSONObject) refArray.get(x)).getString(refKey));
                           }
                       }
                   }
                   if (entry.has(refKey)) { dependencies.add(entry.getString(refKey)); }
               } else if (StringCodec.decode("").intern().equals(type)) {
                   if (entry.has(typeTwoKey)) { dependencies.add(entry.getString(typeTwoKey)); }
                   if (entry.has(refKey)) { dependencies.add(entry.getString(refKey)); }
               } else if (StringCodec.decode("").intern().equals(type)) {
                   if (entry.has(typeThreeFirstKey)) { dependencies.add(entry.getString(typeThreeFirstKey)); }
                   if (entry.has(typeThreeSecondKey)) { dependencies.add(entry.getString(typeThreeSecondKey)); }
               } else if (StringCodec.decode("").intern().equals(type)) {
                   if (entry.has(typeFourFirstKey)) { dependencies.add(entry.getString(typeFourFirstKey)); }
                   if (entry.has(typeFourSecondKey)) { dependencies.add(entry.getString(typeFourSecondKey)); }
                   if (entry.has(refKey)) { dependencies.add(entry.getString(refKey)); }
               } else if (StringCodec.decode("").intern().equals(type)) {
                   if (entry.has(typeFiveKey)) { dependencies.add(entry.getString(typeFiveKey)); }
                   if (entry.has(refKey)) { dependencies.add(entry.getString(refKey)); }
               } else if (!StringCodec.decode("").intern().equals(type) && entry.has(refKey)) {
                   dependencies.add(entry.getString(refKey));
               }

               node.dependencies = dependencies;
               // A later entry with the same id replaces the earlier one in the map.
               nodeMap.put(node.id, node);
           }

           // nodes that nothing refers to are the starting points
           List<DependencyNode> rootNodes = new ArrayList<DependencyNode>(nodeMap.values());
           Iterator<Map.Entry<String, DependencyNode>> entryIterator = nodeMap.entrySet().iterator();

           // Each reference to a known id raises that node's inDegree and drops it from the roots.
           // Duplicate references count twice, which matches the decrement once per listed
           // reference during removal.
           while (entryIterator.hasNext()) {
               List<String> nodeDependencies = entryIterator.next().getValue().dependencies;
               if (nodeDependencies == null) {
                   continue;
               }

               Iterator<String> dependencyIterator = nodeDependencies.iterator();
               while (dependencyIterator.hasNext()) {
                   DependencyNode dependencyNode = nodeMap.get(dependencyIterator.next());
                   if (dependencyNode != null) {
                       dependencyNode.inDegree++;
                       if (rootNodes.contains(dependencyNode)) {
                           rootNodes.remove(dependencyNode);
                       }
                   }
               }
           }

           // Example: with A→B and B→C→B, B has inDegree 2. Removing root A lowers it to 1, so B
           // and C stay in the map and a cycle is reported.
           Iterator<DependencyNode> it = rootNodes.iterator();
           while (it.hasNext()) {
               removeNodeAndDependencies(nodeMap, it.next().id);
           }

           // whatever could not be removed lies on a cycle
           if (nodeMap.size() > 0) {
               PushLog.log(TAG + StringCodec.decode("").intern());
               return true;
           } else {
               return false;
           }
       } catch (Throwable e) {
           PushLog.log(TAG + StringCodec.decode("").intern() + e.toString());
           return false;
       }
   }

   /**
    * Each entry has the form brand, separator2, minimum SDK, separator1, maximum SDK. It matches
    * when Build.BRAND equals the brand ignoring case and the SDK lies in the inclusive range.
    * Example: minimum 24 and maximum 28 match SDK 26 but not 29. Any parse error ends the scan and
    * returns false.
    */
   public static boolean matchesBrandVersionRange() {
       String separator1 = StringCodec.decode("").intern();
       String separator2 = StringCodec.decode("").intern();

       String brandRange = com.igexin.push.config.PushConfig.brandSdkRanges;
       if (TextUtils.isEmpty(brandRange)) {
           return false;
       }

       try {
           String[] entries = brandRange.split(StringCodec.decode("").intern());

           for (String entry : entries) {
               if (entry.contains(separator2) && entry.contains(separator1)) {
                   // The brand is cut at the first separator2. The version part starts one
                   // character later, which treats separator2 as a single character.
                   String brand = entry.substring(0, entry.indexOf(separator2));
                   String versionSegment = entry.substring(entry.indexOf(separator2) + 1);
                   String[] versionRange = versionSegment.split(separator1);

                   if (versionRange.length == 2) {
                       int minVersion = Integer.parseInt(versionRange[0]);
                       int maxVersion = Integer.parseInt(versionRange[1]);

                       if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minVersion && Build.VERSION.SDK_INT <= maxVersion) {
                           return true;
                       }
                   }
               }
           }
       } catch (Throwable t) {
       }

       return false;
   }

   /**
    * Restricts the query to the app's own package and returns the name of the first resolved
    * service that has a non-empty name. It returns null when nothing matches or the query throws.
    */
   private static String findServiceClassName(Context context, String action) {
       Context ctx = context;
       Intent intent = new Intent();
       intent.setAction(action);
       intent.setPackage(ctx.getPackageName());

       try {
           PackageManager pm = ctx.getPackageManager();
           List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

           for (ResolveInfo resolveInfo : services) {
               ServiceInfo si = resolveInfo.serviceInfo;
               if (si != null && !TextUtils.isEmpty(si.name)) {
                   return resolveInfo.serviceInfo.name;
               }
           }
       } catch (Throwable t) {
       }

       return null;
   }

   public static boolean isExpired() {
       // Strict comparison, so the exact expireTime millisecond does not count as expired.
       return System.currentTimeMillis() > com.igexin.push.config.PushConfig.expireTime;
   }

   public static boolean isAfterCutoffDate() {
       final long CUTOFF_TIMESTAMP_MS = 1182566108138L;
       long currentTime = System.currentTimeMillis();
       // Inclusive comparison of the current epoch milliseconds with the fixed constant.
       return currentTime >= CUTOFF_TIMESTAMP_MS;
   }

   /**
    * Requires the activity to resolve and its manifest theme to be exactly
    * Theme_Translucent_NoTitleBar. A missing declaration and any other theme each log their own
    * message and return false. A null context or a failed lookup also returns false.
    */
   public static boolean isActivityRegistered(Context context, Class<?> activityClass) {
       boolean isRegistered = false;

       try {
           if (context == null) {
               Log.e(TAG, StringCodec.decode("").intern());
               return false;
           }

           PackageManager pm = context.getPackageManager();
           Intent intent = new Intent(context, activityClass);

           List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

           if (activities != null && activities.size() > 0) {
               ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(context.getPackageName(), activityClass.getName()), PackageManager.GET_META_DATA);

               if (activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar) {
                   isRegistered = true;
               } else {
                   Log.e(TAG, activityClass.getName() + StringCodec.decode("").intern());
               }
           } else {
               Log.e(TAG, (new StringBuilder(StringCodec.decode("").intern())).append(activityClass.getName()).append(StringCodec.decode("").intern()).toString());
               isRegistered = false;
           }

           return isRegistered;

       } catch (Throwable t) {
           PushLog.log(TAG + StringCodec.decode("").intern() + t.toString());
           return false;
       }
   }

   /**
    * A null context always throws. After that, the checks run only for debuggable apps, and
    * release builds return at once. Each failed requirement throws a GetuiPushException with its
    * own message, in this order: native library, metadata, PushService, GActivity, PushActivity,
    * PushReceiver, requested permissions, PushService details and GTIntentService.
    */
   public static void validateManifest(Context context) throws GetuiPushException {
       if (context == null) {
           throw new GetuiPushException(StringCodec.decode("").intern());
       }

       Context appContext = context.getApplicationContext();

       // The debuggable answer is cached, so the first call fixes whether validation runs in this
       // process.
       if (isDebuggable(appContext)) {
           boolean isValid = checkNativeLibrary(appContext);
           if (!isValid) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           try {
               ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(
                   appContext.getPackageName(),
                   PackageManager.GET_META_DATA
               );
               if (appInfo == null || appInfo.metaData == null) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               } else if (TextUtils.isEmpty(appInfo.metaData.getString(StringCodec.decode("").intern()))
                       && TextUtils.isEmpty(appInfo.metaData.getString(StringCodec.decode("").intern()))) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
           } catch (PackageManager.NameNotFoundException ignored) {
           }

           List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(
               new Intent(appContext, PushService.class), 0
           );
           if (services == null || services.size() == 0) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           // Only the first resolved entry is inspected. A null serviceInfo skips the process-name
           // check.
           ServiceInfo pushService = services.get(0).serviceInfo;
           String processSuffix = StringCodec.decode("").intern();
           // The component must run in a process whose name ends with this suffix. The same suffix
           // is required of both activities and of the service details checked later.
           if (pushService != null && !pushService.processName.endsWith(processSuffix)) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           List<ResolveInfo> glAct = appContext.getPackageManager().queryIntentActivities(
               new Intent(appContext, GActivity.class), 0
           );
           if (glAct == null || glAct.size() == 0) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           ActivityInfo glActInfo = glAct.get(0).activityInfo;
           if (glActInfo != null) {
               if (!glActInfo.processName.endsWith(processSuffix)) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
               if (glActInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
               // GActivity must be exported. PushActivity below is checked for process and theme
               // only.
               if (!glActInfo.exported) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
           }

           List<ResolveInfo> pushAct = appContext.getPackageManager().queryIntentActivities(
               new Intent(appContext, PushActivity.class), 0
           );
           if (pushAct == null || pushAct.size() == 0) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           ActivityInfo pushActInfo = pushAct.get(0).activityInfo;
           if (pushActInfo != null) {
               if (!pushActInfo.processName.endsWith(processSuffix)) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
               if (pushActInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                   throw new GetuiPushException(StringCodec.decode("").intern());
               }
           }

           List<ResolveInfo> receivers = appContext.getPackageManager().queryBroadcastReceivers(
               new Intent(appContext, PushReceiver.class), 0
           );
           if (receivers == null || receivers.size() == 0) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           try {
               PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(
                   appContext.getPackageName(), PackageManager.GET_PERMISSIONS
               );
               if (pkgInfo != null) {
                   String[] permissions = pkgInfo.requestedPermissions;
                   // A manifest that requests no permissions fails before the individual checks.
                   if (permissions == null || permissions.length == 0) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }

                   List<String> permList = Arrays.asList(permissions);

                   // Six required permissions are checked one by one, so the exception names the
                   // first one missing.
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
                   if (!permList.contains(StringCodec.decode("").intern())) {
                       throw new GetuiPushException(StringCodec.decode("").intern());
                   }
               }
           } catch (PackageManager.NameNotFoundException ignored) {
           }

           // The first element of the SystemInfoHelper.findServiceInfo result is cast to
           // ServiceInfo, and a null value fails validation.
           ServiceInfo svcInfo = (ServiceInfo) SystemInfoHelper.findServiceInfo(appContext, PushService.class).first;
           if (svcInfo == null) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }
           if (!svcInfo.processName.endsWith(processSuffix)) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }
           if (!svcInfo.exported) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }
           // PushService must not declare a guarding permission, and must be exported, for
           // validation to pass.
           if (!TextUtils.isEmpty(svcInfo.permission)) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }

           // Only the presence of a GTIntentService declaration is required. Its process and
           // export state are not checked.
           ServiceInfo intentSvc = (ServiceInfo) SystemInfoHelper.findServiceInfo(appContext, GTIntentService.class).first;
           if (intentSvc == null) {
               throw new GetuiPushException(StringCodec.decode("").intern());
           }
       }
   }
}
