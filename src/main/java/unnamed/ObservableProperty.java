/*
 * Holds one value for a Kotlin delegated property and lets subclasses veto or react to
 * assignments. setValue asks beforeChange first, then stores the new value and passes the old one
 * to afterChange. A false answer leaves the value unchanged and skips afterChange.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public V value;

    public ObservableProperty(V initialValue) {
        value = initialValue;
    }

    @Override public V getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNull(property, StringCodec._se_v1("").intern());
        return value;
    }

    @Override public void setValue(Object o, KProperty<?> property, V t) {
        Intrinsics.checkNotNull(property, StringCodec._se_v1("").intern());
        V oldValue = this.value;
        // The default beforeChange accepts every change, so only an override can block one.
        if (!beforeChange(property, oldValue, t)) {
            return;
        }
        this.value = t;
        this.afterChange(property, oldValue, t);
    }

    public boolean beforeChange(KProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNull(property, StringCodec._se_v1("").intern());
        return true;
    }

    public abstract void afterChange(KProperty<?> property, V oldValue, V newValue);

    @Override public String toString() {
        return StringCodec._se_v1("").intern()
                + value
                + "";
    }
}
