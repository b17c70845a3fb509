/*
 * Immutable value holding a start time, an end time and an enabled flag, with equality and hashing
 * over all three fields.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

public final class TimeRange {
    public final long startTimeUs;
    public final long endTimeUs;
    public final boolean isEnabled;

    /**
     * No check ties start to end, so a start later than end is accepted.
     */
    public TimeRange(long startTimeUs, long endTimeUs, boolean isEnabled) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.isEnabled = isEnabled;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final long getEndTimeUs() {
        return this.endTimeUs;
    }

    public final long getStartTimeUs() {
        return this.startTimeUs;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only when start, end and flag all match; null or any non-TimeRange object gives
        // false.
        if (this == object) {
            return true;
        }
        if (object instanceof TimeRange) {
            TimeRange timeRange = (TimeRange)object;
            if (this.startTimeUs != timeRange.startTimeUs) {
                return false;
            }
            if (this.endTimeUs != timeRange.endTimeUs) {
                return false;
            }
            if (this.isEnabled == timeRange.isEnabled) return true;
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier. For example, (0, 0, false) gives (0*31
        // + 0)*31 + Boolean.hashCode(false) = 1237.
        return (Long.hashCode(this.startTimeUs) * 31 + Long.hashCode(this.endTimeUs)) * 31 + Boolean.hashCode(this.isEnabled);
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern() + this.startTimeUs + StringCodec._se_v1("").intern() + this.endTimeUs + StringCodec._se_v1("").intern() + this.isEnabled + "";
    }
}
