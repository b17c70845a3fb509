/*
 * Holds two text constants, each Base64-decoded once when the class initializes and turned into a
 * String using the platform default charset.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

public final class ConfigStrings {
    public static final String decodedFirst =
            new String(Base64.decode(
                    StringCodec._se_v1("").intern()
                    , Base64.DEFAULT));

    public static final String decodedSecond =
            new String(Base64.decode(
                    StringCodec._se_v1("").intern()
                    , Base64.DEFAULT));
}
