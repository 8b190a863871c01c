package com.pririzo;

import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.server.GameExample;
import com.pririzo.server.GameServer;
import com.pririzo.util.UserData;
import com.pririzo.yhtracklib.YHApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts the stand-in server for each test and plays the game's part, as GameExample does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected List<String> results;
    protected ActivityController<AppActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0);
        System.setProperty("yh.host", server.url());
        // a new process: the SDK has not started and no channel is loaded
        for (String name : new String[]{"isRunning", "isInit"}) {
            Field field = YHApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        Field pays = PaymentManager.class.getDeclaredField("pays");
        pays.setAccessible(true);
        ((List<?>) pays.get(PaymentManager.getInstance())).clear();
        results = GameExample.listen("game");
    }

    @After
    public void stopServer() {
        NotificationCenter.getInstance().unRegister("game");
        server.stop();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        GameExample.waitFor(condition);
    }

    protected boolean has(String result) {
        return results.stream().anyMatch(r -> r.startsWith(result));
    }

    /** The names of the events of that type the server received, sorted: requests run in parallel. */
    protected List<String> events(String type) {
        return server.events.stream().filter(e -> e.get("type").getAsString().equals(type))
                .map(e -> e.get("eventId").getAsString()).sorted().collect(Collectors.toList());
    }

    protected JsonObject event(String eventId) {
        return server.events.stream().filter(e -> e.get("eventId").getAsString().equals(eventId)).findFirst().get();
    }

    /** The player has agreed before; the game's activity starts with the SDK and its one channel. */
    protected AppActivity startGame() throws InterruptedException {
        UserData.getInstance().setAgreement(true);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> PaymentManager.getInstance().getPayItemInfoList(controller.get(), 1, "").size() == 1);
        return controller.get();
    }

    protected AppActivity login() throws InterruptedException {
        AppActivity game = startGame();
        game.yhApp.Login(game);
        waitFor(() -> has("onLoginSucceedCallback"));
        results.clear();
        return game;
    }

    /** Buys the product paid: the stand-in pays and the server is told so, as the provider would. */
    protected String buyPaid(AppActivity game, String productId, boolean consumable) throws InterruptedException {
        int orders = server.orderIds().size();
        results.clear();
        PayTask.payNextForTest();
        game.yhPay.RequestBuy(game, productId, "", "", consumable);
        waitFor(() -> server.orderIds().size() > orders);
        String orderId = server.orderIds().get(orders);
        server.markPaid(orderId);
        waitFor(() -> has("onCompleteTransaction"));
        assertTrue(results.toString(), results.get(0).contains(orderId));
        results.clear();
        return orderId;
    }

    /** Runs the action and asserts that it ends the app (System.exit is trapped, not changed). */
    protected static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exited) {
            // the app called System.exit
        } finally {
            System.setSecurityManager(before);
        }
    }
}
