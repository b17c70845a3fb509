/*
 * Serializes alias, target, a constant long, channel and an optional extra. Subclasses call
 * super.write and super.read first, so these fields lead the buffer. getChannel resolves the
 * channel once and caches it in the channel field, which read can also overwrite.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PacketBuffer;
import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtil;

public class BaseCommand extends PushCommand {
    /**
     * Kept only in memory; neither write nor read touches it.
     */
    private int code;

    private String target;

    /**
     * Set only by read; write sends the constant 323, not this field.
     */
    private long timestamp = -1L;

    /**
     * -1 marks an unresolved channel that getChannel will compute.
     */
    private int channel = -1;

    private String alias = null;

    private String extra;

    /**
     * 构造函数
     * @param command   对应的命令
     * @param target    目标
     * */
    public BaseCommand(int command, String target) {
        super(command);
        this.target = target;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.putString(StringCodec.decode("").intern(), this.alias);
        packetBuffer.putString(StringCodec.decode("").intern(), this.target);
        packetBuffer.putLong(StringCodec.decode("").intern(), 323L);
        packetBuffer.putInt(StringCodec.decode("").intern(), this.channel);
        // A null or empty extra writes nothing under its key.
        if (!TextUtils.isEmpty(this.extra)) {
            packetBuffer.putString(StringCodec.decode("").intern(), this.extra);
        }
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        this.alias = packetBuffer.getString(StringCodec.decode("").intern());
        this.target = packetBuffer.getString(StringCodec.decode("").intern());
        this.timestamp = packetBuffer.getLong(StringCodec.decode("").intern(), 0L);
        // A missing channel reads back as 0, not -1, so getChannel then returns 0 without
        // resolving it.
        this.channel = packetBuffer.getInt(StringCodec.decode("").intern(), 0);
        this.extra = packetBuffer.getString(StringCodec.decode("").intern());
    }

    /**
     * 首次调用时计算频道；目标为空时使用默认目标，extra不为空时频道为2
     * @param context 上下文
     * @return 频道，目标和默认目标都为空时返回-1
     * */
    public final int getChannel(Context context) {
        if (channel == -1) {
            String uid = target;
            if (TextUtils.isEmpty(uid)) {
                Logger2.log(StringCodec.decode("").intern(),
                        StringCodec.decode("").intern());
                uid = getDefaultTarget();
                if (TextUtils.isEmpty(uid)) {
                    Logger2.log(StringCodec.decode("").intern(),
                            StringCodec.decode("").intern());
                    // Nothing is cached on this path, so the next call tries again.
                    return -1;
                }
            }
            channel = PackageUtil.getChannel(context, uid);
            // A non-empty extra overrides whatever PackageUtil returned; for example, a resolved 1
            // becomes 2.
            if (!TextUtils.isEmpty(extra)){
                channel = 2;
            }
        }
        return channel;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final int getCode() {
        return code;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    /**
     * @return 别名
     * */
    public final String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return StringCodec.decode("").intern();
    }
}
