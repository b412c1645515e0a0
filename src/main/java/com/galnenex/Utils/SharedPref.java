package com.galnenex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps between screens, in its own SharedPreferences. getVal gives "" for a
 * key that was never stored, never null.
 */
public class SharedPref {
    public static final String USERNAME = "username";
    public static final String Token = "token";
    public static final String Uid = "uid";
    public static final String FIRSTNAME = "firstname";
    public static final String LASTNAME = "lastname";
    public static final String EMAIL = "email";
    public static final String type = "type";
    public static final String WID = "withdraw_id";
    public static final String withdraw_type = "withdraw_type";
    /**
     * setVal(context, "language", ...) writes this same entry.
     */
    private static final String LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        // Every key, language included, shares the single private file "galnenex".
        return context.getSharedPreferences("galnenex", Context.MODE_PRIVATE);
    }

    public static String getVal(Context context, String key) {
        // Callers that never check for "" send it as it is, for example a bare "Bearer " header.
        return prefs(context).getString(key, "");
    }

    public static void setVal(Context context, String key, String value) {
        // apply writes to disk in the background, but a getVal right after it in the same process
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The language code chosen on ChooseLanguageActivity; English until one is chosen.
     */
    public static String getCurrentLanguage(Context context) {
        return prefs(context).getString(LANGUAGE, "en");
    }

    public static void setCurrentLanguage(Context context, String language_code) {
        prefs(context).edit().putString(LANGUAGE, language_code).apply();
    }
}
