/*
 * Builds a Hianalytics data record for GRS reporting; the constructor seeds two fixed key-value
 * pairs through the inherited put before callers add their own fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

/**
 * 用来承载grs数据采集，继承自基类HianalyticsBaseData
 *
 */
public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsReportData() {
        // Keys and values come from StringCodec, so every new instance starts with the same two
        // pairs.
        put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
    }
}
