/*
 * Inflates the picture_line layout into a vertical row and fills its optional parts: a group
 * header, a legend mark and four labeled picture slots. Callers decide which parts to set. Each
 * setter fills one part and makes it visible, and nothing here hides a part again, so a row is
 * built once. The four public item setters all lead into setItem with a fixed slot index.
 */
package com.kk.dict.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.chengyu.R;

/**
 * A row of up to four pictures of the 字源字形 section (ancient forms, compared forms, variants),
 * each with its label under it; the first row of a section carries its header and legend.
 */
public class PictureLineView extends LinearLayout {

    private TextView headerText;
    private TextView markText;
    /**
     * Slots 0 to 3 in display order, matching setFirstItem to setFourthItem.
     */
    private TextView[] itemTexts = new TextView[4];

    public PictureLineView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.picture_line, this);
        headerText = (TextView) findViewById(R.id.picture_line_header_id);
        markText = (TextView) findViewById(R.id.picture_line_mark_id);
        itemTexts[0] = (TextView) findViewById(R.id.picture_line_item_1_id);
        itemTexts[1] = (TextView) findViewById(R.id.picture_line_item_2_id);
        itemTexts[2] = (TextView) findViewById(R.id.picture_line_item_3_id);
        itemTexts[3] = (TextView) findViewById(R.id.picture_line_item_4_id);
    }

    public void setHeader(String no, String title) {
        // no and title fill the format arguments of detail_group_header in that order.
        headerText.setText(getResources().getString(R.string.detail_group_header, no, title));
        headerText.setVisibility(View.VISIBLE);
    }

    /**
     * The source and compare marks share one text view, so when both are called the later text
     * wins.
     */
    public void showSourceMark() {
        markText.setText(R.string.detail_source_mark);
        markText.setVisibility(View.VISIBLE);
    }

    public void showCompareMark() {
        markText.setText(R.string.detail_compare_mark);
        markText.setVisibility(View.VISIBLE);
    }

    public void setFirstItem(String label, Drawable icon) {
        setItem(0, label, icon);
    }

    public void setSecondItem(String label, Drawable icon) {
        setItem(1, label, icon);
    }

    public void setThirdItem(String label, Drawable icon) {
        setItem(2, label, icon);
    }

    public void setFourthItem(String label, Drawable icon) {
        setItem(3, label, icon);
    }

    private void setItem(int index, String label, Drawable icon) {
        itemTexts[index].setText(label);
        // The icon is drawn above the label at its intrinsic size; a null icon leaves the slot
        // with only its text.
        itemTexts[index].setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        itemTexts[index].setVisibility(View.VISIBLE);
    }
}
