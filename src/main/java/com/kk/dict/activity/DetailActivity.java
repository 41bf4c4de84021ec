/*
 * Shows the detail page of one Chinese character, identified by the id, character, pinyin and
 * pinyin type in the launching intent, across three ViewPager pages: definitions, word groups, and
 * other material. onCreate builds the views and wires the listeners, then asks the requesters for
 * each section. Every answer comes back through onResult under an int code, and onResult binds it
 * into a content view. Each section has a ToggleButton whose checked state means collapsed, and
 * updateSectionVisibility applies that state to the section's views. Sections backed by
 * downloadable packages show a footer whose state follows package availability and the download
 * and unzip broadcasts handled by DownloadReceiver.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.CizuRequester;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.KangxiRequester;
import com.kk.dict.data.ResourcePath;
import com.kk.dict.data.ShuowenRequester;
import com.kk.dict.data.XiangjieRequester;
import com.kk.dict.data.ZiyuanRequester;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizu.entity.CizuEntry;
import com.kk.dict.data.cizu.result.CizuLookupResult;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.data.kangxi.KangxiPackage;
import com.kk.dict.data.kangxi.model.KangxiInfo;
import com.kk.dict.data.shuowen.ShuowenPackage;
import com.kk.dict.data.shuowen.model.ShuowenInfo;
import com.kk.dict.data.voice.VoicePackage;
import com.kk.dict.data.word.entity.HanziRecord;
import com.kk.dict.data.xiangjie.XiangjiePackage;
import com.kk.dict.data.xiangjie.model.XiangjieInfo;
import com.kk.dict.data.ziyuan.ZiyuanPackage;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DataModels;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.MovieManager;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.util.PinyinUtils;
import com.kk.dict.util.VoicePlayer;
import com.kk.dict.util.VoiceUrls;
import com.kk.dict.view.CizuContentView;
import com.kk.dict.view.ConfirmDialog;
import com.kk.dict.view.DetailContentView;
import com.kk.dict.view.FooterViewOfDetail;
import com.kk.dict.view.HeaderView;
import com.kk.dict.view.PictureLineView;
import com.kk.dict.view.WordLineView;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.display.BannerAdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 详情页。
 */

