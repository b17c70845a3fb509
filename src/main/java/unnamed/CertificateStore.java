/*
 * Lazily loads one shared KeyStoreLoader. It prefers a certificate stream from CertificateFiles
 * and falls back to a bundled asset when that returns null. Double-checked locking on the volatile
 * field makes the load happen once across threads. Right after that first load, a CertificateTask
 * is started on the AsyncTask thread pool with the context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.H1eac45a2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Objects;

/**
 * 证书存储
 * 本地没有证书文件时从 assets 目录读取证书, 首次读取后启动一个后台任务
 */
public class CertificateStore {
    public static final String TAG = "";
    public static volatile KeyStoreLoader instance;

    /**
     * 获取本地存储的 Keystore
     */
    @SuppressLint("NewApi")
    public static KeyStoreLoader getStore(Context context)
            throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException {
        long start = System.currentTimeMillis();
        Objects.requireNonNull(context, H1eac45a2._se_v1("").intern());
        AppContext.init(context);

        // If opening or loading throws, instance stays null and the exception propagates, so the
        // next call retries and no background task is started.
        if (instance == null) {
            synchronized (CertificateStore.class) {
                // 防止重复读取
                if (instance == null) {
                    InputStream in = CertificateFiles.open(context);
                    if (in == null) {
                        LogUtil.info(TAG, H1eac45a2._se_v1("").intern());
                        in = context.getAssets().open(H1eac45a2._se_v1("").intern());
                    } else {
                        LogUtil.info(TAG, H1eac45a2._se_v1("").intern());
                    }
                    instance = new KeyStoreLoader(in, "");
                    new CertificateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
                }
            }
        }
        // Elapsed time is logged on every call, including calls that return the cached instance at
        // once.
        LogUtil.debug(TAG, H1eac45a2._se_v1("").intern() + (System.currentTimeMillis() - start)
                + H1eac45a2._se_v1("").intern());
        return instance;
    }

}
