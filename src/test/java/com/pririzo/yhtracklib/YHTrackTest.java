/*
 * Tests YHTrack's event sending. An event tracked before the player agrees must be dropped. Once
 * the SDK runs, each Track overload and TrackWithEventToken must send one event. Ad callbacks
 * routed through NotificationCenter, and the static On* ad reports, must each send one event until
 * the activity is destroyed.
 */
package com.pririzo.yhtracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pririzo.AppActivity;
import com.pririzo.SdkTestBase;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class YHTrackTest extends SdkTestBase {

    @Test
    public void eventsAreSentOnlyOnceTheSdkRuns() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // This event is tracked before agreement, so it must not reach the server; the later wait
        // expects exactly four events.
        game.yhTrack.Track("too_early");
        // Agreement is set directly and onUserAgrees is called, which starts the SDK without the
        // privacy screen.
        UserData.getInstance().setAgreement(true);
        game.yhApp.onUserAgrees(game);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        game.yhTrack.Track("login");
        game.yhTrack.Track("shop", "gem");
        game.yhTrack.Track("level_up", params);
        game.yhTrack.TrackWithEventToken("tutorial", "abc123");
        waitFor(() -> events("event").size() == 4);
        assertEquals("[level_up, login, shop, tutorial]", events("event").toString());
        // A single string argument must become params with eventId set to the event name and param
        // set to that string.
        assertEquals("{\"eventId\":\"shop\",\"param\":\"gem\"}", event("shop").get("params").toString());
        // A map must be sent as a params object with the same keys and values.
        assertEquals("3", event("level_up").getAsJsonObject("params").get("level").getAsString());
    }

    @Test
    public void adEventsFromTheAdModuleAndAdReportsAreSent() throws Exception {
        AppActivity game = startGame();
        NotificationCenter ads = NotificationCenter.getInstance();
        // Eight ad callbacks follow, and each must send one event with its own name, such as
        // bannerShow or rewardADClose.
        ads.onBannerWasShowed();
        ads.onBannerWasClicked();
        ads.onRewardedVideoWasShowed();
        ads.onRewardedVideoWasClosed();
        ads.onRewardedVideoWasClicked();
        ads.onInterstitialWasShowed();
        ads.onInterstitialWasClicked();
        ads.onInterstitialWasClosed();
        waitFor(() -> events("event").size() == 8);
        assertEquals("[bannerClick, bannerShow, interADClick, interADClose, interADShow, rewardADClick, rewardADClose, rewardADShow]",
                events("event").toString());

        HashMap<String, String> data = new HashMap<>();
        data.put("ecpm", "12.5");
        YHTrack.OnRewards("reward_1", data);
        YHTrack.OnBanners("banner_1", data);
        YHTrack.OnInters("inter_1", data);
        YHTrack.OnSplashs("splash_1", data);
        YHTrack.OnNatives("native_1", data);
        waitFor(() -> events("ad").size() == 5);
        assertEquals("[banner, inter, native, reward, splash]", events("ad").toString());
        // The ad report's params must hold the data map's entries plus the position id as
        // positionId.
        assertEquals("{\"ecpm\":\"12.5\",\"positionId\":\"native_1\"}", event("native").get("params").toString());

        // After destroy, ad callbacks must no longer produce events.
        controller.destroy();
        ads.onBannerWasClicked();
        // A real sleep and an always-true wait let any late event arrive before the count is
        // checked; the count must stay at 8.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(8, events("event").size());
    }
}
