/*
 * Runs the update SDK's entry calls end to end under Robolectric: an update check through
 * UpdateInfoHolder, a DownloadTask against a local socket, and InstallLauncher.installApk. Results
 * are seen through the UpdateCallback, the started-activity queue and an EventListener on the
 * shared EventDispatcher. That listener records each event as type:resultCode. The local socket
 * must never accept a connection, which tearDown checks.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.event.EventListener;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Update check, store download and install, started through the SDK's entry calls. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    // install events carry status and result code under the same hidden name "": only the result code stays
    private final EventListener listener = (type, data) -> events.add(type + ":" + data.getIntExtra("", 0));
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        AppContext.getInstance().init(context);
        // The dispatcher is shared static state, so tearDown removes the listener again; otherwise
        // later tests would still write into this instance's list.
        EventDispatcher.getListener().addListener(listener);
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(200);
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher.getListener().removeListener(listener);
        // nothing reaches the server: the TLS setup needs the trust store file "", and the HTTP method is ""
        assertThrows(SocketTimeoutException.class, server::accept);
        server.close();
    }

    /**
     * Polls up to 3000 times, 10 ms apart (about 30 s), idling the main looper each round so
     * callbacks posted there can run. Fails if the condition is still false. It is public static
     * so GrsAddressTest reuses it.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anUpdateCheckPostsToTheGrsAddressAndEndsInTheCallback() throws Exception {
        String grsUrl = "https://127.0.0.1:" + server.getLocalPort() + "/update";
        UpdateSettings.getInstance().setGrsUrl(grsUrl);
        // A set server URL wins: with the store URL set, ReqAppUpdateInfo uses it, and clearing it
        // to null falls back to the GRS URL set above.
        RequestBean.setServerUrl("https://127.0.0.1:1/store");
        assertEquals("https://127.0.0.1:1/store", new ReqAppUpdateInfo(null).getServerUrl());
        RequestBean.setServerUrl(null);
        assertEquals(grsUrl, new ReqAppUpdateInfo(null).getServerUrl());

        List<String> calls = new ArrayList<>();
        UpdateInfoHolder.setUpdateInfo(new UpdateCallback() {
            @Override
            public void onUpgradeInfoFound(UpgradeInfo upgradeInfo) {
                calls.add("found");
            }

            @Override
            public void onNoUpgradeInfo(int code) {
                calls.add("none" + code);
            }

            @Override
            public void onRequestFailed(int code) {
                // The failure is reported on the main thread, which is why await must idle the
                // looper for the callback to run.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                calls.add("failed" + code);
            }
        });
        UpdateInfoHolder.requestUpdate(true);
        await(() -> !calls.isEmpty());
        // BeanFactory makes an AppUpdateResponse; all four tries fail to connect (type 1)
        assertEquals(List.of("failed1"), calls);
    }

    @Test
    public void aStoreDownloadSendsNoEventAndCancelDeletesOnlyTheSdkFolder() throws Exception {
        File keep = new File(context.getFilesDir(), "keep.txt");
        new FileOutputStream(keep).close();
        DownloadInfo info = new DownloadInfo();
        // The URL points at the local socket, which tearDown checks was never contacted.
        info.setDownloadUrl("https://127.0.0.1:" + server.getLocalPort() + "/app.apk");
        info.setFileName("app.apk");
        info.setSha256("00");
        info.setTotalSize(4);
        DownloadTask task = new DownloadTask(info);
        task.execute();
        // A null result and no dispatched event are how the failed download shows here.
        assertNull(task.get(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // the file's suffixes are "", so the file to write is the storage folder itself: opening it fails
        File folder = new File(AppContext.getInstance().getStoragePath());
        assertTrue(folder.isDirectory());
        assertEquals(List.of(), events);

        // Cancel removes the SDK storage folder in the background, so await polls until it is
        // gone. keep.txt in the app's files folder must survive.
        task.cancel();
        await(() -> !folder.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void installStartsTheInstallerActivityWhichGetsThePackageNameAsPath() throws Exception {
        File apk = new File(context.getCacheDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        // Starting the installer queues an activity and first sends a type-2 event with result 1.
        InstallLauncher.installApk(context, apk.getPath(), "com.example.app");
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of("2:1"), events);

        // path and package are put under the same name "": the package name stands where the path was
        PackageInstallerActivity activity =
                Robolectric.buildActivity(PackageInstallerActivity.class, started).create().get();
        // The activity finishes right in onCreate and adds a second type-2 event with result
        // -10003.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("2:1", "2:-10003"), events);
    }

    @Test
    public void installOfAMissingFileReportsItsError() {
        // A missing file starts no activity yet gives the same two events as the failed install
        // above.
        InstallLauncher.installApk(context, new File(context.getCacheDir(), "none.apk").getPath(), "com.example.app");
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals(List.of("2:1", "2:-10003"), events);
    }
}
