package unnamed;

import apkmanager.stringen.v1.H1eac45a2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * {@code BigIntegerHelper} 提供对除基本算术运算符外的 {@link BigInteger} 支持。
 */
public final class BigIntegerHelper {
    public static final double LN_10 = Math.log(10);
    public static final double LN_2 = Math.log(2);
    public static final BigInteger HEX_VALUE = new BigInteger(H1eac45a2._se_v1("").intern(), 16);

    /**
     * 将 {@code numerator} 除以 {@code denominator}, 按给定的
     * {@code RoundingMode} 舍入为整数.
     */

    public static BigInteger divideRounded(
            BigInteger numerator, BigInteger denominator, RoundingMode mode) {
        return new BigDecimal(numerator)
                .divide(new BigDecimal(denominator), 0, mode)
                .toBigIntegerExact();
    }

}
