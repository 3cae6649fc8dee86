/*
 * Holds the running Application in a static field so code without a Context, such as StorageUtils
 * and UiUtils, can reach it; the field stays null until onCreate has run.
 */
package com.valrizo.webappframe;

import android.app.Application;

public class MApplication extends Application {

    private static MApplication instance;

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
