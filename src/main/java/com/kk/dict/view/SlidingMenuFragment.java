/*
 * Left-side navigation drawer for activities built on SlidingFragmentActivity. attach() installs
 * it in the host, onCreateView inflates the layout, and onActivityCreated binds the rows, marks
 * the row of the current screen and may reveal the trade row depending on the distribution
 * channel. Every click is resolved against the host activity's exact runtime class. Tapping the
 * current screen's row toggles the menu; from the main screen the target opens on top; from any
 * other screen the target opens and the current one finishes. Each click also sends an analytics
 * event.
 */
package com.kk.dict.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.activity.BihuashuActivity;
import com.kk.dict.activity.BushouActivity;
import com.kk.dict.activity.LeyuanActivity;
import com.kk.dict.activity.MainActivity;
import com.kk.dict.activity.PinyinActivity;
import com.kk.dict.activity.SearchActivity;
import com.kk.dict.activity.SettingActivity;
import com.kk.dict.activity.TradeActivity;
import com.kk.dict.activity.VocabularyActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.NetworkUtil;

/**
 * 类说明： 滑动菜单。
 */
public class SlidingMenuFragment extends Fragment implements OnClickListener {
	/**
	 * Kept because the view lookups happen later, in onActivityCreated, not during inflation.
	 */
	private View rootView;
	private Button searchButton;

	private LinearLayout pinyinLayout;
	private LinearLayout bushouLayout;
	private LinearLayout leyuanLayout;
	private LinearLayout vocabularyLayout;
	private LinearLayout tradeLayout;
	private LinearLayout homeLayout;
	private LinearLayout settingLayout;
	private LinearLayout bihuashuLayout;
	
	/**
	 * Two separator images shown together with the trade row when the channel allows it.
	 */
	private ImageView vocabularyBottomLine;
	private ImageView vocabularyBottomLine2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the layout's root is not attached, so its layout params are not
		// resolved against a container.
		rootView = inflater.inflate(R.layout.sliding_behind, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are bound here, not in onCreateView; by this point getActivity() is available for
		// the highlight and channel checks below.
		super.onActivityCreated(savedInstanceState);

		searchButton = (Button) rootView.findViewById(R.id.button_search);

		pinyinLayout = (LinearLayout) rootView.findViewById(R.id.linear_lookup_pinyin);
		bushouLayout = (LinearLayout) rootView.findViewById(R.id.linear_lookup_bushou);
		leyuanLayout = (LinearLayout) rootView.findViewById(R.id.linear_lookup_xiuxianleyuan);
		vocabularyLayout = (LinearLayout) rootView.findViewById(R.id.linear_lookup_vocabulary);
		tradeLayout = (LinearLayout) rootView.findViewById(R.id.linear_trade);
		homeLayout = (LinearLayout) rootView.findViewById(R.id.linear_home);
		settingLayout = (LinearLayout) rootView.findViewById(R.id.linear_setting);
		bihuashuLayout = (LinearLayout) rootView.findViewById(R.id.linear_lookup_bihuashu);
		vocabularyBottomLine = (ImageView) rootView.findViewById(R.id.image_vocabulary_bottom_line);
		vocabularyBottomLine2 = (ImageView) rootView.findViewById(R.id.image_vocabulary_bottom_line2);

		searchButton.setOnClickListener(this);

		pinyinLayout.setOnClickListener(this);
		bushouLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		bihuashuLayout.setOnClickListener(this);
		leyuanLayout.setOnClickListener(this);
		vocabularyLayout.setOnClickListener(this);
		tradeLayout.setOnClickListener(this);

		// The highlight is set once, at creation. The search and setting screens have no case in
		// highlightCurrentButton, so no row is marked for them.
		highlightCurrentButton();

		// Unless the channel matches, the trade row and both lines keep whatever visibility the
		// layout gives them.
		showTradeButtonIfAvailable();
	}

