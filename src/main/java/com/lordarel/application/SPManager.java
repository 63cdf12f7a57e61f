package com.lordarel.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All flags of the app live in one preferences file; clear empties it on logout.
 */
public class SPManager {

    private static final String SP_NAME = "ttd_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
