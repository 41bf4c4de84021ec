/*
 * Builds a vertical strip that, when collapsed, holds only a top line and a dotted divider, and
 * when expanded shows one button per string in a grid of four equal-width cells per row. expand
 * and expandDeferred clear the strip and rebuild it in the same order: buttons first, then a top
 * line whose marker image is shifted to sit under the anchor view, then the rows, then a bottom
 * line. Clicks on the generated buttons reach the listener given to setOnClickListener, and each
 * button is tagged with its own string.
 */
package com.kk.dict.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.dict.chengyu.R;

public class ExpandButtonView extends LinearLayout implements View.OnClickListener {
    /**
     * buildRows places exactly four cells per row by hand, and rowCountFor divides by this value,
     * so the two must change together.
     */
    private static final int ITEMS_PER_ROW = 4;

    private Context context;
    private OnClickListener clickListener;

    /**
     * Stays false until the first expand, since the constructors build only the collapsed look;
     * collapse sets it back to false.
     */
    private boolean expanded;
    private String[] items;
    private Button[] buttons;
    private LinearLayout[] rows;

    public ExpandButtonView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExpandButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * items must not be null, because createButtons reads its length; an empty array gives no
     * buttons and no rows, leaving only the top and bottom lines. The anchor's window position and
     * width are read at once, so it must already be laid out.
     */
    public void expand(View anchor, String[] items) {
        // Removes the collapsed lines or an earlier grid, so repeated calls never stack a second
        // set of rows.
        removeAllViews();
        this.items = items;
        createButtons();
        addAnchoredTopLine(anchor);
        buildRows();
        addBottomLine();
        expanded = true;
    }

    /*
     * In case the anchor view is not yet properly laid out
     */
    public void expandDeferred(final View anchor, String[] items) {
        removeAllViews();
        this.items = items;
        createButtons();
        // This is the only step that differs from expand: the marker offset is computed later, in
        // a task posted to the anchor.
        addDeferredTopLine(anchor);
        buildRows();
        addBottomLine();
        expanded = true;
    }

    public void collapse() {
        // Restores the two lines that init adds; the button and row arrays are kept but no longer
        // attached.
        removeAllViews();
        addTopLine();
        addDivider();
        expanded = false;
    }

    @Override
    public void onClick(View v) {
    	// Forwards the tapped button; its tag holds the string it shows, so a listener can read
    	// the choice with getTag().
    	if (clickListener != null) {
    		clickListener.onClick(v);
    	}
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        addTopLine();
        addDivider();
    }

    private void createButtons() {
        buttons = new Button[items.length];
        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the dimension resource
        // is not scaled a second time.
        float size = getResources().getDimension(R.dimen.expand_pinyin_text_size);
        int color = getResources().getColor(R.color.text_color);
        for (int i = 0; i < items.length; ++i) {
            buttons[i] = new Button(context);
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            buttons[i].setTextColor(color);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setBackgroundResource(R.drawable.expand_lookup_background_selector);
            buttons[i].setText(items[i]);
            buttons[i].setAllCaps(false);
            buttons[i].setTag(items[i]);
            buttons[i].setOnClickListener(this);
        }
    }

