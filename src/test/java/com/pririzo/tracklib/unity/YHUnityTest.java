/*
 * Tests the static YHUnity entry points. init with app id 10001 and its key starts the SDK.
 * trackEvent must turn a JSON string of arguments into event parameters. realNameVerify, called
 * while the server is down, must schedule its retry on the main looper thirty seconds later, then
 * send a guest login once the server is back.
 */
package com.pririzo.tracklib.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.pririzo.SdkTestBase;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.server.GameServer;
import com.pririzo.yhtracklib.YHTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class YHUnityTest extends SdkTestBase {

    @Test
    public void trackEventTurnsEachTopLevelKeyIntoAParameter() throws Exception {
        YHUnity.init(RuntimeEnvironment.getApplication(), "10001", "secret-10001", true);
        YHUnity.trackEvent("stage_clear", "{\"stage\":7,\"mode\":\"hard\"}");
        // Malformed JSON and a null argument must still send their events, each with empty params.
        YHUnity.trackEvent("bad_args", "{not json");
        YHUnity.trackEvent("no_args", null);
        waitFor(() -> events("event").size() == 3);
        // The number 7 must arrive as the string "7", so each top-level value is expected to be
        // sent as a string.
        assertEquals("{\"stage\":\"7\",\"mode\":\"hard\"}", event("stage_clear").get("params").toString());
        assertEquals("{}", event("bad_args").get("params").toString());
        assertEquals("{}", event("no_args").get("params").toString());
        assertEquals("official", YHUnity.getChannel(RuntimeEnvironment.getApplication()));
        assertEquals("official", YHTrack.getChannel(null));
    }

    @Test
    public void realNameVerifyRetriesEveryThirtySecondsUntilItSucceeds() throws Exception {
        YHUnity.init(RuntimeEnvironment.getApplication(), "10001", "secret-10001", true);
        // Waiting for the pay config to load lets init's own requests finish before the server
        // stops, so the new server's request list later starts empty.
        waitFor(() -> PaymentManager.getInstance().getPayItemInfoList(RuntimeEnvironment.getApplication(), 1, "").size() == 1);
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YHUnity.realNameVerify(activity);
        // The failed attempt must leave the next main-looper task due exactly 30000 ms after the
        // current uptime.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 30000);

        server = new GameServer(port);
        // After 29 seconds of simulated time the retry is not yet due. The short real sleep gives
        // any stray request time to arrive before the test checks that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
        // One more second reaches the 30-second mark, so exactly one request must follow, and it
        // must be a guest login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.requests.size() == 1);
        assertTrue(server.requests.get(0).startsWith("/api/game/v1/user/guest"));
    }
}
