package com.igexin.assist.control;

/**
 * 厂商推送通道（由厂商辅助层填写）
 */
public abstract class AbstractPushManager {
    public abstract boolean isSupport();

    public abstract String getBrandCode();
}
