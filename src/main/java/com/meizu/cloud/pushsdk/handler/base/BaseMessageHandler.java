/*
 * Defines the shared pipeline for push message handlers that parse an Intent into a message type
 * T. handleIntent is the entry point: the subclass's matches claims the Intent, parseMessage
 * builds T, verifyMessageSource gates it, onPrepare runs, and getActionType picks a branch; a
 * notification is created and shown only when that branch leaves both handled and shouldShow set
 * and shouldContinue agrees. State shared by the methods is the application context, the callback,
 * and a table of log names keyed by flag value. verifyMessage checks a message against a token
 * cached per package and falls back to fetching a token over HTTP, caching it once it matches. The
 * remaining helpers read Intent extras with fallbacks, forward messages by broadcast, and cancel
 * or report notifications.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.notification.NotificationShower;
import com.meizu.cloud.pushsdk.handler.a.stat.MessageFilter;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.networking.HttpRequests;
import com.meizu.cloud.pushsdk.networking.http.HttpResponse;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.UploadClient;
import com.meizu.cloud.pushsdk.util.CryptoUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

import org.json.JSONObject;

public abstract class BaseMessageHandler<T> implements MessageHandler {

  /**
   * Holds the application context taken from the caller's context in the constructor, not the
   * context itself.
   */
  private Context context;
  private HandlerCallback handler;
  /**
   * Maps power-of-two flag values (2 up to 1048576) to names used only in handleIntent's log line;
   * 1 is not a key.
   */
  private SparseArray<String> typeNames;

  public BaseMessageHandler(Context context, HandlerCallback handler) {
    // A null context is rejected here, before getApplicationContext would be called on it.
    if (context == null) {
      throw new IllegalArgumentException(StringCodec.decode("").intern());
    }
    this.context = context.getApplicationContext();
    this.handler = handler;
    typeNames = new SparseArray<>();
    typeNames.put(2,
        StringCodec.decode("").intern());
    typeNames.put(4,
        StringCodec.decode("").intern());
    typeNames.put(16,
        StringCodec.decode("").intern());
    typeNames.put(32,
        StringCodec.decode("").intern());
    typeNames.put(8,
        StringCodec.decode("").intern());
    typeNames.put(64,
        StringCodec.decode("").intern());
    typeNames.put(128,
        StringCodec.decode("").intern());
    typeNames.put(256,
        StringCodec.decode("").intern());
    typeNames.put(512,
        StringCodec.decode("").intern());
    typeNames.put(2048,
        StringCodec.decode("").intern());
    typeNames.put(1024,
        StringCodec.decode("").intern());
    typeNames.put(4096,
        StringCodec.decode("").intern());
    typeNames.put(8192,
        StringCodec.decode("").intern());
    typeNames.put(16384,
        StringCodec.decode("").intern());
    typeNames.put(32768,
        StringCodec.decode("").intern());
    typeNames.put(65536,
        StringCodec.decode("").intern());
    typeNames.put(131072,
        StringCodec.decode("").intern());
    typeNames.put(262144,
        StringCodec.decode("").intern());
    typeNames.put(524288,
        StringCodec.decode("").intern());
    typeNames.put(1048576,
        StringCodec.decode("").intern());
  }

  /**
   * SparseArray.get returns null for an unlisted flag, which string concatenation in handleIntent
   * logs as "null".
   */
  private String getTypeName(int type) {
    return typeNames.get(type);
  }

  /**
   * Returns true in one case only: the token is empty, appId equals a fixed constant, and the
   * package has a pending-retry mark. Every other case logs a reason and returns false.
   */
  private boolean checkAndPush(String token, MessageV3 message, String appId) {
    String logTag = StringCodec.decode("").intern();
    String logMessage;
    if (!TextUtils.isEmpty(token)) {
      logMessage = StringCodec.decode("").intern();
    } else if (!StringCodec.decode("").intern().equals(appId)) {
      logMessage = StringCodec.decode("").intern();
    } else {
      if (PackageTimeUtils.hasPendingRetry(getContext(), message.getPackageName())) {
        // Clearing the mark before returning makes this acceptance one-shot; the next message for
        // the same package takes the false path.
        PackageTimeUtils.setPendingRetry(getContext(), message.getPackageName(), false);
        return true;
      }
      logMessage = StringCodec.decode("").intern();
    }
    DebugLogger.i(logTag, logMessage);
    return false;
  }

  /**
   * An empty token fails immediately without decrypting; otherwise the value is decrypted with the
   * token and MessageFilter.matches gives the result.
   */
  private boolean sendEncrypted(String token, MessageV3 message, String value) {
    String logTag = StringCodec.decode("").intern();
    if (TextUtils.isEmpty(token)) {
      DebugLogger.e(logTag, StringCodec.decode("").intern());
      return false;
    }
    String decrypted = CryptoUtils.decrypt(token, value);
    DebugLogger.i(logTag, StringCodec.decode("").intern() + decrypted);
    boolean isMatches = MessageFilter.matches(decrypted, message);
    DebugLogger.i(logTag, StringCodec.decode("").intern() + isMatches);
    return isMatches;
  }

  // Requests the token at most twice, stopping at the first non-empty one.
  private String fetchAppToken() {
    String token = null;
    int retries = 0;
    // If both attempts come back empty, the second call's result is returned as-is, so callers may
    // get null or an empty string.
    while ((retries < 2) && (TextUtils.isEmpty(token))) {
      token = requestToken();
      retries++;
    }
    return token;
  }

  /**
   * The default null callback is passed unchanged to showNotification by handleIntent, so
   * subclasses that keep it must accept a null callback.
   */
  public ActionCallback createNotification(T message) {
    return null;
  }

  /**
   * Acts only when the message has an advertisement option with a non-empty ad package, a shower
   * exists and a model can be built; it uses the context argument, not the stored one.
   */
  public void handleAdvertisement(Context context, MessageV3 message) {
    if ((message.getAdvertisementOption() != null) && (!TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage()))) {
      NotificationShower shower = PushManager2.getInstance(context).getNotificationShower();
      if (shower != null) {
        NotificationModel model = NotificationModel.fromMessage(message);
        if (model != null) {
          shower.cancel(model.getAdId());
        }
      }
    }
  }

  /**
   * Forwards only messages without an ad package, the complement of handleAdvertisement's
   * condition. Platforms failing the small-icon check get the message directly through the
   * callback.
   */
  public void forwardMessage(MessageV3 message) {
    if ((message != null) && ((message.getAdvertisementOption() == null) || (TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())))) {
      if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
        getHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(message));
        return;
      }
      // If the target process is not running, nothing is sent and the message is dropped without a
      // log.
      if (MzSystemUtils.isRunningProcess(getContext(), message.getUploadDataPackageName())) {
        String logMessage = StringCodec.decode("").intern() + message.getUploadDataPackageName();
        DebugLogger.i(StringCodec.decode("").intern(), logMessage);
        Intent intent = new Intent();
        // Targets that accept string values receive the serialized form; others receive the
        // MessageV3 object, which Intent requires to be Parcelable or Serializable.
        if (MinSdkChecker.isSupportTransmitMessageValue(context, message.getUploadDataPackageName())) {
          String messageString = MessageParser.serialize(message);
          intent.putExtra(StringCodec.decode("").intern(), messageString);
        }
        else {
          intent.putExtra(StringCodec.decode("").intern(), message);
        }
        intent.putExtra(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        Context broadcastContext = getContext();
        String uploadDataPackageName = message.getUploadDataPackageName();
        MzSystemUtils
            .sendMessageFromBroadcast(broadcastContext, intent, StringCodec.decode("").intern(), uploadDataPackageName);
      }
    }
  }

  public abstract void showNotification(T message, ActionCallback callback);

  public abstract boolean matches(Intent intent);

  public abstract int getFlag();

  /**
   * Type 0 reads the push-enabled setting, type 1 the notify-enabled setting, and any other type
   * counts as enabled.
   */
  public boolean checkPackageState(int type, String packageName) {
    boolean enabled;
    if (type == 0) {
      enabled = PackageTimeUtils.checkPushEnabled(getContext(), packageName);
    } else {
      enabled = true;
    }
    if (type == 1) {
      enabled = PackageTimeUtils.checkNotifyEnabled(getContext(), packageName);
    }
    StringBuilder logBuilder = new StringBuilder();
    logBuilder.append(packageName);
    String label;
    // Type 0 gets one log label; every other type, including 1, shares the other.
    if (type == 0) {
      label = StringCodec.decode("").intern();
    } else {
      label = StringCodec.decode("").intern();
    }
    logBuilder.append(label);
    logBuilder.append(enabled);
    DebugLogger.i(StringCodec.decode("").intern(), logBuilder.toString());
    return enabled;
  }

  /**
   * Tries sources in order: no extracted value fails at once; the one-shot retry in checkAndPush
   * may accept; then the cached package token; then a freshly fetched token.
   */
  public final boolean verifyMessage(MessageV3 message, String appId) {
    String labelFlags = MessageFilter.extractValue(message);
    String logTag = StringCodec.decode("").intern();
    if (TextUtils.isEmpty(labelFlags)) {
      DebugLogger.i(logTag, StringCodec.decode("").intern());
      return false;
    }
    String packageToken = PackageTimeUtils.getPackageToken(getContext(), message.getPackageName());
    DebugLogger.i(logTag, StringCodec.decode("").intern() + packageToken);
    if (checkAndPush(packageToken, message, appId)) {
      DebugLogger.i(logTag, StringCodec.decode("").intern());
      return true;
    }
    if (sendEncrypted(packageToken, message, labelFlags)) {
      DebugLogger.i(logTag, StringCodec.decode("").intern());
      return true;
    }
    String token = fetchAppToken();
    DebugLogger.i(logTag, StringCodec.decode("").intern() + token);
    if (sendEncrypted(token, message, labelFlags)) {
      // The fresh token is cached only after it matches, so a failing token never overwrites the
      // stored one. Example: cached token empty and appId not the constant, so checkAndPush and
      // the first sendEncrypted fail, a fetched token matches and is saved.
      PackageTimeUtils.setPackageToken(getContext(), message.getPackageName(), token);
      DebugLogger.i(logTag, StringCodec.decode("").intern());
      return true;
    }
    DebugLogger.e(logTag, StringCodec.decode("").intern());
    return false;
  }

  /**
   * The default accepts every source; handleIntent supplies the package read by getSourcePackage.
   */
  public boolean verifyMessageSource(T message, String sourcePackage) {
    return true;
  }

  /**
   * Any exception, including unparsable text or a missing key (getString throws), yields false.
   */
  public boolean isSelfPackage(String jsonString) {
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      if (getContext().getPackageName().equals(jsonObject.getString(StringCodec.decode("").intern()))) {
        return true;
      }
      return false;
    } catch (Exception e) {
      DebugLogger.e(StringCodec.decode("").intern(),
              StringCodec.decode("").intern());
    }
    return false;
  }

  /**
   * The body is cast to String, so a non-string body throws ClassCastException; the token is the
   * label parsed from that body.
   */
  public String requestToken() {
    HttpResponse response = HttpRequests.get(StringCodec.decode("").intern()).build().execute();
    MessageFilter.Extra label = new MessageFilter.Extra((String)response.getBody());
    return label.getLabel();
  }

  /**
   * Reads a string field nested under an outer key and returns "" when the text does not parse,
   * the outer object is missing, or the field is absent or empty.
   */
  public String getJsonField(String jsonText) {
    String key = StringCodec.decode("").intern();
    String result = "";
    try {
      JSONObject json = new JSONObject(jsonText);
      json = json.getJSONObject(StringCodec.decode("").intern());
      if ((json.has(key)) && (!TextUtils.isEmpty(json.getString(key)))) {
        result = json.getString(key);
      }
    } catch (Exception ex) {
      DebugLogger.e(StringCodec.decode("").intern(),
              StringCodec.decode("").intern());
    }
    return result;
  }

  /**
   * Platforms failing the small-icon check cancel locally; others report to UploadClient by ad
   * package when present, else by ad id in a one-element array. A null model does nothing.
   */
  public void sendNotificationMessage(MessageV3 message) {
    if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
      showLocalNotification(message);
    }
    else {
      NotificationModel model = NotificationModel.fromMessage(message);
      if (model != null) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(StringCodec.decode("").intern());
        logBuilder.append(model.getAdId());
        logBuilder.append(StringCodec.decode("").intern());
        logBuilder.append(model.getAdPackage());
        DebugLogger.e(StringCodec.decode("").intern(), logBuilder.toString());
        if (!TextUtils.isEmpty(model.getAdPackage())) {
          UploadClient
                  .getInstance(getContext()).reportAdPackage(message.getUploadDataPackageName(), model.getAdPackage());
        } else {
          UploadClient.getInstance(getContext())
              .reportAdIds(message.getUploadDataPackageName(), new int[]{model.getAdId()});
        }
      }
    }
  }

  public void onPrepare(T action) {
  }

  @Override
  public boolean handleIntent(Intent intent) {
    boolean isMatched = matches(intent);
    boolean handled = false;
    if (!isMatched) {
      return false;
    }
    // getFlag from the subclass selects the name logged from typeNames.
    String logMessage = StringCodec.decode("").intern() + getTypeName(getFlag());
    String logTag = StringCodec.decode("").intern();
    DebugLogger.i(logTag, logMessage);
    T action = parseMessage(intent);
    // A rejected source returns before onPrepare runs or any action type is read.
    if (!verifyMessageSource(action, getSourcePackage(intent))) {
      DebugLogger.e(logTag, StringCodec.decode("").intern());
      return false;
    }
    DebugLogger
        .i(logTag, StringCodec.decode("").intern() + action);
    onPrepare(action);
    // Types 1, 5 and any value not listed leave handled false, so handleIntent returns false for
    // them.
    int actionType = getActionType(action);
    // Types 0 and 2 may show a notification; 3 and 4 are consumed by their callbacks.
    boolean shouldShow = true;
    if (actionType == 0) {
      DebugLogger.i(logTag, StringCodec.decode("").intern());
      handled = true;
    }
    else {
      if (actionType == 1) {
        DebugLogger.i(logTag, StringCodec.decode("").intern());
        shouldShow = false;
      }
      else {
        if (actionType == 2) {
          DebugLogger.i(logTag, StringCodec.decode("").intern());
          handled = true;
        }
        else {
          if (actionType == 3) {
            DebugLogger.i(logTag,
                StringCodec.decode("").intern());
            onIntentAction(action);
            shouldShow = false;
            handled = true;
          }
          else {
            if (actionType == 4) {
              DebugLogger.i(logTag,
                  StringCodec.decode("").intern());
              onDeleteAction(action);
              handled = true;
            } else if (actionType == 5) {
              DebugLogger.i(logTag, StringCodec.decode("").intern());
            }
            // Reached for type 4, type 5 and every unlisted type, so none of them shows a
            // notification.
            shouldShow = false;
          }
        }
      }
    }
    // shouldContinue runs for every action type, though its result matters only when handled and
    // shouldShow are both set.
    boolean isCurrent = shouldContinue(action);
    DebugLogger.i(logTag, StringCodec.decode("").intern() + isCurrent);
    if ((handled) && (shouldShow) && (isCurrent))
    {
      ActionCallback callback = createNotification(action);
      showNotification(action, callback);
      // onComplete runs only after a notification is shown, never for the other branches.
      onComplete(action);
      DebugLogger.i(logTag, StringCodec.decode("").intern());
    }
    // handled does not depend on shouldContinue, so a message whose notification was suppressed
    // still returns true.
    return handled;
  }

  public HandlerCallback getHandler() {
    return this.handler;
  }

  public abstract T parseMessage(Intent intent);

  /**
   * Cancels rather than shows: by key when an ad package exists, otherwise by ad id.
   */
  public void showLocalNotification(MessageV3 message) {
    NotificationModel model = NotificationModel.fromMessage(message);
    if (model != null) {
      StringBuilder logBuilder = new StringBuilder();
      logBuilder.append(StringCodec.decode("").intern());
      logBuilder.append(model.getAdPackage());
      logBuilder.append(StringCodec.decode("").intern());
      logBuilder.append(model.getAdId());
      DebugLogger.i(StringCodec.decode("").intern(), logBuilder.toString());
      if (!TextUtils.isEmpty(model.getAdPackage())) {
        NotificationHelper.cancelNotificationByKey(getContext(), message.getUploadDataPackageName(), model.getAdPackage());
      } else {
        NotificationHelper.cancelNotification(getContext(), message.getUploadDataPackageName(), model.getAdId());
      }
    }
  }

  public void onComplete(T action) {
  }

  /**
   * With this default every message takes the type-0 branch, which is handled and may show a
   * notification.
   */
  public int getActionType(T action) {
    return 0;
  }

  public Context getContext() {
    return this.context;
  }

  /**
   * A missing or empty extra, or a null Intent, falls back to the device id, logged as an error.
   */
  public String getAppIdFromIntent(Intent intent) {
    String appId = null;
    if (intent != null) {
      appId = intent.getStringExtra(StringCodec.decode("").intern());
    }
    if (TextUtils.isEmpty(appId)) {
      appId = DeviceIdHelper.getDeviceId(getContext());
      String logMessage = StringCodec.decode("").intern() + appId;
      DebugLogger.e(StringCodec.decode("").intern(), logMessage);
    }
    return appId;
  }

  /**
   * Returns null when the extra is absent; a null Intent throws NullPointerException.
   */
  public String getTaskId2(Intent intent) {
    return intent.getStringExtra(StringCodec.decode("").intern());
  }

  public void onIntentAction(T action) {
  }

  /**
   * Returns null when the extra is absent; a null Intent throws NullPointerException.
   */
  public String getMessageId(Intent intent) {
    return intent.getStringExtra(StringCodec.decode("").intern());
  }

  public void onDeleteAction(T action) {
  }

  /**
   * Falls back to this application's own package when the extra is missing or empty.
   */
  public String getTargetPackage(Intent intent) {
    String targetPackage = intent.getStringExtra(StringCodec.decode("").intern());
    if (TextUtils.isEmpty(targetPackage)) {
      targetPackage = getContext().getPackageName();
    }
    return targetPackage;
  }

  public boolean shouldContinue(T action) {
    return true;
  }

  public String getMessageTime(Intent intent) {
    String messageTime = intent.getStringExtra(StringCodec.decode("").intern());
    String logMessage = StringCodec.decode("").intern() + messageTime;
    DebugLogger.i(StringCodec.decode("").intern(), logMessage);
    // Falls back to the current time in whole seconds, so 1234567 ms becomes "1234".
    if (TextUtils.isEmpty(messageTime)) {
      return String.valueOf(System.currentTimeMillis() / 1000L);
    }
    return messageTime;
  }

  /**
   * A missing extra reads as false.
   */
  public boolean isFlagEnabled(Intent intent) {
    boolean enabled = intent.getBooleanExtra(StringCodec.decode("").intern(), false);
    String logMessage = StringCodec.decode("").intern() + enabled;
    DebugLogger.i(StringCodec.decode("").intern(), logMessage);
    return enabled;
  }

  /**
   * A missing extra reads as 0.
   */
  public long getLongTimestamp(Intent intent) {
    long timestamp = intent.getLongExtra(StringCodec.decode("").intern(), 0L);
    String logMessage = StringCodec.decode("").intern() + timestamp;
    DebugLogger.i(StringCodec.decode("").intern(), logMessage);
    return timestamp;
  }

  /**
   * Returns null when the extra is absent, and verifyMessageSource receives that null.
   */
  public String getSourcePackage(Intent intent) {
    return intent.getStringExtra(StringCodec.decode("").intern());
  }
}
