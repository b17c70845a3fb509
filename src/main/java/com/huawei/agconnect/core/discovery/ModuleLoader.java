/*
 * Discovers service modules declared as meta-data on the app's ServiceDiscovery service and
 * gathers the services they provide. loadAllServices gets module class names in priority order
 * from getRegisteredModuleNames, which parses the Bundle returned by getServiceMetaData. It then
 * creates each module by reflection, gives it the context and appends its services. Modules that
 * fail to load or instantiate are logged and skipped, so the result may be empty but is never
 * null.
 */
package com.huawei.agconnect.core.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.H1eac45a2;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceItem;
import unnamed.ServiceModule;

public class ModuleLoader
{
  /**
   * Used for the package lookup and handed to every module that loads.
   */
  public final Context context;
  
  public ModuleLoader(Context context)
  {
    this.context = context;
  }
  
  /**
   * Loads the class by name and creates it through its no-argument constructor. It returns null
   * instead of throwing when the class is missing, is not a ServiceModule, or cannot be
   * instantiated. Other exceptions, such as one thrown by the constructor itself, reach the
   * caller. The cast to T is unchecked, so a wrong T only fails where the result is used.
   */
  public final <T extends ServiceModule> T instantiateModule(String className)
  {
    String instantiateError = H1eac45a2._se_v1("").intern();
    String tag = H1eac45a2._se_v1("").intern();
    String errorMessage;
    try
    {
      Class<ServiceModule> moduleType = ServiceModule.class;
      Class<?> moduleClass = Class.forName(className);
      // Checks that the class is ServiceModule or a subtype before any instance is created.
      if (!moduleType.isAssignableFrom(moduleClass))
      {
        Log.e(tag, moduleClass + H1eac45a2._se_v1("").intern());
        return null;
      }
      return (T)Class.forName(className).newInstance();
    }
    catch (ClassNotFoundException e)
    {
      Log.e(tag, H1eac45a2._se_v1("").intern() + e.getMessage());
      return null;
    }
    catch (InstantiationException e)
    {
      errorMessage = instantiateError + e.getLocalizedMessage();
    }
    catch (IllegalAccessException e)
    {
      errorMessage = instantiateError + e.getLocalizedMessage();
    }
    // Only the two instantiation failures reach here, and they share one message prefix.
    Log.e(tag, errorMessage);
    return null;
  }
  
  public List<ServiceItem> loadAllServices()
  {
    String tag = H1eac45a2._se_v1("").intern();
    Log.i(tag, H1eac45a2._se_v1("").intern());
    List<String> moduleNames = getRegisteredModuleNames();
    List<ServiceItem> services = new ArrayList<>();
    // Modules are visited in priority order, so services from lower-valued modules come first in
    // the list.
    for (String moduleName : moduleNames)
    {
      ServiceModule module = instantiateModule(moduleName);
      if (module != null)
      {
        module.setContext(this.context);
        List<ServiceItem> moduleServices = module.getServices(this.context);
        // A module that returns a null list adds nothing.
        if (moduleServices != null) {
          services.addAll(moduleServices);
        }
      }
    }
    Log.i(tag, H1eac45a2._se_v1("").intern() + services.size());
    return services;
  }
  
  /**
   * Returns the class names of modules whose meta-data value equals the marker string, sorted by
   * ascending priority; the list is empty when there is no meta-data.
   */
  public final List<String> getRegisteredModuleNames()
  {
    List<String> moduleNames = new ArrayList<>();
    Bundle metaData = getServiceMetaData();
    if (metaData == null) {
      return moduleNames;
    }
    // module class name -> priority; modules without a priority get 1000
    Map<String, Integer> priorities = new HashMap<>(10);
    for (String key : metaData.keySet())
    {
      // getString yields null for a value that is not a String, and the equals check then fails,
      // so such keys are ignored.
      String value = metaData.getString(key);
      if (H1eac45a2._se_v1("").intern().equals(value))
      {
        // Two parts give a class name and an integer priority, one part gets the default, and more
        // parts are logged as invalid. A key ending in the separator splits to one part, because
        // split drops trailing empty strings.
        String[] parts = key.split(H1eac45a2._se_v1("").intern());
        String tag = H1eac45a2._se_v1("").intern();
        if (parts.length == 2)
        {
          try
          {
            // If two keys name the same class, the one the key set yields last sets the priority;
            // a non-integer priority drops the key.
            priorities.put(parts[0], Integer.valueOf(parts[1]));
          }
          catch (NumberFormatException e)
          {
            Log.e(tag, H1eac45a2._se_v1("").intern() + e.getMessage());
          }
        }
        else if (parts.length == 1)
        {
          priorities.put(parts[0], 1000);
        }
        else
        {
          Log.e(tag, H1eac45a2._se_v1("").intern() + key);
        }
      }
    }
    // The entries are copied into a list because a HashMap has no order. Collections.sort is
    // stable, so equal priorities keep the map's iteration order; priorities 5 and 1000 come out
    // with 5 first.
    List<Map.Entry<String, Integer>> entries = new ArrayList<>(priorities.entrySet());
    Collections.sort(entries, new ValueComparator());
    for (Map.Entry<String, Integer> entry : entries) {
      moduleNames.add(entry.getKey());
    }
    return moduleNames;
  }
  
  /**
   * Reads the meta-data of this app's ServiceDiscovery component, and flag 128
   * (PackageManager.GET_META_DATA) is what fills metaData. Returns null if there is no package
   * manager, the component is not found, or no info is returned.
   */
  public final Bundle getServiceMetaData()
  {
    String tag = H1eac45a2._se_v1("").intern();
    PackageManager packageManager = this.context.getPackageManager();
    if (packageManager == null) {
      return null;
    }
    try
    {
      ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
      if (serviceInfo != null) {
        return serviceInfo.metaData;
      }
      Log.e(tag, H1eac45a2._se_v1("").intern());
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e(tag, H1eac45a2._se_v1("").intern() + e.getLocalizedMessage());
    }
    return null;
  }
  
  // orders entries by ascending priority value
  public static class ValueComparator
    implements Serializable, Comparator<Map.Entry<String, Integer>>
  {
    /**
     * Only ModuleLoader can construct it.
     */
    private ValueComparator() {}
    
    @Override
    public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second)
    {
      // The result is negative when first has the smaller priority: 5 against 1000 gives -995,
      // which places first earlier.
      return first.getValue().intValue() - second.getValue().intValue();
    }
  }
}
