/*
 * Checks CertUtils.verifyCertificateChain, which takes a root certificate and the chain below it,
 * intermediate first and leaf last. Certificates are made with TestCerts from a subject, a public
 * key, an issuer name, a signing key, a CA flag and a validity in milliseconds. A chain signed
 * step by step from the root passes. A wrong signer, an intermediate without the CA flag, an
 * expired intermediate, an empty chain and a null root each fail.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import unnamed.TestCerts;

@RunWith(RobolectricTestRunner.class)
public class CertUtilsTest {
    /**
     * One year in milliseconds: 365 × 24 × 3600 × 1000 = 31 536 000 000. The L suffix keeps the
     * product in long, since it exceeds the int range.
     */
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    @Test
    public void chainSignedDownFromTheRootPassesAndAWrongSignerFails() throws Exception {
        KeyPair root = TestCerts.keyPair();
        KeyPair ca = TestCerts.keyPair();
        KeyPair leaf = TestCerts.keyPair();
        X509Certificate rootCert = TestCerts.cert("root", root.getPublic(), "root", root.getPrivate(), true, YEAR);
        X509Certificate caCert = TestCerts.cert("ca", ca.getPublic(), "root", root.getPrivate(), true, YEAR);
        X509Certificate leafCert = TestCerts.cert("leaf", leaf.getPublic(), "ca", ca.getPrivate(), false, YEAR);
        assertTrue(CertUtils.verifyCertificateChain(rootCert, Arrays.asList(caCert, leafCert)));

        // The forged leaf names "ca" as its issuer but is signed with its own private key, so its
        // signature does not check out against the CA's public key.
        X509Certificate forged = TestCerts.cert("leaf", leaf.getPublic(), "ca", leaf.getPrivate(), false, YEAR);
        assertFalse(CertUtils.verifyCertificateChain(rootCert, Arrays.asList(caCert, forged)));
    }

    @Test
    public void chainRules() throws Exception {
        KeyPair root = TestCerts.keyPair();
        KeyPair ca = TestCerts.keyPair();
        X509Certificate rootCert = TestCerts.cert("root", root.getPublic(), "root", root.getPrivate(), true, YEAR);
        X509Certificate notCa = TestCerts.cert("ca", ca.getPublic(), "root", root.getPrivate(), false, YEAR);
        X509Certificate leafCert = TestCerts.cert("leaf", root.getPublic(), "ca", ca.getPrivate(), false, YEAR);
        // A validity of -1000 ms gives a CA certificate that has already expired.
        X509Certificate expired = TestCerts.cert("ca", ca.getPublic(), "root", root.getPrivate(), true, -1000);
        // an intermediate without the CA flag, an expired one, an empty chain and no root fail
        assertFalse(CertUtils.verifyCertificateChain(rootCert, Arrays.asList(notCa, leafCert)));
        assertFalse(CertUtils.verifyCertificateChain(rootCert, Arrays.asList(expired, leafCert)));
        assertFalse(CertUtils.verifyCertificateChain(rootCert, Arrays.asList()));
        assertFalse(CertUtils.verifyCertificateChain(null, Arrays.asList(leafCert)));
    }
}
