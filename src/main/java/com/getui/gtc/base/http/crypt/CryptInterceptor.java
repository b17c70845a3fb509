/*
 * Chain link that sends the request body encrypted with a one-time AES key and IV, and decrypts a
 * successful reply with the same pair. Subclasses only supply the public key text and the key id.
 * It proceeds with a rebuilt request, so the network sees only the encrypted body.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a request body with a fresh AES key and decrypts the reply with it. The body sent is
 * the key id, the AES key wrapped by the configured RSA public key (Base64 X.509), the IV and the
 * encrypted body.
 */
public abstract class CryptInterceptor implements Interceptor {

    /**
     * CBC with PKCS5 padding fills to 16-byte blocks: a 20-byte body encrypts to 32 bytes and an
     * empty one to 16.
     */
    private static final String AES = "AES/CBC/PKCS5Padding";

    private final String publicKeyConfig;
    private final String keyId;

    protected CryptInterceptor(String publicKeyConfig, String keyId) {
        this.publicKeyConfig = publicKeyConfig;
        this.keyId = keyId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            PublicKey publicKey = CryptTools.parsePublicKey("RSA", publicKeyConfig);
            SecretKey key = CryptTools.generateKey("AES", 128);
            byte[] ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            byte[] wrappedKey = CryptTools.encrypt("RSA/ECB/PKCS1Padding", publicKey, key.getEncoded());
            // A missing body is encrypted as zero bytes, so a bodyless request still sends a
            // payload and goes out as POST when no method is set.
            byte[] plain = request.body() == null ? new byte[0] : request.body().content();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            // writeUTF puts a two-byte length before the id, and writeInt a four-byte big-endian
            // length before the wrapped key, so the receiver can split the fields; the 16 IV bytes
            // need no length.
            out.writeUTF(keyId);
            out.writeInt(wrappedKey.length);
            out.write(wrappedKey);
            out.write(ivBytes);
            out.write(CryptTools.encrypt(AES, key, iv, plain));
            out.flush();

            Response response = chain.proceed(request.newBuilder()
                    .body(RequestBody.create(MediaType.parse("application/octet-stream"), buffer.toByteArray()))
                    .build());
            // A failed reply has no body to decrypt and is returned as is.
            if (!response.isSuccessful()) {
                return response;
            }
            return new Response(response.code(), response.headers(),
                    CryptTools.decrypt(AES, key, iv, response.getBody()));
        } catch (GeneralSecurityException e) {
            // Wrapped so that crypto failures reach the caller as an IOException, like network
            // errors do.
            throw new IOException(e);
        }
    }
}
