/*
 * Stand-in for HttpManager of the update-app library (com.vector.update_app), which no registry here serves:
 * only its nested FileCallback, through which OkGoHttpUtil reports a download.
 */
package com.vector.update_app;

import java.io.File;

/**
 * Declares only FileCallback here, unlike the library's HttpManager, which also declares the
 * request and download methods its implementations provide.
 */
public interface HttpManager {

    interface FileCallback {
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);

        void onBefore();
    }
}
