package unnamed;

import java.util.List;

/**
 * Options that bring services of their own.
 */
public interface OptionsSource {
    List<ServiceItem> getConfigEntries();
}
