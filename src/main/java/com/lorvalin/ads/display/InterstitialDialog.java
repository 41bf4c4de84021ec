/*
 * Shows one ad image in a dialog that the Back key and outside touches cannot close. loadAdImage
 * fills the image asynchronously and tells the InterstitialListener once the bitmap has loaded. A
 * tap on the image reports onAdClicked and then dismisses, while a tap on close only dismisses.
 * show() stretches the window to full width, centred, just before it appears.
 */
package com.lorvalin.ads.display;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvalin.ads.R;
import com.lorvalin.ads.image.load.ImageLoader;
import com.lorvalin.ads.image.option.ImageOption;

public class InterstitialDialog extends Dialog implements View.OnClickListener {

    private ImageView adImage;
    private ImageButton closeButton;
    private InterstitialListener listener;

    public InterstitialDialog(Context context) {
        this(context, R.style.dialog_untran);
    }

    public InterstitialDialog(Context context, int theme) {
        super(context, theme);
        // Because cancelling is off, the close button and the image are the only controls inside
        // the dialog that close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_interstitial);
        adImage = findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    private void adjustDialogWindow() {
        Window window = getWindow();
        if(window != null){
            // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * listener is read when the load finishes, not when this is called. setListener can therefore
     * follow loadAdImage, provided it runs before the image arrives.
     */
    public void loadAdImage(String imageUrl) {
        ImageLoader.with(new ImageOption.ImageLoaderConfig().build())
                .display(adImage, imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap bitmap, String url) {
                        if (listener != null) {
                            listener.onImageReady();
                        }
                    }
                });
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The window attributes are applied on every show, after the window exists.
        adjustDialogWindow();
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these two are ignored.
        if (v.equals(closeButton)) {
            dismiss();
        } else if (v.equals(adImage)) {
            if (listener != null) {
                // The listener is told before dismiss runs, so its callback fires while the dialog
                // is still showing.
                listener.onAdClicked();
            }
            dismiss();
        }
    }

    public interface InterstitialListener{
        void onImageReady();

        void onAdClicked();
    }
}
