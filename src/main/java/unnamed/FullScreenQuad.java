/*
 * Draws a quad spanning the whole clip space as a triangle strip. The constructor copies the
 * static vertex floats once into a buffer from GlBuffers. draw checks for GL errors before and
 * after glDrawArrays.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringCodec;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import kotlin.Unit;

public class FullScreenQuad extends GlDrawable {
    public static final Companion companion = new Companion(null);
    @Deprecated
    public static final float[] quadVertices =
            new float[] {
                -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f
            };

    public FloatBuffer vertexBuffer;

    public FullScreenQuad() {
        float[] vertices = quadVertices;
        FloatBuffer buffer = GlBuffers.allocateFloatBuffer(vertices.length);
        // The clear that follows moves the position back to 0, so later reads start at the first
        // vertex; the written data stays in place.
        buffer.put(vertices);
        ((Buffer) buffer).clear();
        Unit kotlinUnit = Unit.INSTANCE;
        this.vertexBuffer = buffer;
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public void draw() {
        GlLog.checkError(StringCodec._se_v1("").intern());
        GLES20.glDrawArrays(GlConstants.triangleStrip(), 0, getVertexCount());
        GlLog.checkError(StringCodec._se_v1("").intern());
    }

    public static final class Companion {
        public Companion(DefaultArgsMarker defaultArgsMarker) {
            this();
        }

        public Companion() {}
    }
}
