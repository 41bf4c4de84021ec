/*
 * Plays a stroke-order video for one character: the "id" extra is a character code, shown as that
 * character in the title text and turned into a video path by MovieManager, and any click finishes
 * the page.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.MovieManager;

/**
 * 笔顺动画：plays the stroke-order animation of the character `id` from the animation package.
 */
public class BiShunActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without the extra the id is 0, so the text shows char 0 and the path for id 0 is
        // requested.
        int wordId = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.bishun);
        VideoView videoView = (VideoView) findViewById(R.id.bishun_video_id);
        ((TextView) findViewById(R.id.bishun_word_text_id)).setText(String.valueOf((char) wordId));
        // Only the title button gets this listener, so onClick needs no check of which view was
        // tapped.
        findViewById(R.id.button_title).setOnClickListener(this);
        videoView.setVideoPath(MovieManager.getInstance().getMoviePath(wordId));
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "bishun_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
