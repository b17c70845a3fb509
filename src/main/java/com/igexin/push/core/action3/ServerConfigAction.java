/*
 * Applies a server configuration command in a fixed order. First the delay list becomes timed
 * PushTaskBean entries in the task store. Then the connection manager reschedules a resend. Then,
 * if both location and IDC-url keys are present, the location is set and a signed IDC-config
 * request may be queued. Last comes an optional report. The IDC step uses SDKUrlConfig's current
 * urls and PushGlobals.lastIdcConfigTime to skip a request when the second url is unchanged or the
 * last request was under two hours ago.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.scheduler.TaskScheduler;
import com.igexin.base.common.core.net.socket.ConnectionManager;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.download.IdcConfigLoader;
import com.igexin.push.data.DataManager;
import com.igexin.push.data.bean.PushTaskBean;
import com.igexin.push.e.a.SignedHttpTask;
import com.igexin.push.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerConfigAction extends BaseAction {
   private static final String logTag = PushConfig.LOG_TAG + StringCodec.decode("");

   /**
    * Stores the global delay, then turns every "name,seconds" entry into a task due at now plus
    * that many seconds. The whole list is saved in one call.
    */
   private static void applyDelayList(JSONObject json) {
      long delay = json.optLong(StringCodec.decode(""));
      // optLong yields 0 for a missing key, so an absent delay sets the interval to 0. Only
      // negative values leave it unchanged.
      if(delay >= 0L) {
         PushGlobals.delayInterval = delay;
      }

      List<PushTaskBean> tasks = new ArrayList<>();
      JSONArray entries = json.optJSONArray(StringCodec.decode(""));
      StringBuilder message = (new StringBuilder(StringCodec.decode(""))).append(delay);
      message.append(StringCodec.decode(""));
      // A missing array leaves entries null, so this throws. The exception reaches execute's outer
      // catch, which skips every later step, the resend included.
      message.append(entries.toString());
      PushLog.log(message.toString());

      for(int i = 0; i < entries.length(); ++i) {
         String entry = entries.optString(i);
         // each entry is "name,seconds"
         int comma = entry.indexOf(',');
         // A comma at index 0 or no comma skips the entry. Example: "abc,30" gives name "abc" and
         // seconds "30", so the task time is now plus 30000 ms.
         if(comma > 0) {
            String name = entry.substring(0, comma);
            String seconds = entry.substring(comma + 1);
            long now = System.currentTimeMillis();

            try {
               long delayMillis = 1000L * Long.parseLong(seconds);
               PushTaskBean task = new PushTaskBean();
               StringBuilder key = (new StringBuilder(StringCodec.decode(""))).append(String.valueOf(name));
               task.key = key.toString();
               task.time = now + delayMillis;
               tasks.add(task);
            } catch (NumberFormatException e) {
               ;
            }
         }
      }

      // An empty list is still saved.
      DataManager.getInstance().getTaskStore().saveAll(tasks);
   }

   /**
    * Runs the same location and IDC-url check as execute's inner block, without the delay list,
    * resend or report. Exceptions are logged and not rethrown.
    */
   private static void applyServerConfig(JSONObject json) {
      String locationKey = StringCodec.decode("");
      if(json.has(locationKey)) {
         String idcUrlsKey = StringCodec.decode("");
         if(json.has(idcUrlsKey)) {
            try {
               SDKUrlConfig.setLocation(json.getString(locationKey));
               String location = PushGlobals.location;
               String tag = logTag;
               StringBuilder message = (new StringBuilder(tag)).append(StringCodec.decode(""));
               PushLog.log(message.append(PushGlobals.location).toString());
               JSONArray idcUrls = json.getJSONArray(idcUrlsKey);
               String[] urls = toStringArray(idcUrls);
               // At least two urls are needed because index 1 is the one compared and sent.
               if(urls != null && urls.length > 1) {
                  String[] currentUrls = SDKUrlConfig.getIdcConfigUrl();
                  // No request is made when the current config has one url or fewer, or when its
                  // second url equals the new one. A null current config falls through to the time
                  // checks.
                  if(currentUrls != null && (currentUrls.length <= 1 || urls[1].equals(currentUrls[1]))) {
                     StringBuilder unchanged = (new StringBuilder(tag)).append(StringCodec.decode(""));
                     PushLog.log(unchanged.toString());
                  } else if(PushGlobals.lastIdcConfigTime == 0L) {
                     sendReport(urls[1], idcUrls);
                  } else if(System.currentTimeMillis() - PushGlobals.lastIdcConfigTime > 7200000L) {
                     // more than two hours since the last request
                     sendReport(urls[1], idcUrls);
                  } else {
                     StringBuilder tooSoon = (new StringBuilder(tag)).append(StringCodec.decode(""));
                     PushLog.log(tooSoon.toString());
                  }
               }
            } catch (Exception e) {
               StringBuilder error = (new StringBuilder(logTag)).append(e.toString());
               PushLog.log(error.toString());
            }
         }
      }

   }

   /**
    * Wraps an IdcConfigLoader for the given url and the full url array in a SignedHttpTask and
    * queues it on the shared task executor. Errors are only logged.
    */
   private static void sendReport(String url, JSONArray idcUrls) {
      try {
         StringBuilder message = (new StringBuilder(logTag)).append(StringCodec.decode("")).append(url);
         PushLog.log(message.toString());
         TaskScheduler executor = TaskExecutor.getInstance();
         SignedHttpTask request = new SignedHttpTask(new IdcConfigLoader(url, idcUrls));
         executor.addTask(request, false, true);
      } catch (Exception e) {
         StringBuilder error = (new StringBuilder(logTag)).append(e.toString());
         PushLog.log(error.toString());
      }
   }

   /**
    * Copies each array element into a new String through a StringBuilder seeded with a decoded
    * prefix. A null array throws at length() and returns null. A failure mid-loop returns the
    * array with later slots left null.
    */
   public static String[] toStringArray(JSONArray array) {
      String[] result = null;
      try {
         result = new String[array.length()];

         for(int i = 0; i < array.length(); ++i) {
            StringBuilder item = (new StringBuilder(StringCodec.decode(""))).append(array.getString(i));
            result[i] = item.toString();
         }
      } catch (Exception e) {
         StringBuilder error = (new StringBuilder(logTag)).append(StringCodec.decode("")).append(e.toString());
         PushLog.log(error.toString());
      }

      return result;
   }

   /**
    * The work order matters. Delay tasks are stored before the resend is scheduled, and the IDC
    * check runs before the report. Any exception from the first two steps skips everything after
    * them.
    */
   @Override
   public final boolean execute(Object data, JSONObject json) {
      String idcUrlsKey = StringCodec.decode("");
      String locationKey = StringCodec.decode("");
      String tag = logTag;
      StringBuilder received = (new StringBuilder(tag)).append(StringCodec.decode("")).append(json);
      PushLog.log(received.toString());

      try {
         applyDelayList(json);
         ConnectionManager.getInstance().scheduleResend();
         if(json.has(locationKey) && json.has(idcUrlsKey)) {
            try {
               SDKUrlConfig.setLocation(json.getString(locationKey));
               String location = PushGlobals.location;
               StringBuilder message = (new StringBuilder(tag)).append(StringCodec.decode(""));
               PushLog.log(message.append(PushGlobals.location).toString());
               JSONArray idcUrls = json.getJSONArray(idcUrlsKey);
               String[] urls = toStringArray(idcUrls);
               if(urls != null && urls.length > 1) {
                  String[] currentUrls = SDKUrlConfig.getIdcConfigUrl();
                  // Example of the timing: if the last request was one hour ago, 3,600,000 ms is
                  // not over 7,200,000, so only the too-soon message is logged.
                  if(currentUrls != null && (currentUrls.length <= 1 || urls[1].equals(currentUrls[1]))) {
                     StringBuilder unchanged = (new StringBuilder(tag)).append(StringCodec.decode(""));
                     PushLog.log(unchanged.toString());
                  } else if(PushGlobals.lastIdcConfigTime == 0L) {
                     sendReport(urls[1], idcUrls);
                  } else if(System.currentTimeMillis() - PushGlobals.lastIdcConfigTime > 7200000L) {
                     // more than two hours since the last request
                     sendReport(urls[1], idcUrls);
                  } else {
                     StringBuilder tooSoon = (new StringBuilder(tag)).append(StringCodec.decode(""));
                     PushLog.log(tooSoon.toString());
                  }
               }
            } catch (Exception e) {
               StringBuilder error = (new StringBuilder(logTag)).append(e.toString());
               PushLog.log(error.toString());
            }
         }

         // The report runs even if the IDC step failed, because that step has its own catch.
         if(ReportUtils.needReport()) {
            StringBuilder message = (new StringBuilder(logTag)).append(StringCodec.decode(""));
            PushLog.log(message.toString());
            ReportUtils.report();
         }
      } catch (Exception e) {
         StringBuilder error = (new StringBuilder(logTag)).append(e.toString());
         PushLog.log(error.toString());
      }

      return true;
   }
}
