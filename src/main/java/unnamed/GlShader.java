/*
 * Wraps an OpenGL ES 2.0 shader handle together with its type. The constructor that takes source
 * compiles it through the Companion and keeps the resulting handle, while the other constructor
 * wraps a handle that already exists. delete frees the GL object but leaves the stored id
 * unchanged. Every GL call here needs a current GL context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.H1eac45a2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents an OpenGL Shader.
 */
public final class GlShader {
    public static final Companion COMPANION = new Companion(null);

    public final int shaderId;
    public final int type;

    public GlShader(int type, String shaderSource) {
        // The null check on the source runs while the arguments are evaluated, so a null source
        // fails before any GL call is made.
        this(type, Companion.compile(COMPANION, type, GlShader.requireSource(shaderSource)));
    }

    public GlShader(int type, int shaderId) {
        this.type = type;

        this.shaderId = shaderId;
    }

    private static String requireSource(String source) {
        Intrinsics.checkNotNullParameter(source, H1eac45a2._se_v1("").intern());
        return source;
    }

    /**
     * @return the open GL handle.
     */
    public final int getShaderId() {
        return shaderId;
    }

    /**
     * delete GL shader.
     */
    public final void delete() {
        GLES20.glDeleteShader(IntBox.unbox(shaderId));
    }

    public static final class Companion {


        public Companion() {
        }

        public Companion(DefaultArgsMarker marker) {
            this();
        }

        public static final int compile(Companion $receiver, int type, String shaderSource) {
            return $receiver.compileShader(type, shaderSource);
        }

        public final int compileShader(int type, String shaderSource) {
            int shaderId = IntBox.unbox(GLES20.glCreateShader(IntBox.unbox(type)));
            Integer boxedType = type;
            GlLog.trace(Intrinsics.stringPlus(H1eac45a2._se_v1("").intern(), boxedType));
            GLES20.glShaderSource(shaderId, shaderSource);
            GLES20.glCompileShader(shaderId);

            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GlConstants.compileStatus(), compileStatus, 0);
            // A zero status means compilation failed. The shader is deleted before throwing so the
            // handle does not leak, and the message carries the type, the driver's info log and
            // the full source.
            if (compileStatus[0] == 0) {
                String errorMessage =
                        H1eac45a2._se_v1("").intern() + type + H1eac45a2._se_v1("").intern()
                                + GLES20.glGetShaderInfoLog(shaderId) + H1eac45a2._se_v1("").intern()
                                + shaderSource;
                GLES20.glDeleteShader(shaderId);
                throw new RuntimeException(errorMessage);
            }
            return shaderId;
        }
    }

}
