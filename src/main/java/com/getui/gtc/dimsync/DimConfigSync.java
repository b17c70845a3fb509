/*
 * Pushes server-delivered key/value configuration into DimManager. The private constructor runs
 * once through InstanceHolder. It applies the map that CallbackRegistry.fetch returns and
 * registers a callback whose onResult applies each later map. applyConfig reads five entries in
 * separate try blocks: three are lists of bare numbers or name/number pairs, where expandKeys
 * turns each name into target keys, and two are copied as raw strings. A malformed entry is logged
 * through LogUtil.warn and does not stop the remaining entries from being applied.
 */
package com.getui.gtc.dimsync;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.log.LogUtil;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.request.CallbackRegistry;
import com.getui.gtc.request.ConfigCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将下发的配置同步到 DimManager
 *
 */
public final class DimConfigSync {
    /**
     * 注册监听并应用当前配置
     */
    private DimConfigSync() {
        // The map fetch returns is applied at once; maps delivered later reach applyConfig through
        // onResult below.
        applyConfig(CallbackRegistry.fetch(new ConfigCallback() {
            @Override
            public final void onResult(Map<String, String> en, final Map<String, String> in) {
                // Only the second map is applied; the first argument is ignored.
                applyConfig(in);
            }

            // Text results carry nothing to apply and are ignored.
            @Override
            public final void onText(String in) {
            }
        }));
    }

