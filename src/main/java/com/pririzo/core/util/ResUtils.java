/*
 * Looks up a resource id by type and name in the app's own package; the result is 0 when no such
 * resource exists.
 */
package com.pririzo.core.util;

import android.content.Context;

public class ResUtils {

    public static int getResourseId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
