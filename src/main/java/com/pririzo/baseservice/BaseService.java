package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;

/**
 * The lifecycle the game's activity forwards to each service; a service overrides what it needs.
 */
public abstract class BaseService {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onUserAgrees(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
