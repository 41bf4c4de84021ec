/*
 * Lists recommended apps: names and details from string arrays become two-line list items, and a
 * tap launches the app at that position or opens its web address when it is not installed.
 * ITEM_PACKAGES and ITEM_URLS run parallel to each other and to the resource arrays, all indexed
 * by list position.
 */
package com.kk.dict.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.apps.common.tools.AppChecker;
import com.apps.common.tools.AppLauncher;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.view.SlidingMenuFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐页面：列出推荐的应用，点击后已安装则打开，否则打开其下载地址。
 */
public class TradeActivity extends SlidingFragmentActivity implements OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The order must match trade_item_names and trade_item_details; the list length follows this
     * array, so each resource array needs at least this many entries.
     */
    private static final String[] ITEM_PACKAGES = {
            AppConstants.PKG_KK_DICT, AppConstants.PKG_KK_POEM, AppConstants.PKG_LIZI_YUWEN
    };
    private static final String[] ITEM_URLS = {
            AppConstants.UPGRADE_URL_KK_DICT, AppConstants.UPGRADE_URL_KK_POEM, AppConstants.YUWEN_INDEX_URL
    };

    private Button titleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade);
        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setOnClickListener(this);

        String[] names = getResources().getStringArray(R.array.trade_item_names);
        String[] details = getResources().getStringArray(R.array.trade_item_details);
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (int i = 0; i < ITEM_PACKAGES.length; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", names[i]);
            item.put("detail", details[i]);
            items.add(item);
        }
        ListView listView = (ListView) findViewById(R.id.trade_listview_id);
        // simple_list_item_2 shows "name" in text1 and "detail" in text2.
        listView.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[] {"name", "detail"}, new int[] {android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(this);
        SlidingMenuFragment.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "trade_page_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into both arrays because the adapter holds exactly one item
        // per package, in the same order.
        if (AppChecker.isInstalled(this, ITEM_PACKAGES[position])) {
            AppLauncher.launch(this, ITEM_PACKAGES[position]);
        } else {
            CommonUtils.openUrl(this, ITEM_URLS[position]);
        }
        // The event is sent whether the app was launched or the address opened, with the position
        // as a string parameter.
        Analytics.onEvent(this, "trade_page_item_click", "trade_page_item_position", String.valueOf(position));
    }
}
