/*
 * Decides, from configuration strings held in PushGlobals and from the device itself, whether
 * rules match the current brand, model or a package, and which configured packages are present.
 * Each configured string is split on a decoded separator and compared with deviceBrand,
 * deviceModel or package names. collectUserPackages reads a name for each numbered directory entry
 * through readNameById and readFileLines. It keeps only names that toUserPackageName resolves to
 * installed non-system or updated system apps, without duplicates. getPackagesForLegacySdk runs
 * that scan only below Android P.
 */
package com.igexin.push.check;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.core.PushGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class PackageChecker {
    private static final String EMPTY = "";

    /**
     * Trims the text of a path built from a decoded format and id. If that read fails or is empty,
     * reads a second formatted path, takes the second field after splitting and strips two decoded
     * substrings. Any exception returns what the first read gave, which may be null.
     */
    private static String readNameById(int id) {
        String str = null;
        try {
            // readFileLines returns null on failure, so trim throws here and str stays null.
            str = readFileLines(String.format(StringCodec._se_v1("").intern(), new Object[]{Integer.valueOf(id)})).trim();
        } catch (Exception e2) {
        }
        try {
            if (TextUtils.isEmpty(str)) {
                return readFileLines(String.format(StringCodec._se_v1("").intern(), new Object[]{Integer.valueOf(id)})).split(StringCodec._se_v1("").intern())[1].replace(StringCodec._se_v1("").intern(), EMPTY).replace(StringCodec._se_v1("").intern(), EMPTY);
            }
            return str;
        } catch (Exception e3) {
            return str;
        }
    }

    /**
     * 读取 SecurityHelper 的字段，不抛异常即认为可用
     */
    public static boolean isHolderAvailable() {
        // Only touching the static field matters. If SecurityHelper cannot be loaded or
        // initialised, the resulting Throwable is caught and false returned.
        try {
            String errorMessage = SecurityHelper.errorMessage;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 根据配置项判断当前设备与给定包名是否命中规则
     */
    public static boolean isDisabledForPackage(String pkgName) {
        // A rule entry applies when its first field equals deviceBrand, ignoring case. With three
        // fields it matches when the second field is not "true". With four fields it matches when
        // the second field equals pkgName and the third is not "true". Other field counts are
        // ignored. pkgName must be non-null once a four-field entry matches the brand.
        if (TextUtils.isEmpty(PushGlobals.brandRuleConfig)) {
            PushLog.log(StringCodec._se_v1("").intern());
            return false;
        }

        String[] split = PushGlobals.brandRuleConfig.split(StringCodec._se_v1("").intern());
        // split drops trailing empty strings, so a value made only of separators gives zero
        // entries.
        if (split.length == 0) {
            PushLog.log(StringCodec._se_v1("").intern());
            return false;
        }

        String str = PushGlobals.deviceBrand;
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        PushLog.log(StringCodec._se_v1("").intern() + str);
        for (String str2 : split) {
            if (!TextUtils.isEmpty(str2)) {
                String[] split2 = str2.split(StringCodec._se_v1("").intern());
                if (str.equalsIgnoreCase(split2[0])) {
                    // Boolean.parseBoolean is false for anything but "true" in any case, so a
                    // missing or odd flag counts as disabled.
                    if (split2.length == 3 && !Boolean.parseBoolean(split2[1])) {
                        return true;
                    }
                    if (split2.length == 4) {
                        String str3 = split2[1];
                        boolean parseBoolean = Boolean.parseBoolean(split2[2]);
                        if (pkgName.equals(str3) && !parseBoolean) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断给定的应用列表中是否包含有指定的应用
     */
    public static boolean containsListedPackage(List<String> packages) {
        // Matching is exact and case-sensitive. Null or empty input, or no configured list, gives
        // false.
        if (packages != null && !packages.isEmpty() && !TextUtils.isEmpty(PushGlobals.listedPackages)) {
            List<String> asList = Arrays.asList(PushGlobals.listedPackages.split(StringCodec._se_v1("").intern()));
            for (String item : packages) {
                if (asList.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesBlockedKeyword() {
        try {
            // Each keyword is tested case-insensitively as a substring of deviceModel. A null
            // blockedKeywords or deviceModel throws and ends in false. An empty keyword matches
            // every model.
            for (String keyword : PushGlobals.blockedKeywords.split(StringCodec._se_v1("").intern())) {
                if (PushGlobals.deviceModel.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
        }
        return false;
    }

    public static boolean isListedPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        if (TextUtils.isEmpty(PushGlobals.listedPackages)) {
            return false;
        }
        // This is an exact, case-sensitive membership test against the configured list.
        for (String item : PushGlobals.listedPackages.split(StringCodec._se_v1("").intern())) {
            if (pkgName.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断配置的应用中是否有已安装的应用
     */
    public static boolean hasInstalledListedPackage() {
        if (!TextUtils.isEmpty(PushGlobals.listedPackages)) {
            // Stops and logs at the first configured package that is installed, in list order.
            for (String item : PushGlobals.listedPackages.split(StringCodec._se_v1("").intern())) {
                if (isPackageInstalled(item)) {
                    PushLog.log(StringCodec._se_v1("").intern() + item + StringCodec._se_v1("").intern());
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(String pkgName) {
        try {
            // An unknown package throws NameNotFoundException. A null appContext throws too. Both
            // give false.
            PushGlobals.appContext.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String toUserPackageName(String pkgName) {
        // Rejects names that fail a decoded pattern or start with any of three decoded prefixes.
        if (!Pattern.compile(StringCodec._se_v1("").intern()).matcher(pkgName).find()
                || pkgName.startsWith(StringCodec._se_v1("").intern())
                || pkgName.startsWith(StringCodec._se_v1("").intern())
                || pkgName.startsWith(StringCodec._se_v1("").intern())) {
            return null;
        }

        String str2 = StringCodec._se_v1("").intern();
        if (pkgName.contains(str2)) {
            // split takes a regular expression and keeps the text before the first match.
            pkgName = pkgName.split(str2)[0];
        }

        try {
            // Only NameNotFoundException is caught here, so other failures, such as a null
            // appContext, reach the caller's catch.
            int flags = PushGlobals.appContext.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo.flags;
            // 非系统应用，或已更新过的系统应用
            if ((flags & 1) == 0 || (flags & 128) != 0) {
                return pkgName;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static List<String> collectUserPackages() {
        ArrayList arrayList = new ArrayList();
        File dir = new File(StringCodec._se_v1("").intern());
        // 筛选出名称为数字且不小于 2000 的目录
        File[] listFiles = dir.listFiles(new FileFilter() {
            public final boolean accept(File file) {
                try {
                    int parseInt = Integer.parseInt(file.getName());
                    if (file.isDirectory() && parseInt >= 2000) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        for (File file : listFiles) {
            try {
                int id = Integer.parseInt(file.getName()); //解析目录名称对应的数值
                String procName = readNameById(id);
                if (!TextUtils.isEmpty(procName)) {
                    procName = toUserPackageName(procName); //根据规则，获取包名
                }
                // The name is checked again because toUserPackageName returns null for rejected
                // entries. contains keeps first-seen order and drops duplicates.
                if (!TextUtils.isEmpty(procName) && !arrayList.contains(procName)) {
                    arrayList.add(procName);
                }
            } catch (Exception ignored) {

            }
        }

        return arrayList;
    }

    /**
     * Joins every line with a decoded separator after each one and then drops the final two
     * characters. Any Exception closes both readers and returns null. Other Throwables are
     * rethrown after closing.
     */
    private static String readFileLines(String path) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append(StringCodec._se_v1("").intern());
            }
            String substring;
            // Text of two characters or fewer is returned whole, so an empty file gives an empty
            // string.
            if (sb.length() <= 2) {
                substring = sb.toString();
            } else {
                substring = sb.substring(0, sb.length() - 2);
            }
            try {
                fileReader.close();
            } catch (Exception ignored) {

            }
            try {
                bufferedReader.close();
                return substring;
            } catch (Exception unused) {
                return substring;
            }
        } catch (Exception unused5) {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception ignored) {

                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {

                }
            }
            return null;
        } catch (Throwable th) {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception ignored) {

                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {

                }
            }
            throw th;
        }
    }

    private static List<String> getPackagesForLegacySdk() {
        // On Android P and later no scan runs, and an immutable empty list is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            List<String> runningUserPackages = collectUserPackages();
            PushLog.log(StringCodec._se_v1("").intern() + Build.VERSION.SDK_INT + StringCodec._se_v1("").intern() + runningUserPackages.toString());
            return runningUserPackages;
        }
        return Collections.emptyList();
    }
}