	@Override
	public void onClick(View v) {
		// Search always starts a new screen and has no toggle case. The host finishes unless it is
		// the main screen, so leaving a non-main screen replaces it instead of stacking it.
		if (v.equals(searchButton)) {
			FragmentActivity activity = getActivity();
			Intent intent = new Intent(activity, SearchActivity.class);
			startActivity(intent);
			if (!activity.getClass().equals(MainActivity.class)) {
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_search_click");
		} else if (v.equals(pinyinLayout)) {
			FragmentActivity activity = getActivity();
			// Three-way pattern shared by the pinyin, bushou, leyuan, vocabulary, trade and
			// bihuashu rows. If the host is already the target, only the menu toggles. From
			// MainActivity the target starts on top of it. From any other screen the target starts
			// and the host finishes. For example, pinyin tapped while BushouActivity is showing
			// opens PinyinActivity and closes BushouActivity.
			if (activity.getClass().equals(PinyinActivity.class)) {
				toggleSlidingMenu(activity);
			} else if (activity.getClass().equals(MainActivity.class)) {
				Intent intent = new Intent(activity, PinyinActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, PinyinActivity.class);
				startActivity(intent);
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_pinyin_click");
		} else if (v.equals(bushouLayout)) {
			FragmentActivity activity = getActivity();
			if (activity.getClass().equals(BushouActivity.class)) {
				toggleSlidingMenu(activity);
			} else if (activity.getClass().equals(MainActivity.class)) {
				Intent intent = new Intent(activity, BushouActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, BushouActivity.class);
				startActivity(intent);
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_bushou_click");
		} else if (v.equals(leyuanLayout)) {
			FragmentActivity activity = getActivity();
			if (activity.getClass().equals(LeyuanActivity.class)) {
				toggleSlidingMenu(activity);
			} else if (activity.getClass().equals(MainActivity.class)) {
				Intent intent = new Intent(activity, LeyuanActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, LeyuanActivity.class);
				startActivity(intent);
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_leyuan_click");
		} else if (v.equals(vocabularyLayout)) {
			FragmentActivity activity = getActivity();
			if (activity.getClass().equals(VocabularyActivity.class)) {
				toggleSlidingMenu(activity);
			} else if (activity.getClass().equals(MainActivity.class)) {
				Intent intent = new Intent(activity, VocabularyActivity.class);
				// Both launch paths set the SHOW_SLIDINGVIEW extra to true. The toggle branch
				// starts nothing, so it sends no extra.
				intent.putExtra("SHOW_SLIDINGVIEW", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, VocabularyActivity.class);
				intent.putExtra("SHOW_SLIDINGVIEW", true);
				startActivity(intent);
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_vocabulary_click");
		} else if (v.equals(tradeLayout)) {
			FragmentActivity activity = getActivity();
			// Connectivity is checked first. Without a network only a toast appears and no screen
			// changes, but the analytics event below is still sent.
			if (NetworkUtil.isNetworkAvailable(activity)) {
				if (activity.getClass().equals(TradeActivity.class)) {
					toggleSlidingMenu(activity);
				} else if (activity.getClass().equals(MainActivity.class)) {
					Intent intent = new Intent(activity, TradeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity, TradeActivity.class);
					startActivity(intent);
					activity.finish();
				}
			} else {
				Toast.makeText(activity, R.string.trade_without_network, Toast.LENGTH_SHORT)
						.show();
			}
			Analytics.onEvent(activity, "sliding_trade_click");
		} else if (v.equals(homeLayout)) {
			FragmentActivity activity = getActivity();
			// Home is a two-way case because the main screen is never finished by this menu.
			if (activity.getClass().equals(MainActivity.class)) {
				toggleSlidingMenu(activity);
			} else {
				Intent intent = new Intent(activity, MainActivity.class);
				// CLEAR_TOP removes the activities above an existing main instance in the task,
				// which takes the place of the finish() used by the other rows.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			Analytics.onEvent(activity, "sliding_main_click");
		} else if (v.equals(settingLayout)) {
			FragmentActivity activity = getActivity();
			// Like search, settings always opens a new screen, and the host finishes unless it is
			// the main screen.
			Intent intent = new Intent(activity, SettingActivity.class);
			startActivity(intent);
			if (!activity.getClass().equals(MainActivity.class)) {
				activity.finish();
			}
			Analytics.onEvent(activity, "sliding_setting_click");
		} else if (v.equals(bihuashuLayout)) {
			FragmentActivity activity = getActivity();
			if (activity.getClass().equals(BihuashuActivity.class)) {
				toggleSlidingMenu(activity);
			} else if (activity.getClass().equals(MainActivity.class)) {
				Intent intent = new Intent(activity, BihuashuActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, BihuashuActivity.class);
				startActivity(intent);
				activity.finish();
			}
			// The event id here differs in spelling from the row and activity name. Analytics
			// reports must use this exact string.
			Analytics.onEvent(activity, "sliding_zongbihuashu_click");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// private methods

	private void highlightCurrentButton() {
		// Classes are compared exactly, so a subclass of one of these screens highlights nothing.
		Class<?> classType = getActivity().getClass();
		if (classType.equals(PinyinActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			pinyinLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(BushouActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			bushouLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(LeyuanActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			leyuanLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(VocabularyActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			vocabularyLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(TradeActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			tradeLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(MainActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			homeLayout.setBackgroundColor(bgColor);
		} else if (classType.equals(BihuashuActivity.class)) {
			int bgColor = getResources().getColor(R.color.sliding_button_pressed_bg);
			bihuashuLayout.setBackgroundColor(bgColor);
		}
	}
	
	private void showTradeButtonIfAvailable(){
		 // Allow-list of channel ids that get the trade entry.
		 String[] tradeAvailableChannels = {
				"baidu", "baiduSF", "baiduHD",
				"hiapk", "hiapkSF", "hiapkHD",
				"91", "91SF", "91HD",
				"qq", "qqSF"
		 };
		 // Matching is exact and case-sensitive. A null channel matches nothing, because
		 // equals(null) returns false.
		 String channel = CommonUtils.getChannel(getActivity());
		  for (String c : tradeAvailableChannels) {
			if (c.equals(channel)) {
				tradeLayout.setVisibility(View.VISIBLE);
				vocabularyBottomLine.setVisibility(View.VISIBLE);
				vocabularyBottomLine2.setVisibility(View.VISIBLE);
				// Stops at the first match, since the views need to be made visible only once.
				break;
			}
		}
	}

	private void toggleSlidingMenu(FragmentActivity activity) {
		// The cast throws ClassCastException if the host does not extend SlidingFragmentActivity.
		// It is reached only when the host's class equals one of the target screens.
		SlidingFragmentActivity sfActivity = (SlidingFragmentActivity) activity;
		sfActivity.toggle();
	}

	/**
	 * Puts the menu behind the activity's screen, sliding in from the left.
	 */
	public static void attach(SlidingFragmentActivity activity) {
		// The behind view must be set first, so that the R.id.menu_frame container exists for the
		// replace below. commit() is asynchronous, so the menu's views are built later.
		activity.setBehindContentView(R.layout.menu_frame);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlidingMenuFragment()).commit();
		// The menu opens from the left, and the behind offset comes from a dimension resource.
		SlidingMenu slidingMenu = activity.getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_margin_left);
		slidingMenu.setFadeDegree(0.35f);
	}

}
