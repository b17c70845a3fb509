/*
 * Base for server command handlers: execute receives the raw data together with its parsed JSON
 * and returns a boolean result.
 */
package com.igexin.push.core.action3;

import org.json.JSONObject;

/**
 * 服务器下发的一种命令；不是自己的命令时不做事
 */
public abstract class BaseAction {
    public abstract boolean execute(Object data, JSONObject json);
}
