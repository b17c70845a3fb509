package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts by module. A request uses the current host; on failure it switches to the next one,
 * and once the list is used up it starts again at the first.
 */
public final class ServerManager {

    private static final Map<String, List<String>> buildInServers = new HashMap<>();
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    public static synchronized String getServer(String module) {
        List<String> list = servers.get(module);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = current.get(module);
        return list.get(index == null ? 0 : index);
    }

    /** True when there is another host to try after the one in use. */
    public static synchronized boolean switchServer(String module, String failedHost) {
        List<String> list = servers.get(module);
        Integer index = current.get(module);
        int cur = index == null ? 0 : index;
        if (list != null && failedHost != null && cur < list.size() && !failedHost.equals(list.get(cur))) {
            return true;
        }
        int next = cur + 1;
        if (list == null || next >= list.size()) {
            current.remove(module);
            return false;
        }
        current.put(module, next);
        return true;
    }

    public static synchronized void confirmServer(String module, String host) {
        List<String> list = servers.get(module);
        if (list != null && list.contains(host)) {
            current.put(module, list.indexOf(host));
        }
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        buildInServers.putAll(map);
    }

    /** Takes the build-in lists as the lists in use, each from its first host. */
    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : buildInServers.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.remove(entry.getKey());
        }
    }
}
