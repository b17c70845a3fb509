/*
 * Base for pipeline steps that holds the downstream output channel. setOutput rejects null and
 * stores the channel, getOutput returns it or throws an uninitialized-property exception, and
 * release delegates to the interface's default behaviour. Call setOutput before getOutput.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractProcessor<Input, InputChannel extends Channel, Output, OutputChannel extends Channel> implements PipelineStep<Input, InputChannel, Output, OutputChannel> {
    public OutputChannel output;

    @Override
    public void setOutput(OutputChannel output) {
        Intrinsics.checkParameterIsNotNull(output,
            StringCodec.decode("")
            .intern());
        this.output = output;
    }

    public final OutputChannel getOutput() {
        if (output != null) {
            return output;
        }

        Intrinsics.throwUninitializedPropertyAccessException(
            StringCodec.decode("")
            .intern()
        );
        // Not reached, because the call above throws; Java still requires a return statement here.
        return null;
    }

    @Override
    public void release() {
        PipelineStep.DefaultImpls.release(this);
    }
}
