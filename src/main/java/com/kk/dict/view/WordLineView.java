/*
 * Inflates one row of the character page: up to four character cells, plus an optional group
 * header and first-run guide. Callers fill the cells through setWord, which stores each
 * HanziRecord as its cell's tag. A tap reads that tag back and starts DetailActivity with the
 * record's id, character, pinyin and zipinType. Any tap while the guide is visible first reports
 * onFirstLineReset to the listener.
 */
package com.kk.dict.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.activity.DetailActivity;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.word.entity.HanziRecord;

/**
 * A row of up to four homophones on the character page, with the group header (number and
 * reading) on a group's first row and the first-run guide on the page's first row. A tap on a
 * character opens its own page.
 */
public class WordLineView extends LinearLayout implements View.OnClickListener {

    public interface WordItemClickListener {
        /** The user has seen the first-run guide; it is hidden and not shown again. */
        void onFirstLineReset();
    }

    private TextView guideText;
    private TextView headerText;
    /**
     * Four cells, indexed 0 to 3 by the four setPictureResources methods.
     */
    private TextView[] wordTexts = new TextView[4];
    private WordItemClickListener listener;

    public WordLineView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.word_line, this);
        guideText = (TextView) findViewById(R.id.word_line_guide_id);
        headerText = (TextView) findViewById(R.id.word_line_header_id);
        wordTexts[0] = (TextView) findViewById(R.id.word_line_word_1_id);
        wordTexts[1] = (TextView) findViewById(R.id.word_line_word_2_id);
        wordTexts[2] = (TextView) findViewById(R.id.word_line_word_3_id);
        wordTexts[3] = (TextView) findViewById(R.id.word_line_word_4_id);
        guideText.setOnClickListener(this);
        for (TextView text : wordTexts) {
            text.setOnClickListener(this);
        }
    }

    public void setOnWordItemClickListener(WordItemClickListener listener) {
        this.listener = listener;
    }

    public void setGroup(int no, String pinyin) {
        headerText.setText(getResources().getString(R.string.detail_group_header, String.valueOf(no), pinyin));
        // Once shown, the header stays visible; nothing in this class hides it again.
        headerText.setVisibility(View.VISIBLE);
    }

    public void showFirstHeader() {
        guideText.setVisibility(View.VISIBLE);
    }

    public void hideFirstHeader() {
        guideText.setVisibility(View.GONE);
    }

    public void setPictureResourcesFirst(HanziRecord record) {
        setWord(0, record);
    }

    public void setPictureResourcesSecond(HanziRecord record) {
        setWord(1, record);
    }

    public void setPictureResourcesThird(HanziRecord record) {
        setWord(2, record);
    }

    public void setPictureResourcesFourth(HanziRecord record) {
        setWord(3, record);
    }

    private void setWord(int index, HanziRecord record) {
        wordTexts[index].setText(record.word);
        // onClick reads this tag back to build the detail intent.
        wordTexts[index].setTag(record);
        wordTexts[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Runs before the guide check, so tapping a character while the guide shows also reports
        // the reset.
        if (guideText.getVisibility() == View.VISIBLE && listener != null) {
            listener.onFirstLineReset();
        }
        if (v.equals(guideText)) {
            // The guide has no record tag, so handling stops here.
            return;
        }
        // Expects a cell filled by setWord, whose tag is its HanziRecord.
        HanziRecord record = (HanziRecord) v.getTag();
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra(DetailActivity.EXTRA_ID, record.id);
        intent.putExtra(DetailActivity.EXTRA_ZI, record.word);
        intent.putExtra(DetailActivity.EXTRA_PINYIN, record.pinyin);
        intent.putExtra(DetailActivity.EXTRA_ZIPIN, record.zipinType);
        getContext().startActivity(intent);
    }
}
