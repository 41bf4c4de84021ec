/*
 * Shows a grouped list of characters under a title line and a detail header that names the section
 * and group of the topmost visible row. setItems feeds a WordListAdapter and resets the header,
 * and scrolling calls updateDetailHeader with the first visible row. Tapping the header opens a
 * popup grid of jump targets filled by setBuwaiBihuashuInfos, and picking one scrolls the list
 * there. A footer button asks the listener to load all words, and logEvent picks each analytics
 * key by the activity that hosts the view.
 */
package com.kk.dict.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.kk.dict.activity.BihuashuActivity;
import com.kk.dict.activity.BushouActivity;
import com.kk.dict.activity.HanziSearchResultActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明： 分组的汉字列表。标题行，显示当前分组的头部（点击弹出跳转窗口），
 * 列表，以及"显示全部"按钮。
 */
public class HanziListView extends LinearLayout implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private TextView titleText;
    private TextView detailHeader;
    private ListView listView;
    private WordListAdapter adapter;
    private Button showAllButton;

    private PopupWindow popupWindow;
    private TextView popupHeaderText;
    /**
     * The same list object backs popupAdapter, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<HashMap<String, Object>> jumpInfos = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter popupAdapter;

    private List<WordListAdapter.ListItem> items;
    /**
     * Indexed by ListItem.index, not by list position, and may be null, as in the grade list.
     */
    private SectionHeader[] sectionHeaders;
    private OnGotoAllWordClickListener gotoAllListener;

    public HanziListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setDetailHeaderTextSize(float size) {
        detailHeader.setTextSize(size);
    }

    public void setPopupWindowHeaderText(int resId) {
        popupHeaderText.setText(resId);
    }

    public void setIsShowAll(boolean isShowAll) {
        showAllButton.setVisibility(isShowAll ? View.GONE : View.VISIBLE);
    }

    public void setOnGotoAllWordClickListener(OnGotoAllWordClickListener listener) {
        gotoAllListener = listener;
    }

    /**
     * headers[i] is the section of the items whose index is i; null entries are sections
     * without characters.
     */
    public void setSectionHeaders(String title, SectionHeader[] headers) {
        titleText.setText(title);
        sectionHeaders = headers;
    }

    /**
     * The adapter is set again after the new items so the list reloads its rows, and the header is
     * computed for row 0.
     */
    public void setItems(List<WordListAdapter.ListItem> items) {
        this.items = items;
        adapter.setItems(items);
        listView.setAdapter(adapter);
        updateDetailHeader(0);
    }

    /**
     * Entries of the jump popup: "text" is the label, "listViewindex" the list position.
     */
    public void setBuwaiBihuashuInfos(ArrayList<HashMap<String, Object>> infos) {
        // The entries are copied into jumpInfos, so later changes to the caller's list do not
        // reach the popup until this is called again.
        jumpInfos.clear();
        jumpInfos.addAll(infos);
        popupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(showAllButton)) {
            // The button hides itself at once so one tap asks only once; setIsShowAll(false) shows
            // it again.
            showAllButton.setVisibility(View.GONE);
            if (gotoAllListener != null) {
                gotoAllListener.onGotoAllWordClick();
            }
            logEvent("searchresult_hanzi_result_lookup_more", "bushou_result_lookup_more", null);
        } else if (v.equals(detailHeader)) {
            // With no jump entries the popup stays closed, though the click is still logged.
            if (!jumpInfos.isEmpty()) {
                popupWindow.showAsDropDown(detailHeader);
            }
            logEvent(null, null, "bihua_result_header_click");
        } else if (v.equals(popupHeaderText)) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the popup grid, whose rows are jumpInfos; the list position comes from
        // the entry's listViewindex, which must hold an Integer for this unboxing cast.
        int index = (Integer) jumpInfos.get(position).get("listViewindex");
        listView.setSelection(index);
        updateDetailHeader(index);
        popupWindow.dismiss();
        logEvent("searchresult_hanzi_result_count_click", "bushou_result_count_click",
                "bihua_result_bushou_click");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // This also runs while the list lays out, so the header follows the first visible row; a
        // position past the items, such as the footer button, is ignored by updateDetailHeader.
        updateDetailHeader(firstVisibleItem);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(getContext());
        titleText.setTextSize(18F);
        titleText.setTextColor(getResources().getColor(R.color.text_color));
        // setPadding takes raw pixels, not density-independent units.
        titleText.setPadding(12, 6, 12, 6);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        detailHeader = new TextView(getContext());
        detailHeader.setTextColor(getResources().getColor(R.color.text_color));
        detailHeader.setBackgroundColor(getResources().getColor(R.color.expand_color_bg));
        detailHeader.setPadding(12, 6, 12, 6);
        detailHeader.setOnClickListener(this);
        addView(detailHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        showAllButton = new Button(getContext());
        showAllButton.setText(R.string.s4_show_all);
        showAllButton.setOnClickListener(this);
        listView = new ListView(getContext());
        // A non-selectable footer, so it sits after the last row at position items.size().
        listView.addFooterView(showAllButton, null, false);
        listView.setOnScrollListener(this);
        adapter = new WordListAdapter(getContext());
        // A height of 0 with weight 1 lets the list fill whatever space the two text lines leave.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.grade_word_list_popupwindow, null);
        GridView gridView = (GridView) popupView.findViewById(R.id.popupwindow_gridview_id);
        popupAdapter = new SimpleAdapter(getContext(), jumpInfos, R.layout.navigation_popupwindow_item,
                new String[]{"text"}, new int[]{R.id.bushouresult_poppupwindow_button_id});
        gridView.setAdapter(popupAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        popupHeaderText = (TextView) popupView.findViewById(R.id.popupwindow_close_popup_textview_id);
        popupHeaderText.setOnClickListener(this);
        // A background drawable plus focus lets a touch outside the popup or the back key close
        // it.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
    }

    /**
     * Shows the section and the group header of the row at position, e.g. "1-4画  3画".
     */
    private void updateDetailHeader(int position) {
        // Guards against a call before setItems and against positions past the items, such as the
        // footer.
        if (items == null || position >= items.size()) {
            return;
        }
        String group = "";
        // Walks back from position to the nearest header row; a row that has no header above it
        // leaves the group empty.
        for (int i = position; i >= 0; i--) {
            if (items.get(i).type == WordListAdapter.TYPE_HEADER) {
                group = (String) items.get(i).data;
                break;
            }
        }
        int index = items.get(position).index;
        String section = "";
        // A negative index, an index past sectionHeaders or a null entry adds no section part,
        // leaving only the group.
        if (sectionHeaders != null && index >= 0 && index < sectionHeaders.length
                && sectionHeaders[index] != null) {
            section = sectionHeaders[index].title + "  ";
        }
        detailHeader.setText(section + group);
    }

    private void logEvent(String hanziKey, String bushouKey, String bihuaKey) {
        Context context = getContext();
        String key = null;
        // Matches the exact activity class, so any other host logs nothing, and a null key for the
        // matched host also skips logging.
        if (context.getClass().equals(HanziSearchResultActivity.class)) {
            key = hanziKey;
        } else if (context.getClass().equals(BushouActivity.class)) {
            key = bushouKey;
        } else if (context.getClass().equals(BihuashuActivity.class)) {
            key = bihuaKey;
        }
        if (key != null) {
            Analytics.onEvent(context, key);
        }
    }

    public interface OnGotoAllWordClickListener {
        void onGotoAllWordClick();
    }

    /**
     * A section of groups and the list position where it starts.
     */
    public static class SectionHeader {
        public String title;
        public int position;
    }
}
