/*
 * Turns task strings into socket tasks and classifies existing tasks for the scheduler through the
 * Converter interface. createMessage builds a SocketTask only when the string starts with one
 * expected prefix and PushGlobals.networkAvailable is true; RetryDelayPolicy.nextDelay refreshes
 * that flag, so the result depends on the last network check. typeOf splits a task's url with
 * AddressParser and maps its first part to a byte code. hasKnownPrefix tests the url against two
 * prefixes.
 */
package com.igexin.push.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.runtime.net.AgConnectInstance;
import com.igexin.base.runtime.net.BaseTask;
import com.igexin.scheduler.Task;
import com.igexin.base.runtime.task.handler.Converter;
import com.igexin.base.runtime.net.channel.socket.SocketTask;
import com.igexin.push.core.PushGlobals;
import com.igexin.base.common.util.AddressParser;

/**
 * 消息转换器实现类
 *
 */
public final class PushMessageHandler implements Converter {
    public Context context;

    public PushMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Codes returned by typeOf; 0 means the first url part matched neither expected value.
     */
    private static final byte TYPE_THREE = 3;
    private static final byte TYPE_TWO = 2;
    private static final byte TYPE_ONE = 1;

    /**
     * 将字符串转换成消息对象
     *
     * @param msg
     *            任务内容字符串
     * @param parent
     *            执行器节点
     * @return 转换后的消息对象
     */
    private static BaseTask createMessage(String msg, AgConnectInstance parent) {
        BaseTask task = null;
        // Both conditions must hold, so with the network flag false even a well-formed string
        // gives null; a null msg throws on startsWith.
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && PushGlobals.networkAvailable) {
            task = new SocketTask(msg, parent);
        }
        return task;
    }

    private static boolean hasKnownPrefix(BaseTask task) {
        String url = task.url;
        return url.startsWith(StringDecoder._se_v1("").intern())
                || url.startsWith(StringDecoder._se_v1("").intern());
    }

    /**
     * 返回消息类型
     *
     * @param task
     *            消息对象
     * @return 消息类型
     */
    private static byte typeOf(BaseTask task) {
        // Only element 0 of the parsed url is compared; the remaining parts do not affect the
        // code.
        String[] urls = AddressParser.parse(task.url);
        if (urls[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_THREE;
        } else if (urls[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_TWO;

        } else {
            return 0;
        }
    }

    /**
     * The task is cast to BaseTask, so any other Task type throws ClassCastException. Element 0 of
     * the parsed url decides the result: one value gives 3, another gives 2, anything else gives
     * 0.
     */
    @Override
    public final byte typeOf(Task task) {
        BaseTask baseTask = (BaseTask) task;
        String[] urls = AddressParser.parse(baseTask.url);
        if (urls[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_THREE;
        } else if (urls[0].equals(StringDecoder._se_v1("").intern())) {
            return TYPE_TWO;

        } else {
            return 0;
        }
    }

    @Override
    public final Task createMessage(Object msg, Object parent) {
        // Both casts throw ClassCastException if the scheduler passes other types.
        String msg2 = (String) msg;
        AgConnectInstance parent2 = (AgConnectInstance) parent;
        // The network flag is read at call time, so a task string rejected now can be accepted
        // after a later nextDelay call updates the flag.
        if (msg2.startsWith(StringDecoder._se_v1("").intern())
                && PushGlobals.networkAvailable) {
            return new SocketTask(msg2, parent2);
        }
        return null;
    }

    @Override
    public final boolean hasKnownPrefix(Task task) {
        BaseTask baseTask = (BaseTask) task;
        String url = baseTask.url;
        // True when the url begins with either prefix; the second is tested only if the first
        // fails.
        return url.startsWith(StringDecoder._se_v1("").intern())
                || url.startsWith(StringDecoder._se_v1("").intern());
    }

}
