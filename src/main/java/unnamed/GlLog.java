package unnamed;

import android.opengl.GLES20;
import android.util.Log;

public final class GlLog {
    private GlLog() {
    }

    /** Throws when GL reports an error after the named operation. */
    public static void checkError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void trace(String message) {
        Log.v("GlLog", message);
    }
}
