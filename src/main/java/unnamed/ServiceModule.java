package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A module named in the ServiceDiscovery meta-data; ModuleLoader creates it by class name.
 */
public abstract class ServiceModule {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract List<ServiceItem> getServices(Context context);
}
