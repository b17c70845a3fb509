package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SingletonCollections {
    private SingletonCollections() {
    }

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }
}
