/*
 * Keeps a device-side symmetric key and uses it to encrypt outgoing data, along with a copy of
 * that key encrypted under a public key that is fetched from a server and cached. A single
 * instance is built by init from a Context. Its constructor restores saved values from two
 * preference files, downloads the public key when none is stored, then generates and wraps a
 * symmetric key as needed. State lives in fields mirrored into preferences through asynchronous
 * apply calls. init must run before getInstance, and encrypt yields null whenever setup left no
 * key.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecretKeyManager {

    private static SecretKeyManager instance;
    private static final Object lock = new Object();

    /**
     * Holds the token and both forms of the symmetric key; the constructor clears it when no
     * public key is cached.
     */
    private final SharedPreferences prefs;
    /**
     * Holds only the downloaded public key, so clearing the other file keeps it.
     */
    private final SharedPreferences keyPrefs;

    /**
     * Base64 text bytes of encryptedKey, exposed by getEncodedEncryptedKey for callers to send
     * along with encrypted data.
     */
    private byte[] encodedEncryptedKey;

    private PublicKey publicKey;
    private byte[] aesKey;
    private byte[] encryptedKey;
    private byte[] encodedKey;
    private byte[] token;
    private long timestamp = 0;

    /**
     * Picks one of three paths. With a saved key, it only re-wraps it when the wrapped form is
     * missing. With a cached public key but no saved key, it makes a new key. With neither, it
     * downloads the public key first. On a first launch with empty preferences, the third path
     * runs. If that download fails, every key field stays null.
     */
    private SecretKeyManager(Context context) {
        prefs = context.getSharedPreferences(StringCodec._se_v1("").intern(), Context.MODE_PRIVATE);
        keyPrefs = context.getSharedPreferences(StringCodec._se_v1("").intern(), Context.MODE_PRIVATE);
        prefs.getLong(StringCodec._se_v1("").intern(), 0);

        loadKeys();
        if (aesKey != null && aesKey.length != 0) {
            // Key exists but its RSA-encrypted form is missing: encrypt it again
            if ((encryptedKey == null || encryptedKey.length == 0) && (publicKey = loadPublicKey(context)) != null) {
                encryptAesKey();
            }
        }
        else if ((publicKey = loadPublicKey(context)) != null) {
            initKeys();
        }
        else {
            // No public key stored yet: reset and fetch it from the server
            prefs.edit().clear().apply();
            try {
                fetchPublicKey();
                if ((publicKey = loadPublicKey(context)) != null) {
                    initKeys();
                }
            }
            catch (IOException e) {
                // A network failure is swallowed, so construction still succeeds and later encrypt
                // calls return null.
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws until init has run once; it never creates the instance itself.
     */
    public static SecretKeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringCodec._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset.
     * It returns null on a read error and leaves closing the input stream to the caller.
     */
    private String readStream(InputStream inputStream) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int data;
            while ((data = inputStream.read()) != -1) {
                baos.write(data);
            }
            return baos.toString();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            if (baos != null) {
                try {
                    baos.close();
                }
                catch (IOException ignore) {}
            }
        }
    }

    /**
     * Only the first call builds the instance; later calls, even with another Context, are
     * ignored. The constructor may perform a blocking HTTP request on the calling thread.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SecretKeyManager(context);
                }
            }
        }
    }

    /**
     * Expects Base64 (no line wraps) of an X.509 encoded key. It returns null when nothing is
     * stored or the bytes cannot be parsed.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringCodec._se_v1("").intern());
        String key = this.keyPrefs.getString(StringCodec._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(key)) {
            try {
                byte[] bytes = Base64.decode(key, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringCodec._se_v1("").intern());
                KeySpec keySpec = new X509EncodedKeySpec(bytes);
                return keyFactory.generatePublic(keySpec);
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String message) {
        DebugLogger.d(StringCodec._se_v1("").intern(), message);
    }

    private void logError(String message) {
        DebugLogger.e(StringCodec._se_v1("").intern(), message);
    }

    /**
     * A malformed URL returns silently, while I/O errors propagate to the constructor. Only a JSON
     * reply whose code field is 200 stores a key, and parse errors are just logged.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            url = new URL(StringCodec._se_v1("").intern());
        }
        catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(StringCodec._se_v1("").intern());
        }
        catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        InputStream inputStream = null;
        try {
            final int response = conn.getResponseCode();
            logDebug(StringCodec._se_v1("").intern() + response);
            // HttpURLConnection throws IOException here for error status codes, so such replies
            // skip parsing and reach the finally block.
            inputStream = conn.getInputStream();
            if (inputStream != null) {
                final String content = readStream(inputStream);
                logDebug(StringCodec._se_v1("").intern() + content);

                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt(StringCodec._se_v1("").intern());
                        if (code == 200) {
                            final String key = jsonObject.getString(StringCodec._se_v1("").intern());
                            SharedPreferences.Editor editor = keyPrefs.edit();
                            editor.putString(StringCodec._se_v1("").intern(), key);
                            editor.apply();
                        }
                    }
                    catch (Exception e) {
                        logError(StringCodec._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ignore) {}
            }
            conn.disconnect();
        }
    }

    /**
     * Empty or missing entries leave the matching fields null. Stored text that is not valid
     * Base64 makes decode throw IllegalArgumentException, which escapes the constructor.
     */
    private void loadKeys() {
        logDebug(StringCodec._se_v1("").intern());

        String tokenString = prefs.getString(StringCodec._se_v1("").intern(), "");
        logDebug(StringCodec._se_v1("").intern() + tokenString);
        if (!TextUtils.isEmpty(tokenString)) {
            token = tokenString.getBytes();
        }

        String keyString = prefs.getString(StringCodec._se_v1("").intern(), "");
        logDebug(StringCodec._se_v1("").intern() + keyString);
        if (!TextUtils.isEmpty(keyString)) {
            encodedEncryptedKey = keyString.getBytes();
            encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }

        String key = prefs.getString(StringCodec._se_v1("").intern(), "");
        logDebug(StringCodec._se_v1("").intern());
        if (!TextUtils.isEmpty(key)) {
            encodedKey = key.getBytes();
            aesKey = Base64.decode(encodedKey, Base64.NO_WRAP);
            logDebug(StringCodec._se_v1("").intern());
        }
    }

    /**
     * The order matters: encryptAesKey wraps whatever generateAesKey just put in aesKey.
     */
    private void initKeys() {
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(StringCodec._se_v1("").intern());
            // 128 bits gives a 16-byte key, whose Base64 form is 24 characters, including two
            // padding signs.
            kgen.init(128);
            SecretKey seckey = kgen.generateKey();
            aesKey =  seckey.getEncoded();
            encodedKey =  Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringCodec._se_v1("").intern());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringCodec._se_v1("").intern(), new String(encodedKey));
            editor.apply();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs publicKey and aesKey set. The listed crypto failures are only printed, which leaves
     * the previous encryptedKey and preference value in place.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(StringCodec._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(aesKey);
            encodedEncryptedKey = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringCodec._se_v1("").intern() + new String(encodedEncryptedKey));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringCodec._se_v1("").intern(), new String(encodedEncryptedKey));
            editor.apply();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null token throws NullPointerException. The bytes go through the default charset in both
     * directions.
     */
    public void setToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = prefs.edit();
        String tokenString = new String(this.token);
        editor.putString(StringCodec._se_v1("").intern(), tokenString);
        editor.apply();
    }

    /**
     * Returns null without a key, for null or empty input, and for any of the caught crypto
     * failures, so callers must check the result.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringCodec._se_v1("").intern());
            return null;
        }

        if (data == null || data.length == 0) {
            logError(StringCodec._se_v1("").intern());
            return null;
        }

        logDebug(StringCodec._se_v1("").intern() + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(StringCodec._se_v1("").intern());

        try {
            Cipher cipher = Cipher.getInstance(StringCodec._se_v1("").intern());
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, StringCodec._se_v1("").intern());
            // The parameter spec is built from the same key bytes as keySpec, so both depend only
            // on aesKey.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKey);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(data);
            logDebug(StringCodec._se_v1("").intern() + new String(Base64.encode(encrypted, Base64.NO_WRAP)));
            logDebug(StringCodec._se_v1("").intern());
            return encrypted;
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the field itself rather than a copy, and it is null if no key was ever wrapped.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Null until setToken runs or a saved token is loaded by the constructor.
     */
    public byte[] getToken() {
        return token;
    }
}
