/*
 * Supplies a logger that formats each message with String.format and writes it to the Android log
 * under one tag, at debug or error level. Every call returns a new logger.
 */
package com.pririzo.core.util;

import android.util.Log;

import com.pririzo.core.logger.ILogger;

public class YHFactory {
    private static final String TAG = "YH-SDK";

    public static ILogger getLogger() {
        return new ILogger() {
            @Override
            public void debug(String format, Object... args) {
                Log.d(TAG, String.format(format, args));
            }

            @Override
            public void error(String format, Object... args) {
                Log.e(TAG, String.format(format, args));
            }
        };
    }
}
