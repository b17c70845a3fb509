/*
 * Installs an APK through a PackageInstaller session and reports the result through
 * InstallLauncher. The activity is entered twice. First comes the start intent naming the file:
 * install streams the file into a new session and commits it with a PendingIntent aimed back at
 * this activity. Later comes the installer's status intent, which either opens the
 * user-confirmation screen or ends the activity through finishWith.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.download.InstallLauncher;
import com.huawei.updatesdk.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the APK that InstallLauncher names to the system installer in a PackageInstaller session, and reports the
 * outcome as install event 4 with the installer's status (0 installed), or -10003 when the file is not there.
 */
public class PackageInstallerActivity extends Activity {
    private static final String TAG = "PackageInstallerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has a non-null savedInstanceState and skips handle, so a rotation
        // or restore does not open a second install session.
        if (savedInstanceState == null) {
            handle(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    /**
     * Chooses a path by whether EXTRA_STATUS is present. With it, the intent is the installer's
     * callback. Without it, the intent is a start request carrying the APK path and package name.
     */
    private void handle(Intent intent) {
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            // the installer's answer to the session's commit
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // The installer needs the user to confirm, so its own intent is started. The
                // activity is not finished here, so a later callback with the final status can
                // still reach it.
                startActivity((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
                return;
            }
            finishWith(status);
            return;
        }
        // path and package, under the names InstallLauncher puts them
        String path = intent.getStringExtra(StringCodec._se_v1("").intern());
        String pkgName = intent.getStringExtra(StringCodec._se_v1("").intern());
        // A null or empty path, or a path that is missing or is a directory, ends with -10003
        // before any session is created.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            LogUtil.logError(TAG, "no apk at " + path);
            finishWith(-10003);
            return;
        }
        // Any IOException or RuntimeException from creating, writing or committing the session is
        // reported as STATUS_FAILURE. A write error has already abandoned its session inside
        // install.
        try {
            install(new File(path), pkgName);
        } catch (IOException | RuntimeException e) {
            LogUtil.logError(TAG, "install session failed", e);
            finishWith(PackageInstaller.STATUS_FAILURE);
        }
    }

    /**
     * Creates a full-install session for pkgName and copies the file into it as base.apk in
     * 8192-byte chunks. It then fsyncs and commits. The result arrives later through the
     * PendingIntent, not from this method.
     */
    private void install(File apk, String pkgName) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(pkgName);
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // fsync flushes the written bytes to the session before the stream closes and the
                // session is committed.
                session.fsync(out);
            } catch (IOException e) {
                // Abandoning drops the half-written session before the error is rethrown to
                // handle.
                session.abandon();
                throw e;
            }
            // the installer fills in the status extras, so the PendingIntent must stay mutable
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            // FLAG_ACTIVITY_SINGLE_TOP lets the status arrive through onNewIntent when this
            // activity is on top, instead of in a new instance.
            Intent answer = new Intent(this, PackageInstallerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // sessionId is used as the request code, so each session gets its own PendingIntent
            // rather than FLAG_UPDATE_CURRENT rewriting another session's extras.
            session.commit(PendingIntent.getActivity(this, sessionId, answer, flags).getIntentSender());
        }
    }

    /**
     * Called on a final installer status, a missing file or a session error. After a successful
     * commit the activity stays open and waits for the callback instead.
     */
    private void finishWith(int resultCode) {
        InstallLauncher.reportEvent(4, resultCode);
        finish();
    }
}
