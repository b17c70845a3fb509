/*
 * Tests the app's TLS setup end to end on loopback. Each test writes a one-certificate trust store
 * to the file CertificateFiles names, clears the cached CertificateStore, and builds a socket
 * factory from it. It then connects to a short-lived local TLS server. The factory must complete a
 * handshake only with the certificate it was given, and the logging hostname verifier must accept
 * only the name in that certificate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class TlsTrustTest {
    /**
     * One year in milliseconds, used as the certificate lifetime.
     */
    private static final long YEAR = 365L * 24 * 3600 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /** A TLS server on 127.0.0.1 presenting cert; it sends one byte (7) to the client. */
    private static int serve(KeyPair keys, X509Certificate cert) throws Exception {
        // The server key and certificate go into an in-memory PKCS12 store whose password also
        // unlocks the key manager.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, "pw".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server asks for no
        // client certificate.
        tls.init(managers.getKeyManagers(), null, null);
        // Port 0 picks a free port, and a backlog of 1 serves the one client each call expects.
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Accepts one client, sends 7, and closes both sockets. Failures are swallowed because
            // a client that rejects the certificate makes the write fail.
            try (ServerSocket s = server; Socket client = s.accept(); OutputStream out = client.getOutputStream()) {
                out.write(7);
            } catch (Exception refusedByClient) {
            }
        }).start();
        return server.getLocalPort();
    }

    /** Writes a trust store holding cert where CertificateFiles looks, and builds the app's socket factory on it. */
    private SSLSocketFactory factoryTrusting(X509Certificate cert) throws Exception {
        KeyStore store = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        store.load(null, null);
        store.setCertificateEntry("trusted", cert);
        try (OutputStream out = new FileOutputStream(CertificateFiles.getFile(context))) {
            store.store(out, "".toCharArray());
        }
        // Clearing the cached instance makes the next factory read the file just written, not a
        // store loaded by an earlier test.
        CertificateStore.instance = null;
        return SslContextFactory.createSocketFactory(context);
    }

    @Test
    public void socketFactoryFromLocalStoreTrustsItsCertificateOnly() throws Exception {
        KeyPair keys = TestCerts.keyPair();
        X509Certificate cert = TestCerts.cert("localhost", keys.getPublic(), "localhost", keys.getPrivate(), false, YEAR);
        SSLSocketFactory factory = factoryTrusting(cert);
        // The handshake runs on the first read, so byte 7 arrives only if the server's certificate
        // was trusted.
        try (Socket socket = factory.createSocket("127.0.0.1", serve(keys, cert))) {
            assertEquals(7, socket.getInputStream().read());
        }
        KeyPair other = TestCerts.keyPair();
        // A second self-signed certificate under another key is not in the store, so the handshake
        // on read fails with SSLException.
        X509Certificate untrusted = TestCerts.cert("localhost", other.getPublic(), "localhost", other.getPrivate(), false, YEAR);
        try (Socket socket = factory.createSocket("127.0.0.1", serve(other, untrusted))) {
            assertThrows(SSLException.class, () -> socket.getInputStream().read());
        }
    }

    @Test
    public void hostnameCheckAcceptsTheCertificatesHostOnly() throws Exception {
        KeyPair keys = TestCerts.keyPair();
        X509Certificate cert = TestCerts.cert("localhost", keys.getPublic(), "localhost", keys.getPrivate(), false, YEAR);
        try (SSLSocket socket = (SSLSocket) factoryTrusting(cert).createSocket("127.0.0.1", serve(keys, cert))) {
            // An explicit handshake provides a session whose peer certificate the verifier can
            // inspect.
            socket.startHandshake();
            // localhost matches the certificate's DNS name; example.org does not, so the same
            // session is refused for it.
            assertTrue(new LoggingHostnameVerifier().verify("localhost", socket.getSession()));
            assertFalse(new LoggingHostnameVerifier().verify("example.org", socket.getSession()));
        }
    }
}
