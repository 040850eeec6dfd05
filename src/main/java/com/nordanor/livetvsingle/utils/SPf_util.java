/*
 * Reads and writes single values in one private preferences file, storing an int or a String
 * according to the value's runtime type.
 */
package com.nordanor.livetvsingle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the app. The default's type picks the getter: Integer reads an
 * int, anything else a String.
 */
public class SPf_util {

    private static final String SP_NAME = "livetvsingle_sp";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Object getSp(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultObject instanceof Integer) {
            // A key must be read back with the type it was written as; SharedPreferences throws
            // ClassCastException otherwise.
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void setSp(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Any value that is not an Integer is stored as its String.valueOf text, so null
            // becomes "null" and true becomes "true".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }
}
