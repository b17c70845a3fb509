package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.Iterator;

public abstract class LongIteratorBase
implements Iterator,
LongIteratorLike {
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
