/*
 * Singleton wrapper around the private SharedPreferences file named "setting". It offers a typed
 * put that dispatches on the value's runtime class, a get that takes the wanted class and returns
 * fixed defaults, and clear. The first Context passed to getInstance opens the file, and later
 * calls return that same instance whatever context they pass.
 */
package com.gartarex.ksbk.baseprojectlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static PreferenceHelper instance;
    private static String prefsName = "setting";

    Context context;
    private SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null)
            synchronized (PreferenceHelper.class) {
                if (instance == null)
                    instance = new PreferenceHelper(context);
            }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Only String, Integer, Long, Boolean and Float are stored. Any other value, including null,
     * writes nothing, but commit still runs. commit writes synchronously, and returning the
     * instance allows chained put calls.
     */
    public PreferenceHelper put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            new Throwable("错误的类型!");

        editor.commit();

        return instance;
    }

    /**
     * Missing keys give "", 0, 0L, false or 0f, so they cannot be told apart from stored defaults.
     * Any other class returns null. The casts are unchecked but match each branch's class.
     */
    public <T> T get(String key, Class<T> dataType) {
        if (dataType.equals(String.class))
            return (T) prefs.getString(key, "");
        else if (dataType.equals(Integer.class))
            return (T) Integer.valueOf(prefs.getInt(key, 0));
        else if (dataType.equals(Long.class))
            return (T) Long.valueOf(prefs.getLong(key, 0));
        else if (dataType.equals(Boolean.class))
            return (T) Boolean.valueOf(prefs.getBoolean(key, false));
        else if (dataType.equals(Float.class))
            return (T) Float.valueOf(prefs.getFloat(key, 0));
        else
            return null;
    }

    /**
     * Removes every key in the "setting" file and commits at once.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
