/*
 * Handles the server acknowledgement packet. The acknowledged sequence number is removed from the
 * pending-report store so it is not sent again, and the packet always counts as handled.
 */
package com.igexin.push.core.action2;

import com.igexin.push.core.action.Action;
import com.igexin.push.core.store.PushTaskStore;
import com.igexin.push.message.AckPacket;
import com.igexin.push.message.BasePacket;

/**
 * 服务器的确认（类型 5）：确认过的上报不再重发
 */
public final class StartupTask extends Action {
    @Override
    public final boolean onReceive(BasePacket packet) {
        PushTaskStore.getInstance().removeTask(((AckPacket) packet).sequence, true);
        return true;
    }
}
