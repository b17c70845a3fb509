/*
 * Tests GrsClient's synchronous URL lookup against a local socket, and provides two helpers that
 * QueryDispatcherTest imports. useServer writes a QueryConfig straight into GrsConfigLoader's
 * private static cachedConfig by reflection, or clears it when given null. forgetServer calls it
 * after each test so no config carries over. loggedCause searches Robolectric's captured log for a
 * throwable of a given type anywhere in a cause chain, which is how the tests tell that a request
 * task ran.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.hms.framework.network.grs.report.QueryConfig;
import com.huawei.hms.framework.network.grs.response.config.GrsConfigLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Puts a server config where GrsConfigLoader keeps the one it read (its asset is named by a hidden string).
     */
    public static void useServer(String url) throws ReflectiveOperationException {
        QueryConfig config = null;
        // A null url leaves config null, so the cached config is cleared rather than replaced.
        if (url != null) {
            config = new QueryConfig();
            config.setGrsUrls(Collections.singletonList(url));
            config.setAppPathFormat("/grs/%s");
            config.setPlainPath("/grs");
            config.setTimeoutSeconds(5);
        }
        // The field is static, so set is called with a null target object.
        Field cached = GrsConfigLoader.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        cached.set(null, config);
    }

    public static boolean loggedCause(Class<? extends Throwable> type) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Walks each logged throwable down its getCause chain, so a wrapped exception still
            // counts.
            for (Throwable t = item.throwable; t != null; t = t.getCause()) {
                if (type.isInstance(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void forgetServer() throws ReflectiveOperationException {
        useServer(null);
    }

    @Test
    public void lookupQueriesTheConfiguredServerThenFallsBackToNull() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1 on loopback.
        // try-with-resources closes the socket.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            useServer("https://127.0.0.1:" + server.getLocalPort());
            GrsBaseInfo info = new GrsBaseInfo();
            info.setSerCountry("CN");

            // synGetGrsUrl gives null because the lookup cannot complete.
            assertNull(new GrsClient(app, info).synGetGrsUrl("update", "ROOT"));

            // The request task reached its TLS set-up, whose trust store is the asset "", and stopped there.
            assertTrue(loggedCause(AssertionError.class));
            // A 200 ms accept timeout: a SocketTimeoutException shows that no client connected,
            // while an accepted connection fails the test.
            server.setSoTimeout(200);
            try {
                server.accept().close();
                fail("no request can leave");
            } catch (SocketTimeoutException expected) {
                // nothing connected
            }
        }
    }
}
