/*
 * Exercises two helpers in plain JUnit: a ring buffer that must keep first-in-first-out order
 * while its array wraps and grows, and an observable property whose beforeChange hook can reject a
 * value before afterChange is called.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import org.junit.Test;

/** U2: the ring buffer grows without losing its queue; an observable property vetoes, then notifies. */
public class KotlinHelpersTest {
    @Test
    public void ringBufferGrowsWithoutLosingItsQueue() {
        RingBuffer<Integer> buffer = new RingBuffer<>();
        for (int i = 0; i < 10; i++) {
            buffer.enqueue(i);
        }
        // Taking five out first moves the head into the middle of the array, which is what lets
        // the later enqueues wrap.
        for (int i = 0; i < 5; i++) {
            assertEquals(Integer.valueOf(i), buffer.dequeue());
        }
        // The queue wraps past the array's end, then grows twice.
        for (int i = 10; i < 40; i++) {
            buffer.enqueue(i);
        }
        for (int i = 5; i < 40; i++) {
            assertEquals(Integer.valueOf(i), buffer.dequeue());
        }
        // An empty buffer yields null rather than throwing.
        assertNull(buffer.dequeue());
    }

    @Test
    public void observablePropertyVetoesThenNotifies() {
        List<String> changes = new ArrayList<>();
        ObservableProperty<Integer> property = new ObservableProperty<Integer>(1) {
            @Override
            public boolean beforeChange(KProperty<?> p, Integer oldValue, Integer newValue) {
                return newValue >= 0;
            }

            @Override
            public void afterChange(KProperty<?> p, Integer oldValue, Integer newValue) {
                changes.add(oldValue + "->" + newValue);
            }
        };
        // A hand-built property reference fills the KProperty argument; neither hook here reads
        // it.
        KProperty<?> kProperty = new MutablePropertyReference1Impl(KotlinHelpersTest.class, "count", "getCount()I", 0);
        // -3 fails the newValue >= 0 check, so the value stays 1 and afterChange is not reached;
        // only the later 1->7 change is recorded.
        property.setValue(this, kProperty, -3);
        assertEquals(Integer.valueOf(1), property.getValue(this, kProperty));
        property.setValue(this, kProperty, 7);
        assertEquals(Integer.valueOf(7), property.getValue(this, kProperty));
        assertEquals(List.of("1->7"), changes);
    }
}
