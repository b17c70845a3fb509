/*
 * Static helpers that load, parse and check X.509 certificates and verify signatures with them.
 * Certificates come from a keystore in the app assets or from Base64 text, singly or as a JSON
 * array, which parseCertificateChain turns into a list through parseJsonStringList and
 * parseCertificates. verifyCertificateChain walks that list key by key and then requires every
 * entry but the last to be a CA, while the subject checks compare one distinguished-name attribute
 * exactly. Caught exceptions are logged through HMSLog and turned into null, false or an empty
 * list.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertUtils {

    /**
     * Searches an upper-cased copy of the DN for the attribute followed by a separator, so the
     * attribute must be given in upper case to match; the value is the text after the attribute
     * and one more character, up to the next delimiter or the end of the DN, or null when the
     * attribute is absent.
     */
    public static String extractField(String subjectDn, String subjectAttribute) {
        int startIndex = subjectDn.toUpperCase(Locale.getDefault()).indexOf(subjectAttribute + StringCodec._se_v1("").intern());

        if (startIndex == -1) {
            return null;
        }

        // This search runs on the original DN from startIndex, so it finds the first delimiter at
        // or after the attribute.
        int endIndex = subjectDn.indexOf(StringCodec._se_v1("").intern(), startIndex);
        if (endIndex != -1) {
            return subjectDn.substring(startIndex + subjectAttribute.length() + 1, endIndex);
        } else {
            return subjectDn.substring(startIndex + subjectAttribute.length() + 1);
        }
    }

    public static X509Certificate loadCertificate(Context context) {
        return loadCertificateFromKeyStore(context, StringCodec._se_v1("").intern());
    }

    /**
     * Opens a keystore file from the app assets with an empty password and returns the certificate
     * under the alias name; a null context, empty alias, missing alias, non-X.509 entry or load
     * error gives null.
     */
    public static X509Certificate loadCertificateFromKeyStore(Context context, String name) {
        String tag = StringCodec._se_v1("").intern();

        if (context == null || TextUtils.isEmpty(name)) {
            HMSLog.e(tag, StringCodec._se_v1("").intern());
            return null;
        }

        InputStream inputStream = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(StringCodec._se_v1("").intern());
            inputStream = context.getAssets().open(StringCodec._se_v1("").intern());
            keyStore.load(inputStream, "".toCharArray());

            if (!keyStore.containsAlias(name)) {
                HMSLog.e(tag, StringCodec._se_v1("").intern() + name);
                return null;
            }
            Certificate certificate = keyStore.getCertificate(name);
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                // checkValidity throws for an expired or not-yet-valid certificate; those
                // exceptions are CertificateException subclasses, so they land in the catch below
                // and yield null.
                x509Certificate.checkValidity();
                return x509Certificate;
            }
            return null;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            HMSLog.e(tag, StringCodec._se_v1("").intern() + e.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early returns; the stream is still null if the
            // asset could not be opened.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Empty input returns null without logging; bad Base64 is logged and returns null, and decoded
     * bytes go to the byte-array overload.
     */
    public static X509Certificate parseCertificate(String encodedCertificate) {
        if (TextUtils.isEmpty(encodedCertificate)) {
            return null;
        }

        try {
            byte[] decodedBytes = Base64.decode(encodedCertificate);
            return parseCertificate(decodedBytes);
        } catch (IllegalArgumentException e) {
            String tag = StringCodec._se_v1("").intern();
            String msg = StringCodec._se_v1("").intern() + e.getMessage();
            HMSLog.e(tag, msg);
        }
        return null;
    }

    /**
     * Parse errors are logged and give null, so callers such as parseCertificates must expect null
     * results.
     */
    public static X509Certificate parseCertificate(byte[] bytes) {
        try {
            return (X509Certificate) CertificateFactory.getInstance(StringCodec._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(bytes));
        } catch (CertificateException e) {
            String tag = StringCodec._se_v1("").intern();
            String msg = StringCodec._se_v1("").intern() + e.getMessage();
            HMSLog.e(tag, msg);
        }
        return null;
    }

    public static boolean isCaCertificate(X509Certificate certificate) {
        if (null == certificate) {
            return false;
        }

        // getBasicConstraints returns -1 for a non-CA certificate and the allowed path length
        // otherwise, so only CA certificates reach the key-usage check.
        if (certificate.getBasicConstraints() == -1) {
            // This is not a CA certificate.
            return false;
        } else {
            // Bit 5 of the key-usage array is keyCertSign; a missing extension (null array) or a
            // shorter array counts as not allowed to sign certificates.
            final int keyCertSignIndex = 5;
            boolean[] keyUsages = certificate.getKeyUsage();
            if (keyUsages != null && keyCertSignIndex < keyUsages.length) {
                return keyUsages[keyCertSignIndex];
            } else {
                return false;
            }
        }
    }

    public static boolean verifyCertificateSubject(X509Certificate certificate, String subject) {
        return matchSubjectField(certificate, StringCodec._se_v1("").intern(), subject);
    }

    /**
     * Encodes content with a named charset and Base64-decodes the signature before delegating; an
     * unknown charset or bad Base64 is logged and returns false.
     */
    public static boolean verifyBase64Signature(X509Certificate certificate, String content, String base64Signature) {
        try {
            byte[] contentBytes = content.getBytes(StringCodec._se_v1("").intern());
            byte[] signature = Base64.decode(base64Signature);
            return verifySignature(certificate, contentBytes, signature);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String tag = StringCodec._se_v1("").intern();
            String msg = StringCodec._se_v1("").intern() + e.getMessage();
            HMSLog.e(tag, msg);
            return false;
        }
    }

    /**
     * Starts from the given certificate's public key: each list entry must be currently valid and
     * verify against the key before it, and its own key becomes the key for the next entry.
     * Example: for certificate L and list [A, B], A must verify with L's key and B with A's key,
     * then only A is checked as a CA.
     */
    public static boolean verifyCertificateChain(X509Certificate certificate, List<X509Certificate> caCertificateChain) {
        // A null or empty list fails at once, without logging.
        if (null == caCertificateChain || caCertificateChain.size() == 0) {
            return false;
        }

        String tag = StringCodec._se_v1("").intern();

        if (null == certificate) {
            HMSLog.e(tag, StringCodec._se_v1("").intern());
            return false;
        }

        PublicKey rootPublicKey = certificate.getPublicKey();
        for (X509Certificate caCertificate : caCertificateChain) {
            if (caCertificate != null) {
                try {
                    caCertificate.checkValidity();
                    caCertificate.verify(rootPublicKey);
                    rootPublicKey = caCertificate.getPublicKey();
                    continue;
                } catch (CertificateException | NoSuchAlgorithmException
                        | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    HMSLog.e(tag, StringCodec._se_v1("").intern() + e.getMessage());
                }
            }
            // Reached for a null entry, which parseCertificates leaves for unparsable input, or
            // for any failed check, so one bad link fails the whole chain.
            return false;
        }

        // Runs only after every link verified.
        return allIntermediatesAreCa(caCertificateChain);
    }

    /**
     * Picks the Signature engine by the certificate's own signature algorithm name and verifies
     * the raw content with its public key; algorithm, key or signature-format errors are logged
     * and return false.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] content, byte[] signature) {
        try {
            Signature verifySignature = Signature.getInstance(certificate.getSigAlgName());
            verifySignature.initVerify(certificate.getPublicKey());
            verifySignature.update(content);
            return verifySignature.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String tag = StringCodec._se_v1("").intern();
            String msg = StringCodec._se_v1("").intern() + e.getMessage();
            HMSLog.e(tag, msg);
            return false;
        }
    }

    /**
     * Stops one short of the end, so the last entry is never checked: a one-entry list and an
     * empty list (size minus one is -1) both pass with no checks.
     */
    public static boolean allIntermediatesAreCa(List<X509Certificate> caCertificateChain) {
        for (int i = 0; i < caCertificateChain.size() - 1; i++) {
            if (!isCaCertificate(caCertificateChain.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String encodedCaCertificateChain) {
        return parseCertificates(parseJsonStringList(encodedCaCertificateChain));
    }

    public static List<X509Certificate> parseCertificates(List<String> encodedCaCertificates) {
        // Each input string fills one slot, and a string that fails to parse adds null, so the
        // result keeps the input's size and order.
        List<X509Certificate> x509Certificates = new ArrayList<>(encodedCaCertificates.size());
        for (String encodedCaCertificate : encodedCaCertificates) {
            x509Certificates.add(parseCertificate(encodedCaCertificate));
        }
        return x509Certificates;
    }

    public static boolean matchSubjectDn(X509Certificate certificate, String expectedSubject) {
        return matchSubjectField(certificate, StringCodec._se_v1("").intern(), expectedSubject);
    }

    /**
     * Compares the extracted attribute value exactly and case-sensitively; a missing attribute
     * gives null and so false.
     */
    public static boolean matchSubjectField(X509Certificate certificate, String subjectAttribute, String expectedSubject) {
        if (null == certificate || TextUtils.isEmpty(subjectAttribute) || TextUtils.isEmpty(expectedSubject)) {
            return false;
        }

        String subjectDn = certificate.getSubjectDN().getName();
        return expectedSubject.equals(extractField(subjectDn, subjectAttribute));
    }

    /**
     * Invalid JSON, or an element that cannot be read as a string, is logged and yields an empty
     * list from Collections.emptyList, which cannot be modified.
     */
    public static List<String> parseJsonStringList(String jsonListOfString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListOfString);
            if (jsonArray.length() > 1) {
                List<String> strings = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    strings.add(jsonArray.getString(i));
                }
                return strings;
            } else {
                return Collections.emptyList();
            }
        } catch (JSONException e) {
            String tag = StringCodec._se_v1("").intern();
            String msg = StringCodec._se_v1("").intern() + e.getMessage();
            HMSLog.e(tag, msg);
            return Collections.emptyList();
        }
    }
}
