/*
 * Shows one line of text, the word of a word detail page, in a text view inflated from the
 * cizu_header_view layout into this LinearLayout.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.chengyu.R;

/**
 * Shows the word of a word detail page in large type.
 */
public class CizuHeaderView extends LinearLayout {
    private TextView contentText;

    public CizuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its root, so the findViewById below searches
        // this view's own children.
        LayoutInflater.from(context).inflate(R.layout.cizu_header_view, this);
        contentText = (TextView) findViewById(R.id.cizu_header_content_text_id);
    }

    public void setShowContent(String text) {
        contentText.setText(text);
    }
}
