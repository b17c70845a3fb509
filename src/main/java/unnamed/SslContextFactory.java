/*
 * Builds a TLS socket factory whose only trust manager is a KeyStoreLoader, so server certificates
 * are judged by that loader. The constructor creates and initialises an SSLContext, then keeps its
 * socket factory as a delegate, and every overridden method forwards to that delegate unchanged.
 * getInstance and createSocketFactory obtain the loader from CertificateStore.getStore for a
 * Context, and they propagate any exception that loading or TLS setup throws.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory that trusts the certificates of a {@link KeyStoreLoader}.
 */
public class SslContextFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public SslContextFactory(KeyStoreLoader trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        // Throws NoSuchAlgorithmException when no installed provider offers TLS.
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider use its default source.
        context.init(null, new TrustManager[] {trustManager}, null);
        // The factory is taken once, after init; SSLContext throws IllegalStateException if
        // getSocketFactory is called before init.
        delegate = context.getSocketFactory();
    }

    /**
     * A factory over the app's trust store ({@link CertificateStore#getStore}).
     */
    public static SslContextFactory getInstance(Context context)
            throws KeyManagementException, NoSuchAlgorithmException, IOException, CertificateException,
            KeyStoreException, IllegalAccessException {
        return new SslContextFactory(CertificateStore.getStore(context));
    }

    public static SSLSocketFactory createSocketFactory(Context context)
            throws KeyManagementException, NoSuchAlgorithmException, IOException, CertificateException,
            KeyStoreException, IllegalAccessException {
        // Returns the same object as getInstance, typed as a plain SSLSocketFactory.
        return getInstance(context);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the caller connects later.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
