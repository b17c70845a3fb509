/*
 * Plain data bean for an action, with public fields that carry defaults. Apart from setLevel,
 * every method is private and just gets or sets one field, so other classes work with the fields
 * directly. setLevel is public and adds the one rule in this class: a level outside 0 to 4 is
 * replaced by 3. Network use, retry, display, vibration and cancelling all start enabled.
 */
package com.igexin.push.core.action4;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.extension.mod.BaseActionBean;

public final class DoActionBean extends BaseActionBean {

    public boolean allowNetwork = true;
    public boolean allowRetry = true;
    public boolean allowDisplay = true;
    public String scheme = null;
    public String url = null;
    /**
     * Starts at 0 and is changed only through the field or the private setter; no range is
     * enforced.
     */
    public int priority = 0;
    /**
     * Declared without an initializer, but the parentActionId initializer below assigns it; field
     * initializers run in textual order during construction.
     */
    public String targetActionId;
    // Both ids start out with the same default value
    public String parentActionId = targetActionId = StringCodec.decode("").intern();
    /**
     * Has no initializer, so it starts at the int default of 0.
     */
    public int retryCount;
    /**
     * The default of 3 matches the value setLevel falls back to, so an untouched bean and an
     * out-of-range level end up the same.
     */
    public int level = 3;
    public String taskId;
    public String messageId;
    /**
     * Starts false; setExecuted can only set it to true, so resetting it needs direct field
     * access.
     */
    public boolean executed;
    public int delay = 0;
    public String content = "";
    public String actionType;
    /**
     * Defaults to 1; no setter here checks its range.
     */
    public int mode = 1;
    public String title = null;
    public boolean stopped = false;
    public String extra = null;
    public String icon = null;
    public int count = 0;
    public String sound = null;
    public String intentUri = null;
    public boolean vibrate = true;
    public boolean cancelable = true;
    /**
     * Timeout, repeat and delay all start at 0, and no unit is enforced in this class.
     */
    public int timeout = 0;
    public int repeat = 0;

    private boolean isAllowDisplay() {
        return this.allowDisplay;
    }

    private int getDelay() {
        return this.delay;
    }

    private String getContent() {
        return this.content;
    }

    private int getLevel() {
        return this.level;
    }

    private String getTargetActionId() {
        return this.targetActionId;
    }

    private boolean isStopped() {
        return this.stopped;
    }

    private boolean isExecuted() {
        return this.executed;
    }

    /**
     * Takes no argument and always sets the flag to true.
     */
    private void setExecuted() {
        this.executed = true;
    }

    private int getMode() {
        return this.mode;
    }

    private String getTitle() {
        return this.title;
    }

    private String getExtra() {
        return this.extra;
    }

    private String getIcon() {
        return this.icon;
    }

    private int getCount() {
        return this.count;
    }

    private String getIntentUri() {
        return this.intentUri;
    }

    private boolean isVibrate() {
        return this.vibrate;
    }

    private boolean isCancelable() {
        return this.cancelable;
    }

    // Levels outside 0..4 fall back to 3
    public final void setLevel(int level) {
        // For example, setLevel(5) and setLevel(-1) store 3, while setLevel(0) and setLevel(4) are
        // kept as given.
        if (level > 4 || level < 0) {
            this.level = 3;
        } else {
            this.level = level;
        }
    }

    private void setAllowDisplay(boolean allowDisplay) {
        this.allowDisplay = allowDisplay;
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    private String getMessageId() {
        return this.messageId;
    }

    private String getTaskId() {
        return this.taskId;
    }

    private void setParentActionId(String parentActionId) {
        this.parentActionId = parentActionId;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String getParentActionId() {
        return this.parentActionId;
    }

    private void setTargetActionId(String targetActionId) {
        this.targetActionId = targetActionId;
    }

    private void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    private void setCount(int count) {
        this.count = count;
    }

    private void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private int getTimeout() {
        return this.timeout;
    }

    private String getScheme() {
        return this.scheme;
    }

    private void setScheme(String scheme) {
        this.scheme = scheme;
    }

    private String getUrl() {
        return this.url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private int getPriority() {
        return this.priority;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private String getActionType() {
        return this.actionType;
    }

    private void setActionType(String actionType) {
        this.actionType = actionType;
    }

    private int getRepeat() {
        return this.repeat;
    }

    private void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    private int getRetryCount() {
        return this.retryCount;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private String getSound() {
        return this.sound;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private boolean isAllowNetwork() {
        return this.allowNetwork;
    }

    private void setAllowNetwork(boolean allowNetwork) {
        this.allowNetwork = allowNetwork;
    }

    private boolean isAllowRetry() {
        return this.allowRetry;
    }

    private void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }
}
