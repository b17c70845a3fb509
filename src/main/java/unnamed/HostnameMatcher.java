/*
 * Collects the certificate's DNS subject alternative names, falling back to its subject common
 * names only when there are none. It then compares each lower-cased name with the lower-cased
 * host, returns at the first match and otherwise throws SSLException listing the names.
 */
package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * Checks a host name against a server certificate: its DNS subject alternative names or, when it has none,
 * its common names. A leading "*." matches one label, or any number of labels when not strict.
 */
public class HostnameMatcher {
    /**
     * General-name tag 2 is dNSName in the X.509 subject alternative name encoding.
     */
    private static final int DNS_NAME = 2;

    public static void verify(String host, X509Certificate certificate, boolean strict) throws SSLException {
        List<String> names = dnsNames(certificate);
        if (names.isEmpty()) {
            for (RDN rdn : X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded())
                    .getRDNs(BCStyle.CN)) {
                names.add(IETFUtils.valueToString(rdn.getFirst().getValue()));
            }
        }
        // Locale.ROOT keeps the lower-casing independent of the device locale.
        String hostName = host.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (matches(hostName, name.toLowerCase(Locale.ROOT), strict)) {
                return;
            }
        }
        throw new SSLException("hostname " + host + " not verified by " + names);
    }

    private static List<String> dnsNames(X509Certificate certificate) throws SSLException {
        List<String> names = new ArrayList<>();
        try {
            Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
            // getSubjectAlternativeNames returns null when the extension is absent; each entry is
            // an Integer type followed by its value.
            if (alternatives != null) {
                for (List<?> entry : alternatives) {
                    if (((Integer) entry.get(0)) == DNS_NAME) {
                        names.add((String) entry.get(1));
                    }
                }
            }
        } catch (CertificateParsingException e) {
            throw new SSLException(e);
        }
        return names;
    }

    private static boolean matches(String host, String name, boolean strict) {
        if (!name.startsWith("*.")) {
            return host.equals(name);
        }
        // For the name *.b.c the suffix is .b.c, and host a.b.c matches. Host x.a.b.c matches only
        // when not strict, because its first dot is at 1 and not at 7 - 4 = 3. Host .b.c itself is
        // refused.
        String suffix = name.substring(1);
        if (!host.endsWith(suffix) || host.length() == suffix.length()) {
            return false;
        }
        return !strict || host.indexOf('.') == host.length() - suffix.length();
    }
}
