/*
 * Creates throwaway EC key pairs and signs X.509 v3 certificates with them through BouncyCastle,
 * so TLS tests can build self-signed or issuer-signed chains at run time.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test helper: EC keys and X.509 certificates made on the spot. */
public final class TestCerts {
    /**
     * The 256-bit EC keys suit the SHA256withECDSA signer used in cert.
     */
    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    /** A certificate for subject "CN=cn" (DNS name cn), signed by issuerKey; ca adds the CA flag and keyCertSign. */
    public static X509Certificate cert(String cn, PublicKey key, String issuerCn, PrivateKey issuerKey,
                                       boolean ca, long validForMs) throws Exception {
        // The current time also serves as the serial number, so two certificates made in the same
        // millisecond share one.
        long now = System.currentTimeMillis();
        // Validity starts a minute back so a certificate checked right after creation is already
        // valid; it ends validForMs from now.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuerCn),
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + validForMs), new X500Name("CN=" + cn), key);
        // Basic constraints and key usage are both marked critical; a CA gets keyCertSign, and any
        // other certificate gets only digitalSignature.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(ca ? KeyUsage.keyCertSign : KeyUsage.digitalSignature));
        // This DNS name, equal to cn, is what hostname checks match against.
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, cn)));
        // issuerKey must be an EC private key for the ECDSA signer; for a self-signed certificate,
        // pass the subject's own key.
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKey)));
    }
}
