/*
 * Decodes each image on a two-thread pool and posts the bitmap to the main looper, where it is set
 * on the view and the listener is called. The view's tag holds the latest URL asked for it, so a
 * late result for an older URL is dropped. Null decodes and exceptions end the job without any
 * callback.
 */
package com.lorvalin.ads.image.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lorvalin.ads.image.option.ImageOption;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image URL (http, https, file) or a file path into an ImageView: decoded off the UI
 * thread, then set on it. The listener hears only of success.
 */
public class ImageLoader {
    /**
     * Daemon threads, so queued loads never keep the process alive; jobs beyond two wait in the
     * pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ad-image");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ImageLoadListener {
        void onLoaded(ImageView view, Bitmap bitmap, String url);
    }

    /** The default options are the only ones: the image is set as it is decoded. */
    public static ImageLoader with(ImageOption option) {
        // The option is not read; each loader is new, but all share the static pool and handler.
        return new ImageLoader();
    }

    public void display(final ImageView view, final String url, final ImageLoadListener listener) {
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        // Tagged before the job starts, so a later display call on the same view replaces the URL
        // that results must match.
        view.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example display(v, a) then display(v, b): if a finishes last, the
                        // tag is b and a's bitmap is discarded.
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onLoaded(view, bitmap, url);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        // Strings without "://" go to decodeFile as paths; the rest open through URL, whose
        // openStream handles http, https and file.
        if (!url.contains("://")) {
            return BitmapFactory.decodeFile(url);
        }
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            // decodeStream gives null for data that is not an image, which display treats as a
            // failure.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("ADS", "ImageLoader -- " + url + " : " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
