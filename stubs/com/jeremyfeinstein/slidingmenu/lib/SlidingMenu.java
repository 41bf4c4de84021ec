package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): a menu view behind the content view;
 * toggle() slides the content aside to show the menu and back to hide it. In the margin touch
 * mode a rightward drag from the left edge opens the menu and a leftward drag on the shown content closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int touchModeAbove = -1;
    private float dragStart = -1;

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

    /** Only TOUCHMODE_MARGIN (a 48dp strip at the left edge, as in the library) lets a drag move the content. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return drag(event) || dragStart >= 0;
    }

    /** Starts a drag at the left edge (or on the shown content) and toggles once it has gone past the touch slop. */
    private boolean drag(MotionEvent event) {
        // Unlike the library, which drags the content along with the finger and settles it with an
        // animation, nothing moves here until the drag passes the touch slop, and then the menu
        // toggles at once.
        boolean open = behind.getVisibility() == View.VISIBLE;
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = 48 * getResources().getDisplayMetrics().density;
            dragStart = touchModeAbove == TOUCHMODE_MARGIN && (open ? x >= above.getTranslationX() : x <= edge) ? x : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragStart >= 0
                && (open ? dragStart - x : x - dragStart) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragStart = -1;
            toggle();
            return true;
        }
        return false;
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

    /**
     * Switches in one step with no slide animation, unlike the library's toggle(), which animates.
     */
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
