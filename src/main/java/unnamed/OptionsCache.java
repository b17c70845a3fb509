/*
 * Collects service items in insertion order. Null lists are ignored, and duplicates are kept
 * because items are only ever appended.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The services known to an instance.
 */
public class OptionsCache {
    private final List<ServiceItem> items = new ArrayList<>();

    public OptionsCache(List<ServiceItem> items) {
        putAll(items);
    }

    public void putAll(List<ServiceItem> more) {
        if (more != null) {
            items.addAll(more);
        }
    }
}
