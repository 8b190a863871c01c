package com.pririzo;

import android.app.Application;

import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

/**
 * Hands the app context to RUtil and UserData before any activity runs.
 */
public class YHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RUtil.init(this);
        UserData.init(this);
    }
}
