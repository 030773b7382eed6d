/*
 * Tests the helpers that AppActivity starts: NativeHelper's key chain and UUIDs, AnalysisMgr's
 * HTTP posts, and AppLovinHelper's reward video. Each test runs on a freshly set up AppActivity,
 * and what Lua received is read from the log under the Cocos2dxLuaJavaBridge tag.
 */
package org.cocos2dx.lua;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** What Lua received, as the engine stand-in logs it. */
    static List<String> lua() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void keyChainKeepsValuesAndUuidsDiffer() {
        NativeHelper.setToKeyChain("player", "p-1");
        assertEquals("p-1", NativeHelper.getFromKeyChain("player"));
        // A key that was never stored reads as the empty string, not null.
        assertEquals("", NativeHelper.getFromKeyChain("never stored"));
        assertNotEquals(NativeHelper.generateUUID(), NativeHelper.generateUUID());
    }

    @Test
    public void analyticsPostsAccountAndEventsAsContentField() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // A length of -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            bodies.add(body);
        });
        server.start();
        try {
            // The server thread queues each body and the test polls with a 10-second limit; a body
            // that never arrives makes poll return null and the test fail.
            AnalysisMgr.initApp("http://127.0.0.1:" + server.getAddress().getPort() + "/collect", "app-7");
            AnalysisMgr.setAccountInfo("{\"channelID\":\"c0\",\"serverID\":\"s0\"}");
            // The first setAccountInfo lacks accountID and this event has empty data; the checks
            // below expect the first body to be the second account.
            AnalysisMgr.postEvent("ignored", "");
            AnalysisMgr.setAccountInfo("{\"channelID\":\"c1\",\"serverID\":\"s1\",\"accountID\":\"a1\"}");
            AnalysisMgr.postEvent("login", "{\"note\":\"a+b&c=50%\"}");

            // Posts go out in order, so the first body shows that the bad input sent nothing.
            String account = bodies.poll(10, SECONDS);
            // "content=" is 8 characters, so the URL-encoded JSON starts at index 8.
            assertEquals("content=", account.substring(0, 8));
            JSONObject data = new JSONObject(URLDecoder.decode(account.substring(8), "UTF-8")).getJSONObject("data");
            assertEquals("a1", data.getString("accountID"));
            assertEquals("app-7", data.getString("appID"));
            assertEquals(android.os.Build.MODEL, data.getString("deviceModel"));

            JSONObject event = new JSONObject(URLDecoder.decode(bodies.poll(10, SECONDS).substring(8), "UTF-8"));
            assertEquals("event", event.getString("dataType"));
            assertEquals("c1", event.getJSONObject("data").getString("channelID"));
            assertEquals("login", event.getJSONObject("data").getJSONObject("eventData").getString("eventID"));
            // The form value is encoded, so its plus, ampersand and percent signs arrive as sent.
            assertEquals("a+b&c=50%", event.getJSONObject("data").getJSONObject("eventData").getString("note"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rewardVideoAnswersLuaOnlyWhenAnAdIsReady() {
        // Delivers the ad that preload posted to the main looper at startup, so the first play
        // finds one ready.
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinHelper.playRewardVideo(11);
        assertEquals(Arrays.asList("callLuaFunctionWithString 11 success", "releaseLuaFunction 11"), lua());

        ShadowLog.clear();
        // show() cleared the ready ad and no idle() has run since, so the second play finds none
        // and Lua gets nothing.
        AppLovinHelper.playRewardVideo(12);
        assertEquals(Collections.emptyList(), lua());
    }
}
