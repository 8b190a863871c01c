/*
 * Checks the launch path end to end. With agreement already stored, the privacy screen must
 * forward straight to AppActivity and finish. The game activity built from that intent must
 * register itself as the current instance, fetch the pay config for app 10001 and report a resume
 * session event.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pririzo.privacy.GamePrivacyActivity;
import com.pririzo.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTestBase {

    @Test
    public void launcherStartsTheGameWithTheSdkRunning() throws Exception {
        UserData.getInstance().setAgreement(true);
        // Agreement is stored before the privacy screen is built, because the test expects the
        // screen to forward at once instead of showing the policy.
        UserData.getInstance().writeData();
        GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());

        // Building from the captured intent gives AppActivity exactly what the privacy screen
        // would start it with.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertEquals(game, AppActivity.appActivity());
        waitFor(() -> server.requests.contains("/api/game/v1/payment/payConfig {\"appId\":\"10001\",\"appKey\":\"secret-10001\"}"));
        waitFor(() -> events("session").contains("resume"));
    }
}
