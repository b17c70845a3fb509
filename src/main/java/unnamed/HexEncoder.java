/*
 * Turns each byte into two lower-case hex digits, and parses such text back one digit pair per
 * byte.
 */
package unnamed;

/**
 * Lower-case hex text of bytes, and back.
 */
public class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF after the sign-extending shift leaves just the high nibble, so byte
            // 0xAF (-81) yields a and then f.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * @throws IllegalArgumentException for odd length or a non-hex character
     */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper-case digits and returns -1 for a non-digit, which
            // the next check rejects.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // The pair af gives 10 << 4 | 15 = 175, which is stored as byte -81.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
