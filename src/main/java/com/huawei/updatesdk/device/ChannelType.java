/*
 * Works out one integer channel type per process and serves it through a shared instance. The
 * constructor first reads a stored integer through CryptoUtils. When that gives 0, it reads a
 * stored string, takes the part after a separator and looks it up in the static table of names
 * keyed 1 to 12. It keeps 0 when nothing matches. The result is logged once, and getType returns
 * it unchanged afterwards.
 */
package com.huawei.updatesdk.device;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.check.state.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public final class ChannelType {
    private static final Map<Integer, String> typeNames = new HashMap<>();

    static {
        typeNames.put(1,
                StringCodec.decode("").intern());
        typeNames.put(
                2,
                StringCodec.decode("").intern());
        typeNames.put(
                3,
                StringCodec.decode("").intern());
        typeNames.put(
                4,
                StringCodec.decode("").intern());
        typeNames.put(
                5,
                StringCodec.decode("").intern());
        typeNames.put(
                6,
                StringCodec.decode("").intern());
        typeNames.put( 7,
                StringCodec.decode("").intern());
        typeNames.put(
                8,
                StringCodec.decode("").intern());
        typeNames.put(
                8,
                StringCodec.decode("").intern());
        typeNames.put(
                9,
                StringCodec.decode("").intern());
        typeNames.put(
                10,
                StringCodec.decode("").intern());
        typeNames.put(
                11,
                StringCodec.decode("").intern());
        typeNames.put(
                12,
                StringCodec.decode("").intern());
    }

    /**
     * Declared after the static block, so the table is already filled when the constructor runs.
     * If this field were placed above the block, the name lookup would search an empty map and
     * always return 0.
     */
    private static ChannelType instance = new ChannelType();
    /**
     * 0 means unresolved: the constructor uses it both to trigger the name fallback and as the
     * final value when neither source matches.
     */
    private int type = 0;

    private ChannelType() {
        type = loadStoredType();
        // Fall back to matching the stored name against the known types.
        if (type == 0) {
            type = loadTypeFromName();
        }
        String log =
                StringCodec.decode("").intern() +
                        type;
        LogUtil.logError(StringCodec.decode("").intern(), log);
    }

    /**
     * Returns "" for null or empty input, or when the split does not give exactly two parts. split
     * treats its argument as a regular expression and drops trailing empty strings, so a value
     * that ends with the separator yields one part and therefore "".
     */
    private String parseValue(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        String[] parts = input.split(StringCodec.decode("").intern());
        return parts.length == 2 ? parts[1] : "";
    }

    /**
     * Returns the key of the first entry whose name equals the parsed value. HashMap iteration
     * order is unspecified, so if two keys held the same name, either key could be returned.
     */
    private int loadTypeFromName() {
        String name = CryptoUtils.getString(
                StringCodec.decode("").intern(), "");
        String value = parseValue(name);
        if (!TextUtils.isEmpty(value)) {
            for (Map.Entry<Integer, String> entry :
                    typeNames.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /**
     * The default 0 is what the constructor reads as "nothing stored".
     */
    private int loadStoredType() {
        return CryptoUtils.getInt(StringCodec.decode("")
                .intern(), 0);
    }

    /**
     * The instance is built eagerly during class initialisation, so the stored values are read
     * once, on first use of the class.
     */
    public static ChannelType getInstance() {
        return instance;
    }

    public int getType() {
        return type;
    }
}
