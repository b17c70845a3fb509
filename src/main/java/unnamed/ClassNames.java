package unnamed;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Reflection;

public final class ClassNames {
    private ClassNames() {
    }

    /** The Java class behind the Kotlin class of type. */
    public static <T> Class<T> of(Class<T> type) {
        return JvmClassMappingKt.getJavaClass(Reflection.getOrCreateKotlinClass(type));
    }
}
