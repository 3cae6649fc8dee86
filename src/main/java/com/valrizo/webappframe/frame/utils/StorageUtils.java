/*
 * Thin wrappers over one private SharedPreferences file, plus a helper that takes a file name from
 * a URL.
 */
package com.valrizo.webappframe.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrizo.webappframe.MApplication;

public class StorageUtils {

    /**
     * Looked up through MApplication on every call, so these methods work only after the
     * application's onCreate.
     */
    private static SharedPreferences preferences() {
        return MApplication.getInstance().getSharedPreferences("webappframe", Context.MODE_PRIVATE);
    }

    /*未保存过的标记为true，如首次启动*/
    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, true);
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
