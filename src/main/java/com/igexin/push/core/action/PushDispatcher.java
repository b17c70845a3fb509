/*
 * Routes incoming push-protocol packets to per-type handlers, reacts to connect and disconnect
 * events, and turns intents and command bundles from the host app into outgoing requests. A lazily
 * built singleton fills a static SparseArray that maps packet type codes to Action handlers;
 * onReceive looks a packet's type up there, while onEvent drives the connection lifecycle and
 * reconnect decisions. The static helpers build JSON payloads, wrap them in MessagePacket or
 * ReportPacket objects with flags2 set to 128, often record them in PushTaskStore so
 * resendPendingMessages can retry them, and pass them to the state manager's sendWithTimeout.
 * Shared state lives in static fields of PushGlobals, PushConfig and ConfigStore, so these methods
 * expect that state, including appContext and the state manager, to be set up before they run.
 */
package com.igexin.push.core.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.net.tcp.ConnectionManager;
import com.igexin.base.core.task.net.tcp.ConnectionTask;
import com.igexin.base.util.CryptoUtils;
import com.igexin.push.check.SystemInfoHelper;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.SdkFileStore;
import com.igexin.push.check.PreferenceStore;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.PushConfig;
import com.igexin.push.connection.PushListener;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.CallbackManager;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushTaskHandler;
import com.igexin.push.core.ServiceResolver;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.action.command.CommandAction;
import com.igexin.push.core.action.handler.RegisterAction;
import com.igexin.push.core.action2.StartupTask;
import com.igexin.push.core.action4.ClientInfo;
import com.igexin.push.core.action4.PushTask;
import com.igexin.push.core.storage.FilePropertyStore;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.core.store.PushTaskStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.event.ConnectedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.protocol.link.LinkState;
import com.igexin.push.message.AckPacket;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.HeartbeatPayload;
import com.igexin.push.message.MessagePacket;
import com.igexin.push.message.PlainPayload;
import com.igexin.push.message.ReplyPayload;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.message.TagPayload;
import com.igexin.push.session.ConnectionRegistry;
import com.igexin.push.task.XfrState;
import com.igexin.push.task.BackgroundTask;
import com.igexin.push.timer.HeartbeatTimer;
import com.igexin.push.timer.StartTimer;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as an Action and as the PushListener that receives decoded packets and connection
 * events; the instance methods only do routing, and nearly all real work is in the static helpers
 * below.
 */
