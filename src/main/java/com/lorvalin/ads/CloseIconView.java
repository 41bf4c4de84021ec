/*
 * Draws its close icon in code, so it needs no image resource.
 */
package com.lorvalin.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A round close button of the given size in px: a dark disc with a white cross.
 */
public class CloseIconView extends View {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseIconView(Context context, int size) {
        super(context);
        this.size = size;
        setContentDescription("关闭");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // An alpha of 0x99 makes the disc about 60% opaque black.
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, size / 10f));
        // The cross is inset 30% from each edge: a size of 40 gives d = 12, so the lines run from
        // 12 to 28. The stroke is size/10, but at least 1 px.
        float d = size * 0.3f;
        canvas.drawLine(d, d, size - d, size - d, paint);
        canvas.drawLine(size - d, d, d, size - d, paint);
    }
}
