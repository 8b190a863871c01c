/*
 * Singleton that loads the game's payment configuration from a server, builds one payment
 * implementation per configured channel, and routes purchases to them. init stores the credentials
 * and starts the config request, which retries with a growing delay until it succeeds. loadConfig
 * then fills pays on the main thread, and until then every pay method reports "not found
 * payments". Each purchase first asks the server for an unconsumed order of the same product and
 * returns it as a recovery instead of charging again. After a real payment, the order query
 * endpoint is polled before the caller's callback is told.
 */
package com.pririzo.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.log.LogUtils;
import com.pririzo.core.YHUtils;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.logger.ILogger;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.YHFactory;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayConfigRequest;
import com.pririzo.paylib.config.PayConfigResponse;
import com.pririzo.paylib.config.PayItemInfo;
import com.pririzo.paylib.config.YHConsumeRequest;
import com.pririzo.paylib.config.YHConsumeResponse;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHOrderQueryRequest;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.PayInterface;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.paylib.view.PayDialog;
import com.pririzo.paylib.view.PayDialogConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentManager {
    static String TAG = "YH-PaymentManager";
    /**
     * Created eagerly with the private constructor, so getInstance always returns this one object.
     */
    private final static PaymentManager ourInstance = new PaymentManager();

    public boolean isDebug() {
        return debug;
    }

    /**
     * Selects the test host in getBaseUrl and is handed to every payment's init.
     */
    protected boolean debug;

    /**
     * 支付管理器
     * Payment Manager
     */
    public static PaymentManager getInstance() {
        return ourInstance;
    }

    private PaymentManager() {
        // Maps config keys to implementation class names; a key in the server config that is
        // absent here is logged and skipped by loadConfig.
        classMap = new HashMap<>();
        classMap.put("ChannelIdGooglePlay", "com.pririzo.paylib.impl.GooglePayment");
        classMap.put("alipay", "com.pririzo.paylib.impl.AlipayPayment");
        classMap.put("ChannelIdWechat", "com.pririzo.paylib.impl.WebChatPayment");
        classMap.put("xd_alipay", "com.pririzo.paylib.impl.HDAlipayPayment");
        classMap.put("xd_wechat", "com.pririzo.paylib.impl.HDWebChatPayment");
        classMap.put("wechat", "com.pririzo.paylib.impl.WeChatPayment");
        classMap.put("paynow_alipay", "com.pririzo.paylib.impl.now.PayNowAlipayPayment");
        classMap.put("paynow_wechat", "com.pririzo.paylib.impl.now.PayWeChatPayment");
    }

    /**
     * 支付模块初始化
     * Payment module initialization
     *
     * @param appId   游戏app配置ID
     * @param appKey  游戏app配置key
     * @param context 当前Activity
     */
    public void init(String appId, String appKey, Context context, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        this.context = context;
        // The request is asynchronous, so init returns before any payment is loaded.
        requestPaymentConfig();
        try {
            // Checks that the ipaynow plugin class is on the classpath; if it is not, the
            // exception is printed and the plugin init is skipped without failing init.
            Class.forName("com.ipaynow.plugin.api.IpaynowPlugin");
            LogUtils.S = true;
            IpaynowPlugin.getInstance().init(context);
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry delay in milliseconds; it is doubled before each retry, so the first retry already
     * waits 2000.
     */
    private int retryPayConfigTime = 1000;

    /**
     * 请求支付配置 加载失败时按倍增的间隔重新加载
     * Requesting payment configuration; on failure it is reloaded with a doubling delay
     *
     */
    private void requestPaymentConfig() {
        PayConfigRequest request = new PayConfigRequest(appId, appKey);
        HTTPTools.post(getPaymentConfigUrl(), new Gson().toJson(request), null, new HttpDataResponse<Result<PayConfigResponse>>() {
            @Override
            public void onError(Exception e) {
                Log.e(PaymentManager.TAG, "Load Payment Error: " + e.getMessage());
                reloadConfig();
            }

            @Override
            public void onSuccess(Result<PayConfigResponse> data) {
                // A reply that arrives but reports failure is retried exactly like a network
                // error.
                if (!data.isSuccess()) {
                    Log.e(PaymentManager.TAG, "Load Payment Error " + data.getMsg());
                    reloadConfig();
                    return;
                }
                // The config is stored and loaded on the main looper, so pays is only rebuilt on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    PaymentManager.getInstance().paymentConfig = data.getData();
                    PaymentManager.getInstance().loadConfig();
                });
            }
        });
    }

    private void reloadConfig() {
        // The sequence runs 2000, 4000, 8000, 16000, 32000, then 64000 is capped to 60000. The
        // value is not reset after a success, so a later failure continues from the last delay.
        retryPayConfigTime = Math.min(retryPayConfigTime * 2, 60000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Logs the delay in whole seconds, for example 60 for 60000.
            Log.d(TAG, "reloadConfig " + retryPayConfigTime / 1000);
            PaymentManager.getInstance().requestPaymentConfig();
        }, retryPayConfigTime);
    }


    private static final String reqUrl = "/api/game/v1/payment/payConfig";//请求支付配置
    private static final String queryOrderUrl = "/api/game/v1/payment/order/acc_query";//查询订单
    private static final String consumeUrl = "/api/game/v1/payment/order/acc_consume";//消耗商品

    private String getPaymentConfigUrl() {
        return String.format("%s%s", getBaseUrl(), reqUrl);
    }

    private String getQueryOrderUrl() {
        return String.format("%s%s", getBaseUrl(), queryOrderUrl);
    }

    private String getConsumeOrderUrl() {
        return String.format("%s%s", getBaseUrl(), consumeUrl);
    }

    protected String getBaseUrl() {
        //切换
        return System.getProperty("yh.host", debug ? "https://pub-test.example" : "https://app.example");
    }

    protected String appId;
    protected String appKey;
    protected PayConfigResponse paymentConfig;

    /**
     * 支付模块加载完成,返回 true否则 false
     * Payment module loads done, return true or false
     */
    private boolean loadConfig() {
        // Clearing first makes a reload replace the old list instead of appending to it.
        pays.clear();
        logger.debug(" pay load config " + paymentConfig.toString());
        // Returns false only when the payments object is missing; it returns true even if no
        // channel could be built.
        if (paymentConfig.getPayments() == null) {
            logger.error("pay load error : config is error");
            return false;
        }
        JsonObject payments = paymentConfig.getPayments();
        // Ids start at 1 and advance only after a payment is constructed, added and initialised.
        // For keys alipay, unknownKey and wechat, alipay gets 1 and wechat gets 2. doPay matches
        // these ids.
        int id = 1;
        for (String key : payments.keySet()) {
            logger.debug("load payment  %s", key);
            String clsname = classMap.get(key);
            if (clsname == null) {
                logger.error("not found class %s", key);
                continue;
            }

            Class cls = YHUtils.loadClass(clsname);
            if (cls == null) {
                logger.error("not found class {0}", clsname);
                continue;
            }
            try {
                // Each implementation needs a public constructor taking the int id. Reflection
                // failures are printed and that key is skipped without using up an id.
                PayInterface payment = (PayInterface) cls.getConstructor(int.class).newInstance(id);
                pays.add(payment);
                payment.init(payments.get(key), debug);
                id++;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * 已加载的支付方式
     * Loaded payment methods
     *
     */
    private List<PayInterface> pays = new ArrayList<>();

    /************************************************************************************
     *
     * 校验/支付
     * Verification/Payment
     *
     ************************************************************************************/

    /**
     * 定制支付接口
     * 使用指定的支付渠道
     */
    public void pay(final Activity mainactivity, String channel, final String productId, final boolean consumable, final String payload, final YHPayCallback callback) {

        // Fails fast while the config has not loaded yet or yielded no payments.
        if (pays == null || pays.size() == 0) {
            Log.e(TAG, "pay error not found payments");
            if (callback != null) callback.onError(10110, "not found payments", productId, payload, channel, null);
            return;
        }
        //检验产品是否存在
        PayConfigProductInfo product = pays.get(0).getProductInfo(productId);
        if (product == null) {
            Log.e(TAG, "pay error not found product " + productId);
            if (callback != null) callback.onError(10110, "not found productInfo", productId, payload, channel, null);
            return;
        }

        for (PayInterface pay : pays) {
            // Payments without a channel id can never match. A null channel argument matches
            // nothing and ends in the "not found channel" error.
            if (pay.getChannelId() == null) continue;
            if (pay.getChannelId().equals(channel)) {
                verifyAndPay(pay, mainactivity, productId, consumable, payload, callback);
                return;
            }

        }
        // The unknown-channel error is only logged and reported when a callback is given.
        if (callback != null) {
            Log.e(TAG, "pay error not found channel " + channel);
            callback.onError(10110, "not found channel", productId, payload, channel, null);
        }

    }

    /**
     * 弹出支付框
     * Popup payment box
     *
     * @param mainactivity 当前Activity
     * @param productId    产品ID
     * @param payload      订单支付成功后返回的子集
     * @param callback     支付结果回调 成功时是一个相同的对象
     */
    public void pay(final Activity mainactivity, final String productId, final boolean consumable, final String payload, final YHPayCallback callback) {
        //还没初始化好支付框  或者无支付方式 不支持支付
        if (pays == null || pays.size() == 0) {
            Log.e(TAG, "pay error not found payments");
            if (callback != null) callback.onError(10110, "not found payments", productId, payload, null, null);
            return;
        }

        //检验产品是否存在
        PayConfigProductInfo product = pays.get(0).getProductInfo(productId);
        if (product == null) {//商品不存在
            Log.e(TAG, "pay error not found product " + productId);
            if (callback != null) callback.onError(10110, "not found productInfo", productId, payload, null, null);
            return;
        }
        //只有一种支付方式 直接支付
        if (pays.size() == 1) {//直接支付 无需选择支付方式
            verifyAndPay(pays.get(0), mainactivity, productId, consumable, payload, callback);
            return;
        }
        //弹出支付选择框 需要选择不同支付方式
        PayDialogConfig config = new PayDialogConfig();
        config.setProductId(productId);
        config.setPrice(product.getPrice());
        config.setConsumable(consumable);
        config.setPayload(payload);
        config.setName(product.getName());
        // The dialog always gets language id 1 here, along with the product's name and price and
        // the caller's callback.
        config.setLanguageId(1);
        config.setCallback(callback);
        PayDialog.showSinglePayDialog(mainactivity, config);
    }

    /**
     * 定制支付接口
     * 使用指定编号的支付方式
     */
    public void doPay(int select, Activity mainactivity, final String productId, final boolean consumable, String payload, final YHPayCallback callback) {
        // select is one of the ids assigned in loadConfig, starting at 1.
        for (PayInterface pay : pays) {
            if (pay.getId() == select) {
                verifyAndPay(pay, mainactivity, productId, consumable, payload, callback);
                return;
            }
        }
        // Unlike the pay methods, this path does not check the callback for null.
        callback.onError(10110, "not found payment", productId, payload, null, null);
        logger.error("not found payment + %d", select);
    }

    /**
     * 查询未完成交易
     * 存在未完成交易的恢复上一个成功 否则发起交易
     */
    public void verifyAndPay(PayInterface payment, Activity mainactivity, final String productId, boolean consumable, final String payload, final YHPayCallback callback) {
        Log.d(TAG, "verifyAndPay: query");

        // Asks for orders in state "1" before charging, so an earlier unconsumed purchase of the
        // product is returned instead of a new charge.
        query("1", new YHOrderQueryCallback() {
            @Override
            public void onSuccess(List<YHOrderQueryData> data) {
                for (YHOrderQueryData item : data) {
                    // Only the first matching unconsumed order is recovered. Its channel gets the
                    // suffix "_recover", so callers can tell it apart from a fresh payment.
                    if (item.getProduct().getProductId().equals(productId) && !item.isConsumed()) {
                        Log.d(TAG, "pay recover onSuccess: " + item.toString());
                        YHPayResponse response = new YHPayResponse(item.getOrderId(), item.getChannel() + "_recover", item.getProduct().getProductId(), item.getProduct().getName()
                                , item.getProduct().getPrice(), payload, item.getConsumeType().equals("CONSUMABLE"), false);
                        if (response.isConsumable()) {
                            callback.onSuccess(response);
                        } else {
                            // Both branches report success, but a non-consumable recovery is
                            // delivered with its order id cleared.
                            response.setOrderId(null);
                            callback.onSuccess(response);
                        }
                        return;
                    }
                }
                Log.d(TAG, "verifyAndPay: pay");
                // A real payment starts only when no recoverable order exists. Its result goes
                // through the polling wrapper rather than straight to the caller.
                payment.pay(mainactivity, productId, consumable, payload, getPayQueryCallback(mainactivity, callback));
            }

            @Override
            public void onError(int code, String msg) {
                // A failed pre-check aborts the purchase; a network failure arrives here as -9992
                // from query.
                callback.onError(code, msg, productId, payload, null, null);
            }
        });
    }


    /**
     * 给支付后面订单状态查询做一个回调函数替代
     *
     */
    private YHPayCallback getPayQueryCallback(Activity activity, YHPayCallback callback) {
        // Wraps the caller's callback. Success is delayed until the server lists the order, and
        // errors pass straight through.
        return new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse response) {
                Log.d(TAG, "doPayQueryTask: create");
                // payTaskCount counts timer ticks. pending makes sure the caller's onSuccess fires
                // at most once, even if query replies arrive late.
                AtomicInteger payTaskCount = new AtomicInteger();
                AtomicBoolean pending = new AtomicBoolean(true);
                Timer timer = new Timer();
                TimerTask payTimerTask = new TimerTask() {
                    public void run() {
                        // Timer ticks run on a background thread, so the count checks and the
                        // callback are moved to the UI thread.
                        activity.runOnUiThread(() -> {
                            // Ticks with count 0 to 5 each send a query, which makes six queries.
                            // The seventh tick, about 1800 ms after start, sees 6, stops the timer
                            // and reports the original response as a success.
                            if (payTaskCount.get() > 5) {//超过5次失败 按第一次成功处理
                                Log.d(TAG, "doPayQueryTask : do End");
                                timer.cancel();
                                if (pending.get()) {
                                    callback.onSuccess(response);
                                    pending.set(false);
                                }
                            } else {
                                // Replies arrive asynchronously and may land after the timer was
                                // cancelled; the pending flag keeps them from repeating the
                                // callback.
                                PaymentManager.this.query("1", new YHOrderQueryCallback() {
                                    @Override
                                    public void onSuccess(List<YHOrderQueryData> data) {
                                        for (YHOrderQueryData item : data) {//找到存在商品
                                            // A matching unconsumed order confirms the payment.
                                            // The response from the payment itself is forwarded,
                                            // not the queried item.
                                            if (item.getProduct().getProductId().equals(response.getProductId()) && !item.isConsumed()) {
                                                //结束任务
                                                timer.cancel();
                                                if (pending.get()) {
                                                    pending.set(false);
                                                    Log.d(TAG, "doPayQueryTask : onSuccess: " + item.toString());
                                                    callback.onSuccess(response);
                                                }
                                                return;
                                            }
                                        }
                                        // No match leaves the timer running for the next tick.
                                        Log.d(TAG, "doPayQueryTask: do not found " + payTaskCount);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Query errors are only logged; they use up a tick but do
                                        // not end the polling.
                                        Log.d(TAG, "doPayQueryTask: do onError " + payTaskCount + " msg " + msg);
                                    }
                                });
                            }
                            // Incremented on every tick, including the tick that ends polling.
                            payTaskCount.incrementAndGet();
                        });
                    }
                };
                // Starts at once and repeats every 300 ms until cancelled.
                timer.schedule(payTimerTask, 0, 300);

            }

            @Override
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                callback.onError(code, msg, productId, payload, channel, orderId);
            }
        };
    }

    /**
     * 查询订单的接口
     */
    public void queryAll(YHOrderQueryCallback callback) {
        // Null ids and null state ask for all of the app's orders.
        query(null, null, callback);
    }


    public void query(String state, YHOrderQueryCallback callback) {
        query(null, state, callback);
    }

    public void queryOrderId(String orderId, YHOrderQueryCallback callback) {
        // Wraps the single id in a list, because the request takes a list of ids.
        List<String> ids = new ArrayList<>();
        ids.add(orderId);
        query(ids, null, callback);
    }


    public void query(List<String> ids, String state, YHOrderQueryCallback callback) {
        // The second request field is always null from these methods.
        YHOrderQueryRequest request = new YHOrderQueryRequest(appId, null, ids, state);
        HTTPTools.post(getQueryOrderUrl(), new Gson().toJson(request), getHeader(), new HttpDataResponse<Result<List<YHOrderQueryData>>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // -9992 marks a transport failure, as opposed to server-side error codes.
                callback.onError(-9992, e.getMessage());
            }

            @Override
            public void onSuccess(Result<List<YHOrderQueryData>> data) {
                if (data.isSuccess()) {
                    callback.onSuccess(data.getData());
                } else {
                    // A server-side failure passes through its own code and message.
                    callback.onError(data.getCode(), data.getMsg());
                }
            }
        });
    }


    private ILogger logger = YHFactory.getLogger();

    protected Map<String, String> classMap;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every loaded payment sees each result; an exception from one is printed and does not
        // stop the others.
        for (PayInterface payment : pays) {
            try {
                payment.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消耗用户商品
     *
     * @param callback 消耗成功回调具体网络错误回调
     */
    public void consume(String orderId, YHConsumeCallback callback) {
        YHConsumeRequest request = new YHConsumeRequest(appId, orderId);
        HTTPTools.post(getConsumeOrderUrl(), new Gson().toJson(request), getHeader(), new HttpDataResponse<Result<YHConsumeResponse>>() {
            @Override
            public void onError(Exception e) {
                // -9993 marks a transport failure of the consume call.
                callback.onError(-9993, e.getMessage());
            }

            @Override
            public void onSuccess(Result<YHConsumeResponse> data) {
                // Success carries no data; only the result flag is checked.
                if (data.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onError(data.getCode(), data.getMsg());
                }
            }
        });
    }

    /**
     * 返回所有支付配置项
     *
     * @param context   当前Activtity
     * @param language  语言
     * @param fontName  字体名
     * @return 所有支付配置项
     */
    public List<PayItemInfo> getPayItemInfoList(Context context, int language, String fontName) {
        List<PayItemInfo> itemInfoList = new ArrayList<>();
        // One item per loaded payment, in load order; the list is empty before the config loads.
        for (PayInterface payInterface : pays) {
            itemInfoList.add(payInterface.getPayItemInfo(context, language, fontName));
        }
        return itemInfoList;
    }

    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        // The token header is added only when a token is available; otherwise the header map is
        // sent empty.
        String token = Reflection.getToken();
        if (token != null) {
            header.put("token", token);
        }
        return header;
    }

    /**
     * Set by init and also handed to the ipaynow plugin there.
     */
    protected Context context;
}
