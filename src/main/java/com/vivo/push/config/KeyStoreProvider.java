package com.vivo.push.config;

/** A holder of a key in the Android keystore. */
public interface KeyStoreProvider {
}
