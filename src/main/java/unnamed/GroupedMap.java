/*
 * Keeps a HashMap from key to group, plus a circular doubly linked list of groups around a
 * sentinel head whose key is null. head.next is the group fetched most recently, and head.prev is
 * the group that removeLast drains first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped by key, the groups kept in least-recently-used order: {@link #get} takes a value of its
 * key's group and moves the group to the front; {@link #removeLast} takes from the group used longest ago.
 */
public class GroupedMap<K extends PooledObject, V> {
    private final Group<K, V> head = new Group<>(null);
    private final Map<K, Group<K, V>> groups = new HashMap<>();

    public void put(K key, V value) {
        Group<K, V> group = groups.get(key);
        if (group == null) {
            group = new Group<>(key);
            // A new group goes to the back, just before head, so it is the first group removeLast
            // looks at.
            group.linkBefore(head);
            groups.put(key, group);
        } else {
            // The map already holds an equal key, so the passed key goes to offer() and the stored
            // key is kept.
            key.offer();
        }
        group.values.add(value);
    }

    public V get(K key) {
        Group<K, V> group = groups.get(key);
        // A miss still records an empty group, so get returns null but the key now has a group at
        // the front.
        if (group == null) {
            group = new Group<>(key);
            groups.put(key, group);
        } else {
            key.offer();
        }
        // unlink does nothing to a new self-linked group; linking before head.next moves the group
        // to the front.
        group.unlink();
        group.linkBefore(head.next);
        return group.removeLast();
    }

    public V removeLast() {
        // Empty groups found at the back are unlinked, removed from the map and their key offered.
        // This continues until a value turns up, or the list is empty and null is returned.
        for (Group<K, V> last = head.prev; last != head; last = head.prev) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            }
            last.unlink();
            groups.remove(last.key);
            last.key.offer();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedMap( ");
        for (Group<K, V> group = head.next; group != head; group = group.next) {
            sb.append('{').append(group.key).append(':').append(group.values.size()).append("}, ");
        }
        // Cuts the trailing comma and space, so two groups print as GroupedMap( {a:2}, {b:1} ).
        if (head.next != head) {
            sb.setLength(sb.length() - 2);
        }
        return sb.append(" )").toString();
    }

    private static final class Group<K, V> {
        final K key;
        final List<V> values = new ArrayList<>();
        Group<K, V> prev = this;
        Group<K, V> next = this;

        Group(K key) {
            this.key = key;
        }

        V removeLast() {
            return values.isEmpty() ? null : values.remove(values.size() - 1);
        }

        void unlink() {
            prev.next = next;
            next.prev = prev;
            prev = this;
            next = this;
        }

        /** Inserts this group just before the given one. */
        void linkBefore(Group<K, V> other) {
            prev = other.prev;
            next = other;
            other.prev.next = this;
            other.prev = this;
        }
    }
}
