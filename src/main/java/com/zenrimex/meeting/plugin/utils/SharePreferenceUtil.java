package com.zenrimex.meeting.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * All helpers use one private preferences file. A null context makes each setter do nothing and
 * each getter return its default.
 */
public class SharePreferenceUtil {

    private static final String DEFAULT_SHAREPREFERENCE = "default_sharepreference";

    /**
     * get default sharedPreference
     *
     * @param cxt context
     * @return SharedPreferences
     */
    public static SharedPreferences getDefaultSharePreference(Context cxt) {
        return cxt.getSharedPreferences(DEFAULT_SHAREPREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * set String to default SharedPreference
     *
     * @param cxt   context
     * @param key   the key of value to save
     * @param value the String value to save
     */
    public static void setString(Context cxt, String key, String value) {
        if (cxt == null) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * set Strings to default SharedPreference
     *
     * @param cxt     context
     * @param kvPairs the kv pairs
     */
    public static void setStrings(Context cxt, Map<String, String> kvPairs) {
        if (cxt == null || kvPairs == null) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        Set<Entry<String, String>> entrys = kvPairs.entrySet();
        for (Entry<String, String> entry : entrys) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // All pairs go through one editor, so they are written together in a single commit. An
        // empty map still commits, with no changes.
        editor.commit();
    }

    /***
     * remove key value from preference strings
     *
     * @param cxt  context
     * @param list the keys to remove
     */
    public static void removeString(Context cxt, List<String> list) {
        // An empty list returns before an editor is opened, so no commit is made.
        if (cxt == null || list == null || list.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        for (String key : list) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * remove key value from preference strings
     *
     * @param cxt context
     * @param key the key to remove
     */
    public static void removeString(Context cxt, String key) {
        // A null or empty key is ignored rather than removed.
        if (cxt == null || key == null || key.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        editor.remove(key);
        editor.commit();
    }

    /***
     * remove key value from preference strings
     *
     * @param cxt  context
     * @param args the keys to remove
     */
    public static void removeString(Context cxt, String[] args) {
        if (cxt == null || args == null || args.length <= 0) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        for (String key : args) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * set boolean to default SharedPreference
     *
     * @param cxt   context
     * @param key   the key of value to save
     * @param value the boolean value to save
     */
    public static void setBoolean(Context cxt, String key, boolean value) {
        if (cxt == null) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * set Booleans to default sharedPreference.
     *
     * @param cxt context
     * @param val the key&values to be save.
     */
    public static void setBoolean(Context cxt, Map<String, Boolean> val) {
        if (cxt == null || val == null || val.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
        Set<Entry<String, Boolean>> entries = val.entrySet();
        for (Entry<String, Boolean> entry : entries) {
            // A null Boolean value throws NullPointerException here. Because commit is never
            // reached, nothing from the map is saved.
            editor.putBoolean(entry.getKey(), entry.getValue().booleanValue());
        }
        editor.commit();
    }

    /**
     * get String value from default sharedPreference
     *
     * @param cxt       context
     * @param key       the key used to get the value
     * @param defString the String value returned when key not exist
     * @return the stored String value, or defString
     */
    public static String getString(Context cxt, String key, String defString) {
        if (cxt != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning defString.
            return getDefaultSharePreference(cxt).getString(key, defString);
        }

        return defString;
    }

    /**
     * get Boolean value from default sharedPreference
     *
     * @param cxt        context
     * @param key        the key used to get the value
     * @param defBoolean the Boolean value returned when key not exist
     * @return the stored boolean value, or defBoolean
     */
    public static boolean getBoolean(Context cxt, String key, boolean defBoolean) {
        if (cxt != null) {
            return getDefaultSharePreference(cxt).getBoolean(key, defBoolean);
        }

        return defBoolean;
    }

    public static void setInt(Context cxt, String key, int content) {
        if (cxt != null) {
            SharedPreferences.Editor editor = getDefaultSharePreference(cxt).edit();
            editor.putInt(key, content);
            editor.commit();
        }
    }

    public static int getInt(Context cxt, String key, int defInt) {
        if (cxt != null) {
            return getDefaultSharePreference(cxt).getInt(key, defInt);
        } else {
            return defInt;
        }
    }

    /**
     * Removes the key whatever type it holds, since ints share the same file as strings and
     * booleans.
     */
    public static void removeInt(Context cxt, String key) {
        if (cxt != null) {
            SharedPreferences.Editor edit = getDefaultSharePreference(cxt).edit();
            edit.remove(key);
            edit.commit();
        }
    }
}
