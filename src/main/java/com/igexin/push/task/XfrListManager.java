/*
 * Keeps a list of push server addresses, each paired with a ConnectProbe, and restores it from two
 * cached JSON strings: one holding a timestamp and a host array, the other holding counters and a
 * status for the shared XfrState. When the cached list is stale or malformed, or names an origin
 * outside SDKUrlConfig's default list, the default list is rebuilt instead. startAll submits every
 * probe to a shared thread pool and stamps lastUpdateTime, and refreshIfExpired calls startAll
 * only once that stamp is old enough, otherwise rescheduling KeepAliveTask. saveState and
 * saveConfig write the list and state back to ConfigStore, using one of two slots chosen by
 * whether the subclass reports primary network mode, and scheduleSave debounces saveState on a
 * background Handler.
 */
package com.igexin.push.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.util.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.PushStateManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.store.ConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getNetworkMode and getConnector; the mode picks the ConfigStore slot and the
 * initial probe running flag, and the connector becomes every probe's listener.
 */
public abstract class XfrListManager {
  private static final String TAG = (new StringBuilder(StringDecoder.decode("").intern()))
          .append(XfrListManager.class.getName())
          .toString();
  
  /**
   * Created lazily by scheduleSave on its own HandlerThread and stays null until the first save is
   * scheduled.
   */
  private Handler handler;
  
  /**
   * Probes keyed by origin and guarded by entryLock; LinkedHashMap keeps insertion order, which
   * reloadHosts relies on when it drops the earliest surplus probes and reuses the rest by
   * position.
   */
  public final Map<String, ConnectProbe> entries = new LinkedHashMap<String, ConnectProbe>();
  
  /**
   * Addresses keyed by origin; addHost and clearHosts hold hostLock, while loadHostsFromArray
   * writes it without that lock.
   */
  public final Map<String, CachedAddress> hosts = new HashMap<String, CachedAddress>();
  
  private final Object hostLock = new Object();
  
  private final Object entryLock = new Object();
  
  /**
   * Holds the address list, counters and status; filled from the cached config in the constructor
   * and written out by saveConfig.
   */
  public XfrState state = new XfrState();
  
  /**
   * Orders host entries by ascending timeout: timeouts 300 and 120 compare as 180, so the 120
   * entry sorts first.
   */
  private final Comparator<Map.Entry<String, CachedAddress>> hostComparator = new Comparator<Map.Entry<String, CachedAddress>>() {
    @Override
    public final int compare(Map.Entry<String, CachedAddress> first, Map.Entry<String, CachedAddress> second) {
      return (int)(first.getValue().getTimeout() - second.getValue().getTimeout());
    }
  };
  
  /**
   * Wall-clock milliseconds of the last save or probe start; resetToDefault sets it to 0, which
   * makes the list count as stale.
   */
  public long lastUpdateTime;
  
