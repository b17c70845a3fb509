/*
 * Hashes strings to hex, encrypts a file chunk by chunk with a password, and wraps or unwraps byte
 * arrays with eight extra bytes on each side of a cipher payload. encryptBytes and decryptBytes
 * are a pair: the first puts sixteen hex characters from an MD5 of the current time around the
 * DataCipher output, the second strips exactly those sixteen bytes before decrypting. encryptFile
 * uses KeyCipher for each chunk and FileUtils to remove a partial output after an error.
 */
package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.cipher.DataCipher;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtils {

    /**
     * Hashes the default-charset bytes of data and renders the first 16 digest bytes as 32
     * lowercase hex characters. A failing or shorter digest yields null, and null data throws
     * because getBytes runs outside the try.
     */
    public static String digestHex(String data) {
        byte[] strTemp = data.getBytes();
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance(StringCodec._se_v1("").intern());
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // Example: byte 0xA5 is -91, which widens to 0xFFFFFFA5; shifting right by 4 and
                // masking with 0xf gives 0xA, so 'a', and the next line gives '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Throwable e) {

        }
        return result;
    }

    /** MD5 of the string as 32 hex characters. */
    public static String md5Hex(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes())) {
                hex.append(Character.forDigit(b >>> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be available on every Java platform, so this path is not expected; it is
            // rethrown unchecked rather than returning null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads source in 1024-byte chunks and encrypts each chunk on its own, so dest holds the
     * ciphertexts back to back with no length markers between them. Any exception deletes dest.
     */
    public static void encryptFile(File source, File dest, String password) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            bos = new BufferedOutputStream(fos);

            byte[] temp = new byte[1024];
            int l;

            while ((l = fis.read(temp)) != -1) {
                // Copies only the l bytes just read, so a short final chunk carries no stale bytes
                // from the previous read.
                byte[] encryData = new byte[l];
                System.arraycopy(temp, 0, encryData, 0, l);
                // KeyCipher returns null when its cipher call fails; writing null then throws,
                // which reaches the catch and removes the partial dest.
                byte[] dataBuffer = KeyCipher.encrypt(encryData, password);
                bos.write(dataBuffer);
            }
            bos.flush();
        } catch (Exception e) {
            LogUtil.error(e);
            FileUtils.deleteFile(dest);
        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * Result layout: the first 8 hex characters of MD5(now), then the DataCipher output, then the
     * last 8 hex characters of the same hash. A 32-byte cipher output therefore gives 48 bytes.
     * Returns null for null input or when DataCipher returns null.
     */
    public static byte[] encryptBytes(byte[] data) {
        if (data == null)
            return null;
        byte[] encBuffer = DataCipher.encrypt(data);
        byte[] encData = null;
        if (encBuffer != null) {
            // The time hash only pads the payload, and decryptBytes discards it without checking
            // it.
            String timeStr = md5Hex(String.valueOf(System.currentTimeMillis()));
            encData = new byte[16 + encBuffer.length];
            // 添加时间
            assert timeStr != null;
            byte[] timePrefix = timeStr.substring(0, 8).getBytes();
            byte[] timeSuffix = timeStr.substring(24, 32).getBytes();
            System.arraycopy(timePrefix, 0, encData, 0, 8);
            System.arraycopy(encBuffer, 0, encData, 8, encBuffer.length);
            System.arraycopy(timeSuffix, 0, encData, 8 + encBuffer.length, 8);

        }

        return encData;
    }


    /**
     * Input shorter than 16 bytes gives null, and exactly 16 bytes passes an empty array to
     * DataCipher. Example: for 48 bytes in, bytes 8 to 39 (32 bytes) are decrypted.
     */
    public static byte[] decryptBytes(byte[] data) {
        byte[] finBuffer = null;
        if (data != null && data.length >= 16) {
            finBuffer = new byte[data.length - 16];
            // 去掉前后各 8 字节
            System.arraycopy(data, 8, finBuffer, 0, data.length - 16);
            finBuffer = DataCipher.decrypt(finBuffer);
        }
        return finBuffer;
    }
}
