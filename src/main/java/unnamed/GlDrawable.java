package unnamed;

import java.nio.FloatBuffer;

/** Something drawn from a buffer of 2D vertices. */
public abstract class GlDrawable {
    public abstract FloatBuffer getVertexBuffer();

    public abstract void draw();

    public int getVertexCount() {
        return getVertexBuffer().limit() / 2;
    }
}
