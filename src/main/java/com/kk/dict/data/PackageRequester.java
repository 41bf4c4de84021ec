/*
 * Each request starts its own thread to run the Task. It then posts the result to a main-looper
 * Handler, so listeners always run on the UI thread with the code they sent. postHtml builds on
 * post for the html packages, and htmlName gives word pages a file name made only of hex digits.
 */
package com.kk.dict.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a package lookup on a worker thread and answers through ResultListener.onResult on the UI
 * thread.
 */
public abstract class PackageRequester {

    /**
     * Always the application context, so the long-lived singleton subclasses hold no activity.
     */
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

    /** Answers info, its path the html of wordId in pkg written to dir + wordId + ".html" (status 0: none). */
    protected void postHtml(int code, final HtmlPackage pkg, final String dir, final int wordId, final HtmlInfo info,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                String html = pkg.getHtml(wordId);
                // With no html the info goes back as the caller made it; for a new HtmlInfo that
                // is status 0 and an empty path.
                if (html.length() > 0) {
                    info.path = ResourcePath.writeHtml(context, dir, wordId + ".html", html);
                    info.status = info.path.length() > 0 ? 1 : 0;
                }
                return info;
            }
        }, listener);
    }

    /** A file name for the html of a word: the hex of its UTF-8 bytes. */
    protected static String htmlName(String word) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : word.getBytes("utf-8")) {
                // Example: "ab" gives the bytes 0x61 0x62 and the name 6162.html.
                sb.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            sb.append(word.hashCode());
        }
        return sb.append(".html").toString();
    }
}
