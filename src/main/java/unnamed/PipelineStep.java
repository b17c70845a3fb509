package unnamed;

/** One step of the transcoding pipeline: reads Input from InputChannel, writes Output to OutputChannel. */
public interface PipelineStep<Input, InputChannel extends Channel, Output, OutputChannel extends Channel> {
    void setOutput(OutputChannel output);

    void release();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** A step holds nothing to release unless it says so. */
        public static <I, IC extends Channel, O, OC extends Channel> void release(PipelineStep<I, IC, O, OC> step) {
        }
    }
}
