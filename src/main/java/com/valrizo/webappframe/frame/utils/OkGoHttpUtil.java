/*
 * Downloads a URL into a file on OkHttp's background thread and reports to a
 * HttpManager.FileCallback on the main thread. One shared client and one main-looper Handler live
 * in a lazily created singleton. download calls onBefore at once, then posts onProgress for each
 * chunk written, and ends with either onResponse carrying the finished file or onError carrying a
 * message. downloadShowProgress2 takes the same route.
 */
package com.valrizo.webappframe.frame.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在后台线程下载到 folder + fileName，回调在主线程
 */
public class OkGoHttpUtil {

    /**
     * Created on the first getInstance call; that method is synchronized, so two threads cannot
     * each create one.
     */
    private static OkGoHttpUtil instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every callback except onBefore goes through this handler, so callbacks may update views
     * directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkGoHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkGoHttpUtil();
        }
        return instance;
    }

    /**
     * onBefore runs synchronously on the caller's thread, before the request is queued.
     */
    public void download(String url, String folder, String fileName, final HttpManager.FileCallback callback) {
        callback.onBefore();
        final File file = new File(folder, fileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body here releases the connection on every way out, including the
                // early return for an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A status such as 404 is reported as "HTTP 404", and the file is never
                        // created.
                        postError(callback, "HTTP " + response.code());
                        return;
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0; otherwise 4096 of 8192 bytes gives 0.5.
                    final long total = body.contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            current += read;
                            final float progress = total > 0 ? (float) current / total : 0;
                            // progress is a fresh final local in each pass, so every posted lambda
                            // reports the value of its own chunk.
                            mainHandler.post(() -> callback.onProgress(progress, total));
                        }
                    }
                    // Posted only after both streams are closed, so the file is complete when the
                    // callback reads it.
                    mainHandler.post(() -> callback.onResponse(file));
                } catch (Exception e) {
                    // Removes a partly written file, so a failed download leaves nothing in the
                    // folder.
                    file.delete();
                    postError(callback, e.getMessage());
                }
            }
        });
    }

    /*由调用的页面显示加载框*/
    public void downloadShowProgress2(Activity activity, String url, String folder, String fileName, HttpManager.FileCallback callback) {
        download(url, folder, fileName, callback);
    }

    private void postError(final HttpManager.FileCallback callback, final String error) {
        mainHandler.post(() -> callback.onError(error));
    }
}
