/*
 * Picks a device identifier source once per process from the uppercased manufacturer name and
 * reads the identifier through it. Each source does one of three things: it queries a content
 * provider, it binds a remote service and calls it through a raw Binder transaction, or it loads a
 * class by reflection and calls one of its methods. Static fields carry the state between calls:
 * the chosen provider, the application context, the initialized flag, and per-family caches of
 * support checks and identifiers. A caller checks isSupported, then calls isEnabled, which binds
 * the service for service sources, and only then calls getId, because a service source returns
 * nothing before it is bound.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 设备标识 ID
 */
public class DeviceIdProvider {
  /**
   * Chosen once when the class loads and never changed afterwards; it stays null when the
   * manufacturer matches no case, and then isSupported returns false and getId returns null.
   */
  public static final IdSource provider;
  private static volatile DeviceIdProvider instance;

  public static ThreadPoolExecutor executor;
  public static Context appContext;
  public static boolean enabled;

  // 是否完成初始化
  public static boolean initialized;

  private IdMarker marker = null;

  static {
    // The name is uppercased before hashing, so any mix of letter case in the build value matches
    // the same case.
    String manufacturer = Build.MANUFACTURER.toUpperCase();
    // 按厂商名的哈希值匹配，再比较字符串确认
    int index = -1;
    // The hash only narrows the choice; the equals check confirms it, so a different name that
    // happens to share a hash still leaves index at -1.
    switch (manufacturer.hashCode()) {
      case -2053026509:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 0;
        }
        break;
      case -1712043046:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 1;
        }
        break;
      case -1706170181:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 2;
        }
        break;
      case -1134767290:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 3;
        }
        break;
      case 89198:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 4;
        }
        break;
      case 2018896:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 5;
        }
        break;
      case 2255112:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 6;
        }
        break;
      case 2432928:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 7;
        }
        break;
      case 2634924:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 8;
        }
        break;
      case 68924490:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 9;
        }
        break;
      case 73239724:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 10;
        }
        break;
      case 77852109:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 11;
        }
        break;
      case 1670208650:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 12;
        }
        break;
      case 1972178256:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 13;
        }
        break;
      case 2141820391:
        if (manufacturer.equals(StringCodec._se_v1("").intern())) {
          index = 14;
        }
        break;
      default:
        break;
    }

    IdSource idProvider;
    // Several manufacturer indices map to the same source class, for example 0 and 4 both use
    // DefaultServiceSource.
    switch (index) {
      case 0:
      case 4:
        idProvider = new DefaultServiceSource();
        break;

      case 1:
        idProvider = new BasicServiceSource();
        break;

      case 2:
      case 3:
      case 11:
        idProvider = new ReflectiveIdSource();
        break;

      case 5:
        idProvider = new ExtendedServiceSource();
        break;

      case 6:
      case 8:
        idProvider = new ProviderSourceB();
        break;

      case 7:
        idProvider = new SignatureSource();
        break;

      case 9:
      case 13:
      case 14:
        idProvider = new FallbackServiceSource();
        break;

      case 10:
        idProvider = new ProviderOaidSource();
        break;

      case 12:
        idProvider = new VersionTwoServiceSource();
        break;

      default:
        idProvider = null;
        break;
    }
    provider = idProvider;
  }

  // 单例实例
  public static DeviceIdProvider getInstance() {
    // Double-checked locking on the volatile field creates a single instance without taking the
    // lock on every call.
    if (instance == null) {
      synchronized (DeviceIdProvider.class) {
        if (instance == null) {
          instance = new DeviceIdProvider();
        }
      }
    }
    return instance;
  }

  // 判断当前设备是否支持获取oaid
  public static boolean isSupported() {
    // Any Throwable from the source becomes false, so callers never see an exception from here.
    try {
      if (appContext == null) {
        return false;
      }
      return provider != null && provider.isSupported(appContext);
    } catch (Throwable e) {
      return false;
    }
  }

  // 获取OAID的值
  public static String getId() {
    // This returns null until appContext is set and initialized is true; errors thrown by the
    // source also become null.
    try {
      if (appContext == null) {
        return null;
      }
      return provider == null || !initialized ? null : provider.getId(appContext);
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * isEnabled prepares the source before getId: service sources bind their service in it, while
   * the provider and reflective sources just return true.
   */
  public interface IdSource {
    boolean isSupported(Context context);

    String getId(Context context);

    boolean isEnabled(Context context);
  }

  /**
   * Reads the identifier from a content provider whose URI is built from the authority and path,
   * and caches the first value it reads.
   */
  public static class ProviderIdSource implements IdSource {
    private String authority;
    private String path;

    /**
     * supported is static and shared by every instance, while checked belongs to each instance, so
     * a fresh instance resolves the authority again and overwrites the shared result.
     */
    public static boolean supported;
    public boolean checked = false;
    private static String cachedValue;
    public String[] projection;

    public ProviderIdSource(String authority, String path) {
      this.authority = authority;
      this.path = path;
    }

    @Override
    public boolean isSupported(Context context) {
      if (checked) {
        return supported;
      } else {
        if (context == null) {
          return false;
        }
        try {
          // The authority is resolved with flags 0; a null result means no such provider is
          // installed.
          PackageManager pm = context.getPackageManager();
          supported =
              pm != null && pm.resolveContentProvider(authority, 0) != null;
        } catch (Throwable t) {
          supported = false;
        }
        checked = true;
        return supported;
      }
    }


    @Override
    public String getId(Context context) {
      // cachedValue is static, so all provider subclasses share it; a null or empty value sends
      // the query again on each call, which retries failures.
      if (TextUtils.isEmpty(cachedValue)) {
        Uri uri = Uri.parse(StringCodec._se_v1("").intern()
            + authority + StringCodec._se_v1("").intern() + path);

        Cursor cursor = null;
        try {
          // The projection array is passed in the selectionArgs position, with null projection,
          // selection and sort order.
          cursor = context.getContentResolver()
              .query(uri, null, null, projection, null);
          if (cursor != null) {
            // The result of moveToFirst is not checked: an empty cursor, or a missing column that
            // gives index -1, makes getString throw, and the catch leaves the value null.
            cursor.moveToFirst();
            cachedValue = cursor.getString(
                cursor.getColumnIndex(StringCodec._se_v1("").intern()));
          }
        } catch (Throwable t) {
          cachedValue = null;
        } finally {
          // The cursor is closed on every path, including after an exception.
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      return cachedValue;
    }

    @Override
    final public boolean isEnabled(Context context) {
      return true;
    }
  }

  /**
   * Turns the asynchronous service callback into a blocking bind: bind waits on the latch until
   * onServiceConnected stores the binder.
   */
  public static final class ServiceConnector
      implements ServiceConnection {
    public IdServiceProxy service;

    private IBinder binder;

    private CountDownLatch connectedLatch;
    private String interfaceName;

    public ServiceConnector(String interfaceName,
        CountDownLatch connectedLatch) {
      this.interfaceName = interfaceName;
      this.connectedLatch = connectedLatch;
    }

    public boolean bind(Context context, Intent intent) {
      if (context == null) {
        return false;
      }

      // Once a proxy exists, the method returns without binding again.
      if (service != null) {
        return true;
      }

      try {
        boolean bindServiceSucceed =
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);

        // It waits at most one second; after a timeout binder is still null, so service stays null
        // while the method can still return true from bindService.
        connectedLatch.await(1, TimeUnit.SECONDS);
        service = IdServiceProxy.asInterface(binder, interfaceName);
        return bindServiceSucceed;
      } catch (Throwable e) {
        return false;
      }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      try {
        // The binder is stored before the count-down, so the thread waiting in bind sees it when
        // it wakes.
        binder = service;
        connectedLatch.countDown();
      } catch (Throwable e) {
        // ignore
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      // Clearing both fields lets the next bind call connect again instead of returning early.
      service = null;
      binder = null;
    }
  }

  /**
   * Gets the identifier from a vendor service: isEnabled binds it, and getId sends a single
   * transaction with the package, signature hash and key that the subclasses supply.
   */
  public static class ServiceIdSource implements IdSource {
    private String packageName;
    private String className;
    private String action;
    private String interfaceName;

    /**
     * These static fields are shared by every subclass, and so are the cached support result and
     * the identifier.
     */
    private static String cachedId;
    /**
     * The latch is counted once; after the first connection every later await returns at once
     * without waiting.
     */
    private static final CountDownLatch latch = new CountDownLatch(1);
    private static boolean cachedSupported;
    private static boolean checked;

    private ServiceConnector connection;

    public ServiceIdSource(String packageName, String className, String action,
        String interfaceName) {
      this.packageName = packageName;
      this.className = className;
      this.action = action;
      this.interfaceName = interfaceName;
    }

    public String getKey() {
      return null;
    }

    @Override
    public boolean isSupported(Context context) {
      if (checked) {
        return cachedSupported;
      }

      boolean capable = false;

      if (context != null && !TextUtils.isEmpty(packageName)) {
        PackageInfo packageInfo;
        try {
          packageInfo =
              context.getPackageManager
                  ().getPackageInfo(
                  packageName, 0);

          // On P and later the method returns from inside the try, so checked is never set and the
          // package lookup runs again on every call; a lookup failure is not cached either.
          if (Build.VERSION.SDK_INT
              >= Build.VERSION_CODES.P) {
            return packageInfo != null
                && packageInfo
                .getLongVersionCode()
                >= 1;
          }
        } catch (Throwable e) {
          return false;
        }
        // On older versions a positive versionCode counts as support, which is the same test as
        // the long version code being at least 1.
        capable = packageInfo != null
            && packageInfo.versionCode
            > 0;
      }

      cachedSupported = capable;
      checked = true;
      return cachedSupported;
    }

    /**
     * The base class sends no package, signature or key; SignatureSource overrides these methods
     * to supply them.
     */
    public String getTargetPackage(Context context) {
      return null;
    }

    public String getSignatureHash(Context context) {
      return null;
    }

    /**
     * The version is used as the Binder transaction code, so 1 is the first user transaction code.
     */
    public int getVersion() {
      return 1;
    }

    @Override
    public String getId(Context context) {
      // getId needs isEnabled to have bound the service first, or connection is null and the
      // cached value, possibly null, is returned.
      if (TextUtils.isEmpty(cachedId)) {
        if (connection != null && connection.service != null) {
          try {
            cachedId =
                connection.service.transact(getTargetPackage(context),
                    getSignatureHash(context), getKey(), getVersion());
            // The service is unbound only after a non-empty identifier arrives; the empty string
            // returned by a failed transaction is not cached, so the next call tries again.
            if (!TextUtils.isEmpty(cachedId) && connection != null) {
              context.unbindService(connection);
            }
          } catch (Throwable e) {
            // ignore
          }
        }
      }
      return cachedId;
    }

    @Override
    public boolean isEnabled(Context context) {
      // 绑定三方服务
      if (context != null && !TextUtils.isEmpty(packageName)) {
        // The connector is created once and reused, so repeated isEnabled calls return early once
        // a proxy exists.
        if (connection == null) {
          connection = new ServiceConnector(interfaceName, latch);
        }

        Intent intent = new Intent();

        // Without a class name the intent is limited to the package; with one it names an explicit
        // component.
        if (TextUtils.isEmpty(className)) {
          intent.setPackage(packageName);
        } else {
          intent.setComponent(
              new ComponentName(packageName, className));
        }

        if (!TextUtils.isEmpty(action)) {
          intent.setAction(action);
        }

        return connection.bind(context, intent);
      }

      return false;
    }
  }

  /**
   * No class name is given, so the intent targets only the package together with the action.
   */
  public static final class FallbackServiceSource
      extends ServiceIdSource {

    public FallbackServiceSource() {
      super(StringCodec._se_v1("").intern(),
          null,
          StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern());
    }
  }

  /**
   * Binds an explicit component without an action and calls transaction code 2.
   */
  public static final class VersionTwoServiceSource
      extends ServiceIdSource {
    public VersionTwoServiceSource() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          null,
          StringCodec._se_v1("").intern());
    }

    @Override
    public int getVersion() {
      return 2;
    }

  }

  /**
   * Supplies all four values and calls transaction code 2.
   */
  public static final class ExtendedServiceSource
      extends ServiceIdSource {
    public ExtendedServiceSource() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern());
    }

    @Override
    public int getVersion() {
      return 2;
    }
  }

  /**
   * Sends this app's own package name, a hex digest of its first signing certificate and a fixed
   * key along with the call.
   */
  public static final class SignatureSource extends ServiceIdSource {
    private String packageName2;
    private String cachedSignature;

    public SignatureSource() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern());
    }

    @Override
    public String getKey() {
      return StringCodec._se_v1("").intern();
    }

    @Override
    public String getTargetPackage(Context context) {
      if (TextUtils.isEmpty(packageName2)) {
        // The package name is read once and then reused.
        packageName2 = context.getPackageName();
      }
      return packageName2;
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    public String getSignatureHash(Context context) {
      if (TextUtils.isEmpty(cachedSignature)) {
        Signature[] signatures;

        try {
          packageName2 = getTargetPackage(context);

          signatures = context
              .getPackageManager()
              .getPackageInfo(packageName2,
                  PackageManager.GET_SIGNATURES).signatures;

          // Only the first signature is hashed; when there are none, the hash stays null and is
          // computed again on the next call.
          if (signatures != null && signatures.length > 0) {
            byte[] signatureBytes = signatures[0].toByteArray();

            byte[] digest =
                MessageDigest
                    .getInstance(StringCodec._se_v1("").intern())
                    .digest(signatureBytes);

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
              // OR-ing with 0x100 always gives three hex digits, and dropping the first leaves two
              // zero-padded digits: byte 0x0A gives "10a", which becomes "0a"; byte -1 gives
              // "1ff", which becomes "ff".
              sb.append(Integer
                  .toHexString((b & 0xFF) | 0x100)
                  .substring(1, 3));
            }

            cachedSignature = sb.toString();
          }
        } catch (Throwable e) {
          // Ignore
        }
      }

      return cachedSignature;
    }
  }

  /**
   * A content provider source that takes both its authority and its path from fixed values.
   */
  public static final class ProviderSourceB extends ProviderIdSource {
    public ProviderSourceB() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern());
    }
  }

  /**
   * Binds an explicit component with no action.
   */
  public static final class BasicServiceSource
      extends ServiceIdSource {

    public BasicServiceSource() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          null,
          StringCodec._se_v1("").intern());
    }

  }

  /**
   * Binds an explicit component with no action, using the default transaction code 1.
   */
  public static final class DefaultServiceSource
      extends ServiceIdSource {

    public DefaultServiceSource() {
      super(StringCodec._se_v1("").intern(),
          StringCodec._se_v1("").intern(),
          null,
          StringCodec._se_v1("").intern());
    }

  }

  /**
   * A provider source that can still report support when its authority does not resolve, by
   * checking a mode value read from a second URI.
   */
  public static final class ProviderOaidSource
      extends ProviderIdSource {

    public ProviderOaidSource() {
      super(StringCodec._se_v1("").intern(),
          "");
    }

    @Override
    public boolean isSupported(Context context) {
      // When the authority resolves, support is true; otherwise the second URI decides.
      if (!super.isSupported(context)) {
        Uri uri =
            Uri.parse(StringCodec._se_v1("").intern());
        Cursor cursor = null;

        try {
          // The single string is passed as a selection argument, just as in the base query.
          cursor = context.getContentResolver()
              .query(uri, null, null, new String[] {StringCodec._se_v1("").intern()},
                  null);
          if (cursor == null) {
            return false;
          }
          cursor.moveToFirst();
          int index = cursor.getColumnIndex(StringCodec._se_v1("").intern());
          // A missing column counts as unsupported instead of throwing.
          if (index >= 0) {
            String mode = cursor.getString(index);
            // An empty mode returns false without setting checked, so the query runs again on the
            // next call.
            if (TextUtils.isEmpty(mode)) {
              return false;
            }
            // Support is true only when the mode equals one fixed string.
            supported = StringCodec._se_v1("").intern().equals(mode);
          } else {
            supported = false;
          }
        } catch (Throwable e) {
          supported = false;
          return false;
        }
      } else {
        supported = true;
      }

      // checked is set only on the paths that reach here; the early returns leave it for the next
      // call to decide again.
      checked = true;
      return supported;
    }

    @Override
    public String getId(Context context) {
      // The projection is set before each delegation, so the base query always sends this one
      // argument; the cached value is the static one shared with ProviderSourceB.
      projection = new String[]{StringCodec._se_v1("").intern()};
      return super.getId(context);
    }

  }

  /**
   * Calls the remote service over its raw binder instead of through a generated stub.
   */
  public static final class IdServiceProxy implements IInterface {
    private IBinder binder;
    private String interfaceName;

    private IdServiceProxy(IBinder binder, String interfaceName) {
      this.binder = binder;
      this.interfaceName = interfaceName;
    }

    @Override
    public IBinder asBinder() {
      return binder;
    }

    public static IdServiceProxy asInterface(IBinder obj, String interfaceName) {
      // A null binder, as after a bind timeout, gives a null proxy, so getId skips the
      // transaction.
      if (obj == null) {
        return null;
      } else {
        // In the same process the local object is returned when it already has this type;
        // otherwise the binder is wrapped.
        IInterface iInterface = obj.queryLocalInterface(interfaceName);
        if (iInterface instanceof IdServiceProxy) {
          return (IdServiceProxy) iInterface;
        } else {
          return new IdServiceProxy(obj, interfaceName);
        }
      }
    }

    public String transact(String pkg, String sign, String key, int version) {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      String result;

      try {
        data.writeInterfaceToken(interfaceName);

        // Empty arguments are skipped instead of written as null, so the service receives only the
        // strings that are present, in the order package, signature, key.
        if (!TextUtils.isEmpty(pkg)) {
          data.writeString(pkg);
        }

        if (!TextUtils.isEmpty(sign)) {
          data.writeString(sign);
        }

        if (!TextUtils.isEmpty(key)) {
          data.writeString(key);
        }

        // Flags 0 make this a blocking call that waits for the reply.
        binder.transact(version, data, reply, 0);
        // readException throws a failure reported by the service, and the catch below handles it.
        reply.readException();

        result =
            reply.readString();
      } catch (Throwable tr) {
        try {
          data.recycle();
          reply.recycle();
        } catch (Exception e) {
          // ignore
        }
        // Any failure gives an empty string, which getId treats as no identifier.
        result = "";
      }

      return result;
    }
  }

  /**
   * Loads a class by name and calls a method on it that takes a Context, turning the result into a
   * string.
   */
  public static final class ReflectiveIdSource
      implements IdSource {
    private static String cachedId;
    private Class clazz = null;

    @SuppressLint("PrivateApi")
    @Override
    public boolean isSupported(Context context) {
      try {
        // The loaded class is stored here, so getId depends on this method having run first;
        // otherwise clazz is null and getId returns null.
        clazz =
            Class.forName(StringCodec._se_v1("").intern());
        return true;
      } catch (Throwable e) {
        return false;
      }
    }

    @Override
    public String getId(Context context) {
      if (TextUtils.isEmpty(cachedId)) {
        try {
          // Each attempt creates a new instance with the no-argument constructor; a null result,
          // or any error, leaves the static cache null so the next call tries again.
          Object instance = clazz.newInstance();
          Method method = clazz.getMethod(StringCodec._se_v1("").intern(),
              new Class[] {Context.class});
          Object obj = method.invoke(instance, new Object[] {context});
          cachedId = obj == null ? null : String.valueOf(obj);
        } catch (Throwable e) {
          cachedId = null;
        }
      }
      return cachedId;
    }

    @Override
    public boolean isEnabled(Context context) {
      return true;
    }
  }

  public interface IdMarker {
  }
}
