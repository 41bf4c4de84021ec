package com.kk.dict.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.MovieManager;

/**
 * 笔顺动画：plays the stroke-order animation of the character `id` from the animation package.
 * A tap on the character plays it again.
 */
public class BiShunActivity extends Activity implements View.OnClickListener {

    private Button titleButton;
    private TextView wordText;
    private VideoView videoView;
    private String moviePath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int wordId = getIntent().getIntExtra("id", 0);
        moviePath = MovieManager.getInstance().getMoviePath(wordId);
        if (TextUtils.isEmpty(moviePath)) {
            Toast.makeText(this, R.string.without_movie, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.bishun);
        titleButton = (Button) findViewById(R.id.button_title);
        wordText = (TextView) findViewById(R.id.bishun_word_text_id);
        videoView = (VideoView) findViewById(R.id.bishun_video_id);
        wordText.setText(String.valueOf((char) wordId));
        titleButton.setOnClickListener(this);
        wordText.setOnClickListener(this);
        play();
    }

    private void play() {
        videoView.setVideoPath(moviePath);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            finish();
        } else if (v.equals(wordText)) {
            play();
        }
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
