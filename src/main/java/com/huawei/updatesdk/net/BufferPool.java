/*
 * Keeps one process-wide pool of 64 KiB byte arrays for reuse as read buffers. acquire takes a
 * pooled buffer, or allocates one when the pool is empty. release puts a buffer back unless its
 * length differs or 32 are already held. Both use the queue itself as the lock.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();

    private static final int BUFFER_POOL_SIZE = 32;

    private static final int BUFFER_SIZE= 64 * 1024 ;

    /**
     * Initial capacity 0 only sizes the deque, which grows as needed. The check in release is what
     * caps it at 32.
     */
    private final Queue<byte[]> buffers = new ArrayDeque<byte[]>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public void release(byte[] buffer) {

        if (buffer.length != BUFFER_SIZE) {
            // Only buffers of the pooled size are kept.
            return ;
        }
        synchronized (buffers) {
            if (buffers.size() < BUFFER_POOL_SIZE) {
                if (false == buffers.offer(buffer)) {
                    LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                }
            }
        }
    }

    /**
     * Reused buffers keep their old contents, so callers should read only the bytes they filled.
     */
    public byte[] acquire() {
        byte[] buffer;

        synchronized (buffers) {
            buffer = buffers.poll();
        }

        if (buffer == null) {
            buffer = new byte[BUFFER_SIZE];
        }

        return buffer;
    }
}
