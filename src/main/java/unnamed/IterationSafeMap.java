/*
 * Keeps key-value entries in a doubly linked list in insertion order, with lookup by key through a
 * linear scan, and lets iterators keep working while entries are removed. Each iterator handed out
 * is registered as a weak key in iterators. remove notifies every registered listener before
 * unlinking the node, so iterators can step past the removed entry through its still-intact links.
 * Node equality and hashing call equals and hashCode on the key and the value, so both must be
 * non-null.
 */
package unnamed;

import apkmanager.stringen.v1.H1eac45a2;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * remove 时 Iterator 保存安全。不支持在另外的线程 remove。
 */
public class IterationSafeMap<K, V> implements Iterable<java.util.Map.Entry<K, V>> {

    /**
     * Weak keys let an abandoned iterator be garbage-collected instead of staying registered for
     * notification.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;
    /**
     * head and tail are both null exactly when the map is empty; pushBack and remove keep size in
     * step with the list.
     */
    public Node<K, V> head;
    public Node<K, V> tail;

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public Iterator<java.util.Map.Entry<K, V>> iterator() {
        final ForwardIterator<K, V> iterator = new ForwardIterator<>(
                head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<java.util.Map.Entry<K, V>> descendingIterator() {
        final BackwardIterator<K, V> iterator = new BackwardIterator<>(tail,
                head);
        iterators.put(iterator, false);
        return iterator;
    }

    public SupportedIterator supportedIterator() {
        SupportedIterator supportedIterator = new SupportedIterator();
        iterators.put(supportedIterator, false);

        return supportedIterator;
    }

    /**
     * Appends without looking for an existing key; putIfAbsent does that lookup first.
     */
    public Node<K, V> pushBack(K k, V v) {
        Node<K, V> e = new Node<>(k, v);
        size++;
        final Node<K, V> last = tail;
        if (last == null) {
            head = e;
            tail = e;
            return e;
        }
        last.next = e;
        e.prev = last;
        tail = e;
        return e;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IterationSafeMap)) {
            return false;
        }
        IterationSafeMap m = (IterationSafeMap) o;
        // Entries are compared pairwise in list order, so two maps holding the same entries in a
        // different order are not equal.
        if (size() != m.size()) {
            return false;
        }
        Iterator<java.util.Map.Entry<K, V>> thisIterator = iterator();
        Iterator thatIterator = m.iterator();
        while (thisIterator.hasNext() && thatIterator.hasNext()) {
            java.util.Map.Entry<K, V> next = thisIterator.next();
            Object thatNext = thatIterator.next();
            if ((next == null && thatNext != null)
                    || (next != null && !next.equals(thatNext))) {
                return false;
            }
        }
        return !thisIterator.hasNext() && !thatIterator.hasNext();

    }

    @Override
    public int hashCode() {
        int h = 0;
        Iterator<java.util.Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    public static abstract class RemovalListener<K, V> {
        public abstract void onRemove(Node<K, V> e);
    }

    public static class ForwardIterator<K, V> extends ChainIterator<K, V> {

        public ForwardIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }
    }

    public static class BackwardIterator<K, V> extends ChainIterator<K, V> {

        public BackwardIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        public Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * Walks from a start node toward an end node. Subclasses choose the direction through forward,
     * and backward means one step back toward the start.
     */
    public abstract static class ChainIterator<K, V> extends RemovalListener<K, V>
            implements Iterator<java.util.Map.Entry<K, V>> {
        public Node<K, V> end;
        public Node<K, V> next;

        public ChainIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            next = start;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = next;
            next = advance();
            return result;
        }

        public final Node<K, V> advance() {
            // Returns null once end has been yielded, or when a removal has cleared end.
            if (next == end || end == null) {
                return null;
            }
            return forward(next);
        }

        public abstract Node<K, V> forward(Node<K, V> entry);

        public abstract Node<K, V> backward(Node<K, V> entry);

        @Override
        public boolean hasNext() {
            return next != null;
        }

        /**
         * Called before the node is unlinked. Take entries A, B, C and a forward iterator that has
         * returned A, so next is B. Removing B sets next to advance(), which gives C. Removing C
         * instead moves end back to B, so iteration stops after B.
         */
        @Override
        public void onRemove(Node<K, V> e) {
            // When the removed node is both the next one and the last one to yield, nothing
            // remains, so both are cleared before the checks below run.
            if (end == e && e == next) {
                next = null;
                end = null;
            }
            if (end == e) {
                end = backward(end);
            }
            if (next == e) {
                next = advance();
            }
        }
    }

    /**
     * Tracks the entry it last returned rather than the next one, so entries appended during
     * iteration are still reached. beforeFirst marks that iteration has not started or must
     * restart at head.
     */
    public class SupportedIterator extends RemovalListener<K, V> implements
            Iterator<Map.Entry<K, V>> {
        public Node<K, V> next;
        public boolean beforeFirst = true;

        public SupportedIterator() {
        }

        @Override
        public void onRemove(Node<K, V> e) {
            // If the last returned entry is removed, the cursor steps back to its predecessor;
            // with no predecessor, iteration restarts from whatever is head at that point.
            if (e == next) {
                next = next.prev;
                beforeFirst = next == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeFirst) {
                return head != null;
            }
            return next != null && next.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeFirst) {
                beforeFirst = false;
                next = head;
            } else {
                // Past the last entry this returns null rather than throwing.
                next = next != null ? next.next : null;
            }
            return next;
        }
    }

    /**
     * Entries are immutable: key and value are final and setValue always throws. prev and next are
     * the list links, set by pushBack and cleared by remove.
     */
    public static class Node<K, V> implements java.util.Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> prev;
        public Node<K, V> next;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    H1eac45a2._se_v1("").intern());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public String toString() {
            return key + H1eac45a2._se_v1("").intern() + value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * Scans from head and returns null when no key matches; if duplicates were appended, it
     * returns the first match.
     */
    public Node<K, V> find(K k) {
        Node<K, V> ent = head;
        while (ent != null && !ent.key.equals(k)) {
            ent = ent.next;
        }
        return ent;
    }

    public V remove(K k) {
        final Node<K, V> ent = find(k);
        if (ent == null) {
            return null;
        }
        size--;
        // Notification must come before the unlinking below, because afterwards ent's links are
        // null and iterators could not step past it.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iter : iterators.keySet()) {
                iter.onRemove(ent);
            }
        }
        if (ent.prev != null) {
            ent.prev.next = ent.next;
        } else {
            head = ent.next;
        }

        if (ent.next != null) {
            ent.next.prev = ent.prev;
        } else {
            tail = ent.prev;
        }
        ent.next = null;
        ent.prev = null;
        return ent.value;
    }

    public int size() {
        return size;
    }

    /**
     * Returns the existing value without replacing it, or null after appending; a stored null
     * value cannot be told apart from absence by this result.
     */
    public V putIfAbsent(K k, V v) {
        Node<K, V> current = find(k);
        if (current != null) {
            return current.value;
        } else {
            pushBack(k, v);
            return null;
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(H1eac45a2._se_v1("").intern());
        Iterator<Map.Entry<K, V>> iter = iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString());
            if (iter.hasNext()) {
                sb.append(H1eac45a2._se_v1("").intern());
            }

        }
        sb.append(H1eac45a2._se_v1("").intern());
        return sb.toString();
    }
}
