/*
 * Runs the payment flow end to end under Robolectric. Each test starts the game activity against
 * SdkTestBase's server and usually logs in. It then buys, consumes, restores and queries orders
 * through the game's yhPay bridge or PaymentManager, and checks the strings the game records in
 * results and the orders the server holds. A purchase completes once the server marks its order
 * paid. Timing relies on waitFor and on advancing the paused main looper's clock, so delayed
 * dialog work and retry timers run without real sleeps. Private fields of PaymentManager and
 * WeChatPayment are read or set by reflection, so renaming them breaks these tests.
 */
package com.pririzo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.paylib.impl.WeChatPayment;
import com.pririzo.paylib.view.PayDialog;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PaymentTest extends SdkTestBase {

    /** The game on app 10002, whose pay config has three channels. */
    private AppActivity loginWithThreeChannels() throws InterruptedException {
        // login loads the default app's config, which has one channel. init then swaps in app
        // 10002's config.
        AppActivity game = login();
        PaymentManager.getInstance().init("10002", "secret-10002", game, true);
        // The new config arrives asynchronously, so the helper waits for all three channels before
        // any purchase can open the dialog.
        waitFor(() -> PaymentManager.getInstance().getPayItemInfoList(game, 1, "").size() == 3);
        return game;
    }

    private void idleFor(long millis) {
        // Advances the main looper's clock by that many milliseconds and runs each task that falls
        // due, without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void buyReportsUnpaidPaysAndRecoversAPaidOrder() throws Exception {
        AppActivity game = login();
        // Nothing has been prepared to pay here, so this purchase is expected to end as cancelled
        // by the user.
        game.yhPay.RequestBuy("gem_60");
        waitFor(() -> has("onFailedTransaction"));
        assertEquals("onFailedTransaction cancelled by the user null", results.get(0));

        // Buying the paid gem_300 again recovers its order instead of creating a new one. The
        // server therefore holds only two orders: the unpaid gem_60 attempt and gem_300.
        String orderId = buyPaid(game, "gem_300", true);
        game.yhPay.RequestBuy("gem_300");
        waitFor(() -> has("onCompleteTransaction"));
        // The check also fixes field order in the JSON: orderId, then channel, then productId.
        assertTrue(results.get(0).contains("\"orderId\":\"" + orderId + "\",\"channel\":\"xd_alipay_recover\",\"productId\":\"gem_300\""));
        assertEquals(2, server.orderIds().size());

        // a recovered non-consumable product comes back without its order id
        buyPaid(game, "gem_60", false);
        results.clear();
        game.yhPay.RequestBuy("gem_60");
        waitFor(() -> has("onCompleteTransaction"));
        // Here the text starts with {"channel", so the orderId key is missing altogether rather
        // than empty.
        assertTrue(results.get(0).contains("{\"channel\":\"xd_alipay_recover\",\"productId\":\"gem_60\""));
        assertTrue(results.get(0).contains("\"consumable\":false"));

        results.clear();
        // The five-argument RequestBuy with an unknown product id fails with the not found
        // message.
        game.yhPay.RequestBuy(game, "no_such_product", "", "", true);
        waitFor(() -> has("onFailedTransaction not found productInfo"));
    }

    @Test
    public void consumeEndsAPaidOrderOnce() throws Exception {
        AppActivity game = login();
        String orderId = buyPaid(game, "gem_60", true);
        // No waitFor is used, so an empty order id completes synchronously, before Consume
        // returns.
        game.yhPay.Consume("");
        assertEquals("[onCompleteConsumption]", results.toString());
        results.clear();
        game.yhPay.Consume(orderId);
        waitFor(() -> has("onCompleteConsumption"));
        results.clear();
        // Consuming the same order a second time fails with the already consumed message. An id
        // the server never issued fails as not found.
        game.yhPay.Consume(orderId);
        waitFor(() -> has("onFailedConsumption order already consumed"));
        results.clear();
        game.yhPay.Consume("YH9999");
        waitFor(() -> has("onFailedConsumption order not found"));
    }

    @Test
    public void restoreReportsThePaidOrdersNotYetConsumed() throws Exception {
        AppActivity game = login();
        String consumed = buyPaid(game, "gem_60", true);
        String kept = buyPaid(game, "gem_300", true);
        // After this, only gem_300 is paid but unconsumed. Restore must report that order alone,
        // followed by the finish callback.
        game.yhPay.Consume(consumed);
        waitFor(() -> has("onCompleteConsumption"));
        results.clear();
        game.yhPay.RestoreBuy();
        waitFor(() -> has("onIapRestoreFinishedCallback"));
        assertEquals("[onIapRestoredCallback gem_300 " + kept + " true, onIapRestoreFinishedCallback]", results.toString());
        List<String> found = new ArrayList<>();
        // Each answer adds one entry to found. onError adds its message, so a failure still
        // reaches size 2 and then fails the contains checks below.
        YHOrderQueryCallback query = new YHOrderQueryCallback() {
            @Override
            public void onSuccess(List<YHOrderQueryData> data) {
                found.add(data.stream().map(YHOrderQueryData::getOrderId).collect(Collectors.joining(",")));
            }

            @Override
            public void onError(int code, String msg) {
                found.add(msg);
            }
        };
        // The two queries answer asynchronously, so the checks test membership, not position.
        // queryOrderId yields only kept; queryAll yields both orders, consumed first because it
        // was bought first.
        PaymentManager.getInstance().queryOrderId(kept, query);
        PaymentManager.getInstance().queryAll(query);
        waitFor(() -> found.size() == 2);
        assertTrue(found.contains(kept));
        assertTrue(found.contains(consumed + "," + kept));

        // With the server stopped, restore must end in the failed callback.
        server.stop();
        results.clear();
        game.yhPay.RestoreBuy();
        waitFor(() -> has("onIapRestoreFailedCallback"));
    }

    @Test
    public void syncReportsNoProductIdentifiers() throws Exception {
        AppActivity game = startGame();
        // The recorded line ends in a space with nothing after it, meaning the identifier list is
        // empty. This test does not need a login.
        game.yhPay.SyncNetIapProducts("[\"gem_60\",\"gem_300\"]");
        assertEquals("[onUpdateProductIdentifiers ]", results.toString());
    }

    @Test
    public void severalChannelsOpenThePayDialogAndTheChosenOnePays() throws Exception {
        AppActivity game = loginWithThreeChannels();
        // With three channels, RequestBuy opens PayDialog instead of paying at once. The dialog
        // shows the name and price from the call, with the price written as ￥25.
        game.yhPay.RequestBuy(game, "vip_month", "月卡", "25", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog);
        assertEquals("月卡", ((TextView) dialog.findViewById(com.pririzo.activity.R.id.pay_shop_name)).getText().toString());
        assertEquals("￥25", ((TextView) dialog.findViewById(com.pririzo.activity.R.id.pay_shop_price)).getText().toString());
        // Runs 300 ms of looper time before reading the list. The same wait comes before each
        // later item click and before the dismissal check.
        idleFor(300);
        ListView items = dialog.findViewById(com.pririzo.activity.R.id.pay_items);
        assertEquals(3, items.getCount());
        // Checks position 1's display name directly against the manager's channel list.
        assertEquals("微信", PaymentManager.getInstance().getPayItemInfoList(game, 1, "").get(1).getName());

        // Prepares the next iPayNow plug-in call to succeed, as buyPaid does for Alipay. The order
        // still completes only after the server marks it paid.
        IpaynowPlugin.payNextForTest();
        // The click carries the row id from getItemIdAtPosition, which is the item's id, not just
        // its position. Position 2 leads to the paynow_alipay channel checked below.
        items.performItemClick(null, 2, items.getItemIdAtPosition(2));
        waitFor(() -> server.orderIds().size() == 1);
        server.markPaid(server.orderIds().get(0));
        waitFor(() -> has("onCompleteTransaction"));
        assertTrue(results.get(0).contains("\"channel\":\"paynow_alipay\",\"productId\":\"vip_month\""));
        idleFor(300);
        // After a successful payment, the dialog is closed once the looper has run its pending
        // work.
        assertFalse(dialog.isShowing());

        results.clear();
        // A plug-in exception ends the purchase, and the exception's message becomes the failure
        // text.
        IpaynowPlugin.failNextForTest(new IllegalStateException("plug-in failed"));
        game.yhPay.RequestBuy(game, "coin_100", "", "", true);
        idleFor(300);
        items = ShadowDialog.getLatestDialog().findViewById(com.pririzo.activity.R.id.pay_items);
        items.performItemClick(null, 2, items.getItemIdAtPosition(2));
        waitFor(() -> has("onFailedTransaction plug-in failed"));

        results.clear();
        game.yhPay.RequestBuy(game, "coin_100", "", "", true);
        idleFor(300);
        // The cancel button reports failure synchronously, with the cancel message.
        ShadowDialog.getLatestDialog().findViewById(com.pririzo.activity.R.id.pay_cancel).performClick();
        assertEquals("[onFailedTransaction Cancel the payment null]", results.toString());

        results.clear();
        // Runs the pending looper work left by the cancelled dialog before the next purchase opens
        // a new one.
        idleFor(300);
        game.yhPay.RequestBuy(game, "coin_100", "", "", true);
        idleFor(300);
        // An ACTION_UP touch on the dialog's base view also cancels, with the same message as the
        // cancel button.
        ShadowDialog.getLatestDialog().findViewById(com.pririzo.activity.R.id.pay_ui_base)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("[onFailedTransaction Cancel the payment null]", results.toString());
    }

    @Test
    public void weChatAnswersThroughTheActivityResult() throws Exception {
        AppActivity game = loginWithThreeChannels();
        List<String> answers = new ArrayList<>();
        YHPayCallback callback = new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse response) {
                answers.add("paid " + response.getChannel() + " " + response.getOrderId());
            }

            @Override
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                answers.add(code + " " + msg + " " + channel);
            }
        };
        // Pays through the wechat channel directly, passed as the second argument, without opening
        // the dialog.
        PaymentManager.getInstance().pay(game, "wechat", "coin_100", true, "", callback);
        waitFor(() -> server.orderIds().size() == 1);
        String orderId = server.orderIds().get(0);
        // The answer is delivered only after WeChatPayment holds this order, so the activity
        // result cannot arrive before its order.
        waitForWeChatRequest(orderId);
        server.markPaid(orderId);
        // The answer returns through the game's onActivityResult. errCode 0 on a paid order gives
        // onSuccess with channel wechat and the server's order id.
        game.onActivityResult(1, Activity.RESULT_OK, weChatAnswer(0));
        waitFor(() -> !answers.isEmpty());
        assertEquals("paid wechat " + orderId, answers.get(0));

        PaymentManager.getInstance().pay(game, "wechat", "vip_month", false, "", callback);
        waitFor(() -> server.orderIds().size() == 2);
        waitForWeChatRequest(server.orderIds().get(1));
        // errCode -2 with RESULT_CANCELED gives onError. Traced through the callback, that is code
        // -2, the errStr "cancelled" and channel wechat.
        game.onActivityResult(1, Activity.RESULT_CANCELED, weChatAnswer(-2));
        waitFor(() -> answers.size() == 2);
        assertEquals("-2 cancelled wechat", answers.get(1));

        // An unknown channel fails synchronously, with no waitFor needed, giving code 10110 and
        // the channel name in the message.
        PaymentManager.getInstance().pay(game, "unionpay", "vip_month", false, "", callback);
        assertEquals("10110 not found channel unionpay", answers.get(2));
    }

    /** Waits until WeChatPayment has sent the order's pay request to the WeChat app. */
    private static void waitForWeChatRequest(String orderId) throws Exception {
        // Reads WeChatPayment's private orderResponse by reflection; renaming that field breaks
        // this helper.
        Field order = WeChatPayment.class.getDeclaredField("orderResponse");
        order.setAccessible(true);
        waitFor(() -> {
            try {
                Object sent = order.get(WeChatPayment.getInstance());
                // Compares the order id as well as checking for non-null, because the field may
                // still hold the previous purchase's order.
                return sent != null && ((YHOrderResponse) sent).getOrderId().equals(orderId);
            } catch (IllegalAccessException e) {
                // A BooleanSupplier cannot throw checked exceptions, so the reflection failure is
                // turned into a test failure.
                throw new AssertionError(e);
            }
        });
    }

    /** The result intent the WeChat app sends back, with its checksum. */
    private static Intent weChatAnswer(int errCode) {
        // errStr is null on success and "cancelled" otherwise; the whole PayResp is written into
        // the bundle the intent carries.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errCode == 0 ? null : "cancelled";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum extra is passed the same content, version and package values that are put
        // beside it, so those values must change together.
        String content = "weixin://sendresult";
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
    }

    @Test
    public void aRefusedPayConfigIsRetriedWithADoublingDelayOfAtMostAMinute() throws Exception {
        // Sets the private retryPayConfigTime to 1000 ms by reflection so the backoff can be
        // measured in looper time. App 99999's config request is refused by the server.
        Field retry = PaymentManager.class.getDeclaredField("retryPayConfigTime");
        retry.setAccessible(true);
        retry.set(PaymentManager.getInstance(), 1000);
        PaymentManager.getInstance().init("99999", "unknown", RuntimeEnvironment.getApplication(), true);
        List<Long> delays = new ArrayList<>();
        // Each round waits for the i-th config request and for a retry task scheduled in the
        // future. It then measures that task's delay and advances the clock by it, which fires the
        // next request.
        for (int i = 1; i <= 7; i++) {
            long requests = i;
            waitFor(() -> server.requests.size() == requests
                    && shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
            // The delay is the next scheduled task's time minus the current uptime, both in
            // milliseconds.
            long delay = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            delays.add(delay);
            idleFor(delay);
        }
        // Starting from 1000, each retry doubles: 2000, 4000, 8000, 16000, 32000. The next value,
        // 64000, would pass the 60000 cap, so the last two delays stay at 60000.
        assertEquals("[2000, 4000, 8000, 16000, 32000, 60000, 60000]", delays.toString());
    }
}
