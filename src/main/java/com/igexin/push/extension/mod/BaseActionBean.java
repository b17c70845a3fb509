/*
 * Base for message actions, holding a string type, the action's own id and the id of the action to
 * run after it. PushTaskBean stores actions by their action id, so that id has to be set before
 * the bean is added.
 */
package com.igexin.push.extension.mod;

/**
 * 消息的一个动作：类型、编号与执行后的下一个动作
 */
public class BaseActionBean {
    private String type;
    private String actionId;
    private String doActionId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoActionId() {
        return doActionId;
    }

    public void setDoActionId(String doActionId) {
        this.doActionId = doActionId;
    }
}
