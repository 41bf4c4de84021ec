/*
 * Shows the same splash layout with the same behaviour; nothing is overridden.
 */
package com.kk.dict.view;

import android.content.Context;

/**
 * 类说明： 首次启动的引导画面，失败提示与数据更新状态和启动画面相同。
 */
public class SplashGuideView extends SplashView {

	public SplashGuideView(Context context) {
		super(context);
	}
}
