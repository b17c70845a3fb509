/*
 * Splits an address with plain string searches and no validation.
 */
package com.igexin.base.common.util;

/**
 * 把 "scheme://host:port" 形式的地址拆成 [scheme, host, port]
 */
public final class AddressParser {
    private AddressParser() {
    }

    public static String[] parse(String address) {
        int schemeEnd = address.indexOf("://");
        // Without "://" the scheme is empty and the whole address is parsed as host and port.
        String scheme = schemeEnd < 0 ? "" : address.substring(0, schemeEnd);
        String rest = schemeEnd < 0 ? address : address.substring(schemeEnd + 3);
        int pathStart = rest.indexOf('/');
        if (pathStart >= 0) {
            // Everything from the first slash on, such as a path, is dropped.
            rest = rest.substring(0, pathStart);
        }
        int portStart = rest.lastIndexOf(':');
        String host = portStart < 0 ? rest : rest.substring(0, portStart);
        String port = portStart < 0 ? "" : rest.substring(portStart + 1);
        return new String[]{scheme, host, port};
    }
}
