/*
 * Adapts a primitive long iterator to java.util.Iterator: next boxes the value from nextLong, and
 * remove always throws UnsupportedOperationException.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class LongIteratorBase
implements Iterator,
KMappedMarker {
    public abstract long nextLong();

    @Override
    public Object next() {
        return this.nextLong();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(StringCodec._se_v1("").intern());
    }
}
