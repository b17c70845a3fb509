package com.igexin.push.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.b.a.socket.ConnectHandler;
import com.igexin.push.channel.HeartbeatPolicy;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.task.PersistentConnectionTask;
import com.igexin.push.task.PollingConnectionTask;

/**
 * 推送核心：持有长连接的消息处理器与连接状态管理器
 */
public final class PushCore {
    public static PushCore instance;
    public final Handler handler;
    public final PushStateManager stateManager;

    private PushCore() {
        instance = this;
        HandlerThread thread = new HandlerThread(PushCore.class.getName());
        thread.start();
        handler = new ConnectHandler(thread.getLooper());
        stateManager = new PushStateManager();
    }

    /**
     * 连接建立后重新开始重连退避
     */
    public final void refresh() {
        HeartbeatPolicy.Holder.getInstance().reset();
    }

    /**
     * 地址列表生效后保存列表的状态
     */
    public final void notifyActivated() {
        PersistentConnectionTask.getInstance().saveConfig();
        PollingConnectionTask.getInstance().saveConfig();
    }

    public static final class Holder {
        private static final PushCore INSTANCE = new PushCore();

        private Holder() {
        }

        public static PushCore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 当前会话
     */
    public static final class Session {
        private static final Session INSTANCE = new Session();
        public volatile String channelId;

        private Session() {
        }

        public static Session getInstance() {
            return INSTANCE;
        }
    }
}
