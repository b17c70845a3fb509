package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionBuilders {
    private CollectionBuilders() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
