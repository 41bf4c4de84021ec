package com.kk.dict.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a package lookup on a worker thread and answers through ResultListener.onResult on the UI
 * thread.
 */
public abstract class PackageRequester {

    protected final Context context;

    protected PackageRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    protected interface Task {
        Object run();
    }

    protected void post(final int code, final Task task, final CallbackHolder.ResultListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Object result = task.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(code, result);
                    }
                });
            }
        }.start();
    }

    /** A file name for the html of a word: the hex of its UTF-8 bytes. */
    protected static String htmlName(String word) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : word.getBytes("utf-8")) {
                sb.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            sb.append(word.hashCode());
        }
        return sb.append(".html").toString();
    }
}
