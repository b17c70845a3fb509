package unnamed;

import kotlin.collections.ArraysKt;

public final class ArrayCopy {
    private ArrayCopy() {
    }

    /**
     * Copies src[start, end) into dst at dstOffset. Bits of defaultsMask replace an argument
     * with its default: 2 dstOffset with 0, 4 start with 0, 8 end with src.length.
     */
    public static Object[] copyInto(Object[] src, Object[] dst, int dstOffset, int start, int end,
                                    int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            dstOffset = 0;
        }
        if ((defaultsMask & 4) != 0) {
            start = 0;
        }
        if ((defaultsMask & 8) != 0) {
            end = src.length;
        }
        return ArraysKt.copyInto(src, dst, dstOffset, start, end);
    }
}
