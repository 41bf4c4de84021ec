/*
 * Adapter for a sectioned grid of characters. The data is a flat list of ListItem rows, set with
 * setItems before the list asks for rows. Each row is either a header holding a String title or a
 * content row holding up to four WordItem entries shown in fixed cells. getView picks a builder by
 * item type and reuses convertView only when its root id matches that kind of row. It also
 * remembers the last header and content views built, so callers can read row heights. The adapter
 * handles cell clicks itself: it opens the detail screen, may record history, and logs an
 * analytics event chosen by the host's class.
 */
package com.kk.dict.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.activity.BushouActivity;
import com.kk.dict.activity.DetailActivity;
import com.kk.dict.activity.HanziSearchResultActivity;
import com.kk.dict.activity.PinyinResultActivity;
import com.kk.dict.activity.PinyinSearchResultActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;

import java.util.List;

/**
 * 类说明： 汉字列表适配器。
 */
public class WordListAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Values stored in ListItem.type and switched on in getView and isLastOfGroup.
	 */
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_CONTENT = 2;
	/**
	 * Matches the four cells of word_list_content that buildContentView fills.
	 */
	public static final int ROW_SIZE = 4;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * These are overwritten on every getView call, so they hold the most recently built view of
	 * each kind.
	 */
	private View headerView;
	private View contentView;

	private List<ListItem> items;

	/**
	 * 构造函数。
	 */
	public WordListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The list is kept by reference. After changing it, call notifyDataSetChanged so the view
	 * refreshes.
	 */
	public void setItems(List<ListItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getHeaderHeight() {
		// Returns 0 until a header has been built, and also before it has been laid out, since
		// getHeight is 0 until layout.
		return null == headerView ? 0 : headerView.getHeight();
	}

	public int getContentHeight() {
		return null == contentView ? 0 : contentView.getHeight();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		ListItem item = items.get(position);
		// Any other type is reported through DebugUtil.failIfDebuggable, and no view is built.
		switch (item.type) {
		case TYPE_HEADER:
			view = buildHeaderView(convertView, item.data);
			headerView = view;
			break;
		case TYPE_CONTENT:
			view = buildContentView(position, convertView, item.data);
			contentView = view;
			break;
		default:
			DebugUtil.failIfDebuggable(item.type);
			break;
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// A cell gets this listener only together with a WordItem tag, and cleared cells lose
		// both, so the tag is set here.
		WordItem item = (WordItem) v.getTag();

		Intent intent = new Intent(context, DetailActivity.class);
		// The numeric id comes from the character through CommonUtils.toWordId; the other extras
		// pass the item fields directly.
		intent.putExtra("id", CommonUtils.toWordId(item.character));
		intent.putExtra("zi", item.character);
		intent.putExtra("pinyin", item.pinyin);
		intent.putExtra("zipin", item.pinyinInitials);
		context.startActivity(intent);

		if (AppSettings.isHistoryEnabled(context)) {
			HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(item.character, item.pinyin, item.pinyinInitials, 4);
			DataManager.getInstance(context).addHistory(context, historyItem);
		}

		// The context's exact class picks the event; hosts of any other class send none.
		if (context.getClass().equals(PinyinResultActivity.class)) {
			Analytics.onEvent(context, "pinyin_result_word_click");
		} else if (context.getClass().equals(BushouActivity.class)) {
			Analytics.onEvent(context, "bushou_result_word_click");
		} else if (context.getClass().equals(PinyinSearchResultActivity.class)) {
			Analytics.onEvent(context, "searchresult_pinyin_result_word_click");
		} else if (context.getClass().equals(HanziSearchResultActivity.class)) {
			Analytics.onEvent(context, "searchresult_hanzi_result_word_click");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// private methods

	private View buildHeaderView(View convertView, Object headerText) {
		FrameLayout view = null;

		// Both kinds of row come back as convertView, so the root id check keeps a recycled
		// content row from being cast to FrameLayout.
		if (convertView != null && convertView.getId() == R.id.frame_list_header) {
			view = (FrameLayout) convertView;
		} else {
			view = (FrameLayout) inflater.inflate(R.layout.word_list_header, null);
		}

		// Header data must be a String, or this cast throws ClassCastException.
		String text = (String) headerText;
		TextView headerView = (TextView) view.findViewById(R.id.text_header);
		headerView.setText(text);

		return view;
	}

	@SuppressWarnings("deprecation")
	private View buildContentView(int position, View convertView, Object data) {
		LinearLayout view = null;

		if (null != convertView && convertView.getId() == R.id.linear_list_content) {
			view = (LinearLayout) convertView;
		} else {
			view = (LinearLayout) inflater.inflate(R.layout.word_list_content, null);
		}

		LinearLayout pinyinLayout_0 = (LinearLayout) view.findViewById(R.id.linear_text_0);
		LinearLayout pinyinLayout_1 = (LinearLayout) view.findViewById(R.id.linear_text_1);
		LinearLayout pinyinLayout_2 = (LinearLayout) view.findViewById(R.id.linear_text_2);
		LinearLayout pinyinLayout_3 = (LinearLayout) view.findViewById(R.id.linear_text_3);
		TextView pinyinText_0 = (TextView) view.findViewById(R.id.text_pinyin_0);
		TextView wordText_0 = (TextView) view.findViewById(R.id.text_word_0);
		TextView pinyinText_1 = (TextView) view.findViewById(R.id.text_pinyin_1);
		TextView wordText_1 = (TextView) view.findViewById(R.id.text_word_1);
		TextView pinyinText_2 = (TextView) view.findViewById(R.id.text_pinyin_2);
		TextView wordText_2 = (TextView) view.findViewById(R.id.text_word_2);
		TextView pinyinText_3 = (TextView) view.findViewById(R.id.text_pinyin_3);
		TextView wordText_3 = (TextView) view.findViewById(R.id.text_word_3);
		ImageView bottomLine = (ImageView) view.findViewById(R.id.image_bottom_line);

		@SuppressWarnings("unchecked")
		List<WordItem> wordList = (List<WordItem>) data;
		int wordListSize = wordList.size();
		// Cell 0 is written only when the list has at least one word. Unlike cells 1 to 3, it has
		// no branch that clears it.
		if (wordListSize > 0) {
			WordItem item = wordList.get(0);
			pinyinLayout_0.setTag(item);
			pinyinLayout_0.setOnClickListener(this);
			pinyinText_0.setText(item.pinyin);
			wordText_0.setText(item.character);
		}
		if (wordListSize > 1) {
			WordItem item = wordList.get(1);
			pinyinLayout_1.setTag(item);
			pinyinLayout_1.setOnClickListener(this);
			pinyinText_1.setText(item.pinyin);
			wordText_1.setText(item.character);
		} else {
			// Clearing is needed because a recycled row still carries the previous row's tag,
			// listener and text. For example, a two-word list fills cells 0 and 1 and blanks cells
			// 2 and 3. The background drawable is dropped as well.
			pinyinLayout_1.setTag(null);
			pinyinLayout_1.setOnClickListener(null);
			pinyinLayout_1.setBackgroundDrawable(null);
			pinyinText_1.setText("");
			wordText_1.setText("");
		}
		if (wordListSize > 2) {
			WordItem item = wordList.get(2);
			pinyinLayout_2.setTag(item);
			pinyinLayout_2.setOnClickListener(this);
			pinyinText_2.setText(item.pinyin);
			wordText_2.setText(item.character);
		} else {
			pinyinLayout_2.setTag(null);
			pinyinLayout_2.setOnClickListener(null);
			pinyinLayout_2.setBackgroundDrawable(null);
			pinyinText_2.setText("");
			wordText_2.setText("");
		}
		if (wordListSize > 3) {
			WordItem item = wordList.get(3);
			pinyinLayout_3.setTag(item);
			pinyinLayout_3.setOnClickListener(this);
			pinyinText_3.setText(item.pinyin);
			wordText_3.setText(item.character);
		} else {
			pinyinLayout_3.setTag(null);
			pinyinLayout_3.setOnClickListener(null);
			pinyinLayout_3.setBackgroundDrawable(null);
			pinyinText_3.setText("");
			wordText_3.setText("");
		}

		// Hides the separator under the last row of each section, so no line appears right before
		// a header or at the end.
		if (isLastOfGroup(position)) {
			bottomLine.setVisibility(View.INVISIBLE);
		} else {
			bottomLine.setVisibility(View.VISIBLE);
		}

		return view;
	}

	private boolean isLastOfGroup(int position) {
		boolean isLast = false;
		// Example with items H, C, C, H, C: position 2 is last because the next item is a header,
		// position 4 is last because it is the final index, and position 1 is not last.
		if (position >= items.size() - 1) {
			isLast = true;
		} else {
			ListItem currentItem = items.get(position);
			ListItem nextItem = items.get(position + 1);
			if (currentItem.type == TYPE_CONTENT && nextItem.type == TYPE_HEADER) {
				isLast = true;
			}
		}
		return isLast;
	}

	/**
	 * 每一项的信息。
	 */
	public static class ListItem {
		public int type;
		/**
		 * A String for TYPE_HEADER, or a List of WordItem for TYPE_CONTENT; the builders cast it
		 * to match.
		 */
		public Object data;
		public int index;
	}

	/**
	 * 每一项中的字(词)的信息。
	 */
	public static class WordItem {
		public String character;
		public String pinyin;
		/**
		 * Passed unchanged as the zipin extra and into the history record.
		 */
		public int pinyinInitials;
	}

}
