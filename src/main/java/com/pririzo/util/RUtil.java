/*
 * Gives access to app meta-data, string resources looked up by name, and asset files. Each returns
 * "" instead of failing when the item is missing. init must run first: it stores the application
 * context that GetMetaString and the one-argument getString use, and GetMetaString throws
 * NullPointerException if init has not run.
 */
package com.pririzo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pririzo.core.util.ResUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's meta-data, string resources by name and bundled assets.
 */
public class RUtil {
    private static final RUtil instance = new RUtil();
    private static Context appContext;

    public static RUtil getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not held after it ends.
        appContext = context.getApplicationContext();
    }

    /**
     * The application meta-data value as a string, "" when there is none.
     */
    public String GetMetaString(String name) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the app declares no meta-data at all, so a missing bundle and
            // a missing key both give "".
            Object value = meta == null ? null : meta.get(name);
            // Non-string entries go through String.valueOf; for example, an integer meta-data
            // value 5 comes back as "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The string resource of that name, "" when there is none.
     */
    public String getString(Context context, String name) {
        int id = ResUtils.getResourseId(context, "string", name);
        // No resource ever has id 0, so 0 means the name was not found and maps to "" instead of a
        // Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getString(String name) {
        return instance.getString(appContext, name);
    }

    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is
            // appended in the order it was read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are collected, so a multibyte character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A missing asset and a read error both give "", which cannot be told apart from an
            // empty file.
            return "";
        }
    }
}
