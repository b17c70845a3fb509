/*
 * Handles the server's reply to registration: the packet is read as a TagPayload, its body is
 * stored as the client identifier, and device information is then reported. A null or empty body
 * stores nothing, sends no report and returns false.
 */
package com.igexin.push.core.action.handler;

import com.igexin.push.core.action.Action;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.message.BasePacket;
import com.igexin.push.message.TagPayload;

/**
 * 注册回复（类型 0x25）：包体为服务器分配的客户端标识，保存后上报设备信息
 */
public final class RegisterAction extends Action {
    @Override
    public final boolean onReceive(BasePacket packet) {
        byte[] data = ((TagPayload) packet).data;
        if (data == null || data.length == 0) {
            return false;
        }
        // new String(data) decodes the bytes with the platform default charset.
        ConfigStore.getInstance().setClientId(new String(data));
        PushDispatcher.getInstance().reportDeviceInfo();
        return true;
    }
}
