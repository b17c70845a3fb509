package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    public static final String logTag = "SHA";

    /**
     * Algorithms accepted by {@link #digest(String, String)}.
     */
    public static final String[] allowedAlgorithms = {
            H1eac45a2._se_v1("").intern(),
            H1eac45a2._se_v1("").intern(),
            H1eac45a2._se_v1("").intern()
    };

    /**
     * Creates a digested string representation of a message string using the default algorithm.
     *
     * @param message the text to digest
     * @return the encoded digest, or an empty string on invalid input or failure
     */
    public static String digestDefault(final String message) {
        return digest(message, H1eac45a2._se_v1("").intern());
    }

    /**
     * Creates a digested string representation of a message string and an algorithm.
     *
     * @param message   the text to digest
     * @param algorithm one of the allowed hashing algorithms
     * @return the encoded digest, or an empty string on invalid input or failure
     */
    public static String digest(final String message,
                                final String algorithm) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(algorithm)) {
            Logger2.log(logTag, H1eac45a2._se_v1("").intern());
            return "";
        }

        if (!isAllowedAlgorithm(algorithm)) {
            Logger2.log(logTag, H1eac45a2._se_v1("").intern());
            return "";
        }

        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(message.getBytes(H1eac45a2._se_v1("").intern()));

            final byte[] bytes = messageDigest.digest();

            return HexEncoder.encode(bytes);
        } catch (UnsupportedEncodingException e) {
            Logger2.log(logTag, H1eac45a2._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(logTag, H1eac45a2._se_v1("").intern());
        }
        return "";
    }

    public static boolean isAllowedAlgorithm(final String algorithm) {
        for (final String allowedAlgorithm : allowedAlgorithms) {
            if (allowedAlgorithm.equals(algorithm)) return true;
        }

        return false;
    }
}
