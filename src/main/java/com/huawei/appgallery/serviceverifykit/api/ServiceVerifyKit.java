/*
 * Chooses, among installed apps that handle an intent, the best one signed with a trusted
 * fingerprint. Builder stores the context (c), the intent and component type (e), the preferred
 * packages (d) and the package fingerprints (a). b() passes them to ServiceVerifier, ranks its
 * results and returns the top package name.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceVerifier;
import unnamed.VerifyResult;

/**
 * Finds the installed app that serves an intent and is signed as trusted.
 */
public class ServiceVerifyKit {

    /**
     * A meta-data condition: key and expected value.
     */
    public static class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType { ACTIVITY, SERVICE, BROADCAST }

        /**
         * Results are ranked by preferredMatch first; later fields only break ties. A result with
         * preferredMatch 1 beats one with 0 even if the other has higher conditionMatch,
         * manufacturerMatch and priority.
         */
        private static final Comparator<VerifyResult> RANK = Comparator
                .comparingInt((VerifyResult r) -> r.preferredMatch)
                .thenComparingInt(r -> r.conditionMatch)
                .thenComparingInt(r -> r.manufacturerMatch)
                .thenComparingInt(r -> r.priority);

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        /**
         * Starts empty so b() works without d(); d() replaces this list with the caller's.
         */
        private List<String> preferredPackages = new ArrayList<>();
        /**
         * Each package maps to every fingerprint added for it through a(); trustedPriorities gets
         * 0 for each such package.
         */
        private final Map<String, String[]> trustedSignatures = new HashMap<>();
        private final Map<String, Integer> trustedPriorities = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder d(List<String> preferredPackages) {
            this.preferredPackages = preferredPackages;
            return this;
        }

        /**
         * Trusts the signing certificate with this fingerprint (upper-case hex digest) for the package.
         */
        public Builder a(String packageName, String fingerprint) {
            // Appends to the package's array by copying: after a(p, "A") then a(p, "B") the array
            // is ["A", "B"]. Adding the same fingerprint twice stores it twice.
            String[] known = trustedSignatures.getOrDefault(packageName, new String[0]);
            String[] fingerprints = Arrays.copyOf(known, known.length + 1);
            fingerprints[known.length] = fingerprint;
            trustedSignatures.put(packageName, fingerprints);
            // Each call sets the package's priority to 0, so no package gets a different value
            // through this builder.
            trustedPriorities.put(packageName, 0);
            return this;
        }

        /**
         * @return the package of the best verified app, or null when none passes
         */
        public String b() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            // the kit's signer, unit and meta-data key names are hidden, like those in ServiceVerifier
            verifier.configure(null, StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(),
                    StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), trustedSignatures,
                    trustedPriorities, 0, preferredPackages, new ArrayList<>(), 1,
                    StringCodec._se_v1("").intern(), null, intent, componentType);
            List<VerifyResult> results = verifier.queryVerifiedServices();
            // Null or empty means no app passed, reported as null.
            if (results == null || results.isEmpty()) {
                return null;
            }
            // The list is non-empty here, so get() always has a value.
            return results.stream().max(RANK).get().packageName;
        }
    }
}
