/*
 * Builds an HEVC codec string from profile space, tier, profile, compatibility flags, level and
 * constraint bytes. For example, profile 1, flags 0x60000000, main tier, level 93 and constraint
 * bytes B0 then zeros give hvc1.1.6.L93.B0.
 */
package unnamed;

/** Codec strings as RFC 6381 gives them for HEVC (ISO/IEC 14496-15, Annex E). */
public final class CodecStrings {
    private CodecStrings() {
    }

    public static String build(int profileSpace, boolean tierFlag, int profileIdc,
                               int profileCompatibilityFlags, int[] constraintBytes, int levelIdc) {
        StringBuilder codecs = new StringBuilder("hvc1.");
        // Profile space 1 to 3 adds the letter A to C, and space 0 adds nothing.
        if (profileSpace > 0) {
            codecs.append((char) ('A' + profileSpace - 1));
        }
        codecs.append(profileIdc)
                .append('.')
                .append(Integer.toHexString(Integer.reverse(profileCompatibilityFlags)).toUpperCase())
                .append('.')
                .append(tierFlag ? 'H' : 'L')
                .append(levelIdc);
        // Trailing zero constraint bytes are dropped, so an all-zero array adds no suffix; each
        // kept byte prints in hex without padding.
        int last = constraintBytes.length;
        while (last > 0 && constraintBytes[last - 1] == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            codecs.append('.').append(Integer.toHexString(constraintBytes[i]).toUpperCase());
        }
        return codecs.toString();
    }
}
