/*
 * Drives ProfileTask.doExecute directly with chosen error codes and checks how each reply settles
 * one shared TaskCompletionSource. Code 0 sets a result and logs an exit line. Other codes set an
 * ApiException whose message joins the code and a reason.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    /**
     * Slot 0 records that setResult ran and slot 1 holds the last exception. The same array and
     * source serve all three replies, so each failing reply overwrites slot 1.
     */
    private final Object[] outcome = new Object[2];
    private final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>() {
        @Override public void setResult(Void result) {
            outcome[0] = "result";
            super.setResult(result);
        }

        @Override public void setException(Exception exception) {
            outcome[1] = exception;
            super.setException(exception);
        }
    };

    /**
     * Each call builds a new task and client but completes the same source, so the assertions read
     * whatever that reply just recorded.
     */
    private void reply(int code, String reason) {
        new ProfileTask("unnamed.app", "push.profile", "token").doExecute(
                new PushClient(RuntimeEnvironment.getApplication()), new ResponseErrorCode(code, reason), "{}", source);
    }

    @Test
    public void replyBecomesResultOrError() {
        reply(0, "ok");
        assertEquals("result", outcome[0]);
        assertNull(outcome[1]);
        assertTrue(ShadowLog.getLogsForTag("PushBiUtil").get(0).msg.startsWith("push.profile exit 0"));

        // For this code the message keeps the code but replaces the passed reason "ignored" with
        // its own text.
        reply(907122031, "ignored");
        assertEquals("907122031: network unavailable", ((ApiException) outcome[1]).getMessage());

        reply(42, "profile limit");
        assertEquals("42: profile limit", ((ApiException) outcome[1]).getMessage());
    }
}
