/*
 * Shows the detail page for a single word or idiom: its pinyin, synonym and antonym buttons, and
 * an explanation page loaded into a web-style content view. The explanation comes from the
 * launching intent or, when the intent has none, from an asynchronous ContentLoader request whose
 * answer arrives in onResult under id 7000. Both routes end in refreshContent, which fills the
 * sections from the shared cizuInfo and then updates the footer after a short delay. The activity
 * also records history, reloads content when the stored settings version changes, routes synonym
 * and antonym taps to a local or online search, and hosts a banner ad.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.ContentLoader;
import com.kk.dict.data.ResourcePath;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.lorvalin.ads.AdConfig;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.CizuDetailContentView;
import com.kk.dict.view.CizuHeaderView;
import com.kk.dict.view.FooterViewOfCizuDetail;
import com.kk.dict.view.FooterViewOfDetail;
import com.kk.dict.view.HeaderView;
import com.lorvalin.ads.display.BannerAdView;

/**
 * Acts as the loader's result callback, the content view's load listener and the header's back
 * handler, so all three report back to this one instance.
 */
public class CizuDetailActivity extends Activity implements CallbackHolder.ResultListener,
        CizuDetailContentView.ContentLoadListener, HeaderView.BackClickListener {
    /**
     * Intent keys read in onCreate; launching activities must use these names for their extras to
     * be picked up.
     */
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_CIZU_TYPE = "cizu_type";
    public static final String EXTRA_TONGYICI = "tongyici";
    public static final String EXTRA_FANYICI = "fanyici";
    public static final String EXTRA_PINYIN = "pinyin";
    public static final String EXTRA_ZHUJIE = "zhujie";
    public static final String EXTRA_IS_ADD_NEWWORD = "is_add_newword";

    private Resources res;

    private int cizuType;

    private String word;

    private HeaderView detailHeader;

    private CizuHeaderView headerView;

    private LinearLayout pinyinLayout;

    private LinearLayout tongyiciLayout;

    private LinearLayout fanyiciLayout;

    private TextView pinyinText;

    private LinearLayout tongyiciButtons;

    private LinearLayout fanyiciButtons;

    private CizuDetailContentView contentView;

    private FooterViewOfCizuDetail footerView;

    /**
     * Settings version as last seen, compared against the current one in onResume to decide
     * whether the explanation must be reloaded.
     */
    private int providerVersion;

    /**
     * Holds the pinyin, synonyms, antonyms and explanation path that refreshContent renders; only
     * zhujie is replaced later, by onResult.
     */
    private CizuDetailInfo cizuInfo;

    private ToggleButton otherToggle;

    private LinearLayout otherLayout;

    private FooterViewOfDetail packageFooter;

    private ToggleCheckListener toggleListener;
    

    private BannerAdView adBanner;
    private ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cizu);
        res = getResources();
        // get intent
        word = getIntent().getStringExtra(EXTRA_TEXT);
        // The type selects the header title and history category further down; 1 is treated as a
        // word, 2 or 3 as an idiom, and any other value (including the default 0) sets neither.
        cizuType = getIntent().getIntExtra(EXTRA_CIZU_TYPE, 0);
        // Missing extra counts as true, so history is recorded unless the caller explicitly passes
        // false.
        boolean isFromSearch = getIntent().getBooleanExtra(
                EXTRA_IS_ADD_NEWWORD, true);

        cizuInfo = new CizuDetailInfo();
        cizuInfo.tongyici = getIntent().getStringExtra(EXTRA_TONGYICI);
        cizuInfo.fanyici = getIntent().getStringExtra(EXTRA_FANYICI);
        cizuInfo.pinyin = getIntent().getStringExtra(EXTRA_PINYIN);
        cizuInfo.zhujie = getIntent().getStringExtra(EXTRA_ZHUJIE);

        // init header
        detailHeader = (HeaderView) findViewById(R.id.cizu_detail_header_id);
        headerView = (CizuHeaderView) findViewById(R.id.header_view);

        // init content
        pinyinLayout = (LinearLayout) findViewById(R.id.linear_pinyin);
        tongyiciLayout = (LinearLayout) findViewById(R.id.linear_tongyici);
        fanyiciLayout = (LinearLayout) findViewById(R.id.linear_fanyici);
        pinyinText = (TextView) findViewById(R.id.text_pinyin);
        tongyiciButtons = (LinearLayout) findViewById(R.id.linearLayout_tongyici_id);
        fanyiciButtons = (LinearLayout) findViewById(R.id.linearLayout_fanyici_id);

        // init WebView
        footerView = (FooterViewOfCizuDetail) findViewById(R.id.cizu_footerview_id);
        contentView = (CizuDetailContentView) findViewById(R.id.detail_content);
        // Registers this activity so the content view can query isContentLoaded.
        contentView.setOnWebViewLoadFinishedListener(this);

        // init other
        otherToggle = (ToggleButton) findViewById(R.id.detail_other_togglebutton_header_yuwen100_id);
        otherLayout = (LinearLayout) findViewById(R.id.detail_other_yuwen100_line_id);

        // init package view
        packageFooter = (FooterViewOfDetail) findViewById(R.id.frame_padding_yuwen100_id);
        // Configures the package footer with package type 100 and its prompt strings before
        // setupSearchHint sets its show mode.
        setupPackageFooter();

        // others
        setupToggleListener();
        checkOtherToggle();

        setupSearchHint();
        detailHeader.setOnBackClickListener(this);
        headerView.setShowContent(word);

        // request web view content
        if (TextUtils.isEmpty(cizuInfo.zhujie)) {
            ContentLoader.getInstance(this).requestCizuDetail(7000, word,
                    256L, this);
        } else {
            // Explanation already known, so the page renders immediately and the footer update is
            // deferred by 250 ms, matching the timing used in onResult.
            refreshContent();
            contentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    footerView.updateState(false, false);
                }
                
            }, 250);
        }

        if (cizuType == 1) {
            detailHeader.setTitleText(R.string.ciyu_detail);
            if (isFromSearch) {
                HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(word,
                        1);
                DataManager.getInstance(this).addHistory(this, historyItem);
            }
        } else if(cizuType == 2 || cizuType == 3) {
            detailHeader.setTitleText(R.string.chengyu_detail);
            if (isFromSearch) {
                HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(word,
                        2);
                DataManager.getInstance(this).addHistory(this, historyItem);
            }
        }

        // Captured after content is requested so the first onResume sees an equal version and does
        // not reload.
        providerVersion = AppSettings.getVersion(this);

        footerView.setFooterButtonClickListener(new BaiduSearchListener());
        bannerContainer = (ViewGroup)findViewById(R.id.bannerContainer);
        initAds();
    }

    private class SearchClickListener implements View.OnClickListener {
        private String keyword;

        public SearchClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            // The local search is used only when the offline package is present and current;
            // otherwise the keyword goes to the online result screen, with the same value 3 under
            // a different extra key.
            if(ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()){
                Intent intent = new Intent(CizuDetailActivity.this,
                    CizuResultActivity.class);
            intent.putExtra("input", keyword);
            intent.putExtra("type", 3);
            startActivity(intent);
            }else{
                Intent intent = new Intent(CizuDetailActivity.this,
                        CizuOnlineResultActivity.class);
                intent.putExtra("input", keyword);
                intent.putExtra("from", 3);
                startActivity(intent);
            }
        }
    }

    private void setupToggleListener() {
        toggleListener = new ToggleCheckListener();
        otherToggle.setOnCheckedChangeListener(toggleListener);
    }

    private class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {

            // The cast holds because this listener is only attached to otherToggle.
            ToggleButton button = (ToggleButton) buttonView;
            updateOtherSection(button);
        }

    }

    private void checkOtherToggle() {
        otherToggle.setChecked(true);
    }

    private void setupPackageFooter() {
        packageFooter
                .setNeedDownloadFunctionPackageType(100);
        packageFooter.setPromptTexts(R.string.mobiledata_download_yuwen100_package, R.string.mobiledata_upgrade_yuwen100_package, R.string.yuwen100_function_package_download_prompt,
                R.string.download_yuwen100_prompt, R.string.upgrade_yuwen100_prompt,
                R.string.nullcontent_yuwen100_prompt);
    }

    /**
     * Checked means collapsed: the extra section and package footer are hidden when the toggle is
     * on and shown when it is off.
     */
    private void updateOtherSection(ToggleButton button) {
        if (button.isChecked()) {
            if (button.equals(otherToggle)) {
                otherLayout.setVisibility(View.GONE);
                packageFooter.setVisibility(View.GONE);
            }
        } else {
            if (button.equals(otherToggle)) {
                otherLayout.setVisibility(View.VISIBLE);
                packageFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show mode 3 is set in both cases; only when search is available does the footer also get a
     * prompt and keyword built from the current word.
     */
    private void setupSearchHint() {
        if (CommonUtils.isSearchAvailable(this)) {
            packageFooter.setShowMode(3);
            packageFooter.setSearchContent(
                    "搜索带有[" + word + "]的" + "课文", word);
        } else {
            packageFooter.setShowMode(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // A version change made elsewhere while this page was in the background triggers a reload
        // here.
        int version = AppSettings.getVersion(this);
        if (providerVersion != version) {
            onVersionChanged(version);
        }
        // Header word info is rebuilt on every resume, mapping type 1 to category 1 and types 2 or
        // 3 to category 2, the same mapping used for history in onCreate.
        if (cizuType == 1) {
            WordInfoProvider.WordEntry wordEntry = new WordInfoProvider.WordEntry(word,
                    1);
            detailHeader.setWordInfo(wordEntry);
        } else if(cizuType == 2 || cizuType == 3){
            WordInfoProvider.WordEntry wordEntry = new WordInfoProvider.WordEntry(word,
                    2);
            detailHeader.setWordInfo(wordEntry);
        }
        Analytics.onEvent(this, "cizu_detail_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onResult(int id, Object result) {
        switch (id) {
        case 7000:
            CizuDetailInfo info = (CizuDetailInfo) result;
            // Only the explanation is taken from the loaded result; pinyin, synonyms and antonyms
            // keep the values from the intent.
            cizuInfo.zhujie = info.zhujie;
            refreshContent();
            contentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    footerView.updateState(false, false);
                }
                
            }, 250);
            break;
        default:
            // Any other request id reaching this listener is reported through DebugUtil.
            DebugUtil.failIfDebuggable(id);
        }
    }

    @Override
    public boolean isContentLoaded(CizuDetailContentView webView) {
        // Counts as loaded once the view reports it finished or already has a non-zero height.
        return webView.isLoadFinished() || webView.getHeight() != 0;
    }

    private void refreshContent() {
        // Each section is hidden when its text is null or empty, so a word with no antonyms simply
        // shows no antonym block.
        if (TextUtils.isEmpty(cizuInfo.pinyin)) {
            pinyinLayout.setVisibility(View.GONE);
        } else {
            String pinyin = cizuInfo.pinyin;
            // Pinyin syllables are stored separated by '#', so "ai#guo" is displayed as "[ ai guo
            // ]".
            pinyin = pinyin.replace('#', ' ');
            pinyinText.setText("[ " + pinyin + " ]");
            pinyinLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cizuInfo.tongyici)) {
            tongyiciLayout.setVisibility(View.GONE);
        } else {
            // Synonyms are '#'-separated; "a#b" becomes two buttons, each searching its own text.
            addButtons(cizuInfo.tongyici.split("#"), tongyiciButtons);
            tongyiciLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cizuInfo.fanyici)) {
            fanyiciLayout.setVisibility(View.GONE);
        } else {
            addButtons(cizuInfo.fanyici.split("#"), fanyiciButtons);
            fanyiciLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cizuInfo.zhujie)) {
            contentView.setVisibility(View.GONE);
        } else {
            String filepath = ResourcePath.getBasePath(this);
            // zhujie is a relative path appended to the resource base path to form the content
            // URL.
            String url = filepath + cizuInfo.zhujie;
            contentView.setWebContent(url);
        }
    }

    // lays out one button per text, wrapping into new rows when a row would get too wide
    private void addButtons(String[] texts, LinearLayout layout) {
        // Clearing first means repeated refreshContent calls replace the buttons instead of adding
        // a second set.
        layout.removeAllViews();
        float width = 0;
        float textSize = res.getDimension(R.dimen.text_size_16sp);
        int buttonHeight = res
                .getDimensionPixelSize(R.dimen.dimens_cizu_detail_header_button_height);
        int paddingRight = res.getDimensionPixelSize(R.dimen.dimens_cizu_detail_cizu_button_padding);
        int paddingLeft = res.getDimensionPixelSize(R.dimen.dimens_cizu_detail_cizu_button_padding);
        int textColorNormal = res.getColor(R.color.text_gray_333333);
        int margin = res.getDimensionPixelSize(R.dimen.margin);
        // Row capacity is the screen width minus both outer margins and four text-size units, e.g.
        // 1080 - 2*24 - 4*48 = 840 px for a 48 px text size and 24 px margin.
        float limitLength = CommonUtils.getScreenWidth(this) - 2 * margin - 4
                * textSize;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin / 2, 0, margin / 2);
        LinearLayout line = new LinearLayout(this);
        for (String text : texts) {
            // Width is estimated from character count, not measured: with 48 px text and 20 px
            // padding per side a two-character entry costs 136 px, plus 24 px for its spacer, so
            // five such entries (800 px) fit under an 840 px limit and the sixth (936 px) starts a
            // new row.
            width += (text.length() * textSize + paddingRight + paddingLeft);
            if (width > limitLength && line.getChildCount() > 0) {
                // Crossing the limit closes the current row: its last child is the spacer after
                // the previous button, so dropping it keeps rows from ending in a gap. An entry
                // wider than the limit on its own stays in the empty row it opens.
                line.removeViewAt(line.getChildCount() - 1);
                layout.addView(line);
                line = new LinearLayout(this);
                width = text.length() * textSize + paddingRight + paddingLeft;
            }
            // All rows share this single LayoutParams object, giving each row the same vertical
            // half-margin gaps.
            line.setLayoutParams(params);
            line.setOrientation(LinearLayout.HORIZONTAL);
            Button button = new Button(this);
            button.setText(text);
            button.setTextColor(textColorNormal);
            button.setBackgroundResource(R.drawable.ciyu_button_gray_selector);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setPadding(paddingLeft, 0, paddingRight, 0);
            button.setOnClickListener(new SearchClickListener(text));
            button.setHeight(buttonHeight);
            line.addView(button);
            // Empty TextView with margin width serves as the gap after each button; the
            // row-closing step above removes the last one.
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(margin,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            line.addView(textView);
            width += margin;
        }
        // Adds the final row, which is never closed inside the loop and keeps its trailing spacer.
        layout.addView(line);
    }
    

    @Override
    public void onHeaderBack() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is created at the end of onCreate, so the null check covers an activity
        // destroyed before that point.
        if(adBanner != null){
            adBanner.dismiss();
        }
    }

    @Override
    public void onFontSizeChanged(int newSize) {
        // Reloads using the current version, forcing a re-render even though the version itself
        // may be unchanged.
        onVersionChanged(AppSettings.getVersion(this));
    }

    /**
     * Reloading only happens when there is an explanation; the footer is hidden while the content
     * is replaced and shown again after 500 ms. The version is stored either way so onResume does
     * not repeat the reload.
     */
    public void onVersionChanged(int newVersion) {
        if (!TextUtils.isEmpty(cizuInfo.zhujie)) {
            contentView.clearContent();
            footerView.hide();
            String filepath = ResourcePath.getBasePath(this);
            String url = filepath + cizuInfo.zhujie;
            contentView.setWebContent(url);
            contentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    footerView.show();
                }
                
            }, 500);
        }
        providerVersion = newVersion;
    }

    private class BaiduSearchListener implements
            FooterViewOfCizuDetail.FooterButtonClickListener {

        @Override
        public void onBaiduSearchClick() {
            // Builds a mobile web search URL by appending the current word and opens it through
            // CommonUtils.openUrl.
            String url = "http://m.baidu.com/s?word=" + word;
            CommonUtils.openUrl(CizuDetailActivity.this, url);

        }

    }
    /**
     * Builds the banner configuration with the account and ad-space settings plus the app channel,
     * attaches the banner to bannerContainer with a visible close button and a URL listener, tags
     * its source and starts loading.
     */
    private void initAds(){
        AdConfig config = new AdConfig();
        config.account = new AdConfig.AdAccount();
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.baiduConfig = new AdConfig.AdBannerInfo();

        config.account.appKey = "YOUR_APP_KEY";
        config.account.slotId = "YOUR_APP_SECRET";
        config.account.channel = CommonUtils.getChannel(this);
        config.tencentConfig.appId = "YOUR_APP_ID";
        config.tencentConfig.posId = "YOUR_POS_ID";
        config.toutiaoConfig.codeId = "YOUR_BANNER_POS_ID";
        config.baiduConfig.adPlaceId = "YOUR_BANNER_INFO_POS_ID";
        // bannerContainer must already be looked up, which is why initAds is called last in
        // onCreate.
        adBanner = new BannerAdView(this, bannerContainer, config);
        adBanner.setCloseButtonVisible(true);
        adBanner.setListener(new BannerAdView.UrlListener() {

            @Override
            public void onUrlSelected(String url) {
                // Ad links are opened through openAdLink rather than openUrl.
                CommonUtils.openAdLink(CizuDetailActivity.this, url);
            }
        });
        adBanner.setSourceTag("ads_detail");
        adBanner.load();
    }
}
