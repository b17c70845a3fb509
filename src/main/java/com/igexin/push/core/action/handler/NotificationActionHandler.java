/*
 * Handles a stop-task action. parseAction turns a JSON object into a StopTaskActionBean.
 * executeAction uses that bean's task id to look up a stored record, mark the matching in-memory
 * task as stopped, delete the record and cancel any notification tracked for the task. If nothing
 * was cancelled and the bean sets cancelAll, it clears all of the app's notifications and calls a
 * static method on the push client chosen by the brand code. The database, taskMap and
 * notificationIds are shared state reached through PushCore and PushGlobals, and
 * prepareExecuteAction returns success without checking anything.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushHelper;
import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action4.StopTaskActionBean;
import com.igexin.push.core.activity.ActivityEntry;
import com.igexin.push.core.activity.PushActivityRegistry;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class NotificationActionHandler implements PushMessageInterface {
    /**
     * Built once from a decoded string plus the class name; every log line written by this class
     * starts with it.
     */
    private static final String LOG_TAG = StringCodec.decode("").intern() + NotificationActionHandler.class.getName();

    /**
     * Deletes the rows whose key column matches s and logs the attempt first; any Throwable is
     * caught and logged, so callers never see an exception from here.
     */
    private static void deleteRecord(String s) {
        try {
            PushLog.log(LOG_TAG + StringCodec.decode("").intern() + s);
            PushCore.Holder.getInstance().database.delete(StringCodec.decode("").intern(),
                    new String[]{StringCodec.decode("").intern()}, new String[]{s});
        } catch (Throwable e) {
            PushLog.log(LOG_TAG + StringCodec.decode("").intern() + e.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The same table and key column are used for the lookup query and for the later delete, so
        // the row that was found is the one that gets removed.
        String keyColumn = StringCodec.decode("").intern();
        String tableName = StringCodec.decode("").intern();
        // The cast assumes the bean came from parseAction; any other BaseActionBean subtype throws
        // ClassCastException here, before any state has changed.
        StopTaskActionBean stopBean = (StopTaskActionBean) baseActionBean;
        String str = stopBean.taskId;
        Context context = PushGlobals.appContext;
        // The same decoded value serves twice: as the system service name for getSystemService,
        // and later as the type the task's per-action entry must have before its notification is
        // cancelled.
        String serviceName = StringCodec.decode("").intern();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(serviceName);
        // Stays false unless a tracked notification is cancelled below; it alone decides whether
        // the cancel-all branch may run.
        boolean cancelled = false;
        // With a null or empty task id the lookup is skipped, and only the cancel-all branch and
        // the follow-up action can run.
        if (!TextUtils.isEmpty(str)) {
            Cursor cursor = null;
            try {
                // Looks up the stored record for this task id in the shared database; a null
                // cursor skips the whole stop step.
                cursor = PushCore.Holder.getInstance().database.query(tableName, new String[]{keyColumn}, new String[]{str},
                        StringCodec.decode("").intern());
                if (cursor != null) {
                    String str2;
                    if (cursor.moveToFirst()) {
                        String value = cursor.getString(cursor.getColumnIndex(StringCodec.decode("").intern()));
                        PushDispatcher.getInstance();
                        // The taskMap key is built from the task id and the value read from the
                        // first row.
                        str2 = PushDispatcher.joinParts(str, value);
                    } else {
                        // No row means no key, and the check below then treats the request as
                        // nothing to stop.
                        str2 = "";
                    }
                    if (!str2.equals("")) {
                        // A key that is not in taskMap leaves everything untouched, including the
                        // database record.
                        PushTaskBean pushTaskBean2 = PushGlobals.taskMap.get(str2);
                        if (pushTaskBean2 != null) {
                            // The task is flagged first, so it stays stopped even if the delete or
                            // cancel steps below fail.
                            pushTaskBean2.setStop(true);
                            try {
                                PushLog.log(LOG_TAG + StringCodec.decode("").intern() + str);
                                // Removing the record means a repeated stop for the same task id
                                // finds no row and does nothing.
                                PushCore.Holder.getInstance().database.delete(tableName, new String[]{keyColumn}, new String[]{str});
                            } catch (Throwable th2) {
                                PushLog.log(LOG_TAG + StringCodec.decode("").intern() + th2.toString());
                            }
                            String perActionId = String.valueOf(pushTaskBean2.getPerActionid());
                            // Cancel the notification shown for this task, if any
                            if (!perActionId.equals(StringCodec.decode("").intern())
                                    && pushTaskBean2.getBaseAction(perActionId).getType().equals(serviceName)
                                    && PushGlobals.notificationIds.containsKey(str)) {
                                // Cancels the notification id stored for this task id, then drops
                                // the map entry so no id is kept for a notification that is gone.
                                notificationManager.cancel(PushGlobals.notificationIds.get(str).intValue());
                                PushGlobals.notificationIds.remove(str);
                                cancelled = true;
                            }
                            try {
                                // Removes the registry entry under this fixed key only when it
                                // belongs to this task; errors here are swallowed so they cannot
                                // affect the result.
                                ActivityEntry entry = PushActivityRegistry.getInstance().get(Long.valueOf(11111111L));
                                if (entry != null && entry.getTaskId().equals(str)) {
                                    PushActivityRegistry.getInstance().remove(entry);
                                }
                            } catch (Throwable th3) {
                            }
                        }
                    }
                }
            } catch (Throwable th4) {
                // Any failure in the lookup path counts as nothing cancelled, which lets the
                // cancel-all branch run if it was requested.
                cancelled = false;
            }
            // Closed outside the try, so the cursor is released whether the lookup succeeded or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // For example, stopping a tracked task with cancelAll true cancels only that one
            // notification; cancelAll acts only when no single cancel happened.
            if (!cancelled && stopBean.cancelAll) {
                PushLog.log(LOG_TAG + StringCodec.decode("").intern());
                notificationManager.cancelAll();
                AssistPushHelper helper = AssistPushHelper.getInstance();
                Context appContext = PushGlobals.appContext;
                AbstractPushManager pushManager = helper.pushManager;
                // The brand-specific calls run only when an assist push manager exists and reports
                // support.
                if (pushManager != null && pushManager.isSupport()) {
                    // The brand code picks which client class is called; a brand matching neither
                    // check gets only the cancelAll above.
                    boolean useMiPush = helper.pushManager.getBrandCode().equals(StringCodec.decode("").intern());
                    String errorPrefix = StringCodec.decode("").intern();
                    String methodName = StringCodec.decode("").intern();
                    // Reflectively invoke the vendor push client's static method for this brand
                    if (useMiPush) {
                        try {
                            String registerCommand = MiPushClient.COMMAND_REGISTER;
                            // The method is looked up by name at runtime and invoked as a static
                            // method with the app context; a failure is logged with errorPrefix
                            // and does not end the branch.
                            MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th5) {
                            PushLog.log(new StringBuilder(errorPrefix).append(th5.toString()).toString());
                        }
                        PushLog.log(StringCodec.decode("").intern());
                    } else if (helper.pushManager.getBrandCode().equals(StringCodec.decode("").intern())) {
                        try {
                            PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                        } catch (Throwable th6) {
                            PushLog.log(new StringBuilder(errorPrefix).append(th6.toString()).toString());
                        }
                        PushLog.log(StringCodec.decode("").intern());
                    }
                }
            }
        } catch (Throwable th7) {
        }
        // When a follow-up action id is set, it is passed to PushDispatcher.isAllowed together
        // with the outer task's task id and message id.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance();
            PushDispatcher.isAllowed(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        // The method returns true whenever it finishes without throwing, whether or not anything
        // was stopped.
        return true;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // No preconditions are checked, so every action is reported as ready.
        return ActionPrepareState.success;
    }

    /**
     * A StopTaskActionBean is built only when all three required keys are present; a missing key
     * or a JSON error yields null. cancelAll is read with optBoolean, so an absent value reads as
     * false.
     */
    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String str = StringCodec.decode("").intern();
        String str2 = StringCodec.decode("").intern();
        String str3 = StringCodec.decode("").intern();
        try {
            if (jsonObject.has(str3) && jsonObject.has(str2) && jsonObject.has(str)) {
                StopTaskActionBean stopBean = new StopTaskActionBean();
                stopBean.setType(StringCodec.decode("").intern());
                stopBean.setActionId(jsonObject.getString(str2));
                stopBean.setDoActionId(jsonObject.getString(str3));
                stopBean.taskId = jsonObject.getString(str);
                stopBean.cancelAll = jsonObject.optBoolean(StringCodec.decode("").intern());
                return stopBean;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
