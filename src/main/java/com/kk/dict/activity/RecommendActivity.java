/*
 * Shows recommended word groups as pages in a ViewPager, with a row of equal-width labels above it
 * and a thumb view sliding under the selected label. onCreate asks DataRequester for the data; the
 * type 4000 reply builds one label and one page per entry of recommendData.words, each page an
 * ExpandableListView over the matching entries of recommendData.groups and recommendData.nested.
 * Index i ties together the label in summaryTextViews, the page in summaryViews and the entry in
 * expandedGroups, so these must keep the same length and order. Tapping a label switches pages, a
 * page change recolors labels and moves the thumb, and tapping a word opens one of two screens
 * chosen by its type.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester;
import com.kk.dict.data.groups.RecommendGroupData.RecommendGroup;
import com.kk.dict.data.groups.RecommendWordData.RecommendWord;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DataModels.GroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends Activity implements View.OnClickListener,
        CallbackHolder.ResultListener {

    public static final String SHOW_SLIDING_VIEW_KEY = "SHOW_SLIDINGVIEW";    
    
    private ViewPager summaryPager;
    private LinkedList<View> summaryViews;
    private LinearLayout summaryLine;
    private View thumbView;
    private Button titleButton;

    private Resources resources;
    private LayoutInflater inflater;    
    /**
     * Set by the type 4000 reply; stays null until then, and the label and page builders read it.
     */
    private GroupModel recommendData;
    
    /**
     * One label per page, in page order, so PageChangeListener can recolor by page index.
     */
    private List<TextView> summaryTextViews;
    /**
     * Maps page index to the group position expanded on that page, or -1 when none is, so each
     * page keeps at most one group open.
     */
    Map<Integer, Integer> expandedGroups;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.recommend);
        summaryTextViews = new ArrayList<TextView>();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = getResources();

        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setOnClickListener(this);
        summaryPager = (ViewPager) findViewById(R.id.recommend_viewpager_id);
        summaryLine = (LinearLayout) findViewById(R.id.recommend_summary_Buuton_line_id);
        thumbView = findViewById(R.id.recommend_thumb_id);
        summaryViews = new LinkedList<View>();
        
        // The reply comes back through onResult with type 4000.
        DataRequester.getInstance(this)
                .requestRecommends(4000, 3L, 3L, 79L, this);
        
        summaryPager.setOnPageChangeListener(new PageChangeListener());
        
        expandedGroups = new HashMap<Integer, Integer>();
    }

    @Override
    public void onResult(int type, Object result) {
        switch (type) {
        // recommend data
        case 4000: {
            recommendData = (GroupModel) result;

            // Page count comes from words; groups and nested are read at the same indexes, so they
            // need at least as many entries.
            int groupCount = recommendData.words.size();
            // With no entries nothing is built and the pager keeps no adapter.
            if (groupCount > 0) {
                addSummaryButtons(groupCount);
                // Thumb width depends on the label count, so it is sized before any page is shown.
                sizeThumbView(groupCount);

                for (int i = 0; i < groupCount; ++i) {
                    View view = getLayoutInflater().inflate(
                            R.layout.recommend_summary, null);
                    
                    ExpandableListView exListView = (ExpandableListView) view.findViewById(R.id.recommend_expandablelistview_id);
                    exListView.setOnChildClickListener(new ChildClickListener());
                    // Each page gets its own listener holding its list and index, so expansion is
                    // tracked per page.
                    exListView.setOnGroupClickListener(new GroupClickListener(exListView, i));
                    exListView.addFooterView(getLayoutInflater().inflate(R.layout.watermark, null));
                    exListView.setAdapter(new GroupListAdapter(recommendData.groups.get(i), recommendData.nested.get(i)));
                    // Every page starts with no group expanded.
                    expandedGroups.put(i, -1);
                    
                    summaryViews.add(view);
                }

                // Adapter is set only after all pages exist, since it reads summaryViews directly.
                summaryPager.setAdapter(new SummaryPagerAdapter());
            }
            break;
        }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Analytics.onResume(this);
        Analytics.onEvent(this, "recommend_resume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        Analytics.onPause(this);
    }
    
    private void addSummaryButtons(int count) {
        float textSize = resources.getDimension(R.dimen.text_size_16sp);
        ColorStateList color = resources.getColorStateList(R.color.recommend_summary_button_color_selector);
        
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lnLayoutParams = new LinearLayout.LayoutParams(
                    0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lnLayoutParams.setMargins(0, 0, 0, 0);
            tv.setLayoutParams(lnLayoutParams);
            
            String groupTitle = recommendData.words.get(i).name;
            // A label with an empty title is still added, blank and without a listener, so label
            // indexes keep matching page indexes.
            if (!TextUtils.isEmpty(groupTitle)) {
                tv.setTag(groupTitle);
                tv.setText(groupTitle);
                tv.setTextColor(color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv.setBackgroundResource(R.drawable.lookup_button_selector);
                tv.setOnClickListener(new SummaryClickListener(i));
                tv.setGravity(Gravity.CENTER);
            }
            
            summaryLine.addView(tv);
            summaryTextViews.add(tv);
        }
    }
    
    private void sizeThumbView(int buttonCount) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
        // Example: a 1080-pixel-wide screen with 3 labels gives a 360-pixel thumb, one label wide.
        params.width = CommonUtils.getScreenWidth(this) / buttonCount;
        thumbView.setLayoutParams(params);
        thumbView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            finish();
        }
    }
    
    /**
     * Serves the prebuilt views in summaryViews; the views are the page keys themselves.
     */
    private class SummaryPagerAdapter extends PagerAdapter {

        /**
         * Removes the page from the pager only; it stays in summaryViews and is reused when the
         * page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(summaryViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
            
        }

        @Override
        public int getCount() {
            return summaryViews.size();
        }

        /**
         * Adds the prebuilt page and returns it as its own key, which isViewFromObject then
         * matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(summaryViews.get(position));
            return summaryViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved, so pager state is not restored on its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
            
        }
    }
    
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Page shown last, starting at the first page; used both as the thumb's start offset and
         * for resetting that label's color.
         */
        private int lastPosition = 0;
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // Offsets are in multiples of the thumb's own width, which equals one label: going
            // from page 0 to page 2 moves it 2 widths, 720 pixels in the example above.
            TranslateAnimation translateAnimation
                = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, lastPosition, 
                        TranslateAnimation.RELATIVE_TO_SELF, position, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(100);
            
            animationSet.addAnimation(translateAnimation);
            // Keeps the thumb at its end offset after the animation, since the view itself is
            // never moved.
            animationSet.setFillAfter(true);

            thumbView.startAnimation(animationSet);
            
            // Turns the previous label back to gray before marking the new one red.
            summaryTextViews.get(lastPosition).setTextColor(resources.getColor(R.color.text_gray_333333));
            summaryTextViews.get(position).setTextColor(resources.getColor(R.color.text_red_ff3b30));
            
            lastPosition = position;
        }
    }
    
    private class SummaryClickListener implements View.OnClickListener {
        private int position;
        public SummaryClickListener(int pos) {
            position = pos;
        }
        
        @Override
        public void onClick(View v) {
            // Only changes the page; the label colors and thumb follow through PageChangeListener.
            summaryPager.setCurrentItem(position);
        }
    }
    
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, 
                int groupPosition, int childPosition, long id) {
            // The tag is the RecommendWord set by GroupListAdapter.getChildView for this row.
            RecommendWord recommendWord = (RecommendWord) v.getTag();
            
            // Type 1 opens GradeWordActivity with the word's fields; type 2 opens
            // ExamGradedListActivity; any other type opens nothing.
            if (recommendWord.type == 1) {
                Intent intent = new Intent(RecommendActivity.this, GradeWordActivity.class);
                intent.putExtra("id", recommendWord.id);
                intent.putExtra("title", recommendWord.title);
                intent.putExtra("name", recommendWord.name);
                intent.putExtra("description", recommendWord.description);
                intent.putExtra("type", recommendWord.type);
                startActivity(intent);
            }
            else if (recommendWord.type == 2){
                Intent intent = new Intent(RecommendActivity.this, ExamGradedListActivity.class);
                intent.putExtra("text_id", recommendWord.id);
                intent.putExtra("title", recommendWord.title);
                intent.putExtra("name", recommendWord.name);
                // The type extra here is always 1, not the word's own type.
                intent.putExtra("type", 1);
                RecommendActivity.this.startActivity(intent);
            }
            
            // The click counts as handled for every type, including those that open nothing.
            return true;
        }
        
    }
    
    /**
     * Does the expanding itself and returns true, so the list's default group toggle never runs.
     */
    private class GroupClickListener  implements ExpandableListView.OnGroupClickListener {
        ExpandableListView listView;
        int pageIndex;
        
        public GroupClickListener(ExpandableListView list, int index) {
            listView = list;
            pageIndex = index;
        }
        
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Example: with group 1 open on this page, tapping group 3 collapses 1, expands and
            // selects 3, and stores 3; tapping 3 again collapses it and stores -1.
            int group = expandedGroups.get(pageIndex);
            if (group == -1) {
                listView.expandGroup(groupPosition);
                listView.setSelectedGroup(groupPosition);
                expandedGroups.put(pageIndex, groupPosition);
            }
            else {
                // Integer from the map is unboxed for the comparison, so this compares values, not
                // references.
                if (expandedGroups.get(pageIndex) == groupPosition) {
                    listView.collapseGroup(groupPosition);
                    expandedGroups.put(pageIndex, -1);
                }
                else {
                    listView.collapseGroup(expandedGroups.get(pageIndex));
                    listView.expandGroup(groupPosition);
                    listView.setSelectedGroup(groupPosition);
                    expandedGroups.put(pageIndex, groupPosition);
                }
            }
            
            // Consumes the click so the list does not also toggle the group.
            return true;
        }
        
    }
    
    /**
     * Backs one page; groups and children are parallel lists, with children.get(i) holding the
     * words of group i.
     */
    private class GroupListAdapter extends BaseExpandableListAdapter {
        private List<RecommendGroup> groups;
        private List<List<RecommendWord>> children;
        
        public GroupListAdapter(List<RecommendGroup> group, List<List<RecommendWord>> child) {
            groups = group;
            children = child;
        }
        
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so they change if the lists change.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recommend_listview_group_view, null);
            }
            TextView groupTextView = (TextView) convertView.findViewById(R.id.recommend_Press_name_text);
            groupTextView.setText(groups.get(groupPosition).name);
            // Background reflects whether the group is open, and is set on every call because row
            // views are reused.
            if (isExpanded) {
                groupTextView.setBackgroundResource(R.drawable.recommend_expandablelist_group_up);
            }
            else {
                groupTextView.setBackgroundResource(R.drawable.recommend_expandablelist_group_down);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recommend_listview_children_view, null);
            }
            TextView nameText = (TextView) convertView.findViewById(R.id.recommend_vocabulary_name_text);
            TextView detailText = (TextView) convertView.findViewById(R.id.recommend_vocabulary_detail_text);
            RecommendWord recommendWord = children.get(groupPosition).get(childPosition);
            
            nameText.setText(recommendWord.name);
            detailText.setText(recommendWord.description);
            // The word is stored on the row so ChildClickListener can read it back from the
            // clicked view.
            convertView.setTag(recommendWord);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
    }    
}
