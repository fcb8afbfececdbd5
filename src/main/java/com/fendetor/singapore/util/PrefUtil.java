/*
 * Stores and reads the on-boarding flag in the private shared preferences named by
 * Module.SHARED_PREFERENCES. The flag reads true until something writes false, and apply writes it
 * in the background.
 */
package com.fendetor.singapore.util;

import android.content.Context;

import com.fendetor.singapore.Module;

public final class PrefUtil {
    private static final String ON_BOARDING = "pref_on_boarding";

    private PrefUtil() {
    }

    public static void setOnBoarding(Context context, boolean key) {
        context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ON_BOARDING, key).apply();
    }

    public static boolean getOnBoarding(Context context) {
        return context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(ON_BOARDING, true);

    }

}
