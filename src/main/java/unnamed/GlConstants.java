/*
 * Static getters that return the GLES20 triangle-strip draw mode and the shader compile-status
 * query constant.
 */
package unnamed;

import android.opengl.GLES20;

public final class GlConstants {
    private GlConstants() {
    }

    public static int triangleStrip() {
        return GLES20.GL_TRIANGLE_STRIP;
    }

    public static int compileStatus() {
        return GLES20.GL_COMPILE_STATUS;
    }
}