public class DetailActivity extends Activity implements OnClickListener,
        CallbackHolder.ResultListener, DetailContentView.ContentListener,
        HeaderView.BackClickListener, WordLineView.WordItemClickListener {

    /**
     * 表内编号字符串。
     */
    public static final String EXTRA_ID = "id";

    /**
     * 字符字符串。
     */
    public static final String EXTRA_ZI = "zi";

    /**
     * 拼音类型字符串。
     */
    public static final String EXTRA_ZIPIN = "zipin";

    /**
     * 拼音字符串。
     */
    public static final String EXTRA_PINYIN = "pinyin";

    /**
     * 是否查询了所有内容。
     */
    public static final String EXTRA_IS_QUERY_ALL = "IsQueryAll";

    /**
     * 无网络。
     */
    public static final int DIALOG_NO_NETWORK = 0;

    /**
     * wifi下更新。
     */
    public static final int DIALOG_UPDATE_WIFI = 1;

    /**
     * 移动数据下更新。
     */
    public static final int DIALOG_UPDATE_MOBILE = 2;

    /**
     * wifi下下载。
     */
    public static final int DIALOG_DOWNLOAD_WIFI = 3;

    /**
     * 移动数据下下载。
     */
    public static final int DIALOG_DOWNLOAD_MOBILE = 4;

    /**
     * 每组同音字最多显示的个数。
     */
    public static final int MAX_WORDS_PER_GROUP = 8;

    /**
     * 文件名。
     */
    private static final String PREF_NAME = "share_tongyizi";

    /**
     * 是否第一次显示key。
     */
    private static final String KEY_IS_SHOW_FIRST = "isShowFirst";

    /**
     * 字拼音按钮。
     */
    private Button[] pinyinButtons;

    /**
     * 繁体行。
     */
    private LinearLayout fantiLayout;

    /**
     * 部首text。
     */
    private TextView bushouText;

    /**
     * 结构text。
     */
    private TextView jiegouText;

    /**
     * 笔画text。
     */
    private TextView bihuaText;

    /**
     * 部外笔画。
     */
    private TextView buweiText;

    /**
     * 五笔text。
     */
    private TextView wubiText;

    /**
     * 繁体text。
     */
    private TextView fantiText;

    /**
     * 汉字text。
     */
    private TextView bigWordText;

    /**
     * headerview。
     */
    private HeaderView headerView;

    /**
     * 释义。
     */
    private Button shiyiTabButton;

    /**
     * 词组。
     */
    private Button ciyuTabButton;

    /**
     * 其他。
     */
    private Button otherTabButton;

    /**
     * 标签小指示器。
     */
    private View thumbView;

    /**
     * viewpager。
     */
    private ViewPager viewPager;

    /**
     * 页面列表。
     */
    private List<View> pageViews;

    /**
     * 新华字典toggleButton。
     */
    private ToggleButton xinhuaziToggle;

    /**
     * 注解toggleButton。
     */
    private ToggleButton zhujieToggle;

    /**
     * 详解toggleButton。
     */
    private ToggleButton xiangjieToggle;

    /**
     * 康熙toggleButton。
     */
    private ToggleButton kangxiToggle;

    /**
     * Toggle for the wys note section. resetToggles leaves it unchecked, so this section starts
     * open while the other definition toggles start checked.
     */
    private ToggleButton wysToggle;

    /**
     * 新华字典。
     */
    private DetailContentView xinhuaContent;

    /**
     * 注解。
     */
    private DetailContentView zhujieContent;

    /**
     * 详解。
     */
    private DetailContentView xiangjieContent;

    /**
     * 康熙。
     */
    private DetailContentView kangxiContent;

    /**
     * Web content view for the wys note. bindWys loads it from the zhujie directory plus the
     * record's wysFile.
     */
    private DetailContentView wysContent;

    /**
     * 新华字典。
     */
    private View xinhuaDot;

    /**
     * 注解。
     */
    private View zhujieDot;

    /**
     * 详解。
     */
    private View xiangjieDot;

    /**
     * 康熙。
     */
    private View kangxiDot;

    /**
     * Dot shown beside the wys section while it is open.
     */
    private View wysDot;

    /**
     * 词组。
     */
    private CizuContentView ciyuContent;

    /**
     * 成语。
     */
    private CizuContentView chengyuContent;

    /**
     * 词组。
     */
    private View ciyuMoreButton;

    /**
     * 成语。
     */
    private View chengyuMoreButton;

    /**
     * 词组toggle。
     */
    private ToggleButton ciyuToggle;

    /**
     * 成语toggle。
     */
    private ToggleButton chengyuToggle;

    /**
     * 词组点。
     */
    private View ciyuDot;

    /**
     * 成语点。
     */
    private View chengyuDot;

    /**
     * 其他view。
     */
    private View otherView;

    /**
     * 字源toggle。
     */
    private ToggleButton ziyuanToggle;

    /**
     * 同音字toggle。
     */
    private ToggleButton tongyinziToggle;

    /**
     * 字源。
     */
    private LinearLayout ziyuanLine;

    /**
     * 同音字。
     */
    private LinearLayout tongyinziLine;

    /**
     * 百科。
     */
    private TextView baiduBaikeText;

    /**
     * 百度搜索。
     */
    private TextView baiduSearchText;

    /**
     * Footers below the xiangjie and kangxi sections. setupFooters gives each its package type and
     * prompts, and DownloadReceiver moves them through the download states.
     */
    private FooterViewOfDetail xiangjieFooter;
    private FooterViewOfDetail kangxiFooter;

    /**
     * Footers for the ciyu and chengyu lists. Both use package type 3, so download broadcasts
     * update them together. chengyuFooter takes the companion state 7, 4 or 12 whenever ciyuFooter
     * takes 6, 3 or 11.
     */
    private FooterViewOfDetail ciyuFooter;
    private FooterViewOfDetail chengyuFooter;

    /**
     * Footers on the other page. tongyinziFooter has no package type and gets only an empty-result
     * prompt.
     */
    private FooterViewOfDetail ziyuanFooter;
    private FooterViewOfDetail tongyinziFooter;

    /**
     * Listeners are created once in bindListeners and shared by every view they serve. All eight
     * pinyin buttons use voiceTouchListener, and all three tabs use tabListener.
     */
    private VoiceTouchListener voiceTouchListener;
    private TabClickListener tabListener;

    /**
     * The ciyu listener answers with code 3004, the chengyu one with 3005.
     */
    private CiyuLookupClickListener ciyuClickListener;
    private ChengyuLookupClickListener chengyuClickListener;

    /**
     * toggleListener is attached to all ten section toggles. downloadReceiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    private ToggleCheckListener toggleListener;
    private DownloadReceiver downloadReceiver;

    /**
     * 表内编号。
     */
    private int wordId;

    /**
     * info。
     */
    private HanziRecord wordInfo;

    /**
     * 资源。
     */
    private Resources resources;

    /**
     * Null until its result arrives in onResult.
     */
    private XiangjieInfo xiangjieInfo;
    /**
     * Like xiangjieInfo, this stays null until result 6000 arrives. onFontSizeChanged checks for
     * null before rebuilding the kangxi URL from it.
     */
    private KangxiInfo kangxiInfo;
    /**
     * Entries from result 3000. Each holds a '#'-separated word list that bindCizu splits into
     * ciyu and chengyu items.
     */
    private List<CizuEntry> cizuList;

    /**
     * Font size in effect when the web sections were last loaded. onResume compares it with the
     * stored setting to decide whether to reload them.
     */
    private int fontSizeState;
    /**
     * True from a phrase tap until its 3004 or 3005 answer arrives. Both lookup listeners read it,
     * so a pending lookup of either kind blocks further taps on both lists.
     */
    private boolean isCizuRequesting;

    /**
     * 广告容器。
     */
    private ViewGroup bannerContainer;
    /**
     * Banner created in initAds. It stays null when onCreate finishes early, which is why
     * onDestroy checks it.
     */
    private BannerAdView adManager;

    /***** 首次引导功能 ******/
    private boolean isFirstRun;
    /**
     * First homophone row that received the one-time guide header, kept so onFirstLineReset can
     * hide it. isFirstRun is read from preferences at the end of onCreate and cleared once that
     * header has been shown.
     */
    private WordLineView firstWordLine;

    /**
     * 接口回传数据，是否可以播放笔顺动画。
     */
    private boolean isMoviePlayable = false;
    /**
     * 是否下载笔顺动画资源包。
     */
    private boolean hasMovie;

    /**
     * True when the install channel is in checkOtherToggle's list. Only then is the shuowen
     * section requested at start and reloaded on a font change.
     */
    private boolean promotionChannel;

    /**
     * 说文的标志。
     */
    private boolean shuowenAvailable;

    /**
     * 康熙字典标志。
     */
    private boolean kangxiAvailable;

    /**
     * Shuowen section state, parallel to the kangxi fields: the info from result 5000, plus its
     * dot, toggle, web content and footer.
     */
    private ShuowenInfo shuowenInfo;
    private View shuowenDot;
    private ToggleButton shuowenToggle;
    private DetailContentView shuowenContent;
    private FooterViewOfDetail shuowenFooter;

    /**
     * 解析intent，获取传递的参数。
     * @param bundle 参数
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail);

        // Builds a fresh HanziRecord from the intent, with the pinyin type defaulting to 1 when
        // absent. Result 1 later replaces wordInfo with the full record, while wordId keeps the
        // intent value for all later requests.
        resources = getResources();
        final Intent intent = getIntent();
        wordId = intent.getIntExtra(EXTRA_ID, 0);
        wordInfo = new HanziRecord();
        wordInfo.id = wordId;
        wordInfo.word = intent.getStringExtra(EXTRA_ZI);
        wordInfo.pinyin = intent.getStringExtra(EXTRA_PINYIN);
        wordInfo.zipinType = intent.getIntExtra(EXTRA_ZIPIN, 1);


        // 有效性判断
        if (!(wordId != 0 && wordInfo.word != null && wordInfo.word.length() <= 1)) {
            // Reached when no id or no word was passed, or the word has more than one character.
            // The activity closes before any view is set up.
            finish();
            return;
        }

        // Read before updateWordBackground and requestMoviePlayable, because both branch on it.
        hasMovie = ResourceManager.isInstalled(5);

        // view初始化
        initViews();
        // Listeners go on before resetToggles runs. That way the setChecked calls there reach
        // ToggleCheckListener and apply section visibility.
        bindListeners();
        updateWordBackground();
        requestMoviePlayable();
        registerDownloadReceiver();
        adjustThumbWidth();
        selectFirstTab();
        resetToggles();
        // Footers receive their package types and prompts here, before the update*State calls
        // below set their states.
        setupFooters();

        // The banner container must be found before initAds, which hands it to BannerAdView.
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);

        initAds();
        // 数据请求
        updateCizuState();
        // Each of these either issues a request that is answered in onResult, or puts the
        // section's footer in the matching state when its package is missing or outdated.
        loadBasicInfo();
        updateXiangjieState();
        updateKangxiState();
        updateZiyuanState();

        // Stored after the loads start. The onResume that follows compares against it, so nothing
        // is reloaded unless the setting changes later.
        fontSizeState = AppSettings.getFontSize(this);

        // The shuowen section is requested only from here, and only for listed channels.
        checkOtherToggle();

        // Read after the requests are issued. showWordGroups consults it when the homophone groups
        // are displayed.
        isFirstRun = readShowFirst();
    }

    /**
     * Compares the install channel from CommonUtils.getChannel with a fixed list of names. On the
     * first match it starts the shuowen section and sets promotionChannel. With no match, shuowen
     * is never requested, and its toggle keeps the checked state from resetToggles, so the section
     * stays hidden.
     */
    private void checkOtherToggle() {

        String[] channelList = new String[]{"baidu", "baiduSF", "baiduHD", "91", "91SF",
                "91HD", "hiapk", "hiapkSF", "hiapkHD", "360", "360SF", "360HD", "qq", "qqSF", "xiaomi", "wandoujiaHD"};

        String channel = CommonUtils.getChannel(this);

        for (String s : channelList) {
            if (s.equals(channel)) {
                updateShuowenState();
                promotionChannel = true;
                break;
            }
        }
    }

    /**
     * 默认选择释义tab。
     */
    private void selectFirstTab() {
        // Colors the first tab directly. PageChangeListener's lastPosition also starts at 0, so
        // the next page change turns this tab gray again.
        viewPager.setCurrentItem(0);
        shiyiTabButton.setTextColor(resources.getColor(R.color.text_red_ff3b30));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the web sections when the font size setting changed while the page was away.
        int storedFontSize = AppSettings.getFontSize(this);
        if (fontSizeState != storedFontSize) {
            onFontSizeChanged(storedFontSize);
        }

        // Uses wordInfo, which may already hold the full record from result 1. The last
        // constructor argument is passed as given.
        WordInfoProvider.WordEntry wordEntry = new WordInfoProvider.WordEntry(wordInfo.word, wordInfo.pinyin, wordInfo.zipinType, 4);
        headerView.setWordInfo(wordEntry);

        Analytics.onResume(this);
        Analytics.onEvent(this, "detail_resume");
    }

    /**
     * Pairs with the Analytics.onResume call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Handles clicks on the big character, the two web search links, the xiangjie toggle and the
     * two more buttons. Any other view registered with this listener falls through without action.
     */
    @Override
    public void onClick(final View v) {

        if (v.equals(bigWordText)) {
            // 播放笔顺动画
            playMovie();

            Analytics.onEvent(this, "detail_movie_click");
        } else if (v.equals(baiduBaikeText)) {
            // 百度百科
            if (wordInfo != null) {
                // Appends the raw character to a fixed search URL and opens it with
                // CommonUtils.openUrl. The same steps follow for the second link.
                String url = "http://wapbaike.baidu.com/search/word?word=" + wordInfo.word;
                CommonUtils.openUrl(this, url);
            }
        } else if (v.equals(baiduSearchText)) {
            // 百度搜索
            if (wordInfo != null) {
                String url = "http://m.baidu.com/s?word=" + wordInfo.word;
                CommonUtils.openUrl(this, url);
            }
        } else if (v.equals(xiangjieToggle)) {
            // The checked state has already flipped when this runs, and checked means collapsed. A
            // collapse is left as it is. An expand is allowed only when the xiangjie package is
            // installed and current. Otherwise a download or upgrade prompt suited to the network
            // appears, and the toggle is re-checked so the section stays hidden.
            if (xiangjieToggle.isChecked()) {
                xiangjieToggle.setChecked(true);
            } else {
                if (XiangjiePackage.getInstance().isAvailable()) {
                    if (XiangjiePackage.getInstance().needsUpgrade()) {
                        if (NetworkUtil.isMobileData(this)) {
                            showDownloadDialog(DIALOG_UPDATE_MOBILE);
                        } else if (NetworkUtil.isWifi(this)) {
                            showDownloadDialog(DIALOG_UPDATE_WIFI);
                        } else {
                            showDownloadDialog(DIALOG_NO_NETWORK);
                        }
                        xiangjieToggle.setChecked(true);
                    } else {
                        // The package is ready, so the toggle stays unchecked and the section
                        // opens.
                        xiangjieToggle.setChecked(false);
                    }
                } else {
                    if (NetworkUtil.isMobileData(this)) {
                        showDownloadDialog(DIALOG_DOWNLOAD_MOBILE);
                    } else if (NetworkUtil.isWifi(this)) {
                        showDownloadDialog(DIALOG_DOWNLOAD_WIFI);
                    } else {
                        showDownloadDialog(DIALOG_NO_NETWORK);
                    }
                    xiangjieToggle.setChecked(true);
                }
            }
            // Applied again here because setChecked with an unchanged state fires no change
            // callback. This happens in the already-checked case and the package-ready case.
            updateSectionVisibility(xiangjieToggle);
        } else if (v.equals(chengyuMoreButton)) {
            /**
             * 如果支持本地查询显示更多按钮为本地查询；否则在线查询。
             */
            if (CizuLocalStore.getInstance().isAvailable() && !CizuLocalStore.getInstance().needsUpgrade()) {
                // Uses the local result page when the word store is installed and current, and the
                // online one otherwise. Chengyu passes 2 in both the local 'type' extra and the
                // online 'from' extra.
                Intent intent = new Intent(this, CizuResultActivity.class);
                intent.putExtra("input", wordInfo.word); // 将数据传送到索引页面
                intent.putExtra("type", 2);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CizuOnlineResultActivity.class);
                intent.putExtra("input", wordInfo.word); // 将数据传送到索引页面
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        } else if (v.equals(ciyuMoreButton)) {
            /**
             * 如果支持本地查询显示更多按钮为本地查询；否则在线查询。
             */
            if (CizuLocalStore.getInstance().isAvailable() && !CizuLocalStore.getInstance().needsUpgrade()) {
                // Same choice as for chengyu, with 1 marking ciyu in either extra.
                Intent intent = new Intent(this, CizuResultActivity.class);
                intent.putExtra("input", wordInfo.word); // 将数据传送到索引页面
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CizuOnlineResultActivity.class);
                intent.putExtra("input", wordInfo.word); // 将数据传送到索引页面
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the xiangjie download prompt for a DIALOG_* code. Every non-network case acts on
     * package type 1, the type the xiangjie footer uses. If that download is already running, only
     * its progress is brought up. Otherwise a yes/no dialog appears with text from
     * getDownloadPromptRes. Unknown codes only reach DebugUtil.failIfDebuggable.
     */
    private void showDownloadDialog(int type) {
        switch (type) {
            case DIALOG_NO_NETWORK:
                Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
                break;
            case DIALOG_UPDATE_WIFI:
            case DIALOG_UPDATE_MOBILE:
            case DIALOG_DOWNLOAD_WIFI:
            case DIALOG_DOWNLOAD_MOBILE:
                if (ResourceManager.isDownloading(1)) {
                    ResourceManager.showDownloadProgress(1);
                    Toast.makeText(this, R.string.package_downloading, Toast.LENGTH_SHORT).show();
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    final int prompt = getDownloadPromptRes(type);
                    dialog.setMessage(prompt);
                    dialog.setNegativeText(R.string.no);
                    dialog.setPositiveText(R.string.yes);
                    dialog.setNegativeListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The download and its start toast happen only when
                            // CommonUtils.canDownload allows type 1. The dialog closes either way.
                            if (CommonUtils.canDownload(DetailActivity.this, 1)) {
                                ResourceManager.startDownload(DetailActivity.this, 1, false);
                                Toast.makeText(DetailActivity.this, R.string.package_download_start,
                                        Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
    }

    /**
     * Maps a DIALOG_* code to a prompt string id. It starts from the wifi download text, so
     * DIALOG_DOWNLOAD_WIFI and any code not listed, DIALOG_NO_NETWORK included, end up with that
     * text.
     */
    private int getDownloadPromptRes(int type) {
        int prompt = R.string.detail_xiangjie_header_toast_title_download_wifi;
        switch (type) {
            case DIALOG_UPDATE_WIFI:
                prompt = R.string.detail_xiangjie_header_toast_title_update_wifi;
                break;
            case DIALOG_UPDATE_MOBILE:
                prompt = R.string.detail_xiangjie_header_toast_title_update_mobiledata;
                break;
            case DIALOG_DOWNLOAD_WIFI:
                break;
            case DIALOG_DOWNLOAD_MOBILE:
                prompt = R.string.detail_xiangjie_header_toast_title_download_mobiledata;
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return prompt;
    }

    /**
     * Clears the kangxi and shuowen flags that gate receiver updates. The receiver and banner are
     * released only if they exist, because onCreate can finish before creating either.
     */
    @Override
    protected void onDestroy() {
        kangxiAvailable = false;
        shuowenAvailable = false;
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        if (adManager != null) {
            adManager.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Single callback for every requester and for requestMoviePlayable. The code tells which
     * answer result holds, and each case casts it to the matching type. Code 1 carries the basic
     * record, 7 the homophone groups and 9 the note files. Code 36 is the animation flag and 1000
     * xiangjie. Code 3000 is the word list, and 3004 and 3005 are phrase lookups. 5000 is shuowen,
     * 6000 kangxi and 8000 the ziyuan pictures.
     */
    @Override
    public void onResult(final int code, final Object result) {

        switch (code) {

            case 1:
                // The full record replaces the one built from the intent, and fillWordInfo shows
                // its fields. It is then sent back to HanziRequester with codes 7 and 9, which
                // this switch handles as the homophone groups and the note files.
                wordInfo = (HanziRecord) result;
                HanziRequester.getInstance(this).request(7, wordInfo, 9, 51L, this);

                fillWordInfo();
                // The notes are bound once here from the basic record and again under code 9 from
                // the record that carries the note file names.
                bindZhujie(wordInfo);
                bindWys(wordInfo);
                break;

            case 7:
                showWordGroups((LinkedHashMap<String, List<HanziRecord>>) result);
                break;
            case 9: {
                HanziRecord wordHtml = (HanziRecord) result;
                bindZhujie(wordHtml);
                bindWys(wordHtml);
                // The note file names are copied onto wordInfo. onFontSizeChanged rebuilds the
                // zhujie and wys URLs from wordInfo, so without this copy a font change could not
                // reload them.
                wordInfo.zhujieFile = wordHtml.zhujieFile;
                wordInfo.wysFile = wordHtml.wysFile;
                break;
            }
            case 36:
                // Only a Boolean changes the flag. Anything else leaves isMoviePlayable and the
                // background as they were.
                if (result instanceof Boolean) {
                    isMoviePlayable = (Boolean) result;
                    updateWordBackground();
                }
                break;
            case 1000:
                // Kept so onFontSizeChanged can rebuild the xiangjie URL from its path.
                xiangjieInfo = (XiangjieInfo) result;
                bindXiangjie();
                break;
            case 3000:
                cizuList = (List<CizuEntry>) result;
                bindCizu();
                break;
            case 3004: {
                CizuLookupResult cizuInfo = (CizuLookupResult) result;
                // With no note text, the detail page shown depends on whether the full ciku package is
                // ready. Either way cizu_type 1 marks a ciyu lookup, matching
                // CiyuLookupClickListener.
                if (TextUtils.isEmpty(cizuInfo.zhujie)) {
                    if (CikuFullPackage.getInstance().isAvailable() && !CikuFullPackage.getInstance().needsUpgrade()) {
                        Intent intent = new Intent(this, CizuDetailActivity.class);
                        intent.putExtra("text", cizuInfo.text);
                        intent.putExtra("tongyici", cizuInfo.tongyici);
                        intent.putExtra("fanyici", cizuInfo.fanyici);
                        intent.putExtra("pinyin", cizuInfo.pinyin);
                        intent.putExtra("cizu_type", 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, CizuOnlineDetailActivity.class);
                        intent.putExtra("text", cizuInfo.text);
                        intent.putExtra("cizu_type", 1);
                        startActivity(intent);
                    }
                } else {
                    // When note text is present, the local detail page always opens and also
                    // carries the note.
                    Intent intent = new Intent(this, CizuDetailActivity.class);
                    intent.putExtra("text", cizuInfo.text);
                    intent.putExtra("tongyici", cizuInfo.tongyici);
                    intent.putExtra("fanyici", cizuInfo.fanyici);
                    intent.putExtra("pinyin", cizuInfo.pinyin);
                    intent.putExtra("zhujie", cizuInfo.zhujie);
                    intent.putExtra("cizu_type", 1);
                    startActivity(intent);
                }

                // Cleared after the next activity is started, so a later phrase tap can send a new
                // lookup.
                isCizuRequesting = false;
            }
            break;
            case 3005: {
                // Same routing as code 3004, with cizu_type 2 marking a chengyu lookup.
                CizuLookupResult cizuInfo = (CizuLookupResult) result;
                if (TextUtils.isEmpty(cizuInfo.zhujie)) {
                    if (CikuFullPackage.getInstance().isAvailable() && !CikuFullPackage.getInstance().needsUpgrade()) {
                        Intent intent = new Intent(this, CizuDetailActivity.class);
                        intent.putExtra("text", cizuInfo.text);
                        intent.putExtra("tongyici", cizuInfo.tongyici);
                        intent.putExtra("fanyici", cizuInfo.fanyici);
                        intent.putExtra("pinyin", cizuInfo.pinyin);
                        intent.putExtra("cizu_type", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, CizuOnlineDetailActivity.class);
                        intent.putExtra("text", cizuInfo.text);
                        intent.putExtra("cizu_type", 2);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, CizuDetailActivity.class);
                    intent.putExtra("text", cizuInfo.text);
                    intent.putExtra("tongyici", cizuInfo.tongyici);
                    intent.putExtra("fanyici", cizuInfo.fanyici);
                    intent.putExtra("pinyin", cizuInfo.pinyin);
                    intent.putExtra("zhujie", cizuInfo.zhujie);
                    intent.putExtra("cizu_type", 2);
                    startActivity(intent);
                }

                isCizuRequesting = false;
            }
            break;
            case 5000:
                shuowenInfo = (ShuowenInfo) result;
                bindShuowen();
                break;
            case 6000:
                kangxiInfo = (KangxiInfo) result;
                bindKangxi();
                break;
            case 8000:
                // The ziyuan requester's answer, with one SectionModel per picture section.
                List<DataModels.SectionModel> pictureTypeModels = (List<DataModels.SectionModel>) result;
                showPictureLines(pictureTypeModels);
                break;
            default:
                // Any other code only reaches DebugUtil.failIfDebuggable.
                DebugUtil.failIfDebuggable(code);
                break;
        }
    }

    /**
     * Adds homophone rows to tongyinziLine, one group per map key, in the map's insertion order.
     * Each group shows at most MAX_WORDS_PER_GROUP records, four per WordLineView, and only the
     * first row carries the group number and pinyin. A group of 10 is cut to 8, fills two rows and
     * gets a more button. A group of 5 fills a row of 4 and a row of 1, then a spacer follows.
     */
    private void showWordGroups(LinkedHashMap<String, List<HanziRecord>> result) {

        // A null or empty map puts the footer in state 9, the same state showPictureLines uses
        // when there are no pictures.
        if (result == null || result.size() <= 0) {
            tongyinziFooter.setState(9);
        } else {

            // Group numbers start at 1 and advance only when a group gets its header row. Skipped
            // empty groups therefore leave no gaps in the numbering.
            int wordLineCount = 1;

            Set<String> keys = result.keySet();
            for (String pinyin : keys) {

                List<HanziRecord> list = result.get(pinyin);
                // An empty group is skipped entirely: it gets no header row, button or spacer.
                if (list == null || list.size() <= 0) {
                    continue;
                }

                int size = list.size();
                if (size > MAX_WORDS_PER_GROUP) {
                    size = MAX_WORDS_PER_GROUP;
                }

                WordLineView wordLine = null;
                // wordIndex advances inside the body. Each pass creates one row and fills up to
                // four slots, breaking as soon as the group's words run out.
                for (int wordIndex = 0; wordIndex < size; ) {
                    if (wordIndex == 0) {
                        wordLine = new WordLineView(this);
                        wordLine.setOnWordItemClickListener(this);

                        wordLine.setGroup(wordLineCount++, pinyin);

                        // 仅显示一次，所以只要改变当前的wordLine即可。
                        if (isFirstRun) {
                            // Clearing isFirstRun here limits the guide header to the first row of
                            // the first non-empty group in this activity. The stored preference is
                            // cleared only in onFirstLineReset.
                            wordLine.showFirstHeader();
                            isFirstRun = false;
                            firstWordLine = wordLine;
                        }

                    } else {
                        wordLine = new WordLineView(this);
                        wordLine.setOnWordItemClickListener(this);
                    }

                    // The row is attached before it is filled, so a row holding a single word is
                    // still shown.
                    tongyinziLine.addView(wordLine);

                    wordLine.setPictureResourcesFirst(list.get(wordIndex++));
                    if (wordIndex >= size) {
                        break;
                    }

                    wordLine.setPictureResourcesSecond(list.get(wordIndex++));
                    if (wordIndex >= size) {
                        break;
                    }

                    wordLine.setPictureResourcesThird(list.get(wordIndex++));
                    if (wordIndex >= size) {
                        break;
                    }

                    wordLine.setPictureResourcesFourth(list.get(wordIndex++));
                }

                // A more button appears only when words were cut off, and only if PinyinUtils
                // returns a non-empty key. A cut-off group without a key ends with nothing after
                // it.
                if (list.size() > MAX_WORDS_PER_GROUP) {
                    String pinyinKey = PinyinUtils.getPinyinKey(pinyin);
                    if (!TextUtils.isEmpty(pinyinKey)) {
                        // 更多按钮
                        View moreAllView = getLayoutInflater().inflate(R.layout.more_all_button, null);
                        moreAllView.setOnClickListener(new PinyinClickListener(pinyinKey, pinyin));
                        tongyinziLine.addView(moreAllView);
                    }
                } else {
                    // A group that fits gets a blank TextView as tall as the block's bottom
                    // padding dimension, which spaces it from the next group.
                    int paddingBottom = resources.getDimensionPixelSize(R.dimen.dimens_hanzi_detail_other_block_paddingbottom);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingBottom);

                    TextView text = new TextView(this);
                    text.setLayoutParams(lp);
                    tongyinziLine.addView(text);
                }
            }
        }
    }

    /**
     * Defaults to true, so the guide keeps showing until setShowFirst(false) has been committed.
     */
    private boolean readShowFirst() {
        SharedPreferences shared = getSharedPreferences(PREF_NAME, 0);
        boolean isShowFirst = shared.getBoolean(KEY_IS_SHOW_FIRST, true);
        return isShowFirst;
    }

    /**
     * Called with false from onFirstLineReset. commit writes the value before returning.
     */
    private void setShowFirst(boolean isShowFirst) {
        SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_SHOW_FIRST, isShowFirst);
        editor.commit();
    }

    /**
     * Builds the ziyuan picture rows. For each section, it makes a header row numbered from 1 with
     * the section title, then places the items four to a PictureLineView. The header row doubles
     * as the first item row only for the three titles read from resources, and two of those also
     * get a legend. A non-empty list ends with a spacer, while a null or empty one sets
     * ziyuanFooter to state 9.
     */
    private void showPictureLines(List<DataModels.SectionModel> ziyuanPictureModels) {
        if (ziyuanPictureModels != null && ziyuanPictureModels.size() > 0) {

            String ziyuanyanbian = resources.getString(R.string.detail_ziyuanyanbian);
            String zixingduibi = resources.getString(R.string.detail_zixingduibi);
            String yitizi = resources.getString(R.string.detail_yitizi);

            PictureLineView pictureLine = null;
            int sectionSize = ziyuanPictureModels.size();
            for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                DataModels.SectionModel section
                        = ziyuanPictureModels.get(sectionIndex);
                pictureLine = new PictureLineView(this);
                // The number label is sectionIndex + 1 turned into text, so the first section
                // reads "1".
                pictureLine.setHeader(sectionIndex + 1 + "", ziyuanPictureModels.get(sectionIndex).title);

                List<DataModels.IconItemModel> pictureItems = ziyuanPictureModels.get(sectionIndex).items;
                int pictureItemLength = pictureItems.size();
                int pictureItemIndex = 0;
                for (; pictureItemIndex < pictureItemLength; ) {

                    // 字源演变、字形对比在第一行显示图例
                    if (section.title.equals(ziyuanyanbian) && pictureItemIndex == 0) {
                        pictureLine.showSourceMark();
                        ziyuanLine.addView(pictureLine);
                    } else if (section.title.equals(zixingduibi) && pictureItemIndex == 0) {
                        pictureLine.showCompareMark();
                        ziyuanLine.addView(pictureLine);
                    } else if (section.title.equals(yitizi) && pictureItemIndex == 0) {
                        ziyuanLine.addView(pictureLine);
                    } else {
                        pictureLine = new PictureLineView(this);
                        ziyuanLine.addView(pictureLine);
                    }

                    DataModels.IconItemModel iconItem1 = pictureItems.get(pictureItemIndex++);
                    // Variant-form items have their labels set to empty in place, on the model
                    // objects from the result, before display.
                    if (section.title.equals(yitizi)) {
                        iconItem1.label = "";
                    }

                    pictureLine.setFirstItem(iconItem1.label, iconItem1.icon);
                    if (pictureItemIndex >= pictureItemLength) {
                        break;
                    }

                    DataModels.IconItemModel iconItem2 = pictureItems.get(pictureItemIndex++);
                    if (section.title.equals(yitizi)) {
                        iconItem2.label = "";
                    }

                    pictureLine.setSecondItem(iconItem2.label, iconItem2.icon);
                    if (pictureItemIndex >= pictureItemLength) {
                        break;
                    }

                    DataModels.IconItemModel iconItem3 = pictureItems.get(pictureItemIndex++);
                    if (section.title.equals(yitizi)) {
                        iconItem3.label = "";
                    }

                    pictureLine.setThirdItem(iconItem3.label, iconItem3.icon);
                    if (pictureItemIndex >= pictureItemLength) {
                        break;
                    }

                    DataModels.IconItemModel iconItem4 = pictureItems.get(pictureItemIndex++);
                    if (section.title.equals(yitizi)) {
                        iconItem4.label = "";
                    }
                    pictureLine.setFourthItem(iconItem4.label, iconItem4.icon);
                }
            }

            // One spacer after all sections, with the same bottom padding height used between
            // homophone groups.
            int paddingBottom = resources.getDimensionPixelSize(R.dimen.dimens_hanzi_detail_other_block_paddingbottom);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    paddingBottom);

            TextView text = new TextView(this);
            text.setLayoutParams(lp);
            ziyuanLine.addView(text);
        } else {

            ziyuanFooter.setState(9);
        }
    }

    /**
     * Answers DetailContentView's question of whether a section may count as visible. The xinhua
     * view and any unlisted view return true. So does any listed section whose toggle is checked,
     * meaning collapsed. An open section returns true only once hasContent finds it loaded or laid
     * out with a height.
     */
    @Override
    public boolean checkContentVisible(DetailContentView contentView) {

        if (!contentView.equals(xinhuaContent)) {
            if (contentView.equals(zhujieContent)) {
                if (!zhujieToggle.isChecked()) {
                    return hasContent(contentView);
                }
            } else if (contentView.equals(xiangjieContent)) {
                if (!xiangjieToggle.isChecked()) {
                    return hasContent(contentView);
                }
            } else if (contentView.equals(kangxiContent)) {
                if (!kangxiToggle.isChecked()) {
                    return hasContent(contentView);
                }
            } else if (contentView.equals(shuowenContent)) {
                if (!shuowenToggle.isChecked()) {
                    return hasContent(contentView);
                }
            } else if (contentView.equals(wysContent) && !wysToggle.isChecked()) {
                return hasContent(contentView);
            }
        }

        return true;
    }

    /**
     * 初始化view。
     */
    private void initViews() {
        // Finds the header and the word block in the activity layout, then inflates the three
        // pages and collects each page's views.
        headerView = (HeaderView) findViewById(R.id.detail_header_id);
        headerView.setTitleText(R.string.detail_page);

        // 大汉字
        bigWordText = (TextView) findViewById(R.id.text_big_word);
        // Shows the intent's character at once, before result 1 arrives.
        bigWordText.setText(wordInfo.word);

        // 大汉字的拼音
        pinyinButtons = new Button[8];
        // fillWordInfo indexes these buttons by reading position, so the first reading fills
        // button 0.
        pinyinButtons[0] = (Button) findViewById(R.id.button_pinyin_0);
        pinyinButtons[1] = (Button) findViewById(R.id.button_pinyin_1);
        pinyinButtons[2] = (Button) findViewById(R.id.button_pinyin_2);
        pinyinButtons[3] = (Button) findViewById(R.id.button_pinyin_3);
        pinyinButtons[4] = (Button) findViewById(R.id.button_pinyin_4);
        pinyinButtons[5] = (Button) findViewById(R.id.button_pinyin_5);
        pinyinButtons[6] = (Button) findViewById(R.id.button_pinyin_6);
        pinyinButtons[7] = (Button) findViewById(R.id.button_pinyin_7);

        /**
         * 部首、结构、笔画、部外笔画、五笔、繁体
         */
        bushouText = (TextView) findViewById(R.id.text_bushou);
        jiegouText = (TextView) findViewById(R.id.text_jiegou);
        bihuaText = (TextView) findViewById(R.id.text_bihua);
        buweiText = (TextView) findViewById(R.id.text_buwai);
        wubiText = (TextView) findViewById(R.id.text_wubi);
        fantiText = (TextView) findViewById(R.id.text_fanti);

        /**
         * 繁体
         */
        fantiLayout = (LinearLayout) findViewById(R.id.linear_fanti);

        ciyuTabButton = (Button) findViewById(R.id.button_ciyu);
        otherTabButton = (Button) findViewById(R.id.button_other);

        // 添加viewpager版面
        shiyiTabButton = (Button) findViewById(R.id.button_shiyi);
        thumbView = findViewById(R.id.detail_thumb_id);
        viewPager = (ViewPager) findViewById(R.id.detail_viewpager_id);
        // A page's index in this list is its ViewPager position: 0 for definitions, 1 for word
        // groups, 2 for other. This matches TabClickListener and PageChangeListener's tab array.
        pageViews = new LinkedList<View>();

        /**
         * 第一页释义
         */
        final View shiyiView = getLayoutInflater().inflate(R.layout.detail_shiyi, null);
        xinhuaziToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_xinhuazidian_id);
        zhujieToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_zhujie_id);
        xiangjieToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_xiangjie_id);
        kangxiToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_kangxi_id);
        shuowenToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_shuowen_id);
        wysToggle = (ToggleButton) shiyiView.findViewById(R.id.togglebutton_header_wys_id);
        xinhuaDot = shiyiView.findViewById(R.id.line_dot_xinhuazidian_id);
        zhujieDot = shiyiView.findViewById(R.id.line_dot_zhujie_id);
        xiangjieDot = shiyiView.findViewById(R.id.line_dot_xiangjie_id);
        kangxiDot = shiyiView.findViewById(R.id.line_dot_kangxi_id);
        shuowenDot = shiyiView.findViewById(R.id.line_dot_shuowen_id);
        wysDot = shiyiView.findViewById(R.id.line_dot_wys_id);

        baiduBaikeText = (TextView) shiyiView.findViewById(R.id.text_header_baidubaike_id);
        baiduSearchText = (TextView) shiyiView.findViewById(R.id.text_header_baidusearch_id);

        xinhuaContent = (DetailContentView) shiyiView.findViewById(R.id.detail_xinhuazidian);
        zhujieContent = (DetailContentView) shiyiView.findViewById(R.id.detail_zhujie_id);
        xiangjieContent = (DetailContentView) shiyiView.findViewById(R.id.detail_xiangjie);
        kangxiContent = (DetailContentView) shiyiView.findViewById(R.id.detail_kangxi);
        shuowenContent = (DetailContentView) shiyiView.findViewById(R.id.detail_shuowen);
        wysContent = (DetailContentView) shiyiView.findViewById(R.id.detail_wys_id);

        xiangjieFooter = (FooterViewOfDetail) shiyiView.findViewById(R.id.frame_padding_xiangjie_id);
        kangxiFooter = (FooterViewOfDetail) shiyiView.findViewById(R.id.frame_padding_kangxi_id);
        shuowenFooter = (FooterViewOfDetail) shiyiView.findViewById(R.id.frame_padding_shuowen_id);
        pageViews.add(shiyiView);

        /**
         * 词组
         */
        final View ciyuView = getLayoutInflater().inflate(R.layout.detail_ciyu, null);
        ciyuContent = (CizuContentView) ciyuView.findViewById(R.id.cizu_ciyu);
        ciyuMoreButton = ciyuView.findViewById(R.id.detail_ciyu_more_ciyu_button_id);
        ciyuFooter = (FooterViewOfDetail) ciyuView.findViewById(R.id.frame_padding_ciyu_id);
        chengyuContent = (CizuContentView) ciyuView.findViewById(R.id.cizu_chengyu);
        chengyuMoreButton = ciyuView.findViewById(R.id.detail_chengyu_more_chengyu_button_id);
        chengyuFooter = (FooterViewOfDetail) ciyuView.findViewById(R.id.frame_padding_chengyu_id);
        ciyuToggle = (ToggleButton) ciyuView.findViewById(R.id.detail_ciyu_togglebutton_header_ciyu_id);
        chengyuToggle = (ToggleButton) ciyuView.findViewById(R.id.detail_ciyu_togglebutton_header_chengyu_id);
        ciyuDot = ciyuView.findViewById(R.id.detail_ciyu_line_dot_ciyu_id);
        chengyuDot = ciyuView.findViewById(R.id.detail_ciyu_line_dot_chengyu_id);
        pageViews.add(ciyuView);

        /**
         * 字源
         */
        otherView = getLayoutInflater().inflate(R.layout.detail_other, null);
        ziyuanLine = (LinearLayout) otherView.findViewById(R.id.detail_other_ziyuanzixing_line_id);
        tongyinziLine = (LinearLayout) otherView.findViewById(R.id.detail_other_tongyinzi_line_id);
        ziyuanToggle = (ToggleButton) otherView.findViewById(R.id.detail_other_togglebutton_header_ziyuanzixing_id);
        tongyinziToggle = (ToggleButton) otherView.findViewById(R.id.detail_other_togglebutton_header_tongyinzi_id);
        ziyuanFooter = (FooterViewOfDetail) otherView.findViewById(R.id.frame_padding_ziyuanzixing_id);
        tongyinziFooter = (FooterViewOfDetail) otherView.findViewById(R.id.frame_padding_tongyinzi_id);
        pageViews.add(otherView);
        // The adapter is set after all three pages are in the list, since getCount reads its size.
        viewPager.setAdapter(new DetailPagerAdapter());
    }

    /**
     * Gives each package footer its package type and six prompt string ids, where 0 marks a prompt
     * the footer does not get. kangxi and shuowen get no fourth prompt. tongyinzi gets only the
     * sixth prompt and no package type.
     */
    private void setupFooters() {
        ciyuFooter.setNeedDownloadFunctionPackageType(3);
        ciyuFooter.setPromptTexts(R.string.mobiledata_download_ciku_package,
                R.string.mobiledata_upgrade_ciku_package,
                R.string.ciyu_function_package_download_prompt,
                R.string.download_ciku_prompt,
                R.string.upgrade_ciku_prompt,
                R.string.nullcontent_ciyu_prompt);
        chengyuFooter.setNeedDownloadFunctionPackageType(3);
        chengyuFooter.setPromptTexts(R.string.mobiledata_download_ciku_package,
                R.string.mobiledata_upgrade_ciku_package,
                R.string.chengyu_function_package_download_prompt,
                R.string.download_ciku_prompt,
                R.string.upgrade_ciku_prompt,
                R.string.nullcontent_chengyu_prompt);

        xiangjieFooter.setNeedDownloadFunctionPackageType(1);
        xiangjieFooter.setPromptTexts(R.string.mobiledata_download_xiangjie_package,
                R.string.mobiledata_upgrade_xiangjie_package,
                R.string.xiangjie_function_package_download_prompt,
                R.string.download_xiangjie_prompt,
                R.string.upgrade_xiangjie_prompt,
                0);

        kangxiFooter.setNeedDownloadFunctionPackageType(7);
        kangxiFooter.setPromptTexts(R.string.mobiledata_download_kangxi_package,
                R.string.mobiledata_upgrade_kangxi_package,
                R.string.kangxi_function_package_download_prompt,
                0,
                R.string.upgrade_kangxi_prompt,
                0);

        shuowenFooter.setNeedDownloadFunctionPackageType(6);
        shuowenFooter.setPromptTexts(R.string.mobiledata_download_shuowen_package,
                R.string.mobiledata_upgrade_shuowen_package,
                R.string.shuowen_function_package_download_prompt,
                0,
                R.string.upgrade_shuowen_prompt,
                0);

        ziyuanFooter.setNeedDownloadFunctionPackageType(9);
        ziyuanFooter.setPromptTexts(R.string.mobiledata_download_ziyuanzixing_package,
                R.string.mobiledata_upgrade_ziyuanzixing_package,
                R.string.ziyuanzixing_function_package_download_prompt,
                R.string.download_ziyuanzixing_prompt,
                R.string.upgrade_ziyuanzixing_prompt,
                R.string.nullcontent_ziyuanzixing_prompt);

        tongyinziFooter.setPromptTexts(0,
                0,
                0,
                0,
                0,
                R.string.nullcontent_tongyinzi_prompt);
    }

    /**
     * Makes the tab indicator one third of the screen width, i.e. one tab wide; 1080 px gives 360.
     * PageChangeListener moves it in multiples of its own width, so this width decides where it
     * lands.
     */
    private void adjustThumbWidth() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
        int screenWidth = CommonUtils.getScreenWidth(this);
        lp.width = screenWidth / 3;
        thumbView.setLayoutParams(lp);
    }

    /**
     * A section counts as having content once it reports being loaded, or once it has a non-zero
     * height.
     */
    private boolean hasContent(DetailContentView content) {
        return content.hasLoaded() || content.getHeight() != 0;
    }

    /**
     * 监听器的挂载。
     */
    private void bindListeners() {

        // xiangjieToggle gets both the shared change listener and the click handler in onClick. On
        // a tap, the change callback runs first, and onClick may then re-check the toggle.
        voiceTouchListener = new VoiceTouchListener();
        tabListener = new TabClickListener();
        ciyuClickListener = new CiyuLookupClickListener();
        chengyuClickListener = new ChengyuLookupClickListener();
        toggleListener = new ToggleCheckListener();

        headerView.setOnBackClickListener(this);
        bigWordText.setOnClickListener(this);
        xiangjieToggle.setOnClickListener(this);
        // The pinyin buttons use touch listeners rather than click listeners, because
        // VoiceTouchListener draws the press highlight itself.
        for (Button button : pinyinButtons) {
            button.setOnTouchListener(voiceTouchListener);
        }
        shiyiTabButton.setOnClickListener(tabListener);
        ciyuTabButton.setOnClickListener(tabListener);
        otherTabButton.setOnClickListener(tabListener);
        ciyuMoreButton.setOnClickListener(this);
        chengyuMoreButton.setOnClickListener(this);

        xinhuaziToggle.setOnCheckedChangeListener(toggleListener);
        zhujieToggle.setOnCheckedChangeListener(toggleListener);
        wysToggle.setOnCheckedChangeListener(toggleListener);
        kangxiToggle.setOnCheckedChangeListener(toggleListener);
        shuowenToggle.setOnCheckedChangeListener(toggleListener);
        xiangjieToggle.setOnCheckedChangeListener(toggleListener);
        ciyuToggle.setOnCheckedChangeListener(toggleListener);
        chengyuToggle.setOnCheckedChangeListener(toggleListener);
        ziyuanToggle.setOnCheckedChangeListener(toggleListener);
        tongyinziToggle.setOnCheckedChangeListener(toggleListener);

        baiduBaikeText.setOnClickListener(this);
        baiduSearchText.setOnClickListener(this);

        ciyuContent.setOnButtonClickListener(ciyuClickListener);
        chengyuContent.setOnButtonClickListener(chengyuClickListener);

        // The page listener keeps the tab indicator and tab colors in step with the pager.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Picks the big-character background. The plain one shows when package type 5 needs an
     * upgrade, or when it is installed without this word's animation. The play selector shows when
     * the animation can play, and also when the package is not installed, where a tap offers the
     * download.
     */
    private void updateWordBackground() {
        if (ResourceManager.needsUpgrade(5)) {
            bigWordText.setBackgroundResource(R.drawable.detail_word_bg);
        } else {
            if (hasMovie) {
                if (!isMoviePlayable) {
                    bigWordText.setBackgroundResource(R.drawable.detail_word_bg);
                } else {
                    bigWordText.setBackgroundResource(R.drawable.detail_word_play_selector);
                }
            } else {
                bigWordText.setBackgroundResource(R.drawable.detail_word_play_selector);
            }
        }
    }

    /**
     * 注册广播，监听下载状态。
     */
    private void registerDownloadReceiver() {
        // Covers the download, pause, unzip and delete actions that DownloadReceiver handles. The
        // receiver then filters each broadcast by its type extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_start");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_step");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_pause");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_download_finished");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_start");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_step");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_delete_finished");

        downloadReceiver = new DownloadReceiver();
        registerReceiver(downloadReceiver, intentFilter);
    }

    private void loadBasicInfo() {
        // The answer comes back as code 1 in onResult. The long value is passed as is.
        HanziRequester.getInstance(this).request(1, wordId, 179318L,
                this);
        // The homophone footer is put in state 1 while the groups are awaited. showWordGroups
        // changes it only when there are none.
        tongyinziFooter.setState(1);
    }

    /**
     * Requests the xiangjie entry when the package is installed and current, and puts the footer
     * in state 1. Otherwise the footer shows state 6 for an outdated package or 3 for a missing
     * one. This runs again after a successful type 1 unzip.
     */
    private void updateXiangjieState() {
        if (XiangjiePackage.getInstance().isAvailable()) {
            if (!XiangjiePackage.getInstance().needsUpgrade()) {
                XiangjieRequester.getInstance(this).request(1000, wordId, 5L, this);
                xiangjieFooter.setState(1);
            } else {
                xiangjieFooter.setState(6);
            }
        } else {
            xiangjieFooter.setState(3);
        }
        // setShow(1) is applied on every path. bindXiangjie raises it to 2 when an entry exists.
        xiangjieContent.setShow(1);
    }

    /**
     * Same three-way choice as for xiangjie, with code 8000. The ziyuan toggle is not touched
     * here.
     */
    private void updateZiyuanState() {

        if (ZiyuanPackage.getInstance().isAvailable()) {
            if (ZiyuanPackage.getInstance().needsUpgrade()) {
                ziyuanFooter.setState(6);
            } else {
                ZiyuanRequester.getInstance(this).request(8000, wordId, 29L, this);
                ziyuanFooter.setState(1);
            }
        } else {
            ziyuanFooter.setState(3);
        }
    }

    /**
     * Sets kangxiAvailable, which DownloadReceiver checks before touching the kangxi footer. When
     * the package is missing, the toggle and dot are hidden and the toggle is checked, so the
     * section stays collapsed. An outdated package keeps the toggle visible.
     */
    private void updateKangxiState() {
        if (KangxiPackage.getInstance().isAvailable()) {
            kangxiAvailable = true;
            if (!KangxiPackage.getInstance().needsUpgrade()) {
                KangxiRequester.getInstance(this).request(6000, wordId, 5L, this);
                kangxiFooter.setState(1);
            } else {
                kangxiFooter.setState(6);

                // The toggle's own state then decides whether the section and its upgrade footer
                // show.
                kangxiToggle.setVisibility(View.VISIBLE);
                // 决定康熙是否显示
                updateSectionVisibility(kangxiToggle);
            }
        } else {
            kangxiToggle.setVisibility(View.GONE);
            kangxiToggle.setChecked(true);
            kangxiFooter.setState(1);
            kangxiDot.setVisibility(View.GONE);

            kangxiAvailable = false;
        }

        kangxiContent.setShow(1);
    }

    /**
     * 更新说文解字的状态。
     */
    private void updateShuowenState() {
        // Mirrors updateKangxiState for shuowen, using code 5000 and the shuowenAvailable flag. It
        // runs from checkOtherToggle and after a successful type 6 unzip.
        if (ShuowenPackage.getInstance().isAvailable()) {
            shuowenAvailable = true;

            if (!ShuowenPackage.getInstance().needsUpgrade()) {
                ShuowenRequester.getInstance(this).request(5000, wordId, 5L, this);
                shuowenFooter.setState(1);
            } else {
                shuowenFooter.setState(6);

                shuowenToggle.setVisibility(View.VISIBLE);
                // 决定说文是否显示
                updateSectionVisibility(shuowenToggle);
            }
        } else {
            shuowenToggle.setVisibility(View.GONE);
            shuowenToggle.setChecked(true);
            shuowenFooter.setState(1);
            shuowenDot.setVisibility(View.GONE);

            shuowenAvailable = false;
        }

        shuowenContent.setShow(1);
    }

    /**
     * Requests the word list only from an installed, current local store, and the footers keep
     * their earlier state until bindCizu sets them. An outdated store sets the ciyu and chengyu
     * footers to 6 and 7, and a missing one sets them to 3 and 4.
     */
    private void updateCizuState() {
        if (CizuLocalStore.getInstance().isAvailable()) {
            if (CizuLocalStore.getInstance().needsUpgrade()) {
                ciyuFooter.setState(6);
                chengyuFooter.setState(7);
            } else {
                // The keyword is the single char whose UTF-16 value is wordId; for example, 19968
                // gives U+4E00.
                String keyword = String.valueOf((char) wordId);
                CizuRequester.getInstance(this).requestCizuList(3000, keyword, 56L, this);
            }
        } else {
            ciyuFooter.setState(3);
            chengyuFooter.setState(4);
        }
    }

    /**
     * Fills the word block from the full record. Readings are stored '#'-separated, so "a#b" shows
     * buttons "[a]" and "[b]". Each button's tag holds its raw reading for VoiceTouchListener.
     * Buttons beyond the number of readings keep their layout visibility.
     */
    private void fillWordInfo() {
        if (!TextUtils.isEmpty(wordInfo.pinyin)) {
            String[] pinyinArray = wordInfo.pinyin.split("#");
            for (int i = 0; i < pinyinArray.length; i++) {
                String pinyinText = "[" + pinyinArray[i] + "]";
                pinyinButtons[i].setTag(pinyinArray[i]);
                pinyinButtons[i].setText(pinyinText);
                pinyinButtons[i].setVisibility(View.VISIBLE);
            }
        }
        bushouText.setText(wordInfo.bushou);

        // A structure code outside 1 to 9 shows an empty string.
        jiegouText.setText(getJiegouName(wordInfo.jiegouType));
        wubiText.setText(wordInfo.wubi);

        if (TextUtils.isEmpty(wordInfo.fanti)) {
            // INVISIBLE rather than GONE keeps the traditional-form row's space in the layout.
            fantiLayout.setVisibility(View.INVISIBLE);
        } else {
            fantiLayout.setVisibility(View.VISIBLE);
            // 移除fanti字符串中的"#"。
            String fantiNoHashString = wordInfo.fanti.replace("#", "");
            fantiText.setText(fantiNoHashString);
        }

        // One format string serves both the total stroke count and the strokes outside the
        // radical.
        String bihuaString = resources.getString(R.string.bihua);
        bihuaText.setText(String.format(bihuaString, wordInfo.bihuaCount));
        buweiText.setText(String.format(bihuaString, wordInfo.buweiCount));
    }

    /**
     * With no note file, the toggle is hidden and checked, which collapses the section. Otherwise
     * the note loads from the zhujie directory plus the file name. updateSectionVisibility then
     * applies the toggle, since setChecked does not call back when the state is unchanged.
     */
    private void bindZhujie(HanziRecord wordHtml) {
        zhujieContent.setOnWebViewLoadFinishedListener(this);

        if (TextUtils.isEmpty(wordHtml.zhujieFile)) {
            zhujieToggle.setVisibility(View.GONE);

            zhujieToggle.setChecked(true);

            zhujieContent.setShow(1);
        } else {
            String url = ResourcePath.getZhujieDir(this) + wordHtml.zhujieFile;

            zhujieContent.setWebContent(url);

            zhujieContent.setShow(2);
        }

        updateSectionVisibility(zhujieToggle);
    }

    /**
     * Same as bindZhujie, for the wys note, which also lives in the zhujie directory. When there
     * is no wys note, the xinhua, zhujie and xiangjie toggles are unchecked, so those sections
     * open in its place.
     */
    private void bindWys(HanziRecord wordHtml) {
        wysContent.setOnWebViewLoadFinishedListener(this);

        if (TextUtils.isEmpty(wordHtml.wysFile)) {
            wysToggle.setVisibility(View.GONE);

            wysToggle.setChecked(true);

            wysContent.setShow(1);

            xinhuaziToggle.setChecked(false);
            zhujieToggle.setChecked(false);
            xiangjieToggle.setChecked(false);
        } else {
            String url = ResourcePath.getZhujieDir(this) + wordHtml.wysFile;
            wysContent.setWebContent(url);

            wysContent.setShow(2);
        }

        updateSectionVisibility(wysToggle);
    }

    /**
     * On status 0 the toggle is hidden and checked, and nothing loads. Any other status loads the
     * entry from the xiangjie directory plus its path and sets the footer to state 1.
     */
    private void bindXiangjie() {
        xiangjieContent.setOnWebViewLoadFinishedListener(this);

        if (xiangjieInfo.status == 0) {
            xiangjieToggle.setVisibility(View.GONE);

            xiangjieToggle.setChecked(true);

            xiangjieContent.setShow(1);
        } else {
            String url = ResourcePath.getXiangjieDir(this) + xiangjieInfo.path;

            xiangjieContent.setWebContent(url);
            xiangjieFooter.setState(1);

            xiangjieContent.setShow(2);
        }

        updateSectionVisibility(xiangjieToggle);
    }

    /**
     * Like bindXiangjie, except the toggle is made visible again when an entry exists, undoing a
     * hide from earlier.
     */
    private void bindKangxi() {
        kangxiContent.setOnWebViewLoadFinishedListener(this);

        if (kangxiInfo.status == 0) {
            kangxiToggle.setVisibility(View.GONE);

            kangxiToggle.setChecked(true);

            kangxiContent.setShow(1);
        } else {
            kangxiToggle.setVisibility(View.VISIBLE);

            String url = ResourcePath.getKangxiDir(this) + kangxiInfo.path;

            kangxiContent.setWebContent(url);

            kangxiContent.setShow(2);
        }

        updateSectionVisibility(kangxiToggle);
    }

    /**
     * Same as bindKangxi, using the shuowen directory and views.
     */
    private void bindShuowen() {
        shuowenContent.setOnWebViewLoadFinishedListener(this);

        if (shuowenInfo.status == 0) {
            shuowenToggle.setVisibility(View.GONE);

            shuowenToggle.setChecked(true);

            shuowenContent.setShow(1);
        } else {
            shuowenToggle.setVisibility(View.VISIBLE);

            String url = ResourcePath.getShuowenDir(this) + shuowenInfo.path;

            shuowenContent.setWebContent(url);

            shuowenContent.setShow(2);
        }

        updateSectionVisibility(shuowenToggle);
    }

    private void bindCizu() {
        // An empty list leaves both content views unset and only moves both footers to state 1.
        if (cizuList.size() == 0) {
            ciyuFooter.setState(1);
            chengyuFooter.setState(1);

            // 汉字找不到词组时统计
            Analytics.onEvent(this, "detail_zuci_without_zuci");
        } else {
            List<CizuContentView.CizuItem> ciyuItem = new ArrayList<CizuContentView.CizuItem>();
            List<CizuContentView.CizuItem> chengyuItem = new ArrayList<CizuContentView.CizuItem>();

            int size = cizuList.size();

            for (int index = 0; index < size; index++) {
                CizuEntry cizuInfo = cizuList.get(index);
                if (TextUtils.isEmpty(cizuInfo.wordList)) {
                    continue;
                }

                CizuContentView.CizuItem ciyu = new CizuContentView.CizuItem();
                CizuContentView.CizuItem chengyu = new CizuContentView.CizuItem();
                chengyu.words = new ArrayList<String>();
                ciyu.words = new ArrayList<String>();
                String[] cizu = cizuInfo.wordList.split("#");

                int cizuSize = cizu.length;
                for (int cizuIndex = 0; cizuIndex < cizuSize; cizuIndex++) {
                    if (cizu[cizuIndex].startsWith("@")) {
                        /**
                         * 从第二个字符作为内容
                         */
                        chengyu.words.add(cizu[cizuIndex].substring(1));
                    } else {
                        ciyu.words.add(cizu[cizuIndex]);
                    }
                }
                ciyuItem.add(ciyu);
                chengyuItem.add(chengyu);
            }

            ciyuContent.setCiInfo(ciyuItem);
            chengyuContent.setCiInfo(chengyuItem);

            ciyuFooter.setState(1);
            chengyuFooter.setState(1);

            // 汉字能找到成语或者词组时统计
            Analytics.onEvent(this, "detail_zuci_has_zuci");
        }
    }

    /**
     * Answers result 36: whether the animation package holds this word's animation.
     */
    private void requestMoviePlayable() {
        if (hasMovie) {
            // Runs synchronously through onResult code 36 rather than through a requester. When
            // the package is not installed, nothing happens and isMoviePlayable keeps its value.
            onResult(36, !TextUtils.isEmpty(MovieManager.getInstance().getMoviePath(wordId)));
        }
    }

    /**
     * 播放动画。
     */
    private void playMovie() {

        // If the animation package is outdated, the tap is ignored. If it is installed,
        // BiShunActivity opens for wordId when the animation exists; otherwise a toast appears. If
        // it is not installed and a download is running, only a toast appears. Otherwise a
        // network-specific dialog offers to download type 5, and with no network only a toast
        // appears.
        if (ResourceManager.needsUpgrade(5)) {
            return;
        }

        if (hasMovie) {

            if (isMoviePlayable) {
                final Intent intent = new Intent(this, BiShunActivity.class);
                intent.putExtra("id", wordId);
                startActivity(intent);

                Analytics.onEvent(this, "detail_movie_play");
            } else {
                Toast.makeText(this, R.string.without_movie, Toast.LENGTH_SHORT).show();

                Analytics.onEvent(this, "detail_movie_without_prompt");
            }

        } else {

            if (ResourceManager.isDownloading(5)) {
                Toast.makeText(this, R.string.package_downloading_before_dialog, Toast.LENGTH_SHORT)
                        .show();

            } else {
                int prompt;
                if (NetworkUtil.isMobileData(this)) {
                    prompt = R.string.mobiledata_download_movie;
                } else if (NetworkUtil.isWifi(this)) {
                    prompt = R.string.wifi_download_movie;
                } else {
                    // 无网
                    Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();

                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(prompt);
                dialog.setNegativeText(R.string.no);
                dialog.setPositiveText(R.string.yes);
                dialog.setNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        if (CommonUtils.canDownload(DetailActivity.this, 5)) {
                            ResourceManager.startDownload(DetailActivity.this, 5, false);
                            Toast.makeText(DetailActivity.this, R.string.package_download_start,
                                    Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Offers the download of package type 2 with a prompt chosen by network type. With no network,
     * only a toast appears. upgradeVoicePackage below follows the same steps.
     */
    private void downloadVoicePackage() {
        if (ResourceManager.isDownloading(2)) {
            Toast.makeText(this, R.string.package_downloading_before_dialog, Toast.LENGTH_SHORT)
                    .show();
        } else {
            int prompt;
            if (NetworkUtil.isMobileData(this)) {
                prompt = R.string.mobiledata_download_voice_package;
            } else if (NetworkUtil.isWifi(this)) {
                prompt = R.string.wifi_download_voice;
            } else {
                // 无网
                Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
                return;
            }
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(prompt);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The download starts only if CommonUtils.canDownload allows type 2. The
                    // dialog is dismissed in both cases.
                    if (CommonUtils.canDownload(DetailActivity.this, 2)) {
                        ResourceManager.startDownload(DetailActivity.this, 2, false);
                        Toast.makeText(DetailActivity.this, R.string.package_download_start,
                                Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Same flow as downloadVoicePackage; only the prompt strings differ, and both start a download
     * of type 2.
     */
    private void upgradeVoicePackage() {

        if (ResourceManager.isDownloading(2)) {
            Toast.makeText(this, R.string.package_downloading_before_dialog, Toast.LENGTH_SHORT)
                    .show();
        } else {
            int prompt;
            if (NetworkUtil.isMobileData(this)) {
                prompt = R.string.mobiledata_upgrade_voice_package;
            } else if (NetworkUtil.isWifi(this)) {
                prompt = R.string.wifi_upgrade_voice;
            } else {
                // 无网
                Toast.makeText(this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();

                return;
            }
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(prompt);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (CommonUtils.canDownload(DetailActivity.this, 2)) {
                        ResourceManager.startDownload(DetailActivity.this, 2, false);
                        Toast.makeText(DetailActivity.this, R.string.package_download_start,
                                Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Maps structure codes 1 to 9 onto their string resources. Any other code returns an empty
     * string after DebugUtil.failIfDebuggable.
     */
    private String getJiegouName(int jiegou) {
        String jiegouText = "";
        switch (jiegou) {
            case 1:
                jiegouText = getResources().getString(R.string.jiegou_single);
                break;
            case 2:
                jiegouText = getResources().getString(R.string.jiegou_up_down);
                break;
            case 3:
                jiegouText = getResources().getString(R.string.jiegou_up_middle_down);
                break;
            case 4:
                jiegouText = getResources().getString(R.string.jiegou_left_right);
                break;
            case 5:
                jiegouText = getResources().getString(R.string.jiegou_left_and_right);
                break;
            case 6:
                jiegouText = getResources().getString(R.string.jiegou_half_rounded);
                break;
            case 7:
                jiegouText = getResources().getString(R.string.jiegou_all_rounded);
                break;
            case 8:
                jiegouText = getResources().getString(R.string.jiegou_nest);
                break;
            case 9:
                jiegouText = getResources().getString(R.string.jiegou_grade);
                break;
            default:
                DebugUtil.failIfDebuggable(jiegou);
                break;

        }
        return jiegouText;
    }

    /**
     * Sets the starting layout. wys and ciyu are open, and chengyu is open only when the local
     * word store is installed and current. xinhua, zhujie, xiangjie, kangxi, shuowen, ziyuan and
     * the homophones start collapsed. Later binds can change this; for example, bindWys opens
     * three sections when there is no wys note.
     */
    private void resetToggles() {
        wysToggle.setChecked(false);
        xinhuaziToggle.setChecked(true);
        zhujieToggle.setChecked(true);
        xiangjieToggle.setChecked(true);
        kangxiToggle.setChecked(true);
        shuowenToggle.setChecked(true);
        ciyuToggle.setChecked(false);

        if (CizuLocalStore.getInstance().isAvailable() && !CizuLocalStore.getInstance().needsUpgrade()) {
            chengyuToggle.setChecked(false);
        } else {
            chengyuToggle.setChecked(true);
        }

        ziyuanToggle.setChecked(true);
        tongyinziToggle.setChecked(true);
    }

    /**
     * The one place that maps a toggle to its views. Checked hides, and unchecked shows, the
     * section content, its dot and, where present, its footer and more button. A toggle not listed
     * here changes nothing. ziyuan and the homophones have no dot, and xinhua, zhujie and wys have
     * no footer.
     */
    private void updateSectionVisibility(ToggleButton toggle) {
        if (toggle.isChecked()) {
            if (toggle.equals(xinhuaziToggle)) {
                xinhuaContent.setVisibility(View.GONE);
                xinhuaDot.setVisibility(View.GONE);
            } else if (toggle.equals(zhujieToggle)) {
                zhujieContent.setVisibility(View.GONE);
                zhujieDot.setVisibility(View.GONE);
            } else if (toggle.equals(xiangjieToggle)) {
                xiangjieContent.setVisibility(View.GONE);
                xiangjieDot.setVisibility(View.GONE);

                xiangjieFooter.setVisibility(View.GONE);
            } else if (toggle.equals(kangxiToggle)) {
                kangxiContent.setVisibility(View.GONE);
                kangxiDot.setVisibility(View.GONE);

                kangxiFooter.setVisibility(View.GONE);
            } else if (toggle.equals(shuowenToggle)) {
                shuowenContent.setVisibility(View.GONE);
                shuowenDot.setVisibility(View.GONE);

                shuowenFooter.setVisibility(View.GONE);
            } else if (toggle.equals(wysToggle)) {
                wysContent.setVisibility(View.GONE);
                wysDot.setVisibility(View.GONE);
            } else if (toggle.equals(ciyuToggle)) {
                ciyuFooter.setVisibility(View.GONE);
                ciyuMoreButton.setVisibility(View.GONE);

                ciyuContent.setVisibility(View.GONE);
                ciyuDot.setVisibility(View.GONE);
            } else if (toggle.equals(chengyuToggle)) {
                chengyuFooter.setVisibility(View.GONE);
                chengyuMoreButton.setVisibility(View.GONE);

                chengyuContent.setVisibility(View.GONE);
                chengyuDot.setVisibility(View.GONE);
            } else if (toggle.equals(ziyuanToggle)) {
                ziyuanLine.setVisibility(View.GONE);
                ziyuanFooter.setVisibility(View.GONE);
            } else if (toggle.equals(tongyinziToggle)) {
                tongyinziLine.setVisibility(View.GONE);
                tongyinziFooter.setVisibility(View.GONE);
            }
        } else {
            if (toggle.equals(xinhuaziToggle)) {
                xinhuaContent.setVisibility(View.VISIBLE);
                xinhuaDot.setVisibility(View.VISIBLE);
            } else if (toggle.equals(zhujieToggle)) {
                zhujieContent.setVisibility(View.VISIBLE);
                zhujieDot.setVisibility(View.VISIBLE);
            } else if (toggle.equals(xiangjieToggle)) {
                xiangjieContent.setVisibility(View.VISIBLE);
                xiangjieDot.setVisibility(View.VISIBLE);

                xiangjieFooter.setVisibility(View.VISIBLE);
            } else if (toggle.equals(kangxiToggle)) {
                kangxiContent.setVisibility(View.VISIBLE);
                kangxiDot.setVisibility(View.VISIBLE);

                kangxiFooter.setVisibility(View.VISIBLE);
            } else if (toggle.equals(shuowenToggle)) {
                shuowenContent.setVisibility(View.VISIBLE);
                shuowenDot.setVisibility(View.VISIBLE);

                shuowenFooter.setVisibility(View.VISIBLE);
            } else if (toggle.equals(wysToggle)) {
                wysContent.setVisibility(View.VISIBLE);
                wysDot.setVisibility(View.VISIBLE);
            } else if (toggle.equals(ciyuToggle)) {
                ciyuFooter.setVisibility(View.VISIBLE);
                ciyuMoreButton.setVisibility(View.VISIBLE);

                ciyuContent.setVisibility(View.VISIBLE);
                ciyuDot.setVisibility(View.VISIBLE);
            } else if (toggle.equals(chengyuToggle)) {
                chengyuFooter.setVisibility(View.VISIBLE);
                chengyuMoreButton.setVisibility(View.VISIBLE);

                chengyuContent.setVisibility(View.VISIBLE);
                chengyuDot.setVisibility(View.VISIBLE);
            } else if (toggle.equals(ziyuanToggle)) {
                ziyuanLine.setVisibility(View.VISIBLE);
                ziyuanFooter.setVisibility(View.VISIBLE);
            } else if (toggle.equals(tongyinziToggle)) {
                tongyinziLine.setVisibility(View.VISIBLE);
                tongyinziFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHeaderBack() {
        finish();
    }

    /**
     * Records the new size and reloads every web section that has content using
     * setWebContentOfFontSizeChange. Each reloaded view is made visible, then its toggle is
     * reapplied so collapsed sections stay hidden. xiangjie, kangxi and shuowen reload only with
     * an installed, current package and a stored entry whose status is above 0, and shuowen also
     * needs promotionChannel.
     */
    @Override
    public void onFontSizeChanged(int newFontSize) {
        fontSizeState = newFontSize;

        if (!TextUtils.isEmpty(wordInfo.zhujieFile)) {
            String zhujieUrl = ResourcePath.getZhujieDir(this) + wordInfo.zhujieFile;
            zhujieContent.setWebContentOfFontSizeChange(zhujieUrl);
            zhujieContent.setVisibility(View.VISIBLE);
            updateSectionVisibility(zhujieToggle);
        }

        if (!TextUtils.isEmpty(wordInfo.wysFile)) {
            String wysUrl = ResourcePath.getZhujieDir(this) + wordInfo.wysFile;
            wysContent.setWebContentOfFontSizeChange(wysUrl);
            wysContent.setVisibility(View.VISIBLE);
            updateSectionVisibility(wysToggle);
        }

        if (XiangjiePackage.getInstance().isAvailable() && !XiangjiePackage.getInstance().needsUpgrade() && xiangjieInfo != null && xiangjieInfo.status > 0) {
            String xiangjieUrl = ResourcePath.getXiangjieDir(this)
                    + xiangjieInfo.path;
            xiangjieContent.setWebContentOfFontSizeChange(xiangjieUrl);
            xiangjieFooter.setState(1);

            xiangjieContent.setVisibility(View.VISIBLE);
            updateSectionVisibility(xiangjieToggle);
        }

        if (KangxiPackage.getInstance().isAvailable() && !KangxiPackage.getInstance().needsUpgrade() && kangxiInfo != null && kangxiInfo.status > 0) {
            String kangxiUrl = ResourcePath.getKangxiDir(this)
                    + kangxiInfo.path;
            kangxiContent.setWebContentOfFontSizeChange(kangxiUrl);

            kangxiContent.setVisibility(View.VISIBLE);
            kangxiFooter.setState(1);
            updateSectionVisibility(kangxiToggle);
        }

        if (promotionChannel && ShuowenPackage.getInstance().isAvailable() && !ShuowenPackage.getInstance().needsUpgrade() && shuowenInfo != null && shuowenInfo.status > 0) {
            String shuowenUrl = ResourcePath.getShuowenDir(this)
                    + shuowenInfo.path;
            shuowenContent.setWebContentOfFontSizeChange(shuowenUrl);

            shuowenContent.setVisibility(View.VISIBLE);
            shuowenFooter.setState(1);
            updateSectionVisibility(shuowenToggle);
        }
    }

    /**
     * Stores that the guide header has been seen, then hides it on the row that showed it.
     * firstWordLine is null when no row showed it in this activity.
     */
    @Override
    public void onFirstLineReset() {
        setShowFirst(false);
        if (firstWordLine != null) {
            firstWordLine.hideFirstHeader();
        }
    }

    /**
     * Configures the banner with a fixed account, three provider slot settings and the install
     * channel. It then turns on auto refresh, routes chosen links to CommonUtils.openAdLink, tags
     * the source, and starts loading into bannerContainer.
     */
    private void initAds() {
        AdConfig adConfig = new AdConfig();
        adConfig.account = new AdConfig.AdAccount();
        adConfig.tencentConfig = new AdConfig.AdSpaceConfig();
        adConfig.toutiaoConfig = new AdConfig.AdBannerConfig();
        adConfig.baiduConfig = new AdConfig.AdBannerInfo();
        adConfig.account.slotId = "YOUR_AD_APP_NAME";
        adConfig.account.appKey = "YOUR_AD_APP_KEY";
        adConfig.account.channel = CommonUtils.getChannel(this);
        adConfig.tencentConfig.appId = "YOUR_AD_APP_ID";
        adConfig.tencentConfig.posId = "YOUR_AD_SLOT_ID";
        adConfig.toutiaoConfig.codeId = "YOUR_AD_SLOT_ID_2";
        adConfig.baiduConfig.adPlaceId = "YOUR_AD_PLACEMENT_ID";
        adManager = new BannerAdView(this, bannerContainer, adConfig);
        adManager.setAutoRefresh(true);
        adManager.setListener(new BannerAdView.UrlListener() {
            @Override
            public void onUrlSelected(String link) {
                CommonUtils.openAdLink(DetailActivity.this, link);
            }
        });
        adManager.setSourceTag("ads_detail");
        adManager.load();
    }

    /**
     * Plays the pronunciation of the reading stored in the pressed button's tag. ACTION_DOWN
     * returns true so the UP of the same gesture reaches this listener, and the gray highlight set
     * on DOWN is cleared on UP.
     */
    private class VoiceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundResource(R.color.gray_f6f6f6);
                    return true;
                case MotionEvent.ACTION_UP:
                    view.setBackgroundResource(android.R.color.transparent);

                    Analytics.onEvent(DetailActivity.this, "detail_voice_click");

                    // A missing voice package leads to a download offer and an outdated one to an
                    // upgrade offer; in both cases nothing plays.
                    if (!VoicePackage.getInstance().isAvailable()) {
                        downloadVoicePackage();
                        break;
                    }
                    if (VoicePackage.getInstance().needsUpgrade()) {
                        upgradeVoicePackage();
                        break;
                    }

                    String pinyin = (String) view.getTag();
                    VoicePlayer.play(VoiceUrls.buildVoicePath(pinyin));
                    break;
                default:
                    break;
            }

            // UP and every other action return false.
            return false;
        }
    }

    /**
     * Shared by all ten toggles. Every real state change, whether from the user or from
     * setChecked, reapplies that toggle's section visibility.
     */
    private class ToggleCheckListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ToggleButton toggle = (ToggleButton) buttonView;
            updateSectionVisibility(toggle);
        }
    }

    /**
     * Maps the three tab buttons to pages 0, 1 and 2. The indicator and tab colors follow through
     * PageChangeListener.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.equals(shiyiTabButton)) {
                viewPager.setCurrentItem(0);
            } else if (v.equals(ciyuTabButton)) {
                viewPager.setCurrentItem(1);

                Analytics.onEvent(DetailActivity.this, "detail_zuci_click");
            } else if (v.equals(otherTabButton)) {
                viewPager.setCurrentItem(2);

                Analytics.onEvent(DetailActivity.this, "detail_chengyu_click");
            }
        }
    }

    /**
     * The tapped view's tag holds the phrase. An empty tag, or a lookup already in flight, means
     * the tap is ignored. Otherwise one lookup is sent, and isCizuRequesting stays true until
     * onResult clears it under code 3004.
     */
    private class CiyuLookupClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String phrase = (String) v.getTag();
            if (!TextUtils.isEmpty(phrase) && !isCizuRequesting) {
                CizuRequester.getInstance(DetailActivity.this).requestCizuLookup(3004,
                        phrase, 486L, DetailActivity.this);
                isCizuRequesting = true;
            }
        }
    }

    /**
     * Shares isCizuRequesting with the ciyu listener, so a pending lookup from either list blocks
     * taps on both.
     */
    private class ChengyuLookupClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String chengyu = (String) v.getTag();
            // Same as CiyuLookupClickListener but answers with code 3005 (chengyu).
            if (!TextUtils.isEmpty(chengyu) && !isCizuRequesting) {
                CizuRequester.getInstance(DetailActivity.this).requestCizuLookup(3005,
                        chengyu, 486L, DetailActivity.this);
                isCizuRequesting = true;
            }
        }
    }

    /**
     * Slides the tab indicator and swaps tab colors on each page change. lastPosition starts at 0,
     * the page that selectFirstTab opens.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The translation is RELATIVE_TO_SELF, so a value of n means n indicator widths. Going
            // from page 0 to page 2 moves it two widths, 720 px on a 1080 px screen. setFillAfter
            // keeps it at the end, and each new animation starts from lastPosition.
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, lastPosition, Animation.RELATIVE_TO_SELF,
                    position, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

            translateAnimation.setDuration(100);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillAfter(true);
            thumbView.startAnimation(animationSet);

            final Button tabs[] = {shiyiTabButton, ciyuTabButton, otherTabButton};
            // The old tab is set gray before the new one is set red, so reselecting the same page
            // still ends red.
            tabs[lastPosition].setTextColor(resources.getColor(R.color.text_gray_333333));
            tabs[position].setTextColor(resources.getColor(R.color.text_red_ff3b30));

            lastPosition = position;
        }
    }

    /**
     * Serves the three pre-built views from pageViews. Pages are added to and removed from the
     * pager but never recreated, and each page view is its own key object.
     */
    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the pages are built again in onCreate.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Opens PinyinResultActivity for one homophone group, passing the key from
     * PinyinUtils.getPinyinKey and the group's pinyin as shown.
     */
    private class PinyinClickListener implements OnClickListener {

        private String pinyinKey;
        private String pinyin;

        public PinyinClickListener(String pinyinKey, String pinyin) {
            this.pinyinKey = pinyinKey;
            this.pinyin = pinyin;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DetailActivity.this, PinyinResultActivity.class);
            intent.putExtra("py", pinyinKey);
            intent.putExtra("pinyin", pinyin);
            startActivity(intent);
        }
    }

    /**
     * Updates the footers as package work advances. Type 3 is the word lists, 1 xiangjie, 7
     * kangxi, 6 shuowen, 9 ziyuan, and 5 the package hasMovie tracks. Types 3 and 1 show only
     * foreground work, and a missing background extra counts as background. Types 7 and 6 update
     * only while kangxiAvailable or shuowenAvailable is set, and type 9 always updates.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.kk.dict.chengyu.action.broadcast_delete_finished")) {
                // Only successful deletes matter here. Deleting type 5 refreshes hasMovie for
                // playMovie.
                if (!intent.getBooleanExtra("param_delete_result", false)) {
                    return;
                }

                int deleteType = intent.getIntExtra("param_delete_type", 0);
                switch (deleteType) {
                    case 5:
                        hasMovie = ResourceManager.isInstalled(5);
                        break;
                    default:
                        break;
                }
            }

            // A start resets progress to 0 and moves the footer to state 11; for the word lists,
            // chengyuFooter takes state 12 alongside it.
            if (action.equals("com.kk.dict.chengyu.action.broadcast_download_start")) {
                int downloadType = intent.getIntExtra("param_download_type", 0);
                boolean isBackground = intent.getBooleanExtra("param_download_background", true);
                if (downloadType == 3) { // 词组下载
                    if (!isBackground) {
                        ciyuFooter.setProgress(0);
                        ciyuFooter.setState(11);

                        chengyuFooter.setState(12);
                    }
                } else if (downloadType == 1) { // 详解下载
                    if (!isBackground) {
                        xiangjieFooter.setProgress(0);
                        xiangjieFooter.setState(11);
                    }
                } else if (downloadType == 7) { // 康熙下载
                    if (kangxiAvailable) {
                        kangxiFooter.setProgress(0);
                        kangxiFooter.setState(11);
                    }
                } else if (downloadType == 6) { // 说文解字下载
                    if (shuowenAvailable) {
                        shuowenFooter.setProgress(0);
                        shuowenFooter.setState(11);
                    }
                } else if (downloadType == 9) {
                    ziyuanFooter.setProgress(0);
                    ziyuanFooter.setState(11);
                }
            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_step")) { // 下载过程
                int downloadType = intent.getIntExtra("param_download_type", 0);
                int step = intent.getIntExtra("param_download_step", 0);
                boolean isBackground = intent.getBooleanExtra("param_download_background", true);
                if (downloadType == 3) {
                    if (!isBackground) {
                        // Step counts become a percent through CommonUtils.getDownloadPercent for
                        // the same type.
                        int downloadPercent = CommonUtils.getDownloadPercent(3, step);
                        ciyuFooter.setProgress(downloadPercent);
                        ciyuFooter.setState(11);

                        chengyuFooter.setState(12);
                    }
                } else if (downloadType == 1) {
                    if (!isBackground) {
                        int downloadPercent = CommonUtils.getDownloadPercent(1, step);
                        xiangjieFooter.setProgress(downloadPercent);
                        xiangjieFooter.setState(11);
                    }
                } else if (downloadType == 7) {
                    if (kangxiAvailable) {
                        int downloadPercent = CommonUtils.getDownloadPercent(7, step);
                        kangxiFooter.setProgress(downloadPercent);
                        kangxiFooter.setState(11);
                    }
                } else if (downloadType == 6) {
                    if (shuowenAvailable) {
                        int downloadPercent = CommonUtils.getDownloadPercent(6, step);
                        shuowenFooter.setProgress(downloadPercent);
                        shuowenFooter.setState(11);
                    }
                } else if (downloadType == 9) {
                    int downloadPercent = CommonUtils.getDownloadPercent(9, step);
                    ziyuanFooter.setProgress(downloadPercent);
                    ziyuanFooter.setState(11);
                }


            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_finished")) { // 下载完成
                int downloadType = intent.getIntExtra("param_download_type", 0);
                // A missing result extra counts as failure. Success reports the step-100 percent
                // and keeps state 11. Failure returns to state 6 if the package is still installed
                // and to 3 otherwise; kangxi and shuowen always return to 6.
                boolean success = intent.getBooleanExtra("param_download_result", false);
                boolean isBackground = intent.getBooleanExtra("param_download_background", true);
                if (downloadType == 3) {
                    if (!isBackground) {
                        if (success) {
                            int downloadPercent = CommonUtils.getDownloadPercent(3, 100);
                            ciyuFooter.setProgress(downloadPercent);
                            ciyuFooter.setState(11);

                            chengyuFooter.setState(12);
                        } else {
                            if (CizuLocalStore.getInstance().isAvailable()) {
                                ciyuFooter.setProgress(0);
                                ciyuFooter.setState(6);

                                chengyuFooter.setState(7);
                            } else {
                                ciyuFooter.setProgress(0);
                                ciyuFooter.setState(3);

                                chengyuFooter.setState(4);
                            }
                        }
                    }
                } else if (downloadType == 1) {
                    if (!isBackground) {
                        if (success) {
                            int downloadPercent = CommonUtils.getDownloadPercent(1, 100);
                            xiangjieFooter.setProgress(downloadPercent);
                            xiangjieFooter.setState(11);
                        } else {
                            if (XiangjiePackage.getInstance().isAvailable()) {
                                xiangjieFooter.setProgress(0);
                                xiangjieFooter.setState(6);
                            } else {
                                xiangjieFooter.setProgress(0);
                                xiangjieFooter.setState(3);
                            }
                        }
                    }
                } else if (downloadType == 7) {
                    if (kangxiAvailable) {
                        if (success) {
                            int downloadPercent = CommonUtils.getDownloadPercent(7, 100);
                            kangxiFooter.setProgress(downloadPercent);
                            kangxiFooter.setState(11);
                        } else {
                            kangxiFooter.setProgress(0);
                            kangxiFooter.setState(6);
                        }
                    }
                } else if (downloadType == 6) {
                    if (shuowenAvailable) {
                        if (success) {
                            int downloadPercent = CommonUtils.getDownloadPercent(6, 100);
                            shuowenFooter.setProgress(downloadPercent);
                            shuowenFooter.setState(11);
                        } else {
                            shuowenFooter.setProgress(0);
                            shuowenFooter.setState(6);
                        }
                    }
                } else if (downloadType == 9) {

                    if (success) {
                        int downloadPercent = CommonUtils.getDownloadPercent(9, 100);
                        ziyuanFooter.setProgress(downloadPercent);
                        ziyuanFooter.setState(11);
                    } else {
                        if (ZiyuanPackage.getInstance().isAvailable()) {
                            ziyuanFooter.setProgress(0);
                            ziyuanFooter.setState(6);
                        } else {
                            ziyuanFooter.setProgress(0);
                            ziyuanFooter.setState(3);
                        }
                    }
                }

            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_download_pause")) { // 下载暂停
                // A pause drops progress to 0 and returns to the earlier state, chosen the same
                // way as for a failed download.
                int downloadType = intent.getIntExtra("param_download_type", 0);
                boolean isBackground = intent.getBooleanExtra("param_download_background", true);
                if (downloadType == 3) {
                    if (!isBackground) {
                        if (CizuLocalStore.getInstance().isAvailable()) {
                            ciyuFooter.setProgress(0);
                            ciyuFooter.setState(6);

                            chengyuFooter.setState(7);
                        } else {
                            ciyuFooter.setProgress(0);
                            ciyuFooter.setState(3);

                            chengyuFooter.setState(4);
                        }
                    }
                } else if (downloadType == 1) {
                    if (!isBackground) {
                        if (XiangjiePackage.getInstance().isAvailable()) {
                            xiangjieFooter.setProgress(0);
                            xiangjieFooter.setState(6);
                        } else {
                            xiangjieFooter.setProgress(0);
                            xiangjieFooter.setState(3);
                        }
                    }
                } else if (downloadType == 7) {
                    if (kangxiAvailable) {
                        kangxiFooter.setProgress(0);
                        kangxiFooter.setState(6);
                    }
                } else if (downloadType == 6) {
                    if (shuowenAvailable) {
                        shuowenFooter.setProgress(0);
                        shuowenFooter.setState(6);
                    }
                } else if (downloadType == 9) {
                    if (ZiyuanPackage.getInstance().isAvailable()) {
                        ziyuanFooter.setProgress(0);
                        ziyuanFooter.setState(6);
                    } else {
                        ziyuanFooter.setProgress(0);
                        ziyuanFooter.setState(3);
                    }
                }


            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_start")) { // 解压开始
                // Unzip progress reuses state 11, with percents from CommonUtils.getUnzipPercent
                // starting at step 0.
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                boolean isBackground = intent.getBooleanExtra("param_unzip_background", true);
                if (unzipType == 3) {
                    if (!isBackground) {
                        int unzipPercent = CommonUtils.getUnzipPercent(3, 0);
                        ciyuFooter.setProgress(unzipPercent);
                        ciyuFooter.setState(11);

                        chengyuFooter.setState(12);
                    }
                } else if (unzipType == 1) {
                    if (!isBackground) {
                        int unzipPercent = CommonUtils.getUnzipPercent(1, 0);
                        xiangjieFooter.setProgress(unzipPercent);
                        xiangjieFooter.setState(11);
                    }
                } else if (unzipType == 7) {
                    if (kangxiAvailable) {
                        int unzipPercent = CommonUtils.getUnzipPercent(7, 0);
                        kangxiFooter.setProgress(unzipPercent);
                        kangxiFooter.setState(11);
                    }
                } else if (unzipType == 6) {
                    if (shuowenAvailable) {
                        int unzipPercent = CommonUtils.getUnzipPercent(6, 0);
                        shuowenFooter.setProgress(unzipPercent);
                        shuowenFooter.setState(11);
                    }
                } else if (unzipType == 9) {
                    int unzipPercent = CommonUtils.getUnzipPercent(9, 0);
                    ziyuanFooter.setProgress(unzipPercent);
                    ziyuanFooter.setState(11);
                }


            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_step")) { // 解压步骤
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                int step = intent.getIntExtra("param_unzip_step", 0);
                boolean isBackground = intent.getBooleanExtra("param_unzip_background", true);
                if (unzipType == 3) {
                    if (!isBackground) {
                        int unzipPercent = CommonUtils.getUnzipPercent(3, step);
                        ciyuFooter.setProgress(unzipPercent);
                        ciyuFooter.setState(11);

                        chengyuFooter.setState(12);
                    }
                } else if (unzipType == 1) {
                    if (!isBackground) {
                        int unzipPercent = CommonUtils.getUnzipPercent(1, step);
                        xiangjieFooter.setProgress(unzipPercent);
                        xiangjieFooter.setState(11);
                    }
                } else if (unzipType == 7) {
                    if (kangxiAvailable) {
                        int unzipPercent = CommonUtils.getUnzipPercent(7, step);
                        kangxiFooter.setProgress(unzipPercent);
                        kangxiFooter.setState(11);
                    }
                } else if (unzipType == 6) {
                    if (shuowenAvailable) {
                        int unzipPercent = CommonUtils.getUnzipPercent(6, step);
                        shuowenFooter.setProgress(unzipPercent);
                        shuowenFooter.setState(11);
                    }
                } else if (unzipType == 9) {
                    int unzipPercent = CommonUtils.getUnzipPercent(9, step);
                    ziyuanFooter.setProgress(unzipPercent);
                    ziyuanFooter.setState(11);
                }


            } else if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) { // 解压完成
                // On success, the section reopens: its toggle is unchecked and its update*State
                // method runs again, which sends the request now that the package is usable; type
                // 3 opens both lists. Failure restores the footer as after a failed download.
                // Background flags are not read here.
                int unzipType = intent.getIntExtra("param_unzip_type", 0);
                boolean success = intent.getBooleanExtra("param_unzip_result", false);
                switch (unzipType) {
                    case 1:
                        if (success) {
                            xiangjieToggle.setChecked(false);
                            updateXiangjieState();
                        } else {
                            if (XiangjiePackage.getInstance().isAvailable()) {
                                xiangjieFooter.setProgress(0);
                                xiangjieFooter.setState(6);
                            } else {
                                xiangjieFooter.setProgress(0);
                                xiangjieFooter.setState(3);
                            }
                        }
                        break;

                    case 3:
                        if (success) {
                            ciyuToggle.setChecked(false);
                            chengyuToggle.setChecked(false);
                            updateCizuState();
                        } else {
                            if (CizuLocalStore.getInstance().isAvailable()) {
                                ciyuFooter.setProgress(0);
                                ciyuFooter.setState(6);

                                chengyuFooter.setState(7);
                            } else {
                                ciyuFooter.setProgress(0);
                                ciyuFooter.setState(3);

                                chengyuFooter.setState(4);
                            }
                        }
                        break;

                    case 5:
                        if (success) {
                            // Refreshes the installed flag, then result 36 and the big-word
                            // background.
                            hasMovie = ResourceManager.isInstalled(5);
                            requestMoviePlayable();
                        }
                        break;

                    case 6:
                        if (success) {
                            // updateShuowenState runs here without checking promotionChannel.
                            shuowenToggle.setChecked(false);
                            updateShuowenState();
                        } else {
                            if (shuowenAvailable) {
                                shuowenFooter.setProgress(0);
                                shuowenFooter.setState(6);
                            }
                        }
                        break;

                    case 7:
                        if (success) {
                            kangxiToggle.setChecked(false);
                            updateKangxiState();
                        } else {
                            if (kangxiAvailable) {
                                kangxiFooter.setProgress(0);
                                kangxiFooter.setState(6);
                            }
                        }
                        break;

                    case 9:
                        if (success) {
                            ziyuanToggle.setChecked(false);
                            updateZiyuanState();
                        } else {
                            if (ZiyuanPackage.getInstance().isAvailable()) {
                                ziyuanFooter.setProgress(0);
                                ziyuanFooter.setState(6);
                            } else {
                                ziyuanFooter.setProgress(0);
                                ziyuanFooter.setState(3);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
