/*
 * Runs the action chain of a push message. checkTask parses the chain into a PushTaskBean, which
 * the caller must store in PushGlobals.taskMap. isAllowed later looks the bean up there and runs
 * one action by id. It is called with an action id when a message arrives, and through
 * handleIntent when the user clicks. While the screen is off, isAllowed queues the request, and
 * resume replays the queue.
 */
package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action.handler.IntentUriAction;
import com.igexin.push.core.action.handler.NotificationActionHandler;
import com.igexin.push.core.action.handler.StartAppAction;
import com.igexin.push.core.action.handler.UrlOpenAction;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息的动作链：解析每个动作，按编号执行；灭屏时先记下，亮屏后再执行
 */
public final class PushTaskHandler {
    private static final PushTaskHandler INSTANCE = new PushTaskHandler();
    /**
     * 动作类型对应的扩展
     */
    public final Map<String, PushMessageInterface> extensions = new HashMap<String, PushMessageInterface>();
    /**
     * Each entry is {taskId, messageId, actionId}, in the argument order of isAllowed.
     */
    private final List<String[]> waiting = new CopyOnWriteArrayList<String[]>();

    private PushTaskHandler() {
        extensions.put(StringCodec.decode("").intern(), new StartAppAction());
        extensions.put(StringCodec.decode("").intern(), new UrlOpenAction());
        extensions.put(StringCodec.decode("").intern(), new IntentUriAction());
        extensions.put(StringCodec.decode("").intern(), new NotificationActionHandler());
    }

    public static PushTaskHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 有灭屏时记下的动作
     */
    public static boolean isReady() {
        return !INSTANCE.waiting.isEmpty();
    }

    /**
     * The copy-on-write iterator walks a snapshot. If an entry is queued again because the screen
     * is still off, this pass does not revisit it, so the loop cannot spin.
     */
    public final void resume() {
        for (String[] action : waiting) {
            waiting.remove(action);
            isAllowed(action[0], action[1], action[2]);
        }
    }

    /**
     * 通知或界面上的点击：执行点到的动作
     */
    public final void handleIntent(Intent intent) {
        isAllowed(intent.getStringExtra(StringCodec.decode("").intern()),
                intent.getStringExtra(StringCodec.decode("").intern()),
                intent.getStringExtra(StringCodec.decode("").intern()));
    }

    /**
     * 把消息的动作链解析进 bean；解析出动作时返回 true
     */
    public final boolean checkTask(JSONObject json, PushTaskBean bean) {
        // A missing task id, message id or chain makes getString or getJSONArray throw, and the
        // method returns false. The app id is optional.
        try {
            bean.setTaskId(json.getString(StringCodec.decode("").intern()));
            bean.setMessageId(json.getString(StringCodec.decode("").intern()));
            bean.setAppid(json.optString(StringCodec.decode("").intern()));
            JSONArray chain = json.getJSONArray(StringCodec.decode("").intern());
            boolean parsed = false;
            // Entries with an unknown type, or whose parse returns null, are skipped. For example,
            // a 3-entry chain with one unknown type adds 2 actions and returns true. An empty
            // chain returns false, and the bean may still hold the ids set above.
            for (int i = 0; i < chain.length(); i++) {
                JSONObject actionJson = chain.getJSONObject(i);
                PushMessageInterface extension = extensions.get(actionJson.optString(StringCodec.decode("").intern()));
                BaseActionBean action = extension == null ? null : extension.parseAction(actionJson);
                if (action != null) {
                    bean.addAction(action);
                    parsed = true;
                }
            }
            return parsed;
        } catch (Exception e) {
            PushLog.log(StringCodec.decode("").intern() + e.toString());
            return false;
        }
    }

    /**
     * 执行消息的一个动作；消息或动作不存在时返回 false
     */
    public final boolean isAllowed(String taskId, String messageId, String actionId) {
        PushTaskBean bean = PushGlobals.taskMap.get(PushDispatcher.joinParts(taskId, messageId));
        // A stopped bean is treated like a missing one, so none of its actions run.
        BaseActionBean action = bean == null || bean.isStop() ? null : bean.getBaseAction(actionId);
        if (action == null) {
            return false;
        }
        // The request is queued and true is returned even though the action has not run yet. It
        // runs when resume is called.
        if (PushGlobals.screenState == 0) {
            waiting.add(new String[]{taskId, messageId, actionId});
            return true;
        }
        PushMessageInterface extension = extensions.get(action.getType());
        if (extension == null) {
            return false;
        }
        try {
            // A non-numeric action id leaves the bean's previous action id unchanged. Execution
            // still continues.
            bean.setPerActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
        }
        // An action is executed only when its preparation reports success. Any other state returns
        // false without executing.
        if (extension.prepareExecuteAction(bean, action) == PushMessageInterface.ActionPrepareState.success) {
            return extension.executeAction(bean, action);
        }
        return false;
    }
}
