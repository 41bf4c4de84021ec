/*
 * Lays out syllable buttons in rows of four equal-width columns, tags each button with its
 * syllable, and forwards their clicks to one listener. setButtons rebuilds all rows on each call.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.dict.chengyu.R;

/**
 * 类说明： 拼音搜索结果中的音节按钮，每行四个。每个按钮的tag是它的音节。
 */
public class SearchButtonView extends LinearLayout implements View.OnClickListener {
    private static final int ITEMS_PER_ROW = 4;

    /**
     * Receives the tapped Button itself, whose tag is its syllable.
     */
    private OnClickListener clickListener;

    public SearchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The listener receives the clicks of the syllable buttons, not of this view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so the container itself never gets this listener; only its buttons
        // report clicks.
        clickListener = listener;
    }

    public void setButtons(String[] syllables) {
        // Old rows are removed, so repeated calls replace the buttons rather than append to them.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < syllables.length; i++) {
            // A new row opens at every fourth index: 0, 4, 8 and so on.
            if (i % ITEMS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                addView(row);
            }
            Button button = new Button(getContext());
            button.setText(syllables[i]);
            button.setAllCaps(false);
            button.setTag(syllables[i]);
            button.setTextColor(getResources().getColor(R.color.text_color));
            button.setBackgroundResource(R.drawable.expand_lookup_background_selector);
            button.setOnClickListener(this);
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row so its buttons keep the column width.
        int rest = syllables.length % ITEMS_PER_ROW;
        // With 6 syllables rest is 2, so two blank weighted views fill columns three and four.
        // When rest is 0, including for an empty array, nothing is added.
        for (int i = 0; rest > 0 && i < ITEMS_PER_ROW - rest; i++) {
            View space = new View(getContext());
            row.addView(space, new LayoutParams(0, 1, 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
