/*
 * Exposes a Kotlin CoroutineContext through its single getContext method.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScopeLike {
    CoroutineContext getContext();
}
