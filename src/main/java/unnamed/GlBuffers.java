package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlBuffers {
    private GlBuffers() {
    }

    /** A direct float buffer in native order, as GL reads it. */
    public static FloatBuffer allocateFloatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
