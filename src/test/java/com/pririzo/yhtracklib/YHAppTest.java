package com.pririzo.yhtracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pririzo.AppActivity;
import com.pririzo.SdkTestBase;
import com.pririzo.server.GameServer;
import com.pririzo.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class YHAppTest extends SdkTestBase {

    /**
     * Counts pay-config fetches, which these tests use as the sign that the SDK has started.
     */
    private long payConfigRequests() {
        return server.requests.stream().filter(r -> r.startsWith("/api/game/v1/payment/payConfig")).count();
    }

    @Test
    public void sdkStartsOnceWhenThePlayerAgreesWithTheDeepLink() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("yhgame://open?from=mail"));
        AppActivity game = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // Without agreement, Login must do nothing: after a short real wait, no pay config has
        // been fetched and no login callback has fired.
        game.yhApp.Login(game);
        Thread.sleep(200);
        assertEquals(0, payConfigRequests());
        assertFalse(has("onLogin"));

        game.yhApp.onUserAgrees(game);
        // The repeated agree must not start the SDK a second time, and the activity's result code
        // must be 1 afterwards.
        game.yhApp.onUserAgrees(game);
        assertEquals(1, shadowOf(game).getResultCode());
        waitFor(() -> payConfigRequests() == 1);
        // Request code 1122, with empty permission and grant arrays, must lead to exactly one more
        // pay-config fetch.
        game.yhApp.onRequestPermissionsResult(game, 1122, new String[0], new int[0]);
        waitFor(() -> payConfigRequests() == 2);
        game.yhTrack.Track("opened");
        waitFor(() -> events("event").contains("opened"));
        // The URI the activity was launched with must be attached to a tracked event as deepLink.
        assertEquals("yhgame://open?from=mail", event("opened").get("deepLink").getAsString());
    }

    @Test
    public void loginUsesTheSavedAccountAndFallsBackToQuickLogin() throws Exception {
        AppActivity game = login();
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/api/game/v1/user/guest")));

        game.yhApp.Login(game);
        waitFor(() -> has("onLoginSucceedCallback"));
        // The first result must be setChannelUserInfo with app id 10001, a U-prefixed user id,
        // channel official, version 1.0.0 and true. GameServer numbers its users from U10000
        // upward.
        assertTrue(results.get(0).matches("setChannelUserInfo \\S+ 10001 U\\d+ official 1\\.0\\.0 true"));
        // A saved account must log in through token_login, not through a new guest.
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("/api/game/v1/user/token_login"));

        // a new server refuses the saved account: quick login makes a new guest
        server.stop();
        // Reusing the port keeps the SDK's host valid. The new server's token map is empty, so its
        // account check refuses the saved token with code 1.
        server = new GameServer(Integer.parseInt(server.url().replaceAll(".*:", "")));
        results.clear();
        game.yhApp.Login(game);
        waitFor(() -> has("onLoginSucceedCallback"));
        assertTrue(server.requests.get(0).startsWith("/api/game/v1/user/token_login"));
        assertTrue(server.requests.get(1).startsWith("/api/game/v1/user/guest"));

        // no server at all: the quick login fails too
        server.stop();
        results.clear();
        game.yhApp.Login(game);
        waitFor(() -> has("onLoginFailedCallback"));
        // On failure, only the failure callback may fire, never success alongside it.
        assertFalse(has("onLoginSucceedCallback"));
    }

    /**
     * Storing a past sdk_day makes the next login count as a new day. A fresh AppActivity is then
     * built and logs in with the results cleared.
     */
    private AppActivity nextDayLogin() {
        UserData.setLocalData("sdk_day", "2020-01-01");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        results.clear();
        game.yhApp.Login(game);
        return game;
    }

    @Test
    public void anUnboundAccountOnANewDayIsAskedToBindAPhoneAfterTheFirstOpen() throws Exception {
        login();
        // The first new-day login must go straight in without any dialog.
        nextDayLogin();
        waitFor(() -> has("onLoginSucceedCallback"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        AppActivity game = nextDayLogin();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        // The second new-day login must hold back the success callback until a phone is bound.
        assertFalse(has("onLoginSucceedCallback"));

        ((EditText) shadowOf(bind).getView()).setText("13800138000");
        bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> has("onLoginSucceedCallback"));
        assertTrue(server.requests.get(server.requests.size() - 1).contains("\"phone\":\"13800138000\""));
        // bound now: the next login goes straight in
        results.clear();
        game.yhApp.Login(game);
        waitFor(() -> has("onLoginSucceedCallback"));
        // The latest alert dialog must still be the earlier bind dialog, which shows that no new
        // prompt appeared.
        assertEquals(bind, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleIsReportedAsSessionEvents() throws Exception {
        startGame();
        // Pausing and stopping must bring the session events to exactly three: resume, start and
        // stop.
        controller.pause().stop();
        waitFor(() -> events("session").size() == 3);
        assertEquals("[resume, start, stop]", events("session").toString());
    }
}
