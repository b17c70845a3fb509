/*
 * Contract for one action type: parse its JSON into a bean, prepare it with a result of success or
 * stop, then execute it for the message that holds it.
 */
package com.igexin.push.extension.mod;

import org.json.JSONObject;

/**
 * 一种动作的解析与执行
 */
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
