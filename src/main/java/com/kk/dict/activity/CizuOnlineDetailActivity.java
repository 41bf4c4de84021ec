/*
 * Shows the online detail page for a word or idiom whose text and type arrive in the launching
 * intent. onCreate records a history entry and, when a network is available, asks the shared
 * loader to fetch the entry. The loader's answer reaches CizuDataCallback, which stores the result
 * and calls bindCizuData to fill the pinyin, the synonym and antonym buttons and the HTML
 * explanation, then reveals the footer shortly after. Loading text, retry text, no-network line
 * and content frame act as alternative states, and each load path switches between them. On resume
 * the stored font size is compared with the one in use, and a difference reloads the explanation.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.util.CizuDataLoader;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.view.CizuDetailContentView;
import com.kk.dict.view.CizuHeaderView;
import com.kk.dict.view.FooterViewOfCizuDetail;
import com.kk.dict.view.HeaderView;

/**
 * 词组查询的 详情页面
 */

public class CizuOnlineDetailActivity extends Activity implements OnClickListener, CizuDetailContentView.ContentLoadListener,
		HeaderView.BackClickListener {

	// 是否加入最近查词
	public static final String EXTRA_IS_ADD_NEWWORD = "is_add_newword";

	/**
	 * Intent key for the entry type; values 1 to 3 are expected, as described on cizuType.
	 */
	public static final String EXTRA_CIZU_TYPE = "cizu_type";

	/**
	 * Intent key for the searched text; a missing or empty value closes the page at once.
	 */
	public static final String EXTRA_TEXT = "text";

	long timestamp;

	private HeaderView headerView;

	private LinearLayout pinyinLayout;

	private LinearLayout synonymLayout;

	private LinearLayout antonymLayout;

	private TextView pinyinText;

	/**
	 * 类型 ： 1 表示词汇 ； 2、3 表示成语
	 */
	private int cizuType;

	private LinearLayout synonymContainer;

	private LinearLayout antonymContainer;

	private CizuDetailContentView contentView;

	private FooterViewOfCizuDetail footerView;

	/**
	 * Font size the current content was requested with; onResume compares it with the stored
	 * setting to detect a change.
	 */
	private int fontSize;

	private Resources resources;

	/**
	 * Static, so one loader is shared by every instance of this page; each request passes its own
	 * callback bound to the requesting instance.
	 */
	private static CizuDataLoader cizuDataLoader = new CizuDataLoader();

	private String searchText;

	/**
	 * Together with researchText, noNetworkLine and contentFrame, this view marks the page's load
	 * state; each load path shows one of them and hides the others.
	 */
	private View loadingText;

	private View researchText;

	private View noNetworkLine;

	private View contentFrame;

	/**
	 * Last successful result; it stays null until a load returns code 200, which keeps
	 * bindCizuData and onFontSizeChanged from acting before then.
	 */
	private CizuDataLoader.CizuResult cizuResult;

	private CizuHeaderView cizuHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cizu_online_detail);
		resources = getResources();
		Intent intent = getIntent();
		searchText = intent.getStringExtra(EXTRA_TEXT);
		// A missing type reads as 0 and so falls into the range check below.
		cizuType = intent.getIntExtra(EXTRA_CIZU_TYPE, 0);
		boolean isAddHistory = intent.getBooleanExtra(EXTRA_IS_ADD_NEWWORD, true);
		// An out-of-range type is only reported to the debug helper; the page still loads but gets
		// no title and no history entry.
		if (cizuType <= 0 || cizuType > 3) {
			DebugUtil.failIfDebuggable(" the params is no cizu type:" + cizuType);
		}
		// Without search text nothing can be loaded, so the page closes before any view is looked
		// up; onDestroy checks footerView for null because of this path.
		if (TextUtils.isEmpty(searchText)) {
			finish();
			return;
		}
		headerView = (HeaderView) findViewById(R.id.cizu_online_detail_header_id);
		cizuHeaderView = (CizuHeaderView) findViewById(R.id.cizu_online_detail_header_view);
		pinyinLayout = (LinearLayout) findViewById(R.id.cizu_online_detail_linear_pinyin);
		synonymLayout = (LinearLayout) findViewById(R.id.cizu_online_detail_linear_tongyici);
		antonymLayout = (LinearLayout) findViewById(R.id.cizu_online_detail_linear_fanyici);
		pinyinText = (TextView) findViewById(R.id.cizu_online_detail_text_pinyin);
		synonymContainer = (LinearLayout) findViewById(R.id.linearLayout_tongyici_id);
		antonymContainer = (LinearLayout) findViewById(R.id.linearLayout_fanyici_id);
		loadingText = findViewById(R.id.cizu_online_detail_loading_text_id);
		researchText = findViewById(R.id.cizu_online_detail_research_text_id);
		noNetworkLine = findViewById(R.id.ciyu_online_detail_no_network_line_id);
		contentView = (CizuDetailContentView) findViewById(R.id.cizu_online_detail_detail_content);
		contentFrame = findViewById(R.id.cizu_online_detail_framelayout_id);
		footerView = (FooterViewOfCizuDetail) findViewById(R.id.cizu_online_footerview_id);
		contentView.setOnWebViewLoadFinishedListener(this);
		headerView.setOnBackClickListener(this);
		researchText.setOnClickListener(this);
		noNetworkLine.setOnClickListener(this);
		cizuHeaderView.setShowContent(searchText);
		fontSize = AppSettings.getFontSize(this);
		footerView.init(true, true);
		// The footer stays hidden until a load succeeds.
		footerView.hide();
		footerView.setFooterButtonClickListener(new BaiduSearchListener());
		int fontSize = AppSettings.getFontSize(this);

		// Offline, no request is made and the no-network line is shown; tapping it later starts
		// the load.
		if (NetworkUtil.isNetworkAvailable(this)) {
			cizuDataLoader.load(this, searchText, fontSize, new CizuDataCallback());
			researchText.setVisibility(View.GONE);
			contentFrame.setVisibility(View.GONE);
			noNetworkLine.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
		} else {
			researchText.setVisibility(View.GONE);
			contentFrame.setVisibility(View.GONE);
			noNetworkLine.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
		}
		// Type 1 is stored in history as kind 1, while types 2 and 3 both map to kind 2; onResume
		// uses the same mapping for the header word info.
		if (cizuType == 1) {
			headerView.setTitleText(R.string.lookup_with_ciyu_detail_online);
			if (isAddHistory) {
				HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(searchText, 1);
				DataManager.getInstance(this).addHistory(this, historyItem);
			}
		} else if (cizuType == 2 || cizuType == 3) {
			headerView.setTitleText(R.string.lookup_with_chengyu_detail_online);
			if (isAddHistory) {
				HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(searchText, 2);
				DataManager.getInstance(this).addHistory(this, historyItem);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (footerView != null) {
			footerView.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		Analytics.onEvent(this, "ciyu_online_detail_resume");
		int storedFontSize = AppSettings.getFontSize(this);
		// onFontSizeChanged updates fontSize only when an explanation has been loaded, so without
		// one this check fires again on every resume.
		if (fontSize != storedFontSize) {
			this.onFontSizeChanged(storedFontSize);
		}
		if (cizuType == 1) {
			WordInfoProvider.WordEntry wordEntry = new WordInfoProvider.WordEntry(searchText, 1);
			headerView.setWordInfo(wordEntry);
		} else if (cizuType == 2 || cizuType == 3) {
			WordInfoProvider.WordEntry wordEntry = new WordInfoProvider.WordEntry(searchText, 2);
			headerView.setWordInfo(wordEntry);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	public boolean isContentLoaded(CizuDetailContentView cizuDetailContentView) {
		// Counts as loaded once the view reports its load finished or already has a non-zero
		// height.
		return cizuDetailContentView.isLoadFinished() || cizuDetailContentView.getHeight() != 0;
	}

	private void bindCizuData() {
		if (cizuResult == null) {
			return;
		}
		// 拼音
		if (TextUtils.isEmpty(cizuResult.pinyin)) {
			pinyinLayout.setVisibility(View.GONE);
		} else {
			// Pinyin syllables are separated by '#'; for example "ab#cd" is shown as "[ ab cd ]".
			String pinyinStr = cizuResult.pinyin.replace("#", " ");
			pinyinText.setText("[ " + pinyinStr + " ]");
			pinyinLayout.setVisibility(View.VISIBLE);
		}
		// 同义词
		if (TextUtils.isEmpty(cizuResult.synonymText)) {
			synonymLayout.setVisibility(View.GONE);
		} else {
			// Entries are '#'-separated, one button per piece, laid out across lines by
			// addWordButtons.
			String[] synonyms = cizuResult.synonymText.split("#");
			addWordButtons(synonyms, synonymContainer);
			synonymLayout.setVisibility(View.VISIBLE);
		}
		// 反义词
		if (TextUtils.isEmpty(cizuResult.antonymText)) {
			antonymLayout.setVisibility(View.GONE);
		} else {
			String[] antonyms = cizuResult.antonymText.split("#");
			addWordButtons(antonyms, antonymContainer);
			antonymLayout.setVisibility(View.VISIBLE);
		}
		// 解释
		if (TextUtils.isEmpty(cizuResult.explanation)) {
			contentView.setVisibility(View.GONE);
		} else {
			// The result's HTML header is prepended so the explanation renders with the header's
			// content.
			String content = cizuResult.htmlHeader + cizuResult.explanation;
			contentView.setHtmlContent(content);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	// 按屏幕宽度把词语按钮逐行排开，放不下时换行
	private void addWordButtons(String[] words, LinearLayout container) {
		// Clearing first keeps repeated loads from stacking duplicate button rows.
		container.removeAllViews();
		float textSize = resources.getDimension(R.dimen.text_size_16sp);
		int height = resources.getDimensionPixelSize(R.dimen.dimens_cizu_detail_header_button_height);
		int leftPadding = resources.getDimensionPixelSize(R.dimen.dimens_cizu_detail_cizu_button_padding);
		int rightPadding = resources.getDimensionPixelSize(R.dimen.dimens_cizu_detail_cizu_button_padding);
		int buttonSpace = resources.getDimensionPixelSize(R.dimen.margin);
		int color = resources.getColor(R.color.text_gray_333333);
		// Worked example: with a 1080 px screen, textSize 48, paddings 20 and buttonSpace 30, the
		// limit is 1080 - 60 - 192 = 828; each two-character word costs 136 plus a 30 gap, so five
		// words reach 830 and the sixth (966) starts a new line.
		float lineWidth = 0, maxLineWidth = CommonUtils.getScreenWidth(this) - buttonSpace * 2 - 4 * textSize;
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, buttonSpace / 2, 0, buttonSpace / 2);

		LinearLayout lineLayout = new LinearLayout(this);
		for (String data : words) {
			// Width is estimated as textSize per character plus both paddings; the gap after this
			// button is added only at the loop's end, so the check counts earlier gaps but not
			// this word's own.
			lineWidth += data.length() * textSize + leftPadding + rightPadding;
			if (lineWidth > maxLineWidth && lineLayout.getChildCount() > 0) {
				// The last child of a full line is always the spacer added after its previous
				// button, so this drops the trailing gap before the line is closed. A word wider
				// than the line on its own stays in the empty line it opens.
				lineLayout.removeViewAt(lineLayout.getChildCount() - 1);
				container.addView(lineLayout);
				lineLayout = new LinearLayout(this);
				lineWidth = data.length() * textSize + leftPadding + rightPadding;
			}
			// Every line, including ones opened mid-loop, gets the same horizontal layout and
			// vertical margins.
			lineLayout.setLayoutParams(lineParams);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			Button button = new Button(this);
			button.setText(data);
			button.setTextColor(color);
			button.setBackgroundResource(R.drawable.ciyu_button_gray_selector);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			button.setPadding(leftPadding, 0, rightPadding, 0);
			button.setOnClickListener(new WordClickListener(data));
			button.setHeight(height);
			lineLayout.addView(button);
			TextView space = new TextView(this);
			space.setLayoutParams(new LinearLayout.LayoutParams(buttonSpace, LinearLayout.LayoutParams.MATCH_PARENT));
			lineLayout.addView(space);
			lineWidth += buttonSpace;
		}
		container.addView(lineLayout);
	}

	/**
	 * 内部点击词汇监听器
	 */
	private class WordClickListener implements OnClickListener {
		private String keyword;

		public WordClickListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onClick(View v) {
			// When the local store is unavailable or needs an upgrade the tapped word is looked up
			// online; otherwise the local result page is opened.
			if (!CizuLocalStore.getInstance().isAvailable() || CizuLocalStore.getInstance().needsUpgrade()) {
				Intent intent = new Intent(CizuOnlineDetailActivity.this, CizuOnlineResultActivity.class);
				intent.putExtra("input", keyword);
				intent.putExtra("from", 3);
				startActivity(intent);
			} else {
				Intent intent = new Intent(CizuOnlineDetailActivity.this, CizuResultActivity.class);
				intent.putExtra("input", keyword);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onHeaderBack() {
		finish();
	}

	@Override
	public void onFontSizeChanged(int newSize) {
		// The explanation is reloaded only if one was shown; offline, a toast is shown instead,
		// but the new size is still recorded so the next resume does not repeat it.
		if (cizuResult != null && !TextUtils.isEmpty(cizuResult.explanation)) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.ciyu_online_fontsize_changed_network_disabled, Toast.LENGTH_SHORT).show();
			} else {
				// Old content and footer state are cleared before the new request so the reload
				// starts from an empty view.
				contentView.clearContent();
				footerView.reset();
				cizuDataLoader.load(this, searchText, newSize, new CizuDataCallback());
				researchText.setVisibility(View.GONE);
				contentFrame.setVisibility(View.GONE);
				loadingText.setVisibility(View.VISIBLE);
			}
			this.fontSize = newSize;
		}
	}

	@Override
	public void onClick(View v) {
		// Retry: reloads with the current stored font size when online, otherwise switches to the
		// no-network line.
		if (v.equals(researchText)) {
			// 重新查询
			if (NetworkUtil.isNetworkAvailable(this)) {
				int fontSize = AppSettings.getFontSize(this);
				cizuDataLoader.load(this, searchText, fontSize, new CizuDataCallback());
				loadingText.setVisibility(View.VISIBLE);
				researchText.setVisibility(View.GONE);
				contentFrame.setVisibility(View.GONE);
				noNetworkLine.setVisibility(View.GONE);
			} else {
				loadingText.setVisibility(View.GONE);
				researchText.setVisibility(View.GONE);
				contentFrame.setVisibility(View.GONE);
				noNetworkLine.setVisibility(View.VISIBLE);
			}
		} else if (v.equals(noNetworkLine)) {
			// Tapping the no-network line does nothing while still offline.
			if (NetworkUtil.isNetworkAvailable(this)) {
				int fontSize = AppSettings.getFontSize(this);
				cizuDataLoader.load(this, searchText, fontSize, new CizuDataCallback());
				loadingText.setVisibility(View.VISIBLE);
				researchText.setVisibility(View.GONE);
				contentFrame.setVisibility(View.GONE);
				noNetworkLine.setVisibility(View.GONE);
			}
		}
	}

	private class CizuDataCallback implements CizuDataLoader.CizuLoadCallback {

		@Override
		public void onCizuLoaded(int resultCode, CizuDataLoader.CizuResult result) {
			loadingText.setVisibility(View.GONE);
			// Both the transport code and the result's own code must be 200; the check
			// short-circuits, so result is not read when the transport code fails.
			if (resultCode == 200 && result.code == 200) {
				cizuResult = result;
				contentFrame.setVisibility(View.VISIBLE);
				bindCizuData();
				// The footer appears 250 ms after binding rather than together with the content.
				contentView.postDelayed(new Runnable() {

					@Override
					public void run() {
						footerView.show();
					}
				}, 250L);
			} else {
				// Any failure shows the retry text and hides the content.
				researchText.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.GONE);
			}

		}
	}

	private class BaiduSearchListener implements FooterViewOfCizuDetail.FooterButtonClickListener {

		@Override
		public void onBaiduSearchClick() {
			// The search text is URL-encoded before being appended as the query word for the web
			// search.
			String url = "http://m.baidu.com/s?word=" + Uri.encode(searchText);
			CommonUtils.openUrl(CizuOnlineDetailActivity.this, url);
		}

	}

}
