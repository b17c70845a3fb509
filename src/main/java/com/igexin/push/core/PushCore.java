/*
 * Owns the push core: a dedicated HandlerThread with a ConnectHandler, and the PushStateManager.
 * The Holder creates the single instance lazily on first access. start wires the app context,
 * scheduler, packet handler, channel, database and services once. initConnection then starts
 * address maintenance and lets the state manager decide whether to connect. Packets and events
 * coming from the scheduler reach PushDispatcher through PacketHandler.
 */
package com.igexin.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.b.a.socket.ConnectHandler;
import com.igexin.b.a.socket.MessageType;
import com.igexin.base.core.scheduler.api.Schedulable;
import com.igexin.base.core.scheduler.api.TaskHandler;
import com.igexin.push.channel.HeartbeatPolicy;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.data.DbAccess;
import com.igexin.push.message.BasePacket;
import com.igexin.scheduler.TaskScheduler;
import com.igexin.push.task.PersistentConnectionTask;
import com.igexin.push.task.PollingConnectionTask;

/**
 * 推送核心：持有长连接的消息处理器与连接状态管理器
 */
public final class PushCore {
    /**
     * Assigned inside the constructor, so it becomes non-null as soon as Holder builds the
     * singleton.
     */
    public static PushCore instance;
    public final Handler handler;
    public final PushStateManager stateManager;
    public volatile DbAccess database;
    /**
     * 应用同意启动推送
     */
    public static volatile boolean startFlag;

    private PushCore() {
        instance = this;
        // The thread is named after this class and started before its looper is taken, because
        // getLooper blocks until the thread has prepared one.
        HandlerThread thread = new HandlerThread(PushCore.class.getName());
        thread.start();
        handler = new ConnectHandler(thread.getLooper());
        stateManager = new PushStateManager();
    }

    /**
     * 推送服务创建时启动 SDK：调度器、数据包处理器、数据库与配置、定时器，然后连接网关
     */
    public final synchronized void start(Context context) {
        // The database field doubles as the "already started" flag. Because it is assigned only
        // after the scheduler and channel setup have returned, a call that throws earlier leaves
        // it null, and a later start runs the whole sequence again.
        if (database != null) {
            return;
        }
        // The application context is stored instead of the caller's context, so a Service or
        // Activity is not retained in static fields.
        Context app = context.getApplicationContext();
        PushGlobals.appContext = app;
        ServiceResolver.appContext = app;
        PushGlobals.packageName = app.getPackageName();
        PushGlobals.appPackageName = PushGlobals.packageName;
        PushGlobals.sdkOn = true;
        DeviceUtils.refresh();
        TaskScheduler.getInstance().initialize(app);
        TaskScheduler.getInstance().addHandlerIfAbsent(new PacketHandler());
        PushStateManager.switchChannel(MessageType.PRIMARY);
        database = new DbAccess(app);
        // Opens the writable database immediately instead of waiting for first use.
        database.getWritableDatabase();
        PushDispatcher.initServices();
    }

    public static void setStartFlag(boolean flag) {
        startFlag = flag;
    }

    /**
     * 地址列表开始维护，长连接按状态建立
     */
    public final void initConnection() {
        // The flag is set before the connection manager and state check run.
        PushGlobals.connectionStarted = true;
        com.igexin.push.task.ConnectionManager.initConnection();
        stateManager.checkConnectionState();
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

    /**
     * 调度器交来的数据包与事件交给分发器
     */
    static final class PacketHandler implements TaskHandler {
        @Override
        public long getId() {
            // The id comes from the Class object, so every PacketHandler instance reports the same
            // id within a process.
            return PacketHandler.class.hashCode();
        }

        @Override
        public boolean handle(Schedulable event) {
            if (event instanceof BasePacket) {
                return PushDispatcher.getInstance().onReceive((BasePacket) event);
            }
            return PushDispatcher.getInstance().onEvent(event);
        }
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
