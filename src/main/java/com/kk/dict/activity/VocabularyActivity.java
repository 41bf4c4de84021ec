/*
 * Serves as the vocabulary hub: each row of the layout opens another page, and the last row
 * launches the app named by AppConstants.PKG_LIZI_YUWEN, or opens its web page when that app is
 * not installed. The sliding menu is attached only when the starting intent asks for it, and the
 * menu key toggles it only in that case.
 */
package com.kk.dict.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.apps.common.tools.AppChecker;
import com.apps.common.tools.AppLauncher;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.view.SlidingMenuFragment;

/**
 * 生词本：我的词库（我的生词和收藏的词库）、查询历史、推荐词库、考试分级字表，以及栗子语文的入口。
 */
public class VocabularyActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; onKeyUp checks it so toggle is never called when no menu was
     * attached.
     */
    private boolean showSlidingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vocabulary);
        findViewById(R.id.button_title).setOnClickListener(this);
        findViewById(R.id.vocabulary_my_new_word_layout).setOnClickListener(this);
        findViewById(R.id.vocabulary_history_layout).setOnClickListener(this);
        findViewById(R.id.vocabulary_recommend_layout).setOnClickListener(this);
        findViewById(R.id.vocabulary_exam_graded_layout).setOnClickListener(this);
        findViewById(R.id.vocabulary_yuwen_layout).setOnClickListener(this);

        // Defaults to false, so a plain start shows no sliding menu.
        showSlidingView = getIntent().getBooleanExtra(RecommendActivity.SHOW_SLIDING_VIEW_KEY, false);
        if (showSlidingView) {
            SlidingMenuFragment.attach(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "vocabulary_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && showSlidingView) {
            toggle();
            // Returning true consumes the key, so the superclass does not also handle it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_title:
            finish();
            break;
        // The my-new-word row opens FavoriteActivity and the history row opens NewWordActivity;
        // each also logs its own click event.
        case R.id.vocabulary_my_new_word_layout:
            startActivity(new Intent(this, FavoriteActivity.class));
            Analytics.onEvent(this, "vocabulary_my_new_word_click");
            break;
        case R.id.vocabulary_history_layout:
            startActivity(new Intent(this, NewWordActivity.class));
            Analytics.onEvent(this, "vocabulary_history_click");
            break;
        case R.id.vocabulary_recommend_layout:
            startActivity(new Intent(this, RecommendActivity.class));
            Analytics.onEvent(this, "vocabulary_recommend_click");
            break;
        case R.id.vocabulary_exam_graded_layout:
            startActivity(new Intent(this, ExamGradedActivity.class));
            break;
        case R.id.vocabulary_yuwen_layout:
            // The app is launched when installed and its address opened otherwise; the event below
            // is logged in both cases.
            if (AppChecker.isInstalled(this, AppConstants.PKG_LIZI_YUWEN)) {
                AppLauncher.launch(this, AppConstants.PKG_LIZI_YUWEN);
            } else {
                CommonUtils.openUrl(this, AppConstants.YUWEN_INDEX_URL);
            }
            Analytics.onEvent(this, "download_yuwen_vocabulary");
            break;
        default:
            break;
        }
    }
}
