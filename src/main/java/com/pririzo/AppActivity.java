/*
 * Starts the SDK's three services when the activity is created and forwards each later lifecycle
 * call to them in list order: app, pay, then track. The activity exposes itself through a static
 * accessor so other code can reach the services. Activity results bypass the services entirely.
 */
package com.pririzo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pririzo.baseservice.BaseService;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.util.UserData;
import com.pririzo.yhtracklib.YHApp;
import com.pririzo.yhtracklib.YHPay;
import com.pririzo.yhtracklib.YHTrack;

import java.util.Arrays;
import java.util.List;

/**
 * The game's activity: it starts the SDK's services, forwards its lifecycle to them and keeps them
 * for the game to call.
 */
public class AppActivity extends Activity {
    /**
     * Set on each onCreate, so it is null before the first one runs, and after a recreate it
     * points at the newest instance.
     */
    private static AppActivity appActivity;

    public YHApp yhApp;
    public YHPay yhPay;
    public YHTrack yhTrack;
    private List<BaseService> services;

    public static AppActivity appActivity() {
        return appActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        yhApp = new YHApp();
        yhPay = new YHPay();
        yhTrack = new YHTrack();
        services = Arrays.asList(yhApp, yhPay, yhTrack);
        services.forEach(service -> service.onCreate(this, savedInstanceState));
        // onUserAgrees runs only after every service has had onCreate, and only when UserData
        // already holds the agreement; otherwise this activity does not call it.
        if (UserData.getInstance().isAgreement()) {
            services.forEach(service -> service.onUserAgrees(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        services.forEach(service -> service.onStart(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        services.forEach(service -> service.onResume(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        services.forEach(service -> service.onStop(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        services.forEach(service -> service.onDestroy(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        services.forEach(service -> service.onRequestPermissionsResult(this, requestCode, permissions, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go straight to PaymentManager and never reach the services.
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
