/*
 * Returns the name of the class that ClassNames.of gives for a pipeline step's runtime class.
 */
package unnamed;

import apkmanager.stringen.v1.H1eac45a2;

import kotlin.jvm.internal.Intrinsics;

public final class ComponentNames {

    public static final String nameOf(PipelineStep<?, ?, ?, ?> instance) {
        Intrinsics.checkNotNullParameter(instance, H1eac45a2._se_v1("").intern());
        return ClassNames.of(instance.getClass()).getName();
    }
}
