/*
 * Action that opens an in-app screen by URI and carries one more action id, named as its fallback.
 */
package com.igexin.push.core.action4;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 打开应用内界面的动作
 */
public final class IntentUriBean extends BaseActionBean {
    public String uri;
    public String fallbackActionId;
}
