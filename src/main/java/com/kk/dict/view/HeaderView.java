/*
 * Builds the title bar from the header_view layout and routes its clicks. Back goes to the
 * BackClickListener, the toggle adds wordEntry to or removes it from the vocabulary store, and the
 * font size button opens or closes a radio group picker. A pick is stored through AppSettings, and
 * the listener hears of it only when setFontSize returns true, so callers reload content at the
 * new size. The add button and the picker start hidden, and setWordInfo reveals the add button.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kk.dict.activity.DetailActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.WordInfoProvider;

/**
 * Title bar of the detail pages: back, title, add to the vocabulary book, and the font size picker.
 */
public class HeaderView extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public interface BackClickListener {
        void onHeaderBack();

        /**
         * Called after the user picked another font size (1 small, 2 medium, 3 big).
         */
        void onFontSizeChanged(int newSize);
    }

    private Button backButton;
    private TextView titleText;
    private ToggleButton addWordButton;
    private Button fontSizeButton;
    private RadioGroup fontSizeGroup;
    private BackClickListener listener;
    /**
     * Null until setWordInfo; the add button stays hidden until then, so its click handler can
     * rely on this entry.
     */
    private WordInfoProvider.WordEntry wordEntry;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.header_view, this);
        backButton = (Button) findViewById(R.id.header_back_button_id);
        titleText = (TextView) findViewById(R.id.header_title_text_id);
        addWordButton = (ToggleButton) findViewById(R.id.header_add_word_button_id);
        fontSizeButton = (Button) findViewById(R.id.header_fontsize_button_id);
        fontSizeGroup = (RadioGroup) findViewById(R.id.header_fontsize_radiogroup_id);
        backButton.setOnClickListener(this);
        addWordButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        fontSizeGroup.setVisibility(View.GONE);
        addWordButton.setVisibility(View.GONE);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setOnBackClickListener(BackClickListener listener) {
        this.listener = listener;
    }

    /**
     * The word the add button puts into (or takes out of) the vocabulary book.
     */
    public void setWordInfo(WordInfoProvider.WordEntry entry) {
        wordEntry = entry;
        // The toggle starts from the stored state, so checked means the word is already in the
        // book; entry must not be null.
        addWordButton.setChecked(WordInfoProvider.isAdded(getContext(), entry.word));
        addWordButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Used only to choose the analytics key of the font size click.
        boolean fromDetail = getContext() instanceof DetailActivity;
        if (v.equals(backButton)) {
            if (listener != null) {
                listener.onHeaderBack();
            }
        } else if (v.equals(addWordButton)) {
            // A ToggleButton flips its checked state before onClick runs, so isChecked is the new
            // choice: checked adds the word and unchecked deletes it.
            if (addWordButton.isChecked()) {
                WordInfoProvider.add(getContext(), wordEntry);
                Toast.makeText(getContext(), R.string.header_add_word_done, Toast.LENGTH_SHORT).show();
            } else {
                WordInfoProvider.delete(getContext(), wordEntry.word);
                Toast.makeText(getContext(), R.string.header_delete_word_done, Toast.LENGTH_SHORT).show();
            }
            Analytics.onEvent(getContext(), "detail_favorites_click");
        } else if (v.equals(fontSizeButton)) {
            if (fontSizeGroup.getVisibility() == View.VISIBLE) {
                fontSizeGroup.setVisibility(View.GONE);
                Analytics.onEvent(getContext(), "fontsize_page_exit");
            } else {
                // The picker opens on the current size; the listener is set after the check so
                // that only the user's pick reports a change.
                fontSizeGroup.setOnCheckedChangeListener(null);
                // Child order maps to font size: size 1 checks child 0 and size 3 checks child 2,
                // so the group must hold its three buttons in that order.
                fontSizeGroup.check(fontSizeGroup.getChildAt(AppSettings.getFontSize(getContext()) - 1).getId());
                fontSizeGroup.setOnCheckedChangeListener(this);
                fontSizeGroup.setVisibility(View.VISIBLE);
            }
            Analytics.onEvent(getContext(), fromDetail ? "detail_word_size_click" : "cizu_wordsize_click");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The inverse of the mapping in onClick: a checked child at index 2 gives size 3.
        int size = group.indexOfChild(group.findViewById(checkedId)) + 1;
        String[] keys = {"fontsize_page_small", "fontsize_page_middle", "fontsize_page_large"};
        Analytics.onEvent(getContext(), keys[size - 1]);
        // The picker closes on any pick, even a pick of the size already set.
        fontSizeGroup.setVisibility(View.GONE);
        // The listener is told only when AppSettings.setFontSize returns true.
        if (AppSettings.setFontSize(getContext(), size) && listener != null) {
            listener.onFontSizeChanged(size);
        }
    }
}