  /**
   * The cache is consulted only when SDKUrlConfig reports multiple addresses. Every failure on the
   * list side (empty string, bad JSON, stale stamp, empty or missing array, unknown origin) falls
   * through to resetToDefault, and the config string is parsed whatever the list outcome was.
   */
  public XfrListManager(String cachedList, String cachedConfig) {
    if (SDKUrlConfig.hasMultipleXfr()) {
      boolean empty = TextUtils.isEmpty(cachedList);
      JSONObject configObject = null;
      if (!empty) {
        JSONObject listObject = null;
        try {
          listObject = new JSONObject(cachedList);
        } catch (JSONException jsonException) {}
        if (listObject != null && listObject.length() != 0) {
          String timeKey = StringDecoder.decode("").intern();
          if (listObject.has(timeKey))
            try {
              this.lastUpdateTime = listObject.getLong(timeKey);
            } catch (JSONException jsonException) {} 
          // Math.abs also covers a clock moved backwards. With a missing stamp lastUpdateTime
          // stays 0, so the difference is the whole current epoch time and the check fails.
          if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrConfig.validPeriod) {
            String listKey = StringDecoder.decode("").intern();
            JSONArray hostArray;
            if (listObject.has(listKey)) {
              try {
                hostArray = listObject.getJSONArray(listKey);
              } catch (JSONException jsonException) {
                hostArray = null;
              }
            } else {
              hostArray = null;
            }
            if (hostArray != null && hostArray.length() != 0) {
              List<String> origins = parseHostList(hostArray);
              if (!origins.isEmpty()) {
                List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
                // known becomes the defaults intersected with the cached origins. Defaults [a,b,c]
                // and cached [a,c] give known [a,c], size 2 equals 2, so the cache loads; cached
                // [a,x] give known [a], size 1 against 2, so the defaults are restored.
                List<String> known = new ArrayList<String>(defaultList);
                known.retainAll(origins);
                if (known.size() == origins.size()) {
                  StringBuilder builder = (new StringBuilder(TAG)).append(StringDecoder.decode("").intern());
                  Logger.log(builder.toString());
                  loadHostsFromArray(hostArray);
                } else {
                  StringBuilder builder = (new StringBuilder(TAG)).append(StringDecoder.decode("").intern());
                  Logger.log(builder.toString());
                  known.clear();
                  defaultList.clear();
                  origins.clear();
                  resetToDefault();
                } 
              } else {
                resetToDefault();
              } 
            } else {
              resetToDefault();
            } 
          } else {
            resetToDefault();
          } 
        } else {
          resetToDefault();
        } 
      } else {
        resetToDefault();
      } 
      // Each field is set only when its key is present and readable, so missing fields keep their
      // XfrState defaults.
      if (!TextUtils.isEmpty(cachedConfig)) {
        try {
          configObject = new JSONObject(cachedConfig);
        } catch (JSONException jsonException) {}
        if (configObject != null && configObject.length() != 0) {
          String countKey = StringDecoder.decode("").intern();
          if (configObject.has(countKey))
            try {
              this.state.count = configObject.getInt(countKey);
            } catch (JSONException jsonException) {} 
          String periodKey = StringDecoder.decode("").intern();
          if (configObject.has(periodKey))
            try {
              this.state.period = configObject.getLong(periodKey);
            } catch (JSONException jsonException) {} 
          String timestampKey = StringDecoder.decode("").intern();
          if (configObject.has(timestampKey))
            try {
              this.state.timestamp = configObject.getLong(timestampKey);
            } catch (JSONException jsonException) {} 
          String statusKey = StringDecoder.decode("").intern();
          if (configObject.has(statusKey))
            try {
              // A PENDING status also raises the pending flag; activate later acts on the PENDING
              // status.
              this.state.status = XfrState.XfrStatus.fromValue(configObject.getInt(statusKey));
              if (this.state.status == XfrState.XfrStatus.PENDING)
                this.state.pending.set(true); 
            } catch (JSONException jsonException) {} 
        } 
      } 
      return;
    } 
    resetToDefault();
  }
  
  /**
   * Returns null when the origin key is absent; other fields are optional and keep CachedAddress
   * defaults, while a value of the wrong JSON type throws out of the method.
   */
  private static CachedAddress parseHost(JSONObject hostObject) throws JSONException {
    String originKey = StringDecoder.decode("").intern();
    if (!hostObject.has(originKey))
      return null; 
    CachedAddress cachedAddress = new CachedAddress();
    cachedAddress.setOrigin(hostObject.getString(originKey));
    String portKey = StringDecoder.decode("").intern();
    if (hostObject.has(portKey))
      cachedAddress.port = hostObject.getInt(portKey); 
    String addressKey = StringDecoder.decode("").intern();
    if (hostObject.has(addressKey))
      cachedAddress.address = hostObject.getString(addressKey); 
    String timeoutKey = StringDecoder.decode("").intern();
    if (hostObject.has(timeoutKey))
      cachedAddress.timeout = hostObject.getLong(timeoutKey); 
    String expireKey = StringDecoder.decode("").intern();
    if (hostObject.has(expireKey))
      cachedAddress.expireTime = hostObject.getLong(expireKey); 
    String validKey = StringDecoder.decode("").intern();
    if (hostObject.has(validKey))
      cachedAddress.valid = hostObject.getBoolean(validKey); 
    return cachedAddress;
  }
  
  /**
   * Collects origins in array order. The first element that is not an object or lacks the key ends
   * the loop, and the origins gathered before it are returned, so a bad element at index 2 yields
   * a two-item list.
   */
  private static List<String> parseHostList(JSONArray hostArray) {
    List<String> origins = new ArrayList<String>();
    int index = 0;
    try {
      for (; index < hostArray.length(); index++) {
        origins.add(hostArray.getJSONObject(index).getString(StringDecoder.decode("").intern()));
      } 
    } catch (Exception exception) {}
    return origins;
  }
  
  /**
   * Zeroes the stamp so the list counts as stale, then overwrites the saved list in the slot for
   * the current mode with a fixed string, gated on a PushGlobals token being non-null.
   */
  private void resetToDefault() {
    this.lastUpdateTime = 0L;
    boolean primary = isPrimaryMode();
    String key = StringDecoder.decode("").intern();
    if (primary) {
      if (PushGlobals.secondaryToken != null)
        ConfigStore.getInstance().setOptionAlt(key, true); 
    } else if (PushGlobals.primaryToken != null) {
      ConfigStore.getInstance().setOptionAlt(key, false);
    } 
    List<String> list = SDKUrlConfig.getDefaultXfrList();
    List<CachedAddress> addresses = new ArrayList<CachedAddress>();
    for (String origin : list) {
      // The port is the third field from AddressParser.parse; a non-numeric value throws
      // NumberFormatException out of this method.
      CachedAddress cachedAddress = new CachedAddress(origin, Integer.parseInt(AddressParser.parse(origin)[2]));
      // Probes are created only when there are at least two defaults; with a single default the
      // state gets one address and entries may stay empty, leaving startAll nothing to start.
      if (list.size() > 1)
        putEntry(cachedAddress); 
      addresses.add(cachedAddress);
    } 
    this.state.setAddresses(addresses);
    list.clear();
  }
  
  private static List<String> getDefaultList() {
    return SDKUrlConfig.getDefaultXfrList();
  }
  
  /**
   * The probe starts as running only in SECONDARY mode; an origin already present has its earlier
   * probe replaced in the map.
   */
  private void putEntry(CachedAddress cachedAddress) {
    ConnectProbe connectProbe = new ConnectProbe();
    connectProbe.running = (getNetworkMode() == XfrConfig.ConnMode.SECONDARY);
    connectProbe.setListener(getConnector());
    connectProbe.info = cachedAddress;
    synchronized (this.entryLock) {
      this.entries.put(cachedAddress.getOrigin(), connectProbe);
      return;
    } 
  }
  
  /**
   * Applies the same decision chain as the constructor's list branch, but without the
   * multiple-address gate.
   */
  private void loadFromCache(String cache) {
    if (TextUtils.isEmpty(cache)) {
      resetToDefault();
      return;
    } 
    JSONArray hostArray = null;
    JSONObject cacheObject = null;
    try {
      cacheObject = new JSONObject(cache);
    } catch (JSONException jsonException) {}
    if (cacheObject == null || cacheObject.length() == 0) {
      resetToDefault();
      return;
    } 
    String timeKey = StringDecoder.decode("").intern();
    if (cacheObject.has(timeKey))
      try {
        this.lastUpdateTime = cacheObject.getLong(timeKey);
      } catch (JSONException jsonException) {} 
    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.validPeriod) {
      resetToDefault();
      return;
    } 
    String listKey = StringDecoder.decode("").intern();
    if (cacheObject.has(listKey))
      try {
        hostArray = cacheObject.getJSONArray(listKey);
      } catch (JSONException jsonException) {} 
    if (hostArray == null || hostArray.length() == 0) {
      resetToDefault();
      return;
    } 
    List<String> list = parseHostList(hostArray);
    if (list.isEmpty()) {
      resetToDefault();
      return;
    } 
    List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
    List<String> known = new ArrayList<String>(defaultList);
    known.retainAll(list);
    // Unequal sizes mean at least one cached origin is not a default, so the whole cache is
    // discarded.
    if (known.size() != list.size()) {
      StringBuilder builder = (new StringBuilder(TAG)).append(StringDecoder.decode("").intern());
      Logger.log(builder.toString());
      known.clear();
      defaultList.clear();
      list.clear();
      resetToDefault();
      return;
    } 
    StringBuilder builder = (new StringBuilder(TAG)).append(StringDecoder.decode("").intern());
    Logger.log(builder.toString());
    loadHostsFromArray(hostArray);
  }
  
  /**
   * Each object with an origin becomes a CachedAddress that is recorded in hosts, given a probe
   * and added to the state. For an object without one, createHost is reached through getString on
   * the absent key, which throws, so hosts is cleared and the defaults are restored.
   */
  private void loadHostsFromArray(JSONArray hostArray) {
    String validKey = StringDecoder.decode("").intern();
    String expireKey = StringDecoder.decode("").intern();
    String timeoutKey = StringDecoder.decode("").intern();
    String addressKey = StringDecoder.decode("").intern();
    String portKey = StringDecoder.decode("").intern();
    String errorMessage = StringDecoder.decode("").intern();
    String originKey = StringDecoder.decode("").intern();
    List<CachedAddress> addresses = new ArrayList<CachedAddress>();
    try {
      for (int index = 0; index < hostArray.length(); index++) {
        CachedAddress cachedAddress;
        JSONObject hostObject = hostArray.getJSONObject(index);
        if (!hostObject.has(originKey)) {
          cachedAddress = null;
        } else {
          cachedAddress = new CachedAddress();
          cachedAddress.setOrigin(hostObject.getString(originKey));
          if (hostObject.has(portKey))
            cachedAddress.port = hostObject.getInt(portKey); 
          if (hostObject.has(addressKey))
            cachedAddress.address = hostObject.getString(addressKey); 
          if (hostObject.has(timeoutKey))
            cachedAddress.timeout = hostObject.getLong(timeoutKey); 
          if (hostObject.has(expireKey))
            cachedAddress.expireTime = hostObject.getLong(expireKey); 
          if (hostObject.has(validKey))
            cachedAddress.valid = hostObject.getBoolean(validKey); 
        } 
        if (cachedAddress != null) {
          this.hosts.put(cachedAddress.getOrigin(), cachedAddress);
        } else {
          try {
            cachedAddress = createHost(hostObject.getString(originKey));
          } catch (Exception exception) {
            StringBuilder builder = (new StringBuilder(TAG)).append(errorMessage).append(exception.toString());
            Logger.log(builder.toString());
            this.hosts.clear();
            resetToDefault();
            return;
          } 
        } 
        if (cachedAddress != null) {
          putEntry(cachedAddress);
          addresses.add(cachedAddress);
        } 
      } 
      this.state.setAddresses(addresses);
      return;
    } catch (Exception exception) {
      StringBuilder builder = (new StringBuilder(TAG)).append(errorMessage).append(exception.toString());
      Logger.log(builder.toString());
      return;
    } 
  }
  
  /**
   * Mirrors the constructor's config parsing; an empty or unparsable string leaves the state
   * untouched.
   */
  private void loadConfig(String config) {
    if (TextUtils.isEmpty(config))
      return; 
    JSONObject configObject = null;
    try {
      configObject = new JSONObject(config);
    } catch (JSONException jsonException) {}
    if (configObject == null || configObject.length() == 0)
      return; 
    String countKey = StringDecoder.decode("").intern();
    if (configObject.has(countKey))
      try {
        this.state.count = configObject.getInt(countKey);
      } catch (JSONException jsonException) {} 
    String periodKey = StringDecoder.decode("").intern();
    if (configObject.has(periodKey))
      try {
        this.state.period = configObject.getLong(periodKey);
      } catch (JSONException jsonException) {} 
    String timestampKey = StringDecoder.decode("").intern();
    if (configObject.has(timestampKey))
      try {
        this.state.timestamp = configObject.getLong(timestampKey);
      } catch (JSONException jsonException) {} 
    String statusKey = StringDecoder.decode("").intern();
    if (configObject.has(statusKey))
      try {
        this.state.status = XfrState.XfrStatus.fromValue(configObject.getInt(statusKey));
        if (this.state.status == XfrState.XfrStatus.PENDING)
          this.state.pending.set(true); 
      } catch (JSONException jsonException) {} 
  }
  
  /**
   * Builds an address from the origin alone; the port comes from the third parsed field and must
   * be numeric.
   */
  private static CachedAddress createHost(String origin) {
    CachedAddress cachedAddress = new CachedAddress();
    String[] parts = AddressParser.parse(origin);
    cachedAddress.setOrigin(origin);
    cachedAddress.port = Integer.parseInt(parts[2]);
    return cachedAddress;
  }
  
  /**
   * Writes the same fixed value into both ConfigStore slots, primary and non-primary alike.
   */
  public static void clearAll() {
    ConfigStore configStore = ConfigStore.getInstance();
    String key = StringDecoder.decode("").intern();
    configStore.setOptionAlt(key, true);
    ConfigStore.getInstance().setOptionAlt(key, false);
  }
  
  public static String getTag() {
    return TAG;
  }
  
  private void clearHosts() {
    synchronized (this.hostLock) {
      this.hosts.clear();
      return;
    } 
  }
  
  /**
   * Returns true when the stamp is at least 2 * validPeriod - 3600 old; with a period of 3,600,000
   * that threshold is 7,196,400 ms. Otherwise, if KeepAliveTask was not already flagged running,
   * it is rescheduled after abs(period - elapsed): an elapsed time of 1,000,000 gives 2,600,000,
   * and 5,000,000 gives 1,400,000.
   */
  private boolean isThrottled() {
    long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
    long period = XfrConfig.validPeriod;
    if (elapsed >= 2L * period - 3600L) {
      StringBuilder builder = new StringBuilder();
      builder.append(TAG);
      builder.append(StringDecoder.decode("").intern());
      builder.append(period / 1000L);
      builder.append(StringDecoder.decode("").intern());
      Logger.log(builder.toString());
      KeepAliveTask.running.set(true);
      return true;
    } 
    if (!KeepAliveTask.running.getAndSet(true)) {
      long delay = Math.abs(period - elapsed);
      KeepAliveTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
      StringBuilder builder = new StringBuilder();
      builder.append(TAG);
      builder.append(StringDecoder.decode("").intern());
      builder.append(delay);
      Logger.log(builder.toString());
    } 
    return false;
  }
  
  private boolean isPrimaryMode() {
    return (getNetworkMode() == XfrConfig.ConnMode.PRIMARY);
  }
  
  /**
   * Linear scan under entryLock; a null or unknown origin returns null.
   */
  public final ConnectProbe getEntry(String origin) {
    synchronized (this.entryLock) {
      for (Map.Entry<String, ConnectProbe> entry : this.entries.entrySet()) {
        if (entry.getKey().equals(origin))
          return entry.getValue(); 
      } 
      return null;
    } 
  }
  
  /**
   * Resets the state's index to 0 and re-sorts its addresses under the state lock, so the next
   * pick starts from the head of the new order.
   */
  public final void addHost(CachedAddress cachedAddress) {
    synchronized (this.hostLock) {
      this.hosts.put(cachedAddress.getOrigin(), cachedAddress);
    } 
    XfrState xfrState = this.state;
    synchronized (xfrState.lock) {
      xfrState.index = 0;
      Collections.sort(xfrState.addresses, xfrState.comparator);
      return;
    } 
  }
  
  public abstract int getNetworkMode();
  
  public abstract ConnectionCallback getConnector();
  
  /**
   * Runs the same threshold and reschedule logic as isThrottled inline, then restarts every probe
   * through startAll only in the expired case.
   */
  public final void refreshIfExpired() {
    boolean expired;
    long elapsed = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
    long period = XfrConfig.validPeriod;
    if (elapsed >= 2L * period - 3600L) {
      StringBuilder builder1 = new StringBuilder();
      builder1.append(TAG);
      builder1.append(StringDecoder.decode("").intern());
      builder1.append(period / 1000L);
      builder1.append(StringDecoder.decode("").intern());
      Logger.log(builder1.toString());
      KeepAliveTask.running.set(true);
      expired = true;
    } else {
      if (!KeepAliveTask.running.getAndSet(true)) {
        long delay = Math.abs(period - elapsed);
        KeepAliveTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append(StringDecoder.decode("").intern());
        builder.append(delay);
        Logger.log(builder.toString());
      } 
      expired = false;
    } 
    if (!expired) {
      StringBuilder builder = new StringBuilder();
      builder.append(TAG);
      builder.append(StringDecoder.decode("").intern());
      Logger.log(builder.toString());
      return;
    } 
    StringBuilder sb = new StringBuilder();
    sb.append(TAG);
    sb.append(StringDecoder.decode("").intern());
    Logger.log(sb.toString());
    startAll();
  }
  
  /**
   * Probes stay in the map with their listener cleared; startAll reattaches the connector before
   * it submits them again.
   */
  public final void disconnectAll() {
    synchronized (this.entryLock) {
      for (Map.Entry<String, ConnectProbe> entry : this.entries.entrySet()) {
        entry.getValue().setListener(null);
        entry.getValue().onComplete();
      } 
      return;
    } 
  }
  
  /**
   * With 2 defaults and 3 probes, the surplus of 1 removes and stops the earliest-inserted probe,
   * and the other two are reused for indexes 0 and 1. With 3 defaults and 1 probe, index 0 reuses
   * it and indexes 1 and 2 get new probes through putEntry, which re-enters entryLock; Java
   * monitors allow that.
   */
  public final void reloadHosts() {
    disconnectAll();
    clearHosts();
    List<String> list = SDKUrlConfig.getDefaultXfrList();
    synchronized (this.entryLock) {
      int entryCount = this.entries.size();
      int defaultCount = list.size();
      int index = 0;
      if (defaultCount < entryCount) {
        // drop the surplus probes beyond the default list size
        int surplus = entryCount - list.size();
        Iterator<Map.Entry<String, ConnectProbe>> iterator = this.entries.entrySet().iterator();
        for (int removed = 0; iterator.hasNext() && removed < surplus; removed++) {
          iterator.next().getValue().stop();
          iterator.remove();
        } 
      } 
      List<ConnectProbe> probes = new ArrayList<ConnectProbe>(this.entries.values());
      this.entries.clear();
      List<CachedAddress> addresses = new ArrayList<CachedAddress>();
      for (; index < list.size(); index++) {
        CachedAddress cachedAddress = new CachedAddress();
        String[] parts = AddressParser.parse(list.get(index));
        cachedAddress.setOrigin(list.get(index));
        cachedAddress.port = Integer.parseInt(parts[2]);
        // entryCount was taken before the surplus was removed, but index is always below the
        // default count here, so it stays within the remaining probes.
        if (index < entryCount) {
          ConnectProbe connectProbe = probes.get(index);
          connectProbe.info = cachedAddress;
          this.entries.put(cachedAddress.getOrigin(), connectProbe);
        } else {
          putEntry(cachedAddress);
        } 
        addresses.add(cachedAddress);
      } 
      this.state.setAddresses(addresses);
      return;
    } 
  }
  
  /**
   * Stops and drops every probe and gives the state only the first default address; an empty
   * default list throws IndexOutOfBoundsException at get(0).
   */
  public final void resetToSingle() {
    disconnectAll();
    clearHosts();
    List<String> list = SDKUrlConfig.getDefaultXfrList();
    synchronized (this.entryLock) {
      for (Map.Entry<String, ConnectProbe> entry : this.entries.entrySet()) {
        entry.getValue().stop();
      } 
      this.entries.clear();
      List<CachedAddress> addresses = new ArrayList<CachedAddress>();
      CachedAddress cachedAddress = new CachedAddress();
      String[] parts = AddressParser.parse(list.get(0));
      cachedAddress.setOrigin(list.get(0));
      cachedAddress.port = Integer.parseInt(parts[2]);
      addresses.add(cachedAddress);
      this.state.setAddresses(addresses);
      addresses.clear();
      return;
    } 
  }
  
  /**
   * The stamp is set before the probes start, so a refreshIfExpired during probing sees a fresh
   * time and does not restart them.
   */
  public final void startAll() {
    this.lastUpdateTime = System.currentTimeMillis();
    synchronized (this.entryLock) {
      for (Map.Entry<String, ConnectProbe> entry : this.entries.entrySet()) {
        entry.getValue().setListener(getConnector());
        if (entry.getValue().info != null)
          entry.getValue().info.clear(); 
        ConnectProbe connectProbe = entry.getValue();
        // submit the probe to the shared executor, creating it on first use
        synchronized (ConnectionCallback.class) {
          // A probe whose listener is null, for instance from getConnector returning null, is
          // skipped and gets no future.
          if (connectProbe.listener != null) {
            if (ConnectProbe.executor == null)
              ConnectProbe.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()); 
            connectProbe.probeFuture = ConnectProbe.executor.submit(new ConnectProbe.ProbeTask(connectProbe));
          } 
        } 
      } 
      return;
    } 
  }
  
  /**
   * Stamps the time, then writes the time and the host array from each probe's info; exceptions
   * are swallowed, so a failure partway still saves the hosts gathered so far.
   */
  public final synchronized void saveState() {
    this.lastUpdateTime = System.currentTimeMillis();
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    synchronized (this.entryLock) {
      try {
        jsonObject.put(StringDecoder.decode("").intern(), this.lastUpdateTime);
        jsonObject.put(StringDecoder.decode("").intern(), jsonArray);
        for (Map.Entry<String, ConnectProbe> entry : this.entries.entrySet()) {
          JSONObject hostObject = entry.getValue().info.toJson();
          if (hostObject != null)
            jsonArray.put(hostObject); 
        } 
      } catch (Exception exception) {}
    } 
    // Only an object that got at least its first field is saved, into the slot chosen by the
    // current mode.
    if (jsonObject.length() > 0) {
      if (isPrimaryMode()) {
        ConfigStore.getInstance().setOptionAlt(jsonObject.toString(), true);
        return;
      } 
      ConfigStore.getInstance().setOptionAlt(jsonObject.toString(), false);
    } 
  }
  
  /**
   * Only a PENDING status moves to ACTIVE and notifies PushCore and PushStateManager; later calls
   * just log the current status.
   */
  public final synchronized void activate() {
    XfrState xfrState = this.state;
    StringBuilder builder = new StringBuilder();
    builder.append(XfrState.TAG);
    builder.append(StringDecoder.decode("").intern());
    builder.append(xfrState.status);
    Logger.log(builder.toString());
    if (xfrState.status == XfrState.XfrStatus.PENDING) {
      xfrState.setStatus(XfrState.XfrStatus.ACTIVE);
      PushCore.instance.notifyActivated();
      PushStateManager.onScreenChanged(true);
    } 
  }
  
  /**
   * The handler is created once under the class lock. Removing callbacks by the same token used in
   * postAtTime collapses rapid calls, so one save runs 5000 ms of uptime after the last call.
   */
  public final void scheduleSave() {
    synchronized (XfrListManager.class) {
      if (this.handler == null) {
        HandlerThread thread = new HandlerThread(StringDecoder.decode("").intern());
        thread.start();
        this.handler = new Handler(thread.getLooper());
      } 
    } 
    this.handler.removeCallbacksAndMessages(StringDecoder.decode("").intern());
    // save the list five seconds from now, replacing any pending save
    this.handler.postAtTime(new Runnable() {
      @Override
      public final void run() {
        XfrListManager.getTag();
        try {
          // Any Throwable from the save is swallowed, so a failure does not end the handler
          // thread.
          XfrListManager.this.saveState();
        } catch (Throwable throwable) {}
      }
    }, StringDecoder.decode("").intern(), SystemClock.uptimeMillis() + 5000L);
  }
  
  /**
   * Serialises the four XfrState fields that the constructor reads back; a null status throws and
   * is swallowed, which leaves a shorter object.
   */
  public final synchronized void saveConfig() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(StringDecoder.decode("").intern(), this.state.count);
      jsonObject.put(StringDecoder.decode("").intern(), this.state.period);
      jsonObject.put(StringDecoder.decode("").intern(), this.state.timestamp);
      jsonObject.put(StringDecoder.decode("").intern(), this.state.status.value);
    } catch (Exception exception) {}
    if (jsonObject.length() > 0) {
      if (isPrimaryMode()) {
        ConfigStore.getInstance().setOptionString(jsonObject.toString(), true);
        return;
      } 
      ConfigStore.getInstance().setOptionString(jsonObject.toString(), false);
    } 
  }
}
