/*
 * Robolectric tests that point GTC's config and download code at a JDK HttpServer on a free
 * loopback port. Each handler logs the request method and body into a shared queue before
 * replying, so tests can check what was sent. Poll timeouts on that queue also show whether
 * anything was sent at all. The tests cover the per-module config POST, failed replies, file
 * downloads, ServerManager's host switching, and the dynamic-config cache and listeners.
 */
package com.getui.gtc.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigHelper;
import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.entity.SdkConfig.ConfigItem;
import com.getui.gtc.request.CallbackRegistry;
import com.getui.gtc.request.ConfigCallback;
import com.getui.gtc.server.ServerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Config, file and dynamic-config fetches against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GtcServerTest {
    /**
     * Handler threads fill this queue and the test thread drains it, so requests cross threads
     * safely. add throws when ten entries are already waiting.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
    private Application app;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The SDK reads its context through GtcProvider, so it is set before any call under test.
        GtcProvider.setContext(app);
        // Port 0 asks the OS for a free port, which is read back into base below; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", ex -> reply(ex, 200, "{\"switch\":\"true\",\"interval\":60}"));
        server.createContext("/busy", ex -> reply(ex, 500, "busy"));
        server.createContext("/file", ex -> reply(ex, 200, "module bytes"));
        // With no executor set, handlers run on the server's own dispatcher thread, not the test
        // thread.
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, freeing the port between tests.
        server.stop(0);
    }

    private void reply(HttpExchange exchange, int code, String body) throws IOException {
        // Records "METHOD body"; a GET with no body leaves "GET " with a trailing space, which the
        // download tests compare against.
        received.add(exchange.getRequestMethod() + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length sent is the UTF-8 byte count, not the char count.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing the exchange ends the reply, so the client stops waiting for more body.
        exchange.close();
    }

    /**
     * Builds an SdkInfo for module m1 whose config address is the given URL; its other fields are
     * what the POST body is checked against.
     */
    private static SdkInfo module(String url) {
        return new SdkInfo.Builder().psUrl(url).moduleName("m1").cid("cid1").appid("app1").version("1.0").build();
    }

    @Test
    public void moduleConfigIsPostedAndReadFromPsUrl() throws Exception {
        final Map<String, String> fetched = new HashMap<>();
        // fetch returns the config parsed from the reply, with the number 60 coming back as the
        // string "60".
        Map<String, String> data = CallbackRegistry.fetch(module(base + "/config"), fetched::putAll);

        // The timed poll returns null instead of hanging when no request arrived, which makes the
        // test fail.
        String request = received.poll(5, TimeUnit.SECONDS);
        assertTrue(request.startsWith("POST "));
        // substring(5) drops the "POST " prefix and leaves the JSON body.
        JSONObject body = new JSONObject(request.substring(5));
        assertEquals("m1", body.getString("moduleName"));
        assertEquals("cid1", body.getString("cid"));
        assertEquals("app1", body.getString("appId"));
        // packageName is not part of SdkInfo; it comes from the app context set in setUp.
        assertEquals(app.getPackageName(), body.getString("packageName"));
        assertEquals("true", data.get("switch"));
        assertEquals("60", data.get("interval"));
        // The reply's headers go on to the module's callback.
        assertNotNull(fetched.get("Date"));
    }

    @Test
    public void failedReplyGivesNoConfig() {
        final Map<String, String> fetched = new HashMap<>();
        // A 500 reply gives null.
        assertNull(CallbackRegistry.fetch(module(base + "/busy"), fetched::putAll));
        // Nothing listens on loopback port 1, so the connection fails and fetch also gives null.
        assertNull(CallbackRegistry.fetch(module("http://127.0.0.1:1/config"), fetched::putAll));
        // Neither failure reaches the callback.
        assertTrue(fetched.isEmpty());
    }

    @Test
    public void fileDownloaderSavesTheBody() throws Exception {
        ConfigItem item = new ConfigItem();
        item.id = 3;
        item.url = base + "/file";
        File target = new File(app.getFilesDir(), "module.bin");
        FileDownloader.download(item, target.getPath());
        // The download is a GET with an empty body.
        assertEquals("GET ", received.poll(5, TimeUnit.SECONDS));
        assertArrayEquals("module bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void fileDownloaderThrowsOnAnErrorReplyAndSavesNothing() {
        ConfigItem item = new ConfigItem();
        item.id = 4;
        // No context is registered for /missing, so the JDK server answers 404.
        item.url = base + "/missing";
        File target = new File(app.getFilesDir(), "missing.bin");
        try {
            FileDownloader.download(item, target.getPath());
            fail();
        } catch (Exception expected) {
        }
        // The error reply leaves no file behind.
        assertFalse(target.exists());
    }

    /**
     * The timeout fails the test if switching cycles forever instead of running out.
     */
    @Test(timeout = 20000)
    public void serverSwitchingEndsWhenTheListIsUsedUpAndSkipsNoHost() {
        ServerManager.addBuildInServerMap(Collections.singletonMap("m", Arrays.asList("a", "b", "a")));
        ServerManager.updateConfigServerMap();
        // Trace over a, b, a: switching from a moves to b, switching from b moves to the third
        // entry a, and switching from a again returns false because no entry is left, so a stays
        // current.
        assertTrue(ServerManager.switchServer("m", "a"));
        assertEquals("b", ServerManager.getServer("m"));
        assertTrue(ServerManager.switchServer("m", "b"));
        assertEquals("a", ServerManager.getServer("m"));
        assertFalse(ServerManager.switchServer("m", "a"));
        assertEquals("a", ServerManager.getServer("m"));

        // Two requests that failed on the same host move on by one host, not two.
        ServerManager.addBuildInServerMap(Collections.singletonMap("m", Arrays.asList("a", "b", "c")));
        ServerManager.updateConfigServerMap();
        assertTrue(ServerManager.switchServer("m", "a"));
        // The second call names a, which is no longer current, so it returns true without moving
        // past b.
        assertTrue(ServerManager.switchServer("m", "a"));
        assertEquals("b", ServerManager.getServer("m"));

        // A meta-data list split by the hidden separator repeats hosts. The id request and GTC's
        // config fetch (hidden URL format, so they cannot succeed) try each host once, then give up.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Arrays.asList("h", "h", "h")));
        ServerManager.updateConfigServerMap();
        try {
            ConfigFetcher.fetchConfig("cid1");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
        // The cast selects the overload that takes only a callback; a null result means no config
        // was fetched.
        assertNull(CallbackRegistry.fetch((ConfigCallback) null));
        // After every host has failed, the current host is still h.
        assertEquals("h", ServerManager.getServer(""));
    }

    @Test
    public void dynamicConfigIsFetchedSavedAndDispatched() throws Exception {
        final Map<String, Map<String, String>> heard = new HashMap<>();
        ConfigListener listener = (appId, config) -> heard.put(appId, config);
        ConfigHelper.registerListener(app, listener);
        final Map<String, Map<String, String>> heardByOwn = new HashMap<>();
        // A cache duration of 0 sends the first getConfig to the endpoint, and withListener adds a
        // second receiver beside the registered listener.
        SdkConfig config = new SdkConfig.Builder().withAppId("app1").withAppKey("k").withAppSecret("c2VjcmV0")
                .withToken("t").withEndpoint(base + "/config").withCacheDuration(0).withListener(heardByOwn::put)
                .build();

        // With nothing saved yet, getConfig returns null but still sends a GET to the endpoint.
        assertNull(ConfigHelper.getConfig(app, config));
        assertEquals("GET ", received.poll(5, TimeUnit.SECONDS));

        Map<String, String> saved = Collections.singletonMap("level", "2");
        // Saving both stores the map for later reads and dispatches it to the registered listener
        // and to the config's own listener.
        ConfigHelper.saveAppConfig(app, "app1", saved);
        assertEquals(saved, heard.get("app1"));
        assertEquals(saved, heardByOwn.get("app1"));
        assertEquals(saved, ConfigHelper.getAppConfig(app, "app1"));
        assertEquals(saved, ConfigHelper.getAllConfigs(app).get("app1"));
        config.setCacheDuration(60000);
        // With a 60 s cache the saved map is served, and the empty poll at the end shows no second
        // request was made.
        assertEquals(saved, ConfigHelper.getConfig(app, config));
        ConfigHelper.unregisterListener(app, listener);
        ConfigHelper.saveAppConfig(app, "app2", saved);
        // Once unregistered, the listener no longer hears later saves.
        assertFalse(heard.containsKey("app2"));
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }
}
