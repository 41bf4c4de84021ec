/*
 * Rebuilds the whole grid on each setCiInfo call. The words of all items are laid out as one flat
 * sequence. A new horizontal row starts whenever there is none yet or the current row already
 * holds three buttons. Each button has width 0 and weight 1 in a row whose weight sum is three, so
 * every button takes a third of the width and a short last row leaves a gap.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.dict.chengyu.R;

import java.util.List;

/**
 * The words of the character page's 组词 tab: one button a word, three to a row. Each button's
 * tag is its word, which the click listener reads.
 */
public class CizuContentView extends LinearLayout {

    private static final int WORDS_PER_ROW = 3;

    public static class CizuItem {
        public List<String> words;
    }

    private View.OnClickListener buttonClickListener;

    public CizuContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        // Buttons take the listener when they are created, so set it before setCiInfo. A later
        // change doesn't reach buttons that already exist.
        buttonClickListener = listener;
    }

    public void setCiInfo(List<CizuItem> items) {
        removeAllViews();
        LinearLayout row = null;
        for (CizuItem item : items) {
            for (String word : item.words) {
                // Rows run across item boundaries: items of 2 and 5 words give rows of 3, 3 and 1.
                if (row == null || row.getChildCount() == WORDS_PER_ROW) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(HORIZONTAL);
                    row.setWeightSum(WORDS_PER_ROW);
                    addView(row);
                }
                Button button = new Button(getContext());
                button.setText(word);
                button.setTag(word);
                button.setBackgroundResource(R.drawable.ciyu_button_gray_selector);
                button.setOnClickListener(buttonClickListener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // These margins are in pixels, not dp.
                lp.setMargins(8, 8, 8, 8);
                row.addView(button, lp);
            }
        }
    }
}
