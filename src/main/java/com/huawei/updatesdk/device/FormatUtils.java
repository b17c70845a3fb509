/*
 * Number formatting helpers for display. They turn byte counts into clamped integer percentages,
 * integers into locale percent text, and byte sizes into megabyte text placed into a string
 * resource found through ResourceUtils.
 */
package com.huawei.updatesdk.device;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    /**
     * Rounds size/sumSize*100 to the nearest integer and caps it at 100. A sumSize of zero or less
     * returns 0. For example, 1 of 3 gives 33.33, which becomes 33, and 5 of 4 gives 125, which is
     * clamped to 100.
     */
    public static int getPercent(long size, long sumSize) {
        if (sumSize <= 0) {
            return 0;
        }

        double dSize = size;
        double dSumSize = sumSize;

        int percent = (int) Math.round(dSize / dSumSize * 100);
        if (percent > 100) {
            return 100;
        }
        return percent;
    }

    /**
     * Divides by 100 because the percent formatter multiplies by 100. For example, 50 becomes 0.5,
     * which prints as 50 percent in the default locale's style with no fraction digits.
     */
    public static String formatPercent(int number) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(0);
        double percent = number / 100d;
        return numberFormat.format(percent);
    }

    /**
     * The thresholds are 104857.6 and 10485.76 bytes. Sizes above the first use one pattern and
     * sizes between the two use another, both applied to the size in megabytes (bytes / 1048576).
     * Positive sizes below the lower threshold, and negative sizes, fall to the fixed text
     * argument.
     */
    public static String formatSize(Context context, long fileSize) {
        String resourceName =
                StringCodec.decode("").intern();
        int resourceId = ResourceUtils.resolveResourceId(context, resourceName);
        if (fileSize == 0) {
            return context.getString(resourceId,
                    StringCodec.decode("").intern());
        } else {
            DecimalFormat formatter = null;
            if (fileSize > 1024 * 102.4) {
                formatter = new DecimalFormat(StringCodec.decode("")
                        .intern());
            } else if (fileSize > 1024 * 10.24) {
                formatter = new DecimalFormat(StringCodec.decode("").intern());
            }
            if (formatter != null) {
                double number = fileSize / (1024.0 * 1024.0);
                return context.getString(resourceId, formatter.format(number));
            } else {
                return context.getString(resourceId,
                        StringCodec.decode("").intern());
            }
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
