/*
 * Finds installed components that answer a configured intent and keeps only the packages whose
 * signing can be vouched for, returning one VerifyResult per accepted package. After configure
 * sets the rules, queryVerifiedServices resolves the candidates, sets the manufacturer and hands
 * them to verifyPackages, which hashes each package's first signing certificate into a hex
 * fingerprint. verifyPackage accepts a package either through the trustedSignatures whitelist or
 * through a signature and certificate chain in its manifest meta-data, then scores it by
 * manufacturer, preferred-package and meta-data condition matches. The score fields are instance
 * state written during verifyPackage and copied into each result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.hms.device.CertUtils;
import com.huawei.updatesdk.a.a.util.ByteArrayBuilder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier {
    public String action;
    public String certSigner;
    public String certOrgUnit;
    public String signatureKey;
    public String certChainKey;
    public int queryFlags;
    public String manufacturerKey;
    public String manufacturerProperty;
    public Intent intent;
    /**
     * Selects which PackageManager query runs; null means a service query built from action rather
     * than from intent.
     */
    public ServiceVerifyKit.Builder.ComponentType componentType;
    public String manufacturer;
    /**
     * Package name to the hex fingerprints accepted for packages whose meta-data carries neither
     * signature key.
     */
    public Map<String, String[]> trustedSignatures = new HashMap<>();
    /**
     * Base priority for whitelisted packages, read only when the whitelist path accepts a package.
     */
    public Map<String, Integer> trustedPriorities = new HashMap<>();
    public List<String> preferredPackages = new ArrayList<>();
    public List<ServiceVerifyKit.b> metaDataConditions = new ArrayList<>();
    /**
     * Passed to countMatchedConditions: 1 requires every condition, 2 counts them.
     */
    public int conditionMode = 0;
    /**
     * Working values set by verifyPackage for the package being checked and copied into its
     * VerifyResult.
     */
    public int priority = 0;
    public int legacyMatch = 0;
    public int preferredMatch = 0;
    public int conditionMatch = 0;
    public Context context;

    public ServiceVerifier(Context context) {
        this.context = context;
    }

    // Reads a system property by reflection; returns "" on failure.
    public static String getSystemProperty(String key) {
        String tag = StringCodec._se_v1("").intern();
        String className = StringCodec._se_v1("").intern();
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            VerifyLog.INSTANCE.log(tag, StringCodec._se_v1("").intern());
            return "";
        } catch (Exception e) {
            VerifyLog.INSTANCE.log(tag, StringCodec._se_v1("").intern());
            return "";
        }
        String methodName = StringCodec._se_v1("").intern();
        try {
            // invoke with a null receiver only works because the looked-up method is static; the
            // key is its single String argument.
            return (String) clazz.getMethod(methodName, String.class).invoke(null, key);
        } catch (Exception e) {
            VerifyLog.INSTANCE.log(tag, StringCodec._se_v1("").intern());
            return "";
        }
    }

    /**
     * Adds the package's own meta-data offset to the base priority, or a fixed 1000 when the key
     * is absent. Example: base 5 with the key holding 3 gives 8; base 5 without the key gives
     * 1005. The catch path also falls back to base plus 1000.
     */
    public final int computePriority(Bundle bundle, int basePriority) {
        String key = StringCodec._se_v1("").intern();
        int result;
        if (bundle.containsKey(key)) {
            try {
                result = basePriority + bundle.getInt(key);
            } catch (Exception e) {
                String message = StringCodec._se_v1("").intern() + bundle.getString(key)
                        + StringCodec._se_v1("").intern();
                VerifyLog.INSTANCE.log(StringCodec._se_v1("").intern(), message);
                return basePriority + 1000;
            }
        } else {
            result = basePriority + 1000;
        }
        return result;
    }

    // Mode 1: all conditions must match (returns 1 or 0); mode 2: counts the matching conditions.
    public final int countMatchedConditions(Bundle bundle, int mode, List<ServiceVerifyKit.b> conditions) {
        int matched = 0;
        for (ServiceVerifyKit.b condition : conditions) {
            if (mode == 1) {
                if (bundle.containsKey(condition.a())
                        && bundle.get(condition.a()).toString().equals(condition.b())) {
                    matched = 1;
                    continue;
                }
                return 0;
            }
            if (mode == 2) {
                if (bundle.containsKey(condition.a())
                        && bundle.get(condition.a()).toString().equals(condition.b())) {
                    matched++;
                }
                continue;
            }
            VerifyLog.INSTANCE.log(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        }
        return matched;
    }

    /**
     * Three-way result: 1 when the meta-data names the same manufacturer ignoring case, -1 when it
     * names a different one, 0 when it names none.
     */
    public final int matchManufacturer(Bundle bundle, String value) {
        if (bundle.containsKey(manufacturerKey)) {
            if (bundle.getString(manufacturerKey).equalsIgnoreCase(value)) {
                return 1;
            }
            return -1;
        }
        return 0;
    }

    /**
     * Scans the whole list and yields 1 if any entry equals the package name, else 0.
     */
    public final int matchPreferredPackage(String packageName, List<String> packages) {
        int matched = 0;
        for (String candidate : packages) {
            if (candidate.equals(packageName)) {
                matched = 1;
            }
        }
        return matched;
    }

    /**
     * fingerprint is the hex digest of the first signing certificate and priority is the
     * resolver's priority for this component; null means the package is rejected.
     */
    public final VerifyResult verifyPackage(PackageInfo packageInfo, String fingerprint, String packageName,
            int priority) {
        Bundle metaData = packageInfo.applicationInfo.metaData;
        String tag = StringCodec._se_v1("").intern();
        if (metaData != null) {
            int manufacturerMatch = matchManufacturer(metaData, manufacturer);
            // With neither key present the package can only be accepted through the whitelist. If
            // just one of the two keys is present it takes the meta-data path, which then fails
            // because verifyMetaDataSignature needs both.
            if (!metaData.containsKey(signatureKey) && !metaData.containsKey(certChainKey)) {
                if (!isTrustedSignature(packageName, fingerprint)) {
                    VerifyLog.INSTANCE.log(tag, StringCodec._se_v1("").intern() + packageName);
                    return null;
                }
                legacyMatch = 1;
                // Whitelisted packages take their base priority from trustedPriorities instead of
                // the resolver value.
                this.priority = trustedPriorities.get(packageName).intValue();
            } else {
                if (!verifyMetaDataSignature(metaData, packageName, fingerprint)) {
                    VerifyLog.INSTANCE.log(tag, StringCodec._se_v1("").intern() + packageName);
                    return null;
                }
                this.priority = priority;
            }
            // Empty preference and condition lists skip scoring, leaving those fields as they
            // already were.
            if (!preferredPackages.isEmpty()) {
                preferredMatch = matchPreferredPackage(packageName, preferredPackages);
            }
            if (!metaDataConditions.isEmpty()) {
                conditionMatch = countMatchedConditions(metaData, conditionMode, metaDataConditions);
            }
            int resultPriority = computePriority(metaData, this.priority);
            return new VerifyResult(packageName, resultPriority, legacyMatch, manufacturerMatch, preferredMatch,
                    conditionMatch);
        }
        // Without meta-data neither acceptance path can run, so the package is logged and dropped.
        StringBuilder builder = new StringBuilder();
        builder.append(StringCodec._se_v1("").intern());
        builder.append(packageName);
        String suffix = StringCodec._se_v1("").intern();
        VerifyLog.INSTANCE.log(tag, builder.append(suffix).toString());
        return null;
    }

    /**
     * Activity and broadcast resolutions carry their component in activityInfo; every other type,
     * null included, is read from serviceInfo.
     */
    public final String getPackageName(ResolveInfo resolveInfo) {
        if (componentType != ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                && componentType != ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return resolveInfo.serviceInfo.applicationInfo.packageName;
        }
        return resolveInfo.activityInfo.applicationInfo.packageName;
    }

    /**
     * Returns null when nothing resolves, but an empty list when candidates exist and all are
     * rejected. The manufacturer must be set here before verification because verifyPackage
     * compares it with each package's meta-data.
     */
    public List<VerifyResult> queryVerifiedServices() {
        PackageManager pkManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = queryComponents(pkManager);
        if (resolveInfos.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(manufacturerProperty)) {
            manufacturer = Build.MANUFACTURER;
        } else {
            // A configured property name overrides Build.MANUFACTURER; a failed lookup yields an
            // empty string.
            manufacturer = getSystemProperty(manufacturerProperty);
        }
        // GET_SIGNATURES | GET_META_DATA
        int flags = queryFlags | 0x80 | 0x40;
        return verifyPackages(resolveInfos, pkManager, flags);
    }

    /**
     * The query itself uses queryFlags alone; signature and meta-data flags are added only for the
     * later getPackageInfo calls.
     */
    public final List<ResolveInfo> queryComponents(PackageManager pkManager) {
        Intent queryIntent;
        if (componentType == null) {
            queryIntent = new Intent(action);
        } else {
            if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
                return pkManager.queryIntentActivities(intent, queryFlags);
            }
            if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
                return pkManager.queryBroadcastReceivers(intent, queryFlags);
            }
            queryIntent = intent;
        }
        return pkManager.queryIntentServices(queryIntent, queryFlags);
    }

    /**
     * Each failure step logs and moves on to the next candidate, so one bad package never stops
     * the rest. Results keep the resolver's order.
     */
    public final List<VerifyResult> verifyPackages(List<ResolveInfo> resolveInfos, PackageManager packageManager,
            int flags) {
        String tag = StringCodec._se_v1("").intern();
        String prefix = StringCodec._se_v1("").intern();
        List<VerifyResult> results = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = getPackageName(resolveInfo);
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                VerifyLog.INSTANCE.log(tag, prefix + packageName + StringCodec._se_v1("").intern());
                continue;
            }
            if (packageInfo.applicationInfo == null) {
                VerifyLog.INSTANCE.log(tag, prefix + packageName + StringCodec._se_v1("").intern());
                continue;
            }
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length <= 0) {
                VerifyLog.INSTANCE.log(tag, prefix + packageName + StringCodec._se_v1("").intern());
                continue;
            }
            // Only the first signature is hashed; any further signers are ignored.
            byte[] signatureBytes = signatures[0].toByteArray();
            if (signatureBytes.length == 0) {
                VerifyLog.INSTANCE.log(tag, prefix + packageName + StringCodec._se_v1("").intern());
                continue;
            }
            byte[] digest;
            try {
                digest = MessageDigest.getInstance(StringCodec._se_v1("").intern()).digest(signatureBytes);
            } catch (NoSuchAlgorithmException e) {
                VerifyLog.INSTANCE.log(tag, prefix + packageName + StringCodec._se_v1("").intern());
                continue;
            }
            VerifyResult result = verifyPackage(packageInfo, ByteArrayBuilder.toHex(digest), packageName,
                    resolveInfo.priority);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Must run before queryVerifiedServices. The map and list references are stored as given, so
     * later changes by the caller show up here.
     */
    public void configure(String action, String certSigner, String certOrgUnit, String signatureKey,
            String certChainKey, Map<String, String[]> trustedSignatures, Map<String, Integer> trustedPriorities,
            int queryFlags, List<String> preferredPackages, List<ServiceVerifyKit.b> metaDataConditions,
            int conditionMode, String manufacturerKey, String manufacturerProperty, Intent intent,
            ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.certSigner = certSigner;
        this.certOrgUnit = certOrgUnit;
        this.signatureKey = signatureKey;
        this.certChainKey = certChainKey;
        this.trustedSignatures = trustedSignatures;
        this.trustedPriorities = trustedPriorities;
        this.queryFlags = queryFlags;
        this.preferredPackages = preferredPackages;
        this.metaDataConditions = metaDataConditions;
        this.conditionMode = conditionMode;
        this.manufacturerKey = manufacturerKey;
        this.manufacturerProperty = manufacturerProperty;
        this.intent = intent;
        this.componentType = componentType;
    }

    /**
     * Signed content is the package name, a separator and the certificate fingerprint, so a
     * signature only holds for that exact package and signing key. Both meta-data keys must be
     * present.
     */
    public final boolean verifyMetaDataSignature(Bundle bundle, String packageName, String fingerprint) {
        boolean hasSignature = bundle.containsKey(signatureKey);
        String tag = StringCodec._se_v1("").intern();
        String message;
        if (hasSignature && bundle.containsKey(certChainKey)) {
            String content = packageName + StringCodec._se_v1("").intern() + fingerprint;
            if (verifySignature(content, bundle.getString(signatureKey), bundle.getString(certChainKey))) {
                return true;
            }
            message = StringCodec._se_v1("").intern();
        } else {
            message = StringCodec._se_v1("").intern() + packageName + StringCodec._se_v1("").intern();
        }
        VerifyLog.INSTANCE.log(tag, message);
        return false;
    }

    /**
     * Matching is exact and case-sensitive against the hex fingerprint; an unknown package or a
     * null fingerprint array is rejected.
     */
    public final boolean isTrustedSignature(String packageName, String fingerprint) {
        if (trustedSignatures.containsKey(packageName)) {
            String[] fingerprints = trustedSignatures.get(packageName);
            if (fingerprints != null) {
                for (String candidate : fingerprints) {
                    if (fingerprint.equals(candidate)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order and the first failure picks the log message: parse the chain, verify it
     * against the root certificate loaded from the context, then check the leaf's subject against
     * certSigner and its subject DN against certOrgUnit. Only then is the hex signature decoded
     * and verified over the encoded content using the leaf certificate.
     */
    public final boolean verifySignature(String content, String signature, String certChain) {
        boolean emptySignature = TextUtils.isEmpty(signature);
        String tag = StringCodec._se_v1("").intern();
        String message;
        if (!emptySignature && !TextUtils.isEmpty(certChain)) {
            List<X509Certificate> certificates = CertUtils.parseCertificateChain(certChain);
            if (certificates.size() == 0) {
                message = StringCodec._se_v1("").intern();
            } else if (!CertUtils.verifyCertificateChain(CertUtils.loadCertificate(context), certificates)) {
                message = StringCodec._se_v1("").intern();
            } else {
                // The first certificate in the parsed chain is treated as the signing leaf.
                X509Certificate certificate = certificates.get(0);
                if (!CertUtils.verifyCertificateSubject(certificate, certSigner)) {
                    message = StringCodec._se_v1("").intern();
                } else if (!CertUtils.matchSubjectDn(certificate, certOrgUnit)) {
                    message = StringCodec._se_v1("").intern();
                } else {
                    byte[] contentBytes = null;
                    try {
                        contentBytes = content.getBytes(StringCodec._se_v1("").intern());
                    } catch (UnsupportedEncodingException e) {
                        VerifyLog.INSTANCE.logException(tag, StringCodec._se_v1("").intern(), e);
                    }
                    if (CertUtils.verifySignature(certificate, contentBytes, HexEncoder.decode(signature))) {
                        return true;
                    }
                    message = StringCodec._se_v1("").intern();
                }
            }
        } else {
            message = StringCodec._se_v1("").intern();
        }
        VerifyLog.INSTANCE.log(tag, message);
        return false;
    }
}