    private void buildRows() {
        Resources res = getResources();
        int bgColor = res.getColor(R.color.expand_color_bg);
        // Width 0 with weight 1 splits each row into four equal shares; one params object serves
        // every cell because all cells need the same values.
        LayoutParams buttonLP = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1);
        // For example, 6 items give 2 rows: row 0 holds buttons 0 to 3, and row 1 holds buttons 4
        // and 5 plus placeholders for positions 6 and 7.
        int rowCount = rowCountFor(items.length);
        rows = new LinearLayout[rowCount];
        int paddingTop = 0;
        int paddingBottom = 0;
        for (int row = 0; row < rowCount; ++row) {
            rows[row] = new LinearLayout(context);
            rows[row].setOrientation(LinearLayout.HORIZONTAL);
            rows[row].setBackgroundColor(bgColor);
            // Only the first row gets top padding and, because paddingBottom stays 0 until the
            // final pass, only the last row gets bottom padding; a single row gets both.
            paddingTop = 0;
            if (row == 0) {
                paddingTop = res.getDimensionPixelSize(R.dimen.pinyin_expand_padding_top);
            }
            if (row == rowCount - 1) {
                paddingBottom = res.getDimensionPixelSize(R.dimen.pinyin_expand_padding_bottom);
            }
            rows[row].setPadding(0, paddingTop, 0, paddingBottom);
            addView(rows[row]);
            int pos = row * ITEMS_PER_ROW;
            // The first cell needs no bounds check, since a row is only created when at least one
            // item falls into it.
            buttons[pos].setLayoutParams(buttonLP);
            rows[row].addView(buttons[pos]);
            pos = row * ITEMS_PER_ROW + 1;
            if (pos < items.length) {
                buttons[pos].setLayoutParams(buttonLP);
                rows[row].addView(buttons[pos]);
            } else {
                // The placeholder is invisible rather than gone, so it still takes its quarter of
                // the width and the real buttons in a short last row keep the size of those above.
                Button fakeButton = new Button(context);
                fakeButton.setLayoutParams(buttonLP);
                fakeButton.setVisibility(View.INVISIBLE);
                fakeButton.setBackgroundResource(R.drawable.expand_lookup_background_selector);
                rows[row].addView(fakeButton);
            }
            pos = row * ITEMS_PER_ROW + 2;
            if (pos < items.length) {
                buttons[pos].setLayoutParams(buttonLP);
                rows[row].addView(buttons[pos]);
            } else {
                Button fakeButton = new Button(context);
                fakeButton.setLayoutParams(buttonLP);
                fakeButton.setVisibility(View.INVISIBLE);
                fakeButton.setBackgroundResource(R.drawable.expand_lookup_background_selector);
                rows[row].addView(fakeButton);
            }
            pos = row * ITEMS_PER_ROW + 3;
            if (pos < items.length) {
                buttons[pos].setLayoutParams(buttonLP);
                rows[row].addView(buttons[pos]);
            } else {
                Button fakeButton = new Button(context);
                fakeButton.setLayoutParams(buttonLP);
                fakeButton.setVisibility(View.INVISIBLE);
                fakeButton.setBackgroundResource(R.drawable.expand_lookup_background_selector);
                rows[row].addView(fakeButton);
            }
        }
    }

    private void addAnchoredTopLine(View anchor) {
        // The frame stacks the full-width background line and the marker image in one spot, so the
        // marker's left padding slides it along the line.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView bg = new ImageView(context);
        bg.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bg.setBackgroundResource(R.drawable.expand_top_line_bg);
        ImageView line = new ImageView(context);
        line.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Drawable drawable = getResources().getDrawable(R.drawable.expand_top_line);
        line.setImageDrawable(drawable);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the marker under the anchor: an anchor at window x 100, width 80, and a marker
        // 20 wide give 100 + (80 - 20) / 2 = 130. The window x is used directly as padding inside
        // this strip, so the marker lines up when the strip's left edge sits at the window's left
        // edge.
        int spaceLeft = location[0] +
                (anchor.getWidth() - drawable.getMinimumWidth()) / 2;
        line.setPadding(spaceLeft, 0, 0, 0);
        layout.addView(bg);
        layout.addView(line);
        addView(layout);
    }

    /*
     * In case the anchor view is not yet properly laid out
     */
    private void addDeferredTopLine(final View anchor) {
    	FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView bg = new ImageView(context);
        bg.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bg.setBackgroundResource(R.drawable.expand_top_line_bg);
        final ImageView line = new ImageView(context);
        line.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        final Drawable drawable = getResources().getDrawable(R.drawable.expand_top_line);
        line.setImageDrawable(drawable);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Posting to the anchor measures the offset on a later turn of the UI thread, using the
        // anchor's position and width at that time; until the task runs, the marker shows with no
        // padding.
        anchor.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				anchor.getLocationInWindow(location);
				int spaceLeft = location[0] +
		                (anchor.getWidth() - drawable.getMinimumWidth()) / 2;
				line.setPadding(spaceLeft, 0, 0, 0);
			}
		});
        layout.addView(bg);
        layout.addView(line);
        addView(layout);
    }

    private void addBottomLine() {
        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        line.setBackgroundResource(R.drawable.red_line_dot_navigation);
        addView(line);
    }

    private void addTopLine() {
        ImageView line = new ImageView(context);
        line.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        line.setBackgroundResource(R.drawable.toggle_top_line);
        addView(line);
    }

    private void addDivider() {
        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        line.setBackgroundResource(R.drawable.gray_line_dot);
        addView(line);
    }

    /**
     * Rounds up: 9 items give 9 / 4 = 2 full rows plus 1 for the remainder, so 3 rows; 8 items
     * give exactly 2, and 0 items give 0.
     */
    private int rowCountFor(int size) {
        if (size % ITEMS_PER_ROW == 0) {
            return size / ITEMS_PER_ROW;
        } else {
            return (size / ITEMS_PER_ROW) + 1;
        }
    }
}
