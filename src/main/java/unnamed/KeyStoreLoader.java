/*
 * Builds an X509TrustManager from a BKS store and forwards all three trust checks to it. The
 * delegate is set only in the constructor, so every check depends on construction having
 * succeeded.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Trust manager over the certificates of a BKS trust store.
 */
public class KeyStoreLoader implements X509TrustManager {
    private static final String KEY_STORE_TYPE = "BKS";
    /**
     * This provider object is given straight to KeyStore.getInstance, so it needs no registration
     * with Security.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    private final X509TrustManager trustManager;

    /**
     * Loads the store and closes the stream; a bad store or certificate is reported as an IOException.
     */
    public KeyStoreLoader(InputStream in, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE, PROVIDER);
            // A null stream makes KeyStore.load set up an empty store; a wrong password or corrupt
            // data throws IOException.
            keyStore.load(in, password.toCharArray());
            // Uses the platform's default trust algorithm, with the loaded store as its source of
            // trusted certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            trustManager = findX509(factory.getTrustManagers());
        } catch (KeyStoreException | CertificateException e) {
            // NoSuchAlgorithmException is not caught here and reaches the caller unchanged.
            throw new IOException(e);
        } finally {
            // This runs on success and on failure alike, so the passed stream is closed either
            // way.
            if (in != null) {
                in.close();
            }
        }
    }

    private static X509TrustManager findX509(TrustManager[] managers) throws NoSuchAlgorithmException {
        // The first X509TrustManager in the array is used; if there is none, construction fails.
        for (TrustManager manager : managers) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new NoSuchAlgorithmException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the delegate does not trust the chain.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
