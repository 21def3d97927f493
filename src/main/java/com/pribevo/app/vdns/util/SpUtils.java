/*
 * Wraps one private SharedPreferences file. Getters return null or 0 for keys that are missing,
 * and setters write with apply.
 */
package com.pribevo.app.vdns.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences file (Constant.MySpf). Setting a null string removes the
 * key.
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(Constant.MySpf, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null, which Utils.isEmpty treats as empty; this is how isLogin
        // reports a logged-out state.
        return getSp(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        if (value == null) {
            // apply writes in the background, but a read right after it already sees the change in
            // memory.
            getSp(context).edit().remove(key).apply();
        } else {
            getSp(context).edit().putString(key, value).apply();
        }
    }

    public static int getInt(Context context, String key) {
        // A missing key gives 0, so a stored 0 cannot be told apart from a key that was never set.
        return getSp(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }
}