public class PushDispatcher extends Action implements PushListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile PushDispatcher instance;
    /**
     * Static, but filled in the constructor, so it only holds entries once getInstance has created
     * the single instance. Keys are the packet's type field.
     */
    private static SparseArray<Action> handlers;

    /**
     * Private so getInstance is the only way in. Registers handlers for type codes 0, 5, 9, 20,
     * 26, 37 and 97; a packet with any other type gets no handler in onReceive but still triggers
     * the post-receive steps there.
     */
    private PushDispatcher() {
        handlers = new SparseArray<>();
        handlers.put(0, new com.igexin.push.core.a.a.HeartbeatAction());
        handlers.put(5, new StartupTask());
        handlers.put(37, new RegisterAction());
        handlers.put(9, new com.igexin.push.core.a.a.SessionAction());
        handlers.put(20, new com.igexin.push.core.a.a.LoginReplyAction());
        handlers.put(26, new CommandAction());
        handlers.put(97, new com.igexin.push.core.a.a.ReplyAction());
    }

    /**
     * Fallback for absent intent extras and null device fields, so JSON values and launchParam are
     * never null.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Nothing is needed at start; handlers are built in the constructor.
     */
    @Override
    public final void onStart() {
    }

    /**
     * Returns false only for a null packet; any non-null packet returns true, whether or not a
     * handler exists for its type.
     */
    @Override
    public final boolean onReceive(BasePacket bp) {
        if (bp != null) {
            // SparseArray.get returns null for an unregistered type, which is checked before
            // dispatch.
            Action handler = handlers.get(bp.type);
            // For these six payload classes, pending work in ConnectionManager is processed, keyed
            // by the packet's class name, before the type handler runs.
            if (bp instanceof ReplyPayload || bp instanceof AckPacket || bp instanceof TagPayload
                    || bp instanceof SessionPacket || bp instanceof PlainPayload || bp instanceof HeartbeatPayload) {
                PushLog.debug(StringCodec._se_v1("").intern() + bp.getClass().getName()
                        + StringCodec._se_v1("").intern());
                ConnectionManager.getInstance().processTasks(bp.getClass().getName());
            }

            // Ack, tag and session packets clear the retry delay and reset the connection info. A
            // zero retryDelayMs also means scheduleDelayedTask no longer returns early.
            if (bp instanceof AckPacket || bp instanceof TagPayload || bp instanceof SessionPacket) {
                PushGlobals.retryDelayMs = 0L;
                ConnectionRegistry.getInstance().getConnectionInfo().reset();
            }

            // Handler dispatch runs after the bookkeeping above, so a handler already sees the
            // reset retry delay.
            if (handler != null) {
                handler.onReceive(bp);
            }

            // Runs for every non-null packet, including ones of unregistered types.
            StartTimer.getInstance().scheduleNext();
            return true;
        }

        return false;
    }

    @Override
    public final boolean onEvent(Object event) {
        // A BasePacket event is forwarded only while the state manager exists; with a null manager
        // it is not sent through this branch.
        PushStateManager pm = PushCore.Holder.getInstance().stateManager;
        if (event instanceof BasePacket && pm != null) {
            PushStateManager.sendCommand((BasePacket) event);
        } else if (event instanceof ConnectedEvent) {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);

            // initConnection runs before restartTasks on the same connection info object, and the
            // state is set to CONNECTED between the two calls.
            ConnectionRegistry.getInstance().getConnectionInfo().initConnection();

            XfrState xfrState = ConnectionRegistry.getInstance().getConnectionInfo();
            StateTracker.getInstance().setState(StateTracker.State.CONNECTED);
            xfrState.restartTasks();

            // Both branches only log; the disabled flag does not change what follows.
            if (PushStateManager.isPushDisabled()) {
                PushLog.debug(PushStateManager.logPrefix + StringCodec._se_v1("").intern());
            } else {
                PushLog.debug(PushStateManager.logPrefix + StringCodec._se_v1("").intern());
            }

            // Once connected, queued ConnectionTask entries are dropped so no further connect
            // attempts run. The queue can be null before the executor has one.
            TaskQueue<Task> queue = TaskExecutor.getInstance().taskQueue;
            if (queue != null) {
                queue.removeByType(ConnectionTask.class);
            }
            // Sent with false after the connected bookkeeping above has finished.
            PushStateManager.updateState(false);
        } else if (event instanceof DisconnectedEvent) {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            // loggedIn is cleared before the callback, so repeated disconnect events notify
            // offline only once per login.
            if (PushGlobals.loggedIn) {
                PushGlobals.loggedIn = false;
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                CallbackManager.getInstance().notifyOffline();
            }

            // Marks the link as down for readers of LinkState.
            LinkState.status = -1;
            // Reconnect happens only if the SDK was not stopped, the network is up and
            // autoReconnect is on; each other case just logs, and a stopped SDK also writes to the
            // file log.
            if (PushGlobals.sdkStopped) {
                PushLog.debug(PushStateManager.logPrefix + StringCodec._se_v1("").intern());
                FileLogger.getInstance().write(StringCodec._se_v1("").intern());
            } else if (PushEnvironmentChecker.isNetworkConnected()) {
                if (PushGlobals.autoReconnect) {
                    PushStateManager.reconnect();
                } else {
                    PushLog.debug(PushStateManager.logPrefix + StringCodec._se_v1("").intern());
                }
            } else {
                PushLog.debug(PushStateManager.logPrefix + StringCodec._se_v1("").intern());
            }
        }
        // Returns false for every event type, handled or not.
        return false;
    }

    @Override
    public final void onStop() {
    }

    /**
     * Returns false in every case.
     */
    private static boolean isDisabled() {
        return false;
    }

    /**
     * Delegates to the ServiceResolver singleton.
     */
    public static Class getServiceClass(Context context) {
        return ServiceResolver.Holder.getInstance().getServiceClass(context);
    }

    /**
     * 执行任务的下一个动作
     */
    public final void forwardToManager(String taskId, String messageId, String actionId) {
        // Passes its three arguments positionally to isAllowed and ignores the boolean it returns.
        isAllowed(taskId, messageId, actionId);
    }

    /**
     * 由广播触发的动作
     */
    public final void dispatch(Intent intent) {
        // Thin wrapper so callers outside reach the private intent handler.
        handleActionIntent(intent);
    }

    /**
     * Concatenates the two parts around a fixed separator string.
     */
    public static String joinParts(String s1, String s2) {
        return s1 + StringCodec._se_v1("").intern() + s2;
    }

    /**
     * Handles a start intent: a null intent returns right after the log call. Otherwise it clears
     * the start flag, takes the launch parameter, repeats the online callback if already logged
     * in, and may persist or delete the cached service class name.
     */
    public static void handleIntent(Intent intent) {
        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }

        PushCore.Holder.getInstance();
        PushCore.setStartFlag(false);
        String cid = StringCodec._se_v1("").intern();
        // Falls back to the empty string when the extra is absent, so launchParam is never null
        // after this.
        PushGlobals.launchParam = intent.hasExtra(cid) ? intent.getStringExtra(cid) : EMPTY_STRING;
        // Reset first, then set to true only when the online callback was actually sent.
        PushGlobals.notifiedOnline = false;

        if (PushGlobals.loggedIn) {
            CallbackManager.getInstance().notifyOnline();
            PushGlobals.notifiedOnline = true;
        }

        // Persistence runs only when PreferenceStore allows it and a file path is known.
        if (PreferenceStore.shouldPersist(PushGlobals.appContext) && PushGlobals.serviceFilePath != null) {
            ServiceResolver cache = ServiceResolver.Holder.getInstance();
            String cacheName = cache.getServiceClass(PushGlobals.appContext).getName();
            // A custom service class name is stored encrypted; the default name instead removes
            // the file, and the message is logged only if the delete succeeded. A null result from
            // encrypt writes nothing.
            if (!PushConstants.DEFAULT_SERVICE.equals(cacheName)) {
                byte[] file = CryptoUtils.encrypt(cacheName.getBytes());
                if (file != null) {
                    SdkFileStore.writeBytes(file, PushGlobals.serviceFilePath, false);
                }
            } else if (new File(PushGlobals.serviceFilePath).delete()) {
                PushLog.debug(StringCodec._se_v1("").intern() + PushGlobals.serviceFilePath
                        + StringCodec._se_v1("").intern());
            }
        }
    }

    /**
     * Compares the intent action with five strings in order, and the first match wins; a null
     * intent or null action does nothing.
     */
    private static void handleActionIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                if (StringCodec._se_v1("").intern().equals(action)) {
                    stopIfRunning();
                } else if (StringCodec._se_v1("").intern().equals(action)) {
                    PushTaskHandler.getInstance().handleIntent(intent);
                } else if (StringCodec._se_v1("").intern().equals(action)) {
                    // Connection refresh is skipped when scheduleMode is zero.
                    if (PushConfig.scheduleMode != 0) {
                        ConnectionRegistry.getInstance().refresh();
                    }
                } else if (StringCodec._se_v1("").intern().equals(action)) {
                    // screenState becomes 1 here and 0 in the last branch; the task handler
                    // resumes only if it reports ready.
                    PushGlobals.screenState = 1;

                    PushTaskHandler.getInstance();
                    if (PushTaskHandler.isReady()) {
                        PushTaskHandler.getInstance().resume();
                    }

                    // The delayed heartbeat scheduling applies only on Android 8.0 (API 26) and
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        scheduleDelayedTask(StringCodec._se_v1("").intern());
                    }
                } else if (StringCodec._se_v1("").intern().equals(action)) {
                    PushGlobals.screenState = 0;
                }
            } catch (Throwable t) {
                PushLog.debug(StringCodec._se_v1("").intern() + t.toString());
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from each building an instance.
     */
    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Runs a named command from a Bundle. PushController.init is called first, then the action
     * name is read; an empty or missing name returns. The name is mapped to an index from 0 to 10,
     * and each case reads its own bundle keys.
     */
    public static void handleBundleCommand(Bundle bundle) {
        PushController.init();
        String action = StringCodec._se_v1("").intern();
        String actionValue = bundle.getString(action);
        PushLog.debug(StringCodec._se_v1("").intern().concat(String.valueOf(actionValue)));
        if (TextUtils.isEmpty(actionValue)) {
            return;
        }

        // Map the command name to its index
        int command = -1;
        // hashCode narrows the choice and equals confirms it, so an unknown name, or one that only
        // shares a hash, leaves command at -1 and reaches the default case, which does nothing.
        switch (actionValue.hashCode()) {
            case -957964269:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 0;
                }
                break;
            case -908867308:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 1;
                }
                break;
            case -905799720:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 2;
                }
                break;
            case -889524838:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 3;
                }
                break;
            case -850755092:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 4;
                }
                break;
            case -344351336:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 5;
                }
                break;
            case 495464132:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 6;
                }
                break;
            case 539767084:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 7;
                }
                break;
            case 691453791:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 8;
                }
                break;
            case 999002527:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 9;
                }
                break;
            case 1841202202:
                if (actionValue.equals(StringCodec._se_v1("").intern())) {
                    command = 10;
                }
                break;
            default:
                break;
        }

        // The key and message strings are fetched once here and shared by several cases below.
        String clientIdKey = StringCodec._se_v1("").intern();
        String timeKey = StringCodec._se_v1("").intern();
        String overLimitCode = StringCodec._se_v1("").intern();
        String overLimitLog = StringCodec._se_v1("").intern();
        String errorLog = StringCodec._se_v1("").intern();
        String datePattern = StringCodec._se_v1("").intern();
        String noClientIdCode = StringCodec._se_v1("").intern();
        String flagKey = StringCodec._se_v1("").intern();
        String nameKey = StringCodec._se_v1("").intern();
        String noClientIdLog = StringCodec._se_v1("").intern();
        String taskIdKey = StringCodec._se_v1("").intern();
        String snKey = StringCodec._se_v1("").intern();

        switch (command) {
            // Alias binding. With no client id, the bind-failed callback fires with the
            // no-client-id code. Otherwise at most one request per second and 100 per calendar day
            // are sent; the daily count resets whenever the formatted date changes.
            case 0: {
                String name = bundle.getString(nameKey);
                String sn = bundle.getString(snKey);
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                boolean empty = TextUtils.isEmpty(PushGlobals.clientId);
                String logPrefix = StringCodec._se_v1("").intern();
                if (empty) {
                    FileLogger.getInstance().write(logPrefix + name + noClientIdLog);
                    CallbackManager.getInstance().onBindFailed(sn, noClientIdCode);
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Requests within 1000 ms of the last accepted one fall through to the log at the
                // end of this case and get no callback; for example, a request 400 ms after the
                // last one is dropped silently.
                if (currentTime - PushGlobals.lastRequestTime > 1000L) {
                    SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
                    String currentDate = sdf.format(new Date(currentTime));
                    if (!currentDate.equals(PushGlobals.requestDate)) {
                        ConfigStore.getInstance().setRequestDate(currentDate);
                        ConfigStore.getInstance().setRequestCount(0);
                    }

                    PushLog.debug(StringCodec._se_v1("").intern() + PushGlobals.requestCount);
                    // With requestCount at 99 the request is sent and the count becomes 100; the
                    // next request, at least a second later on the same day, fails with the
                    // over-limit code.
                    if (PushGlobals.requestCount < 100) {
                        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                        PushGlobals.lastRequestTime = currentTime;
                        ConfigStore.getInstance().setRequestCount(PushGlobals.requestCount + 1);
                        // Passes false and true as the last two flags; the unbind case below
                        // passes true and isSelf.
                        PushController.sendAliasRequest(name, sn, false, true);
                        return;
                    }
                    PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                    FileLogger.getInstance().write(logPrefix + name + overLimitLog);
                    CallbackManager.getInstance().onBindFailed(sn, overLimitCode);
                    return;
                }
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                break;
            }
            case 1: {
                // Forwards an int from the bundle to the counter update, with true as the flag.
                SystemInfoHelper.updateCounter(bundle.getInt(StringCodec._se_v1("").intern()), true);
                break;
            }
            case 2:
                // When sendMessageEnabled is off, this case breaks and does nothing, with no
                // callback.
                if (PushConfig.sendMessageEnabled) {
                    String dataKey = StringCodec._se_v1("").intern();
                    String data = bundle.getString(dataKey);
                    String sn = bundle.getString(snKey);
                    // With no client id, the message-failed callback reports the failure and
                    // nothing is stored or sent.
                    if (TextUtils.isEmpty(PushGlobals.clientId)) {
                        FileLogger.getInstance().write(StringCodec._se_v1("").intern() + data + noClientIdLog);
                        CallbackManager.getInstance().onMessageFailed(sn, StringCodec._se_v1("").intern());
                        return;
                    }
                    try {
                        long currentTime = System.currentTimeMillis();
                        JSONObject json = new JSONObject();
                        // Put failures are ignored, so a partly filled JSON is still stored and
                        // sent; a null data value makes the URL encoding throw, which this catch
                        // absorbs, leaving out the fields after it.
                        try {
                            json.put(action, StringCodec._se_v1("").intern());
                            json.put(timeKey, String.valueOf(currentTime));
                            json.put(clientIdKey, PushGlobals.clientId);
                            json.put(StringCodec._se_v1("").intern(), PushGlobals.appId);
                            json.put(dataKey, URLEncoder.encode(data, StringCodec._se_v1("").intern()));
                            json.put(snKey, sn);
                        } catch (Exception e) {
                        }
                        String taskJson = json.toString();
                        // The task records a send time only while logged in, and 0 otherwise.
                        long sendTime = PushGlobals.loggedIn ? currentTime : 0L;
                        // The task is stored with type 2 before sending, so resendPendingMessages
                        // can retry it if no reply arrives.
                        PushTaskStore.getInstance().addTask(new PushTask(currentTime, taskJson, (byte) 2, sendTime));
                        MessagePacket packet = new ReportPacket();
                        packet.flags2 = 128;
                        packet.topic = StringCodec._se_v1("").intern();
                        packet.payload = taskJson;
                        PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                                StringCodec._se_v1("").intern() + PushGlobals.clientId, packet, false);
                        PushLog.debug(StringCodec._se_v1("").intern());
                    } catch (Exception e) {
                    }
                    return;
                }
                break;
            // Alias unbinding. It uses the same missing-client-id check, one-second gap and daily
            // limit of 100 as binding, but reports failures through onUnbindFailed.
            case 3: {
                String name = bundle.getString(nameKey);
                String sn = bundle.getString(snKey);
                boolean isSelf = bundle.getBoolean(StringCodec._se_v1("").intern());
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                boolean empty = TextUtils.isEmpty(PushGlobals.clientId);
                String logPrefix = StringCodec._se_v1("").intern();
                if (empty) {
                    FileLogger.getInstance().write(logPrefix + name + noClientIdLog);
                    CallbackManager.getInstance().onUnbindFailed(sn, noClientIdCode);
                    return;
                }

                if (!isSelf || !TextUtils.isEmpty(PushGlobals.clientId)) {
                    long currentTime = System.currentTimeMillis();
                    // As in binding, a request within 1000 ms of the last accepted one is only
                    // logged, with no callback.
                    if (currentTime - PushGlobals.lastRequestTime > 1000L) {
                        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
                        String currentDate = sdf.format(new Date(currentTime));
                        if (!currentDate.equals(PushGlobals.requestDate)) {
                            ConfigStore.getInstance().setRequestDate(currentDate);
                            ConfigStore.getInstance().setRequestCount(0);
                        }

                        if (PushGlobals.requestCount < 100) {
                            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                            PushGlobals.lastRequestTime = currentTime;
                            ConfigStore.getInstance().setRequestCount(PushGlobals.requestCount + 1);
                            PushController.sendAliasRequest(name, sn, true, isSelf);
                            return;
                        }
                        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                        FileLogger.getInstance().write(logPrefix + name + overLimitLog);
                        CallbackManager.getInstance().onUnbindFailed(sn, overLimitCode);
                        return;
                    }
                    PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                }
                return;
            }
            case 4: {
                // Turning push off persists a false flag and disconnects only when appContext
                // exists; the assist manager is told to turn off in every case.
                PushCore service = PushCore.Holder.getInstance();
                if (PushGlobals.appContext != null) {
                    FilePropertyStore.getInstance().putValue(flagKey, Boolean.FALSE);
                    PushGlobals.pushOn = false;
                    PushGlobals.notifiedOnline = false;
                    service.stateManager.disconnect();
                }
                AssistPushManager.getInstance().turnOffPush(PushGlobals.appContext);
                return;
            }
            case 5: {
                // Expects a URI string. Feedback is sent only if the URI has a host and a
                // non-empty query parameter under flagKey, the link-feedback switch is on, and the
                // host passes the prefix whitelist.
                String vmResultStr = bundle.getString(StringCodec._se_v1("").intern());
                boolean enabled = PushConfig.linkFeedbackEnabled;
                if (!TextUtils.isEmpty(vmResultStr)) {
                    try {
                        Uri uri = Uri.parse(vmResultStr);
                        String host = uri.getHost();
                        String messageId = uri.getQueryParameter(flagKey);
                        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                            if (!PushConfig.linkFeedbackEnabled) {
                                PushLog.debug(StringCodec._se_v1("").intern());
                                return;
                            }

                            if (!PushEnvironmentChecker.matchesPrefixWhitelist(host)) {
                                PushLog.debug(StringCodec._se_v1("").intern());
                                return;
                            }

                            PushLog.debug(StringCodec._se_v1("").intern());
                            PushTaskBean taskBean = new PushTaskBean();
                            taskBean.setTaskId(StringCodec._se_v1("").intern());
                            taskBean.setMessageId(messageId);
                            taskBean.setAppid(PushGlobals.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(taskBean,
                                    StringCodec._se_v1("").intern());
                            return;
                        }
                        // A URI without a host or without the parameter is only logged.
                        PushLog.debug(StringCodec._se_v1("").intern() + vmResultStr
                                + StringCodec._se_v1("").intern());
                        return;
                    } catch (Exception e) {
                        PushLog.debug(errorLog + e.toString());
                        return;
                    }
                }
                return;
            }
            case 6:
                // Missing bundle ints default to 0. The window goes both to PushController and to
                // the assist manager.
                if (PushConfig.silentTimeEnabled) {
                    int startStamp = bundle.getInt(StringCodec._se_v1("").intern(), 0);
                    int endStamp = bundle.getInt(StringCodec._se_v1("").intern(), 0);
                    PushGlobals.appContext.getPackageName();
                    PushController.setSilentTime(startStamp, endStamp);
                    AssistPushManager.getInstance().setSilentTime(PushGlobals.appContext, startStamp, endStamp);
                    return;
                }
                break;
            case 7:
                // The new timeout is set in PushConfig right away, and saving it is handed to the
                // task executor.
                if (PushConfig.socketTimeoutEnabled) {
                    int timeout = bundle.getInt(StringCodec._se_v1("").intern(), 0);
                    PushGlobals.appContext.getPackageName();
                    PushConfig.socketTimeout = timeout;
                    ConfigManager configMgr = ConfigManager.getInstance();
                    TaskExecutor.getInstance().submit(new ConfigManager.SaveSocketTimeoutTask(configMgr), false, true);
                    return;
                }
                break;
            case 8: {
                // Pass-through data. With the feature off this case breaks; with a null client id
                // it returns silently; otherwise the bytes are Base64-encoded into the JSON,
                // stored as type 6 and sent with the raw bytes attached as extra.
                boolean sendEnabled = PushConfig.sendDataEnabled;
                PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                if (PushConfig.sendDataEnabled) {
                    String taskId = bundle.getString(taskIdKey);
                    String payloadKey = StringCodec._se_v1("").intern();
                    byte[] messageBytes = bundle.getByteArray(payloadKey);
                    PushLog.debug(StringCodec._se_v1("").intern() + taskId + StringCodec._se_v1("").intern());
                    if (PushGlobals.clientId != null) {
                        JSONObject json = new JSONObject();
                        long timeStamp = System.currentTimeMillis();
                        try {
                            json.put(action, StringCodec._se_v1("").intern());
                            json.put(timeKey, String.valueOf(timeStamp));
                            json.put(clientIdKey, PushGlobals.clientId);
                            json.put(StringCodec._se_v1("").intern(), PushGlobals.appId);
                            json.put(taskIdKey, taskId);
                            json.put(payloadKey, Base64.encodeToString(messageBytes, Base64.DEFAULT));
                            String taskJson = json.toString();
                            PushTaskStore.getInstance().addTask(new PushTask(timeStamp, taskJson, (byte) 6, timeStamp));
                            MessagePacket pushMessage = new MessagePacket();
                            pushMessage.flags2 = 128;
                            // The cast keeps only the low 32 bits of the millisecond time, so
                            // messageId can be negative and repeats about every 49.7 days.
                            pushMessage.messageId = (int) timeStamp;
                            String content = pushMessage.topic = PushGlobals.clientId;
                            pushMessage.payload = taskJson;
                            pushMessage.extra = messageBytes;
                            pushMessage.content = content;
                            PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                                    StringCodec._se_v1("").intern() + PushGlobals.clientId, pushMessage, false);

                            // Adds an extra debug log of the whole payload only for task ids that
                            // start with a given prefix.
                            if (taskId != null && taskId.startsWith(StringCodec._se_v1("").intern())) {
                                PushLog.debug(StringCodec._se_v1("").intern().concat(String.valueOf(taskJson)));
                            }
                            return;
                        } catch (Throwable t) {
                            PushLog.debug(errorLog + t.toString());
                            // Any failure while building or sending, including one from encoding a
                            // null byte array, is logged and ends the case.
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            case 9:
                // Saves the new interval in the background and, when logged in, reports online at
                // once unless a heartbeat went out in the last 5000 ms; for example, a call 3000
                // ms after the last heartbeat saves the interval but skips the report.
                if (PushConfig.heartbeatIntervalEnabled) {
                    int interval = bundle.getInt(StringCodec._se_v1("").intern(), 0);
                    PushGlobals.appContext.getPackageName();
                    PushConfig.heartbeatInterval = interval;
                    ConfigManager presMgr = ConfigManager.getInstance();
                    TaskExecutor.getInstance().submit(new ConfigManager.SaveHeartbeatIntervalTask(presMgr), false, true);
                    if (PushGlobals.loggedIn) {
                        System.currentTimeMillis();
                        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
                        if (System.currentTimeMillis() - PushGlobals.lastHeartbeatTime > 5000L) {
                            PushGlobals.lastHeartbeatTime = System.currentTimeMillis();
                            getInstance();
                            reportOnline();
                        }
                    }
                    return;
                }
                break;
            case 10: {
                boolean feedbackEnabled = PushConfig.feedbackEnabled;
                int feedbackCount = PushGlobals.feedbackCount;
                // The count check uses less-than-or-equal, so counts 0 through 200 all pass: 201
                // feedbacks are accepted, and with the count at 201 every later one is refused.
                if (PushConfig.feedbackEnabled && PushGlobals.feedbackCount <= 200) {
                    String id = bundle.getString(taskIdKey);
                    String msgId = bundle.getString(StringCodec._se_v1("").intern());
                    String feedbackAction = bundle.getString(StringCodec._se_v1("").intern());
                    String separator = StringCodec._se_v1("").intern();
                    // The dedup key joins task id, message id and action with a separator, so
                    // repeating the same action on the same message is reported once.
                    String feedbackKey = id + separator + msgId + separator + feedbackAction;
                    // A key that is already recorded returns without feedback and without
                    // counting.
                    if (PushGlobals.feedbackRecords.get(feedbackKey) == null) {
                        long ts = System.currentTimeMillis();
                        PushTaskBean bean = new PushTaskBean();
                        bean.setTaskId(id);
                        bean.setMessageId(msgId);
                        bean.setAppid(PushGlobals.appId);
                        FeedbackImpl.getInstance().feedbackMessageAction(bean, feedbackAction);
                        PushGlobals.feedbackCount++;
                        PushGlobals.feedbackRecords.put(feedbackKey, ts);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only when the boolean extra is present and true. It then sets the start flag and launch
     * parameter and repeats the online callback if logged in; unlike handleIntent it leaves
     * notifiedOnline unchanged and persists nothing.
     */
    public static void handleBooleanIntent(Intent intent) {
        if (intent != null) {
            String key = StringCodec._se_v1("").intern();
            if (intent.hasExtra(key)) {
                boolean hasPermission = intent.getBooleanExtra(key, false);
                PushLog.debug(StringCodec._se_v1("").intern().concat(String.valueOf(hasPermission)));
                if (!hasPermission) {
                    return;
                }
                PushCore.Holder.getInstance();
                PushCore.setStartFlag(true);
                String cid = StringCodec._se_v1("").intern();
                PushGlobals.launchParam = intent.hasExtra(cid) ? intent.getStringExtra(cid) : EMPTY_STRING;
                if (PushGlobals.loggedIn) {
                    CallbackManager.getInstance().notifyOnline();
                }
            }
        }
    }

    /**
     * The task argument is only logged. If retryDelayMs is between 1 and 10000 ms nothing is
     * scheduled; at zero or above 10000 the heartbeat timer is scheduled after a short random
     * delay.
     */
    public static void scheduleDelayedTask(String task) {
        PushLog.debug(StringCodec._se_v1("").intern().concat(String.valueOf(task)));
        long delayValue = PushGlobals.retryDelayMs;
        if (delayValue <= 10000L && delayValue != 0L) {
            PushLog.debug(StringCodec._se_v1("").intern() + PushGlobals.retryDelayMs);
            return;
        }
        // Math.random() is in [0, 1), so the delay is 1000 to 1099 ms; for example, 0.5 gives
        // 1050.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        long currentLoop = PushGlobals.retryDelayMs;
        PushLog.debug(StringCodec._se_v1("").intern() + PushGlobals.retryDelayMs
                + StringCodec._se_v1("").intern() + delay);
        HeartbeatTimer.getInstance().scheduleWithDelay((long) delay);
    }

    /**
     * Asks the state manager to check the network, then resumes the task handler only if it
     * reports ready.
     */
    public static void stopIfRunning() {
        PushCore.Holder.getInstance();
        PushStateManager.checkNetwork();
        PushTaskHandler.getInstance();
        if (PushTaskHandler.isReady()) {
            PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
            PushTaskHandler.getInstance().resume();
        }
    }

    /**
     * Sends a PlainPayload with true as the last flag and returns the int result of
     * sendWithTimeout as is.
     */
    public static int reportOnline() {
        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
        PlainPayload payload = new PlainPayload();
        return PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                StringCodec._se_v1("").intern() + PushGlobals.clientId, payload, true);
    }

    /**
     * TargetApi(12) only silences lint API checks; the call goes straight to
     * CallbackManager.dispatch with the four arguments in order.
     */
    @TargetApi(12)
    private static void forwardToManager(String param1, String param2, String param3, String param4) {
        CallbackManager.getInstance().dispatch(param1, param2, param3, param4);
    }

    /**
     * Delegates to PushTaskHandler and returns its answer unchanged.
     */
    public static boolean isAllowed(String msgId, String timestamp, String action) {
        return PushTaskHandler.getInstance().isAllowed(msgId, timestamp, action);
    }

    /**
     * Delegates to PushTaskHandler with the same JSON and bean.
     */
    private static boolean checkTask(JSONObject json, PushTaskBean bean) {
        return PushTaskHandler.getInstance().checkTask(json, bean);
    }

    /**
     * Resends at most one stored task per call: the first task in store order that is under the
     * resend limit and at least 20 seconds old is sent, and the method returns.
     */
    public static void resendPendingMessages() {
        String payloadKey = StringCodec._se_v1("").intern();

        try {
            for (PushTask task : PushTaskStore.getInstance().tasks) {
                // Tasks whose count is at least maxResendCount - 1 are skipped; with
                // maxResendCount 3, a task whose count has reached 2 is no longer resent.
                if (task.count >= PushConfig.maxResendCount - 1) {
                    PushLog.debug(StringCodec._se_v1("").intern() + task.count
                            + StringCodec._se_v1("").intern() + task.id);
                    continue;
                }

                // A task becomes due 20000 ms after its recorded time; one stored at t = 0 is due
                // from t = 20000.
                if (task.time + 20000L <= System.currentTimeMillis()) {
                    long messageId = System.currentTimeMillis();
                    String taskBody = task.payload;
                    JSONObject taskJson = new JSONObject(taskBody);

                    MessagePacket packet = new MessagePacket();
                    packet.flags2 = 128;
                    packet.messageId = (int) messageId;
                    packet.topic = StringCodec._se_v1("").intern();

                    // The Base64 bytes are decoded into extra; packet.payload then takes the
                    // stored string task.payload, so removing the key from taskJson does not
                    // change the text that is sent.
                    if (taskJson.has(payloadKey)) {
                        packet.extra = Base64.decode(taskJson.optString(payloadKey).getBytes(), Base64.DEFAULT);
                        taskJson.remove(payloadKey);
                    }

                    packet.payload = task.payload;
                    packet.content = PushGlobals.clientId;
                    PushLog.debug(StringCodec._se_v1("").intern() + task.payload);

                    // Count this attempt on the stored copy and persist it
                    PushTaskStore store = PushTaskStore.getInstance();
                    long taskId = task.id;
                    long sendTime = System.currentTimeMillis();
                    // The attempt is counted on the copy found by id; if none is found, the packet
                    // is still sent without counting.
                    PushTask stored = store.findTask(taskId);
                    if (stored != null) {
                        stored.time = sendTime;
                        stored.count++;
                        // The updated time and count are written to storage by the task executor,
                        // not on this thread.
                        TaskExecutor.getInstance().submit(
                                new PushTaskStore.UpdateRecordTask(store, PushTaskStore.toContentValues(stored), taskId), true, true);
                    }

                    PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                            StringCodec._se_v1("").intern() + PushGlobals.clientId, packet, false);
                    return;
                }
            }
        } catch (Throwable t) {
            PushLog.debug(StringCodec._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Sends a two-field JSON report containing the given action as a ReportPacket; put failures
     * are ignored and the JSON is still sent.
     */
    public static void reportEvent(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            json.put(StringCodec._se_v1("").intern(), action);
        } catch (JSONException e) {
        }

        String payload = json.toString();
        MessagePacket packetReport = new ReportPacket();
        packetReport.flags2 = 128;
        // The cast keeps the low 32 bits of the current millisecond time.
        packetReport.messageId = (int) System.currentTimeMillis();
        packetReport.topic = StringCodec._se_v1("").intern();
        packetReport.payload = payload;
        packetReport.content = PushGlobals.clientId;
        PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                StringCodec._se_v1("").intern() + PushGlobals.clientId, packetReport, false);
    }

    /**
     * The same millisecond value goes into the JSON as a string and, cast to int, into messageId.
     */
    public static void sendHeartbeat() {
        long id = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            jsonObject.put(StringCodec._se_v1("").intern(), String.valueOf(id));
        } catch (JSONException e) {
        }

        String payload = jsonObject.toString();
        MessagePacket pkgHeart = new MessagePacket();
        pkgHeart.flags2 = 128;
        pkgHeart.messageId = (int) id;
        pkgHeart.topic = StringCodec._se_v1("").intern();
        pkgHeart.payload = payload;
        pkgHeart.content = PushGlobals.clientId;
        PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                StringCodec._se_v1("").intern() + PushGlobals.clientId, pkgHeart, false);
        PushLog.log(StringCodec._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in a fixed directory whose embedded date is more than six days from today.
     * A matching name is the prefix, one separator character, a 10-character date and a
     * 4-character ending, so its length is exactly the prefix length plus 15.
     */
    public static void deleteOldFiles() {
        String logDirectory = StringCodec._se_v1("").intern();
        File folder = new File(logDirectory);
        if (!folder.exists()) {
            return;
        }
        String[] fileNames = folder.list();
        if (fileNames == null) {
            return;
        }

        Locale locale = Locale.getDefault();
        String datePattern = StringCodec._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, locale);
        String today = sdf.format(new Date());
        String filePrefix = PushGlobals.logPrefix;
        // Uses a fallback prefix when none is set in PushGlobals.
        if (filePrefix == null) {
            filePrefix = StringCodec._se_v1("").intern();
        }
        int length = fileNames.length;

        for (int i = 0; i < length; ++i) {
            int filenameLength = fileNames[i].length();
            // The last check makes the name exactly the prefix length plus 15 characters; with a
            // 3-character prefix only 18-character names match.
            if (fileNames[i].startsWith(filePrefix) && fileNames[i].endsWith(StringCodec._se_v1("").intern())
                    && filenameLength > filePrefix.length() + 14
                    && filePrefix.equals(fileNames[i].substring(0, filenameLength - 15))) {
                // For that 18-character name the date is the substring from index 4 to 14, which
                // skips the separator and the 4-character ending.
                String date = fileNames[i].substring(filePrefix.length() + 1, filenameLength - 4);
                try {
                    Date fileDate = sdf.parse(date);
                    // Today is formatted and parsed again so both dates are at the same resolution
                    // of the date pattern before they are subtracted.
                    Date todayDate = sdf.parse(today);
                    long timeDifference = todayDate.getTime() - fileDate.getTime();
                    // Integer division counts whole days; Math.abs also removes files dated more
                    // than six days in the future, while a file exactly six days old is kept.
                    long dayDifference = timeDifference / 86400000L;
                    // Remove log files older than six days
                    if (Math.abs(dayDifference) > 6L) {
                        String path = logDirectory + fileNames[i];
                        File file = new File(path);
                        if (file.exists()) {
                            // The delete result is not checked, and parse errors just skip the
                            // file.
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Delegates to the environment checker's screen-state update.
     */
    public static void refreshState() {
        PushEnvironmentChecker.updateScreenState();
    }

    /**
     * Does nothing while debug logging is on; otherwise, once debugLogExpireTime has passed, the
     * feature is disabled through ConfigStore.
     */
    public static void checkNetworkTimeout() {
        if (PushLog.debug) {
            return;
        }
        if (PushGlobals.debugLogExpireTime < System.currentTimeMillis()) {
            ConfigStore.getInstance().setFeatureEnabled(false);
            boolean network = PushGlobals.debugLogEnabled;
        }
    }

    /**
     * Each flag stores the boolean that submit returned, so a submission that returned false is
     * tried again on the next call. The connection is started only if not already marked as
     * started.
     */
    public static void initServices() {
        if (!PushGlobals.startTimerAdded) {
            PushGlobals.startTimerAdded = TaskExecutor.getInstance().submit(StartTimer.getInstance(), false, true);
        }

        if (!PushGlobals.heartbeatTimerAdded) {
            PushGlobals.heartbeatTimerAdded = TaskExecutor.getInstance().submit(HeartbeatTimer.getInstance(), true, true);
        }

        if (!PushGlobals.connectionStarted) {
            PushCore.Holder.getInstance().initConnection();
        }
    }

    /**
     * Reports device details at most six times per 24-hour window; counts 0 through 5 pass the
     * check. The JSON is built on a background task, stored as type 5 and sent, and every
     * exception is swallowed.
     */
    public final void reportDeviceInfo() {
        try {
            // Reset the daily report counter after one day
            if (System.currentTimeMillis() - PushGlobals.deviceReportTime - 86400000L > 0L) {
                ConfigStore.getInstance().setMaxCount(0);
                ConfigStore.getInstance().setDeviceReportTime(System.currentTimeMillis());
            }

            // With maxCount at 5 one more report goes out and the count becomes 6, so further
            // calls do nothing until the window resets.
            if (PushGlobals.maxCount <= 5) {
                ConfigStore.getInstance().setMaxCount(PushGlobals.maxCount + 1);
                TaskExecutor.getInstance().submit(new BackgroundTask() {
                    private boolean active = true;

                    @Override
                    public final void execute() {
                        // Device data is refreshed before ClientInfo is built from it.
                        DeviceUtils.refresh();

                        try {
                            ClientInfo c = new ClientInfo();
                            long timeStamp = c.timestamp;
                            JSONObject json = new JSONObject();
                            String key = StringCodec._se_v1("").intern();
                            // Each nullable device field is replaced by the empty string so every
                            // key is present in the JSON.
                            json.put(key, c.model == null ? EMPTY_STRING : c.model);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.brand == null ? EMPTY_STRING : c.brand);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.osVersion == null ? EMPTY_STRING : c.osVersion);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.sdkVersion == null ? EMPTY_STRING : c.sdkVersion);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.networkType == null ? EMPTY_STRING : c.networkType);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.carrier == null ? EMPTY_STRING : c.carrier);
                            json.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.channel == null ? EMPTY_STRING : c.channel);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, StringCodec._se_v1("").intern() + (c.version == null ? EMPTY_STRING : c.version));
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.locale == null ? EMPTY_STRING : c.locale);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.manufacturer == null ? EMPTY_STRING : c.manufacturer);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.screenSize == null ? EMPTY_STRING : c.screenSize);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, c.resolution == null ? EMPTY_STRING : c.resolution);
                            json.put(StringCodec._se_v1("").intern(), DeviceUtils.getRomName());
                            json.put(StringCodec._se_v1("").intern(), DeviceUtils.getRomVersion());
                            json.put(StringCodec._se_v1("").intern(), TextUtils.isEmpty(c.extra) ? EMPTY_STRING : c.extra);
                            key = StringCodec._se_v1("").intern();
                            json.put(key, PushGlobals.deviceExtra == null ? EMPTY_STRING : PushGlobals.deviceExtra);
                            // The service class name is added only when it differs from the
                            // default service.
                            key = ServiceResolver.Holder.getInstance().getServiceClass(PushGlobals.appContext).getName();
                            if (!PushConstants.DEFAULT_SERVICE.equals(key)) {
                                json.put(StringCodec._se_v1("").intern(), key);
                            }

                            ServiceResolver.Holder.getInstance();
                            key = ServiceResolver.queryServiceName(PushGlobals.appContext);
                            json.put(StringCodec._se_v1("").intern(), key);
                            json.put(StringCodec._se_v1("").intern(),
                                    PushEnvironmentChecker.areNotificationsEnabled(PushGlobals.appContext) ? 1 : 0);
                            key = StringCodec._se_v1("").intern();
                            // The app key is encoded, then every regex match of a pattern is
                            // removed before it is stored; replaceAll treats that pattern as a
                            // regular expression.
                            String extValue = CryptoUtils.encode(PushGlobals.appKey, EMPTY_STRING);
                            extValue = extValue.replaceAll(StringCodec._se_v1("").intern(), EMPTY_STRING);
                            json.put(key, extValue);
                            JSONObject data = new JSONObject();
                            data.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                            key = StringCodec._se_v1("").intern();
                            data.put(key, String.valueOf(c.timestamp));
                            // The device fields are nested as an object inside an outer JSON that
                            // also carries the ClientInfo timestamp as a string.
                            data.put(StringCodec._se_v1("").intern(), json);
                            String payload = data.toString();
                            PushLog.debug(StringCodec._se_v1("").intern().concat(String.valueOf(payload)));
                            PushTaskStore ds = PushTaskStore.getInstance();
                            if (ds != null) {
                                // Stored before sending so resendPendingMessages can retry the
                                // report.
                                ds.addTask(new PushTask(timeStamp, payload, (byte) 5, timeStamp));
                            }
                            MessagePacket packetPush = new MessagePacket();
                            packetPush.flags2 = 128;
                            // The cast keeps the low 32 bits of the ClientInfo timestamp.
                            packetPush.messageId = (int) timeStamp;
                            packetPush.topic = StringCodec._se_v1("").intern();
                            packetPush.payload = payload;
                            packetPush.content = PushGlobals.clientId;
                            PushCore.Holder.getInstance().stateManager.sendWithTimeout(
                                    StringCodec._se_v1("").intern() + PushGlobals.clientId, packetPush, false);
                            // Saves the current device id through ConfigStore when
                            // CryptoUtils.matches says it differs from the stored one.
                            if (!CryptoUtils.matches(PushGlobals.storedDeviceId, PushGlobals.deviceId)) {
                                ConfigStore.getInstance().setDeviceId(PushGlobals.deviceId);
                            }
                        } catch (Throwable t) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable t) {
        }
    }
}
