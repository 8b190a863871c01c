/*
 * Wraps one private SharedPreferences file with static string and boolean helpers, plus a lazily
 * built instance that caches the agreement flag. init must run before any other call, because
 * every helper uses the stored preferences. setAgreement changes only the cached flag; the flag
 * reaches storage only when writeData is called.
 */
package com.pririzo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's agreement and the SDK's small local values, kept across launches in
 * SharedPreferences.
 */
public class UserData {
    private static final String AGREEMENT = "yh_agreement";
    private static UserData instance;
    private static SharedPreferences preferences;

    private boolean agreement;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("yh_user_data", Context.MODE_PRIVATE);
        // Dropping the instance makes the next getInstance reread the agreement from these
        // preferences, instead of keeping a value loaded earlier.
        instance = null;
    }

    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
            // Loaded once, and false when it was never saved.
            instance.agreement = getLocalData(AGREEMENT, false);
        }
        return instance;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void writeData() {
        setLocalData(AGREEMENT, agreement);
    }

    public static String getLocalData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getLocalData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setLocalData(String key, String value) {
        // apply writes to disk in the background. The in-memory preferences hold the new value at
        // once, so a following getLocalData already returns it.
        preferences.edit().putString(key, value).apply();
    }

    public static void setLocalData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
