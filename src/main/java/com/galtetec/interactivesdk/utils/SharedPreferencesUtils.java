/*
 * Static helpers over one private SharedPreferences file. setParam picks the typed put from the
 * runtime type of the value, and getParam picks the typed get from the runtime type of the
 * default, so a key must be read with a default of the same type it was written with.
 */
package com.galtetec.interactivesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the SDK; values keep the type of the default they are read with.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "galtetec_sdk";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type, Double included, is stored as its text, e.g. 1.5d becomes "1.5",
            // and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but a following getParam sees the new value at
        // once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a String default, a null default or any other type. A default such as a
        // Double makes the cast throw ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
