/*
 * Checks how QueryDispatcher handles server answers and how ReportTask reports them. The
 * dispatcher is built from a GrsServiceReport and the listener of the GrsParams request manager. A
 * 503 answer therefore sets a back-off entry in ExpiringCache under the params key, and a 200
 * answer is processed before anything reaches the params cache. Query attempts are detected with
 * loggedCause(AssertionError) from GrsClientTest, and useServer points the config at a loopback
 * port; forgetServer clears it after each test.
 */
package com.huawei.hms.framework.network.grs.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.huawei.hms.framework.network.grs.GrsClientTest.loggedCause;
import static com.huawei.hms.framework.network.grs.GrsClientTest.useServer;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;
import com.huawei.hms.framework.network.grs.report.GrsServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QueryDispatcherTest {
    private static final Map<String, List<String>> NO_HEADERS = Collections.emptyMap();

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void forgetServer() throws ReflectiveOperationException {
        useServer(null);
    }

    @Test
    public void serviceUnavailableAnswerHoldsQueriesBackUntilItsRetryTimeLapses() throws Exception {
        // Port 9 on loopback. A query that does start logs an AssertionError cause, as in
        // GrsClientTest.
        useServer("https://127.0.0.1:9");
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        // The key is derived from the base info, so the back-off entry, the params and the fetches
        // below all share it.
        String key = info.getGrsParasKey(false, true, app);
        GrsParams params = new GrsParams(app, key);
        GrsServiceReport report = new GrsServiceReport(info, app);
        report.addService("update");
        QueryDispatcher dispatcher = new QueryDispatcher(report, GrsRequestManager.getListener(params.getRequestManager()));

        // No Retry-After under the hidden header name: the back-off lasts 0 ms, i.e. while the clock stands.
        dispatcher.onResponse(new GrsResponse(503, NO_HEADERS, new byte[0], 4));
        // The 503 answer stores a back-off entry under the params key that is valid at once.
        assertTrue(ExpiringCache.get(key).isValid());
        // The log is cleared so that only an AssertionError from the next fetch can count.
        ShadowLog.clear();
        // While the entry is valid, fetchGrsInfo returns null without starting a query.
        assertNull(params.getRequestManager().fetchGrsInfo(report, "update", params.getRequestOptions()));
        assertFalse("no request while backing off", loggedCause(AssertionError.class));

        // Moving the Robolectric clock 1 ms past a 0 ms back-off lets the entry lapse. The next
        // fetch starts a query again, which fails and still returns null.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertNull(params.getRequestManager().fetchGrsInfo(report, "update", params.getRequestOptions()));
        assertTrue("the query ran again", loggedCause(AssertionError.class));
    }

    @Test
    public void successfulAnswerReachesGrsParamsWithoutContentUnderHiddenKeys() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("FR");
        GrsParams params = new GrsParams(app, info.getGrsParasKey(false, true, app));
        GrsServiceReport report = new GrsServiceReport(info, app);
        QueryDispatcher dispatcher = new QueryDispatcher(report, GrsRequestManager.getListener(params.getRequestManager()));
        // A JSON body with resultCode 0 and one service URL, sent as application/json.
        byte[] body = "{\"resultCode\":0,\"services\":{\"update\":{\"ROOT\":\"https://127.0.0.1:1\"}}}"
                .getBytes(StandardCharsets.UTF_8);
        // The time taken before dispatch is the lower bound for the expiry computed inside
        // onResponse.
        long before = System.currentTimeMillis();

        GrsResponse answer = new GrsResponse(200,
                Collections.singletonMap("Content-Type", Collections.singletonList("application/json")), body, 3);
        dispatcher.onResponse(answer);

        // The answer ends with result code 2, error code 9001 and no content, so nothing reaches
        // the params cache.
        assertEquals(2, answer.getResultCode());
        assertEquals(9001, answer.getErrorCode());
        assertNull(answer.getContent());
        // no cache header that the hidden names find: the answer would keep for a day
        long age = Long.parseLong(answer.getExpireDate()) - before;
        // Worked bound: a day is 86 400 000 ms, and the extra 60 000 ms leaves room for the time
        // the dispatch itself takes.
        assertTrue(age >= 86_400_000L && age < 86_460_000L);
        assertNull(params.getCachedContent());
    }

    @Test
    public void reportTaskHandsTheBestAnswerAndTheOthersToAnalytics() throws Exception {
        // A failed answer built from an exception with 12, and a successful one with 7. Each is
        // given its own URL.
        GrsResponse failed = new GrsResponse(new IOException("refused by 127.0.0.1"), 12);
        failed.setUrl("https://127.0.0.1:1/grs");
        GrsResponse ok = new GrsResponse(200, NO_HEADERS, "{}".getBytes(StandardCharsets.UTF_8), 7);
        ok.setUrl("https://127.0.0.1:2/grs");
        // The helper's event list is read directly. Its size is taken first so that only the one
        // new event is inspected.
        List<LinkedHashMap<String, String>> events = HianalyticsHelper.getInstance().events;
        int count = events.size();

        // run() is called directly on the test thread, so the event is recorded before the
        // assertions.
        new ReportTask(30, app, new ArrayList<>(Arrays.asList(failed, ok)), new JSONArray()).run();

        assertEquals(count + 1, events.size());
        // Every field name is "", so the JSON array of the other answers is the one value that stays.
        JSONArray others = new JSONArray(events.get(count).get(""));
        // The array holds only the failed answer, whose empty-key field gives "12", the number it
        // was built with. The successful answer is not among the others.
        assertEquals(1, others.length());
        assertEquals("12", others.getJSONObject(0).getString(""));
    }
}