    /**
     * 应用配置
     */
    public static void applyConfig(Map<String, String> in) {
        // A null or empty map returns before any key is decoded, so nothing is written to
        // DimManager.
        if (in == null || in.size() <= 0) {
            return;
        }
        // The lookup keys, the target names for the two raw entries, and the separators oneSub
        // (between items) and twoSub (between a name and its number) are decoded again on every
        // call.
        String defKey = StringCodec.decode("").intern();
        String authFides = StringCodec.decode("").intern();
        String appAuthFidesKey = StringCodec.decode("").intern();
        String intAuthFidesKey = StringCodec.decode("").intern();
        String authIntListKey = StringCodec.decode("").intern();
        String authLongListKey2 = StringCodec.decode("").intern();
        String authLongListKey3 = StringCodec.decode("").intern();
        String oneSub = StringCodec.decode("").intern();
        String twoSub = StringCodec.decode("").intern();
        // 任一项解析失败时跳过该配置余下的项
        try {
            // Each item of this list is either a bare number, stored with orgKey as both names, or
            // a name/number pair whose number is stored under every key expandKeys returns for the
            // name.
            if (in.containsKey(authLongListKey3)) {
                String payStr = in.get(authLongListKey3);
                // String.split treats oneSub as a regular expression and drops trailing empty
                // items.
                String[] payStrEn = payStr.split(oneSub);
                for (String str : payStrEn) {
                    String orgKey = StringCodec.decode("").intern();
                    if (str.contains(twoSub)) {
                        // Only the first two parts are read. An item that ends in twoSub splits
                        // into one part, so secPay[1] throws ArrayIndexOutOfBoundsException, which
                        // the catch logs, ending this block.
                        String[] secPay = str.split(twoSub);
                        // An unknown name yields an empty list, so its parsed number is stored
                        // nowhere.
                        List<String> keys = expandKeys(secPay[0]);
                        // Values are multiplied by 1000 before storing, so a pair number of 5 is
                        // stored as the string "5000".
                        long ll = Long.parseLong(secPay[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(orgKey, k, String.valueOf(ll * 1000L));
                        }
                    } else {
                        long longValue = Long.parseLong(str);
                        DimManager.getInstance().set(orgKey, orgKey, String.valueOf(longValue * 1000L));
                    }
                }
            }
        } catch (Throwable tr) {
            // Any Throwable, including the NumberFormatException from a non-numeric item, is
            // logged here and the next block still runs.
            LogUtil.warn(tr);
        }
        try {
            // Same item format and scaling by 1000 as the block above, read from a different
            // entry; it runs even when the previous block failed.
            if (in.containsKey(authLongListKey2)) {
                String payStr = in.get(authLongListKey2);
                String[] payStrEn = payStr.split(oneSub);
                for (String str : payStrEn) {
                    String orgKey = StringCodec.decode("").intern();
                    if (str.contains(twoSub)) {
                        String[] secPay = str.split(twoSub);
                        List<String> keys = expandKeys(secPay[0]);
                        long ll = Long.parseLong(secPay[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(orgKey, k, String.valueOf(ll * 1000L));
                        }
                    } else {
                        long longValue = Long.parseLong(str);
                        DimManager.getInstance().set(orgKey, orgKey, String.valueOf(longValue * 1000L));
                    }
                }
            }
        } catch (Throwable tr) {
            LogUtil.warn(tr);
        }
        try {
            // Integer list: same item format as the long lists, but values are parsed with
            // Integer.parseInt and stored unscaled, so 5 stays "5". A value outside int range
            // throws NumberFormatException and ends this block.
            if (in.containsKey(authIntListKey)) {
                String payStr = in.get(authIntListKey);
                String[] payStrEn = payStr.split(oneSub);
                for (String str : payStrEn) {
                    String orgKey = StringCodec.decode("").intern();
                    if (str.contains(twoSub)) {
                        String[] secPay = str.split(twoSub);
                        List<String> keys = expandKeys(secPay[0]);
                        int intValue = Integer.parseInt(secPay[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(orgKey, k, String.valueOf(intValue));
                        }
                    } else {
                        int intValue = Integer.parseInt(str);
                        DimManager.getInstance().set(orgKey, orgKey, String.valueOf(intValue));
                    }
                }
            }
        } catch (Throwable tr) {
            LogUtil.warn(tr);
        }
        try {
            // Copied unchanged with no parsing; authFides is passed as both names to set.
            if (in.containsKey(intAuthFidesKey)) {
                String objStr = in.get(intAuthFidesKey);
                DimManager.getInstance().set(authFides, authFides, objStr);
            }
        } catch (Throwable tr) {
            LogUtil.warn(tr);
        }
        try {
            // Likewise copied unchanged, with defKey as both names.
            if (in.containsKey(appAuthFidesKey)) {
                String objStr = in.get(appAuthFidesKey);
                DimManager.getInstance().set(defKey, defKey, objStr);
            }
        } catch (Throwable tr) {
            LogUtil.warn(tr);
        }
    }

    /**
     * 展开keys
     */
    private static List<String> expandKeys(String arg) {
        // Returns the target keys for one name. The list is empty for an unknown name; otherwise
        // it holds up to two extra keys followed by the replacement value of arg.
        List<String> keys = new ArrayList<String>();
        int index = -1;
        // arg is matched by hashCode first and then by equals. A different string with the same
        // hash leaves index at -1 and falls to the default branch of the next switch, which
        // returns the empty list.
        switch (arg.hashCode()) {
            case -2067590209:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (arg.equals(StringCodec.decode("").intern())) {
                    index = 24;
                }
                break;
            default:
                break;
        }
        // Each known index replaces arg with its mapped key, and some indices first add one or two
        // extra keys ahead of it.
        switch (index) {
            case 0:
                arg = StringCodec.decode("").intern();
                break;
            case 1:
                arg = StringCodec.decode("").intern();
                break;
            case 2:
                arg = StringCodec.decode("").intern();
                break;
            case 3:
                arg = StringCodec.decode("").intern();
                break;
            case 4:
                // Indices 4, 5 and 8 give two keys in total; 9, 10 and 14 give three; every other
                // known index gives one.
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 5:
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 6:
                arg = StringCodec.decode("").intern();
                break;
            case 7:
                arg = StringCodec.decode("").intern();
                break;
            case 8:
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 9:
                keys.add(StringCodec.decode("").intern());
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 10:
                keys.add(StringCodec.decode("").intern());
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 11:
                arg = StringCodec.decode("").intern();
                break;
            case 12:
                arg = StringCodec.decode("").intern();
                break;
            case 13:
                arg = StringCodec.decode("").intern();
                break;
            case 14:
                keys.add(StringCodec.decode("").intern());
                keys.add(StringCodec.decode("").intern());
                arg = StringCodec.decode("").intern();
                break;
            case 15:
                arg = StringCodec.decode("").intern();
                break;
            case 16:
                arg = StringCodec.decode("").intern();
                break;
            case 17:
                arg = StringCodec.decode("").intern();
                break;
            case 18:
                arg = StringCodec.decode("").intern();
                break;
            case 19:
                arg = StringCodec.decode("").intern();
                break;
            case 20:
                arg = StringCodec.decode("").intern();
                break;
            case 21:
                arg = StringCodec.decode("").intern();
                break;
            case 22:
                arg = StringCodec.decode("").intern();
                break;
            case 23:
                arg = StringCodec.decode("").intern();
                break;
            case 24:
                arg = StringCodec.decode("").intern();
                break;
            default:
                // 未知的key不展开
                return keys;
        }
        // On every path that is not the default, the replacement arg is added last, after any
        // extra keys.
        keys.add(arg);
        return keys;
    }

    /**
     * 单例持有类
     */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized. That initialization runs the private
         * constructor, so the callback is registered once per class loader.
         */
        private static final DimConfigSync instance = new DimConfigSync();

        /**
         * The first call triggers that registration. applyConfig, being static, works without it
         * but then only applies maps passed to it directly.
         */
        public static DimConfigSync getInstance() {
            return instance;
        }
    }
}
