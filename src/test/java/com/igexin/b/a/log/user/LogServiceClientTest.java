/*
 * Checks that text logged through the log client before any app logger is bound is held back, then
 * handed to that logger when it is bound, followed by the SDK version line, and that later lines
 * go straight to the logger.
 */
package com.igexin.b.a.log.user;

import static org.junit.Assert.assertEquals;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogServiceClientTest {
    @Test
    public void logsWaitForTheAppLoggerAndThenReachIt() {
        LogServiceClient client = LogServiceClient.getInstance();
        // No logger is bound yet, so this text is buffered rather than delivered.
        client.log("ab");
        final List<String> lines = new ArrayList<String>();
        IUserLoggerInterface appLogger = new IUserLoggerInterface() {
            @Override
            public void log(String message) {
                lines.add(message);
            }
        };
        client.bindLogger(RuntimeEnvironment.getApplication(), appLogger);
        // the hidden separator is "": the buffer is split one character a line
        String version = PushManager.getInstance().getVersion(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("a", "b", version), lines);
        // With the logger bound, a new line bypasses the buffer and lands at index 3, after the
        // two buffered pieces and the version.
        client.log("c");
        assertEquals("c", lines.get(3));
    }
}
