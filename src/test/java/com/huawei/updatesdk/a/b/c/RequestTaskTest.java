/*
 * Starts update SDK requests through TaskManager.createTask against a local server socket and
 * checks the response bean the listener gets. With no network the answer is type 3 and the address
 * is never looked up. A method with no response bean gives a plain ResponseBean of type 5, and a
 * failing connection gives type 1 after four address lookups. Every run also checks that the same
 * response reaches onResponse on a worker thread and onFinished on the main looper, and that the
 * task leaves TaskManager's list.
 */
package com.huawei.updatesdk.a.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.a.b.c.c.RequestListener;
import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.a.b.c.c.ResponseBean;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.service.appmgr.bean.AppListBean;
import com.huawei.updatesdk.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The update SDK's request task, started through TaskManager as the update check starts it. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts getServerUrl calls, one per send attempt; 0 means the task answered before trying to
     * connect.
     */
    private final AtomicInteger attempts = new AtomicInteger();
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        AppContext.getInstance().init(context);
        // Port 0 picks a free port, the backlog is 1, and the socket binds to loopback only. The
        // 200 ms accept timeout lets tearDown confirm that no connection came in without hanging.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(200);
        // The server URL is set through a static call, so each setUp points it at this run's port.
        RequestBean.setServerUrl("https://127.0.0.1:" + server.getLocalPort() + "/updatesdk");
    }

    @After
    public void tearDown() throws Exception {
        // No request reaches the server: TLS setup fails without the trust store file, and with it the HTTP
        // method "" is refused before connecting.
        assertThrows(SocketTimeoutException.class, server::accept);
        server.close();
    }

    /** A request of the given method that counts how often the task looks up its server address. */
    private RequestBean request(String method) {
        return new RequestBean(method) {
            @Override
            public String getServerUrl() {
                attempts.incrementAndGet();
                return super.getServerUrl();
            }
        };
    }

    /** @return the response the listener gets on the main thread, after the same one on the worker */
    private ResponseBean run(RequestBean request) throws Exception {
        AtomicReference<ResponseBean> onWorker = new AtomicReference<>();
        AtomicReference<ResponseBean> onMain = new AtomicReference<>();
        RequestTask task = TaskManager.createTask(request, new RequestListener() {
            @Override
            public void onResponse(RequestBean req, ResponseBean response) {
                assertFalse(Looper.getMainLooper().isCurrentThread());
                onWorker.set(response);
            }

            @Override
            public void onFinished(RequestBean req, ResponseBean response) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                onMain.set(response);
            }
        });
        // Waits up to 30 seconds for the background work. Idling the main looper on the next line
        // then runs what the task posted there, where onFinished must run.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very same object in both callbacks, not an equal one.
        assertSame(onWorker.get(), onMain.get());
        assertFalse(TaskManager.getTasks().contains(task));
        return onMain.get();
    }

    @Test
    public void withoutNetworkTheTaskAnswersType3() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the task report no connectivity before it reads the address,
        // so the counter stays 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        // BeanFactory keeps its beans under the hidden name "": a request of that name gets an AppListBean.
        ResponseBean response = run(request(""));
        assertTrue(response instanceof AppListBean);
        assertEquals(3, response.getResponseType());
        assertFalse(response.isSuccessful());
        assertEquals(0, attempts.get());
    }

    @Test
    public void aFailedConnectionIsTriedFourTimesAndAnswersType1() throws Exception {
        ResponseBean response = run(request(""));
        // One lookup per try, four tries in all. The status stays 0 because no HTTP answer was
        // ever read.
        assertEquals(4, attempts.get());
        assertEquals(1, response.getResponseType());
        assertEquals(0, response.getHttpStatus());
        assertFalse(response.isSuccessful());
    }

    @Test
    public void aMethodWithoutResponseBeanAnswersType5WithoutSending() throws Exception {
        // The count stays 0: the missing response bean is found before the server address is
        // looked up.
        ResponseBean response = run(request("getAppUpdate"));
        assertEquals(ResponseBean.class, response.getClass());
        assertEquals(5, response.getResponseType());
        assertEquals(0, attempts.get());
    }
}
