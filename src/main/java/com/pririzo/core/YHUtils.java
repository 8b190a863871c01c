package com.pririzo.core;

import android.app.Activity;
import android.widget.Toast;

public class YHUtils {

    /**
     * The class of that name, null when it is absent.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void ToastShow(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
