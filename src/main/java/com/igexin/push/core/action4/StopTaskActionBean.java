/*
 * Data for a message-withdrawal action: a task id and a cancel-all flag.
 */
package com.igexin.push.core.action4;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 撤回一条消息的动作
 */
public final class StopTaskActionBean extends BaseActionBean {
    public String taskId;
    public boolean cancelAll;
}
