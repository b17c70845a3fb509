package unnamed;

/** Decides, frame by frame, which video frames are kept. */
public interface FrameDropPolicy {
    boolean shouldRender(long presentationTimeUs);
}
