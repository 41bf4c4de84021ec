/*
 * Inflates the splash layout and moves to the main screen once two separate events have both
 * happened: hide() and setUpdateComplete(true). Both call the same check, so they may arrive in
 * either order. Once setFailedPrompt has run, the move never happens.
 */
package com.kk.dict.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.dict.activity.SplashActivity;
import com.kk.dict.chengyu.R;

/**
 * 类说明： 启动画面。显示启动图、数据更新状态和失败原因；启动图隐藏且数据更新完成后进入主界面。
 */
public class SplashView extends FrameLayout {
	private TextView updatingText;
	private TextView failedPromptText;
	private TextView failedReasonText;

	private boolean hidden;
	private boolean updateComplete;
	private boolean failed;

	public SplashView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.splash_view, this);
		updatingText = (TextView) findViewById(R.id.splash_updating_text);
		failedPromptText = (TextView) findViewById(R.id.splash_failed_prompt_text);
		failedReasonText = (TextView) findViewById(R.id.splash_failed_reason_text);
	}

	public void hide() {
		hidden = true;
		startMainIfReady();
	}

	public void setFailedPrompt(int resId) {
		// Never reset, so after a failure no later call starts the main screen.
		failed = true;
		failedPromptText.setText(resId);
		failedPromptText.setVisibility(View.VISIBLE);
	}

	public void setFailedReason(int resId) {
		// Only shows a reason; unlike setFailedPrompt, it does not block the move to the main
		// screen.
		failedReasonText.setText(resId);
		failedReasonText.setVisibility(View.VISIBLE);
	}

	public void setIsUpdating(boolean isUpdating) {
		updatingText.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
	}

	public void setUpdateComplete(boolean complete) {
		updateComplete = complete;
		startMainIfReady();
	}

	// A failed update keeps its prompt on screen.
	private void startMainIfReady() {
		// getContext() must be a SplashActivity, as the cast below requires.
		if (hidden && updateComplete && !failed) {
			((SplashActivity) getContext()).startMainActivity();
		}
	}
}
