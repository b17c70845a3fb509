/*
 * Builds a frame-drop policy that renders at a fixed ratio by accumulating fractions. Each call
 * adds 1/totalRange to a running position. Once the position exceeds 1/steps, the call renders and
 * subtracts 1/steps, carrying the remainder forward. The first call always renders. Every decision
 * is logged with the position and both step sizes.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

public final class StepperFactory {
    public static final FrameDropPolicy createStepper(
        final int totalRange,
        final int steps
    ) {
        return new FrameDropPolicy() {
            public final double stepA;
            public final double stepB;

            // Both fields are state shared across calls; the policy instance is therefore stateful
            // and order-dependent.
            public double position;
            public int count;

            public final Logger log;

            {
                this.log = new Logger(StringCodec.decode("")
            .intern());
                // These are computed in floating point; a totalRange or steps of zero gives
                // infinity rather than an exception.
                this.stepA = 1.0 / totalRange;
                this.stepB = 1.0 / steps;
            }

            @Override
            public boolean shouldRender(long timeoutMicros) {
                double next = position + stepA;

                position = next;
                count++;

                // The first call always passes.
                if (count == 1) {
                    log.log(
                        StringCodec.decode("")
            .intern() +
                        position +
                        StringCodec.decode("")
            .intern() +
                        stepA +
                        StringCodec.decode("")
            .intern() +
                        stepB
                    );
                    return true;
                }
                
                // Example: totalRange 60 and steps 30 give a stepA of 1/60 and a stepB of 1/30.
                // Call 1 renders; call 2 reaches exactly 1/30, which is not greater, so it drops;
                // call 3 reaches 1/20 and renders. The result is roughly every other call.
                if (next > stepB) {
                    // Keeps only the excess over stepB, so fractional progress carries into later
                    // calls instead of being lost.
                    position = next - stepB;

                    log.log(
                        StringCodec.decode("")
            .intern() +
                        position +
                        StringCodec.decode("")
            .intern() +
                        stepA +
                        StringCodec.decode("")
            .intern() +
                        stepB
                    );
                    return true;
                }

                log.log(
                    StringCodec.decode("")
            .intern() +
                    position +
                    StringCodec.decode("")
            .intern() +
                    stepA +
                    StringCodec.decode("")
            .intern() +
                    stepB
                );
                return false;
            }
        };
    }
}
