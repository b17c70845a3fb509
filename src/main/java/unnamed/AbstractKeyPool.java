/*
 * Reuses keys through a FIFO queue: get returns a queued key or a fresh one from create. offer
 * keeps a key only while fewer than 20 are queued.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/** A small pool of reusable keys. */
public abstract class AbstractKeyPool<T extends PooledObject> {
    private static final int MAX_SIZE = 20;
    private final Queue<T> keys = new ArrayDeque<>(MAX_SIZE);

    public abstract T create();

    public T get() {
        T key = keys.poll();
        return key == null ? create() : key;
    }

    public void offer(T key) {
        if (keys.size() < MAX_SIZE) {
            keys.offer(key);
        }
    }
}
