/*
 * Maps each known numeric status code, in the 1000 and 2000 ranges, to a fixed message string
 * through a single switch.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringCodec;

public final class StatusMessages {

    public static String getStatusMessage(int statusCode) {
        switch (statusCode) {
            case 2000:
                return StringCodec._se_v1("").intern();
            case 2100:
                return StringCodec._se_v1("").intern();
            case 2101:
                return StringCodec._se_v1("").intern();
            case 2201:
                return StringCodec._se_v1("").intern();
            case 2202:
                return StringCodec._se_v1("").intern();
            case 2203:
                return StringCodec._se_v1("").intern();
            case 2204:
                return StringCodec._se_v1("").intern();
            case 1000:
                return StringCodec._se_v1("").intern();
            case 1201:
                return StringCodec._se_v1("").intern();
            case 1202:
                return StringCodec._se_v1("").intern();
            case 1203:
                return StringCodec._se_v1("").intern();
            // Unknown codes still get a message: a fixed prefix followed by the decimal code, e.g.
            // 1500 gives the prefix then '1500'.
            default:
                return StringCodec._se_v1("").intern() + statusCode;
        }
    }
}
