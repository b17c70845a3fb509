/*
 * Wraps a fixed CoroutineContext as a scope: getContext hands back the instance given at
 * construction, and toString appends that context to a fixed label.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import kotlin.coroutines.CoroutineContext;

public final class ContextScope
implements CoroutineScopeLike {
    public final CoroutineContext context;

    public ContextScope(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern() + this.getContext() + "";
    }
}
