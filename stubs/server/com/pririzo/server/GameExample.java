/*
 * The README's example: it plays the game's part (the game, a Unity host, is not rebuilt). It starts
 * the stand-in server, launches the privacy screen, agrees, reaches AppActivity with the SDK
 * started, logs in, buys a product and tracks an event, and prints what comes back.
 * Run: mvn -q test -Dtest=GameExample
 */
package com.pririzo.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pririzo.AppActivity;
import com.pririzo.activity.R;
import com.pririzo.interfaces.callback.LoginCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.privacy.GamePrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A game listener for login and payment results: it keeps each as "method args". */
    public static List<String> listen(String key) {
        List<String> results = new CopyOnWriteArrayList<>();
        Object game = Proxy.newProxyInstance(GameExample.class.getClassLoader(),
                new Class<?>[]{LoginCallbackInterface.class, PaymentCallbackInterface.class}, (proxy, method, args) -> {
                    String result = method.getName() + (args == null ? "" : " " + String.join(" ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)));
                    System.out.println("[game] " + result);
                    results.add(result);
                    return null;
                });
        NotificationCenter.getInstance().register(key, (LoginCallbackInterface) game);
        NotificationCenter.getInstance().register(key, (PaymentCallbackInterface) game);
        return results;
    }

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer(0);
        System.setProperty("yh.host", server.url());
        List<String> results = listen("game");
        try {
            GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
            TextView policy = privacy.findViewById(R.id.privacy_text);
            waitFor(() -> policy.length() > 0);
            System.out.println("[game] privacy screen shows: " + policy.getText().toString().split("\n")[0]);
            privacy.findViewById(R.id.privacy_button_agree).performClick();
            Intent next = shadowOf(privacy).getNextStartedActivity();
            System.out.println("[game] agreed, starting " + next.getComponent().getClassName());

            AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/api/game/v1/payment/payConfig")));
            System.out.println("[game] SDK started, channel " + game.yhTrack.getChannel(game));

            game.yhApp.Login(game);
            waitFor(() -> results.stream().anyMatch(r -> r.startsWith("onLogin")));

            game.yhPay.RequestBuy("gem_60");
            waitFor(() -> results.stream().anyMatch(r -> r.contains("Transaction")));

            game.yhTrack.Track("level_up", "3");
            waitFor(() -> !server.events.isEmpty() && server.events.get(server.events.size() - 1).toString().contains("level_up"));
        } finally {
            NotificationCenter.getInstance().unRegister("game");
            server.stop();
        }
    }
}
