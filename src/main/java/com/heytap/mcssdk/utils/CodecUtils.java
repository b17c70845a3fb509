package com.heytap.mcssdk.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public final class CodecUtils {
    /** Undoes the Base64 of a push-service extra; text that is not Base64 of UTF-8 is kept as it is. */
    public static String decodeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return text;
        }
    }
}
