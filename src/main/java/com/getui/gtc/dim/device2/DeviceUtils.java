/*
 * Static helpers for a device-information module. They cover network checks through
 * ConnectivityManager, a foreground check, reading an interface's hardware address from a shell
 * command, reflective TelephonyManager calls, permission checks, IPv4 formatting, prefix-based
 * alias lookup and a byte-level save/load path. The save/load path runs in steps: serialize puts a
 * one-byte SerialMode tag in front of either Java object-stream bytes or Parcel bytes, and
 * writeBytesToFile stores them. readFileBytes and deserialize undo those steps. Most methods catch
 * Throwable, log it through LogHelper and return false, "" or null. serialize, deserialize, the
 * file methods and requirePermission let errors out instead.
 */
package com.getui.gtc.dim.device2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceUtils {

    /**
     * Prefix-to-name table for resolveAlias; several keys share one value (the _10, _21 and _31
     * locals), so different prefixes resolve to the same name. resolveAlias takes the first key in
     * HashMap iteration order that prefixes the name, and that order is not defined.
     */
    private static final Map<String, String> aliases = new HashMap<String, String>() {

        {
            String _1 = H1eac45a2._se_v1("").intern();
            String _10 = H1eac45a2._se_v1("").intern();
            put(_1, _10);
            put(H1eac45a2._se_v1("").intern(), _10);
            put(H1eac45a2._se_v1("").intern(), _10);
            put(H1eac45a2._se_v1("").intern(), _10);
            String _2 = H1eac45a2._se_v1("").intern();
            String _21 = H1eac45a2._se_v1("").intern();
            put(_2, _21);
            put(H1eac45a2._se_v1("").intern(), _21);
            put(H1eac45a2._se_v1("").intern(), _21);
            String _3 = H1eac45a2._se_v1("").intern();
            String _31 = H1eac45a2._se_v1("").intern();
            put(_3, _31);
            put(H1eac45a2._se_v1("").intern(), _31);
            put(H1eac45a2._se_v1("").intern(), _31);
            put(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
            put(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
        }
    };

    /**
     * 是否在用移动网络
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileNetwork(final Context context) {
        // True only when an active network exists and its type is TYPE_MOBILE. A missing service,
        // a SecurityException or a null NetworkInfo all end in false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(H1eac45a2._se_v1("").intern());
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetworkInfo
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
        return false;
    }

    /**
     * 是否在用WiFi
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiNetwork(final Context context) {
        // Same steps as isMobileNetwork, but matches TYPE_WIFI.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(H1eac45a2._se_v1("").intern());
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetworkInfo
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkActive(final Context context) {
        // Checks isAvailable on the active network rather than its type, so any transport counts.
        // No active network gives false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(H1eac45a2._se_v1("").intern());
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
                return true;
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
        return false;
    }

    // Scans the command output (at most 256 matching lines) for the row of the given interface.
    public static String readMacAddress(String inter) {
        // An empty name, or one equal (ignoring case) to a fixed excluded name, returns "" without
        // starting the process.
        if (TextUtils.isEmpty(inter)
                || H1eac45a2._se_v1("").intern().equalsIgnoreCase(inter)) {
            return "";
        }
        String mac = "";
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(H1eac45a2._se_v1("").intern());
            InputStream is = process.getInputStream();
            InputStreamReader isReader = new InputStreamReader(is);
            reader = new BufferedReader(isReader);
            String line;
            String[] info;
            int i = 0;
            while ((line = reader.readLine()) != null) {
                try {
                    // Only lines holding either of two markers are parsed, and of those, lines
                    // that also hold a third marker are skipped.
                    if (line.contains(H1eac45a2._se_v1("").intern())
                            || line.contains(H1eac45a2._se_v1("").intern())) {
                        if (line.contains(H1eac45a2._se_v1("").intern())) {
                            continue;
                        }
                        // Rows with fewer than six fields are skipped. Field 0 is compared with
                        // the interface name and field 4 is the address, with a fixed pattern
                        // stripped out.
                        info = line.split(H1eac45a2._se_v1("").intern());
                        if (info.length < 6) {
                            continue;
                        }

                        // i counts accepted rows and is tested before it is incremented. Rows 1 to
                        // 257 see i = 0 to 256 and are parsed; the 258th accepted row returns "".
                        if (i > 256) {
                            return "";
                        }
                        i++;
                        // mac is overwritten for every accepted row but returned only on a name
                        // match. If nothing matches, the method falls through to the final "".
                        mac = info[4].replaceAll(H1eac45a2._se_v1("").intern(), "");
                        if (inter.equalsIgnoreCase(info[0])) {
                            return mac;
                        }
                    }
                } catch (Throwable t) {
                    LogHelper.warn(t);
                }
            }
        } catch (Throwable t) {
            LogHelper.warn(t);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogHelper.warn(e);
                }
            }

            // The finally block destroys the child process even after an early return from inside
            // the loop.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    LogHelper.warn(e);
                }
            }
        }
        return "";
    }

    /**
     * True only if a running process whose name equals the package name reports
     * IMPORTANCE_FOREGROUND. Processes with any other name never match. A null manager or process
     * list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager;
        try {
            activityManager = (ActivityManager) context
                    .getSystemService(H1eac45a2._se_v1("").intern());
            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable th) {
            LogHelper.error(th);
        }

        return false;
    }

    /**
     * Parcelable is tested first, so an object that is both Parcelable and Serializable takes the
     * Parcel path. Only element 0 of a List is checked. An empty List falls through to the
     * Serializable test. A null argument fails every instanceof test, so reaching getClass()
     * throws NullPointerException.
     */
    public static byte[] serialize(Object object) throws Exception {

        if (object instanceof Parcelable) {
            return serializeParcelable((Parcelable) object);

        } else if (object instanceof List && !((List<?>) object).isEmpty()
                && ((List<?>) object).get(0) instanceof Parcelable) {
            return serializeParcelable(new ParcelWrapper((List<Parcelable>) object));
        } else if (object instanceof Serializable) {
            return serializeObject((Serializable) object);
        }

        throw new IllegalArgumentException(
                H1eac45a2._se_v1("").intern() + object.getClass().getName());
    }

    /**
     * Output is tag OBJECT (0) followed by the object-stream bytes. For example, a 40-byte stream
     * gives a 41-byte array.
     */
    private static byte[] serializeObject(Serializable object) throws IOException {
        byte[] ret;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(buffer);
            output.writeObject(object);
            byte[] temp = buffer.toByteArray();
            ret = new byte[temp.length + 1];
            ret[0] = SerialMode.OBJECT;
            System.arraycopy(temp, 0, ret, 1, temp.length);
        } finally {
            try {
                buffer.close();
            } catch (Throwable ignored) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return ret;
    }

    /**
     * Any failure is logged and yields null, so a stored null and an unreadable payload look the
     * same to the caller.
     */
    private static Object deserializeObject(byte[] bytes) {
        Object ret = null;
        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(buffer);
            ret = input.readObject();
        } catch (Throwable t) {
            LogHelper.warn(t);
        } finally {
            try {
                buffer.close();
            } catch (Throwable ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return ret;
    }

    /**
     * writeParcelable records the class name ahead of the data, which readParcelable needs to
     * locate the CREATOR. Byte 0 of the result is the PARCEL tag (1). The Parcel is recycled even
     * if marshalling throws.
     */
    private static byte[] serializeParcelable(Parcelable parcelable) {
        byte[] ret;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            byte[] temp = parcel.marshall();
            ret = new byte[temp.length + 1];
            ret[0] = SerialMode.PARCEL;
            System.arraycopy(temp, 0, ret, 1, temp.length);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return ret;
    }

    /**
     * Classes are resolved with the class loader of GtcProvider.context(), so that context must be
     * set before reading. A ParcelWrapper is unwrapped, so a List that was saved comes back as the
     * ArrayList built by ParcelWrapper.
     */
    private static Object deserializeParcelable(byte[] bytes) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it is reset before reading.
            parcel.setDataPosition(0);
            Object obj = parcel.readParcelable(GtcProvider.context().getClassLoader());
            if (obj instanceof ParcelWrapper) {
                return ((ParcelWrapper) obj).items;
            }
            return obj;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Byte 0 selects the decoder and the rest is copied out. For example, [1, a, b, c] gives mode
     * 1 and payload [a, b, c], which goes to the Parcel path. An empty array throws
     * ArrayIndexOutOfBoundsException, and an unknown tag throws a RuntimeException.
     */
    public static Object deserialize(byte[] data) throws Exception {
        int mode = data[0];
        byte[] temp = new byte[data.length - 1];
        System.arraycopy(data, 1, temp, 0, data.length - 1);
        switch (mode) {
            case SerialMode.OBJECT:
                return deserializeObject(temp);

            case SerialMode.PARCEL:
                return deserializeParcelable(temp);
        }
        throw new RuntimeException(H1eac45a2._se_v1("").intern());
    }

    /**
     * null bytes return false and leave the file untouched. Otherwise the file is truncated and
     * rewritten in 521-byte chunks, and I/O errors propagate after the streams are closed.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {
        boolean result = false;
        if (bytes != null) {
            result = true;

            ByteArrayInputStream bais = null;
            FileOutputStream fos = null;
            try {
                bais = new ByteArrayInputStream(bytes);
                fos = new FileOutputStream(file);
                byte[] buf = new byte[521];
                int c;
                while ((c = bais.read(buf)) != -1) {
                    fos.write(buf, 0, c);
                }
                fos.flush();

            } finally {
                IOUtils.close(bais);
                IOUtils.close(fos);
            }
        }
        return result;
    }

    /**
     * Loads the whole file into memory. A missing file throws FileNotFoundException to the caller.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        ByteArrayOutputStream buffer = null;
        byte[] bytes;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            buffer = new ByteArrayOutputStream();
            byte[] b = new byte[521];
            int n;
            while ((n = fileInputStream.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            buffer.flush();
            bytes = buffer.toByteArray();
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(buffer);
        }
        return bytes;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    public static Object invokeTelephony(final int slot, final String method, final Context context) {
        Object ret = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(H1eac45a2._se_v1("").intern());
            if (null != manager && slot >= 0) {
                Method m = manager.getClass().getMethod(method, findParameterTypes(method));
                ret = m.invoke(manager, slot);
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }

        return ret;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] findParameterTypes(final String method) {
        Class[] types = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (method.equals(methods[i].getName())) {
                    types = methods[i].getParameterTypes();
                    if (types.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }

        return types;
    }

    /**
     * Requests services and meta-data. A package that is not installed, or any other failure,
     * gives null.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SERVICES |
                            PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            LogHelper.warn(e);
            return null;
        }
        return pi;
    }

    /**
     * The passed have value is replaced by the result of the check. It only decides the outcome
     * when the check itself throws. If permission is missing, an IllegalStateException naming the
     * permission is thrown.
     */
    public static void requirePermission(final Context context, final String permission, boolean have) {
        try {
            have =
                    context.getPackageManager()
                            .checkPermission(permission, context.getPackageName())
                            == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            LogHelper.warn(t);
        }

        if (!have) {
            throw new IllegalStateException(H1eac45a2._se_v1("").intern() + permission + H1eac45a2._se_v1("").intern());
        }
    }

    /**
     * Starts at true, so an exception during the check counts as granted.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        boolean have = true;

        try {
            if (context.getPackageManager()
                    .checkPermission(permission, context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                have = false;
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }

        return have;
    }

    /**
     * The low byte comes first. For example, 0x0100A8C0 yields 192, 168, 0 and 1, joined by the
     * fixed separator string. Masking with 0xff keeps the sign-extending shift of a negative int
     * from producing negative parts.
     */
    public static String ipFromInt(int ip) {
        StringBuilder buf = new StringBuilder();
        String clazz = H1eac45a2._se_v1("").intern();
        buf.append(ip & 0xff)
                .append(clazz)
                .append((ip >> 8) & 0xff)
                .append(clazz)
                .append((ip >> 16) & 0xff)
                .append(clazz)
                .append((ip >> 24) & 0xff);
        return buf.toString();
    }

    /**
     * An empty name, or one that matches no key, returns the fixed default string.
     */
    public static String resolveAlias(final String name) {
        String ret = H1eac45a2._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(name)) {
                return ret;
            }
            for (Map.Entry<String, String> entry : aliases.entrySet()) {
                if (name.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
        return ret;
    }

    /**
     * The command line is a fixed prefix, a fixed second part, then command. All stdout lines are
     * joined without separators, so "ab" and "cd" become "abcd". Only a thrown Exception returns
     * the default value.
     */
    public static String execCommand(String command, String defalut) {
        StringBuilder cmd = new StringBuilder(H1eac45a2._se_v1("").intern());
        cmd.append(H1eac45a2._se_v1("").intern())
                .append(command);
        try {
            Process pro = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String line = null;
            StringBuilder buf = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
            return buf.toString();
        } catch (Exception ex) {
            // fall back to the default value
        }
        return defalut;
    }

    /**
     * Leading byte that tells how the payload was serialized.
     */
    static final class SerialMode {

        /**
         * deserialize switches on these two tag values, so they must stay distinct and fit in one
         * byte.
         */
        private static final int OBJECT = 0;
        private static final int PARCEL = 1;

    }
}
