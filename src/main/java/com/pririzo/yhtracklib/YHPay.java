/*
 * Connects the base payment flow to the YH SDK. The RequestBuy overloads start a purchase through
 * YHInstance.pay and report either the Gson JSON of the response or the error message. Consume
 * finishes an order by id, and RestoreBuy queries orders and reports each one that is still
 * unconsumed. The single-argument RequestBuy uses the activity kept by onCreate, so onCreate has
 * to run first.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.baseservice.BasePayment;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.tracklib.YHInstance;

import java.util.List;

public class YHPay extends BasePayment{

    private final static String TAG = "HG-YHPay";
    /**
     * Set in onCreate and passed to pay by the single-argument RequestBuy.
     */
    private Activity activity;

    @Override
    public void onCreate(Activity ctx, Bundle savedInstanceState) {
        super.onCreate(ctx, savedInstanceState);
        activity = ctx;
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void SyncNetIapProducts(String products) {
        super.SyncNetIapProducts(products);
        // The product list is not parsed here: after the base class handles it, the identifiers
        // are reported as an empty string.
        onUpdateProductIdentifiers("");
    }

    @Override
    public void RequestBuy(String pid){
        Log.d(TAG, "RequestBuy: "+pid);
        YHInstance.getInstance().pay(activity, pid, "test", new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse yhPayResponse) {
                Log.d(TAG, "pay success "+yhPayResponse.getOrderId() +" channel "+yhPayResponse.getChannel());
                // On success the whole YHPayResponse is serialised with Gson and passed as the
                // transaction data, with null as the second argument.
                onCompleteTransaction(new Gson().toJson(yhPayResponse),null);
            }

            @Override
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                Log.d(TAG, "pay error code: "+code +" msg: "+msg);
                // Only msg reaches the failure callback. code is logged, and the product id,
                // payload, channel and order id are not used.
                onFailedTransaction(msg,null);
            }
        });
    }


    @Override
    public void RequestBuy(Activity ctx,String pid,String pname,String priceStr,boolean isCon){
        Log.d(TAG, "RequestBuy2: "+pid+","+isCon);

        // Works like the single-argument overload but uses the given activity and passes isCon
        // through. pname and priceStr are not used.
        YHInstance.getInstance().pay(ctx, pid, isCon, "test", new YHPayCallback() {
            @Override
            public void onSuccess(YHPayResponse yhPayResponse) {
                Log.d(TAG, "pay success "+yhPayResponse.getOrderId() +" channel "+yhPayResponse.getChannel());
                onCompleteTransaction(new Gson().toJson(yhPayResponse),null);
            }

            @Override
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                Log.d(TAG, "pay error code: "+code +" msg: "+msg);
                onFailedTransaction(msg,null);
            }
        });
    }

    @Override
    public void Consume(String oid){
        Log.d(TAG, "Consume: "+oid);
        // A null or empty order id is reported as consumed straight away, without an SDK call.
        if (TextUtils.isEmpty(oid)){
            Log.d(TAG, "Consume: is null return complete");
            onCompleteConsumption();
            return;
        }

        YHInstance.getInstance().consume(oid, new YHConsumeCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: Consume");
                onCompleteConsumption();
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError: Consume "+msg);
                onFailedConsumption(msg);
            }
        });
    }


    @Override
    public void RestoreBuy() {
        Log.d(TAG, "RestoreBuy: ");

        // Orders are queried with the argument "1" through PaymentManager directly rather than
        // through YHInstance.
        PaymentManager.getInstance().query("1", new YHOrderQueryCallback() {
            @Override
            public void onSuccess(List<YHOrderQueryData> list) {
                Log.d(TAG, "Restore onSuccess: "+list.size());
                // Only unconsumed orders are restored. The third argument is true when the consume
                // type equals "CONSUMABLE". The finished callback fires after the loop even for an
                // empty list.
                for (YHOrderQueryData item : list) {
                    if (!item.isConsumed()) {
                        onIapRestoredCallback(item.getProduct().getProductId(), item.getOrderId(), item.getConsumeType().equals("CONSUMABLE"));
                    }
                }
                onIapRestoreFinishedCallback();
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "Restore onError: "+msg);
                onIapRestoreFailedCallback(msg);
            }
        });

    }

}
