/*
 * Checks that a TLS peer matches the requested hostname. It logs the subject of the peer's leaf
 * certificate and then delegates matching to HostnameMatcher. An SSLException from that check is
 * logged and turned into a false result; otherwise the method returns true.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class LoggingHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            // The first peer certificate is the server's own certificate, at the head of the
            // chain.
            X509Certificate peerCertificate = (X509Certificate) session
                .getPeerCertificates()[0];

            AppLogger.debug(
                "",
                StringCodec.decode("").intern() + peerCertificate
                .getSubjectDN()
                .getName()
            );

            // The return value is ignored; the host is accepted only if this call does not throw
            // an SSLException.
            HostnameMatcher.verify(
                hostname,
                peerCertificate,
                true
            );
            return true;
        } catch (SSLException e) {
            AppLogger.error(
                "",
                StringCodec.decode("").intern() + e.getMessage()
            );
            return false;
        }
    }
}
