package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): a menu view behind the content view;
 * toggle() slides the content aside to show the menu and back to hide it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, matchParent());
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, matchParent());
    }

    private static ViewGroup.LayoutParams matchParent() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Only LEFT: the menu lies on the left. */
    public void setMode(int mode) {
    }

    /** The content is not dragged; toggle() alone moves it. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** The part of the content that stays visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    /** The menu is not faded. */
    public void setFadeDegree(float degree) {
    }

    public void toggle() {
        if (behind.getVisibility() == View.VISIBLE) {
            above.setTranslationX(0);
            behind.setVisibility(View.INVISIBLE);
        } else {
            behind.setVisibility(View.VISIBLE);
            above.setTranslationX(getWidth() - behindOffset);
        }
    }
}
