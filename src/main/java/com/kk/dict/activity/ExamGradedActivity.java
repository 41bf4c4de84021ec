/*
 * Shows graded exam results as an expandable list of groups, each holding ExamItem rows. onCreate
 * wires the views and asks DataRequester for request 4002. onResult then builds a ResultAdapter
 * from the returned ListPairModel, where each name in names needs a list at the same index in
 * lists. Group clicks are handled by hand so that at most one group is open at a time, tracked in
 * expandedGroup. A child click reads the ExamItem stored on its row view and opens
 * ExamGradedListActivity for it, and the title button closes the screen.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester;
import com.kk.dict.data.groups.ExamData.ExamItem;
import com.kk.dict.util.DataModels;
import com.kk.dict.util.DebugUtil;

import java.util.List;

public class ExamGradedActivity extends Activity implements
        View.OnClickListener, CallbackHolder.ResultListener {

    private Button titleButton;
    private ExpandableListView listView;
    private LayoutInflater inflater;
    private DataModels.ListPairModel examResult;
    /**
     * -1 means no group is open; otherwise it holds the position of the only expanded group.
     */
    private int expandedGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_graded);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setOnClickListener(this);
        listView = (ExpandableListView) findViewById(R.id.exam_graded_expandablelistview_id);
        listView.setOnChildClickListener(new ChildClickListener());
        listView.setOnGroupClickListener(new GroupClickListener(listView));

        // The result comes back through onResult under the same id 4002; the list has no adapter
        // until then.
        DataRequester.getInstance(this).request(4002, 15L,
                this);
        expandedGroup = -1;
    }

    @Override
    public void onResult(int id, Object data) {
        switch (id) {
            case 4002:
                // Each result replaces the adapter, but expandedGroup is not reset here.
                examResult = (DataModels.ListPairModel) data;
                listView.setAdapter(new ResultAdapter(examResult.names, examResult.lists));
                break;
            default:
                // Any other id only reaches failIfDebuggable.
                DebugUtil.failIfDebuggable(id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "exam_graded_resume");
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

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            // The tag is the ExamItem that getChildView set on this row, so it always matches the
            // clicked child.
            ExamItem item = (ExamItem) v.getTag();
            Intent intent = new Intent(ExamGradedActivity.this, ExamGradedListActivity.class);
            intent.putExtra("text_id", item.textId);
            intent.putExtra("name", item.name);
            intent.putExtra("title", item.title);
            // The fixed value 2 is sent as the "type" extra alongside the item's fields.
            intent.putExtra("type", 2);
            startActivity(intent);
            return true;
        }

    }

    // Keeps at most one group expanded at a time.
    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        ExpandableListView listView;

        public GroupClickListener(ExpandableListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Example: group 1 is open and group 3 is clicked, so the last branch collapses 1,
            // expands 3 and stores 3. Clicking 3 again collapses it and resets to -1.
            if (expandedGroup == -1) {
                listView.expandGroup(groupPosition);
                listView.setSelectedGroup(groupPosition);
                expandedGroup = groupPosition;
            } else if (expandedGroup == groupPosition) {
                listView.collapseGroup(groupPosition);
                expandedGroup = -1;
            } else {
                listView.collapseGroup(expandedGroup);
                listView.expandGroup(groupPosition);
                listView.setSelectedGroup(groupPosition);
                expandedGroup = groupPosition;
            }
            // Returning true stops ExpandableListView's own toggle, which would otherwise undo the
            // change made above.
            return true;
        }
    }

    /**
     * Group and child data come straight from the ListPairModel lists; the adapter keeps
     * references, not copies.
     */
    private class ResultAdapter extends BaseExpandableListAdapter {

        private List<String> groupTitles;
        private List<List<ExamItem>> childItems;

        public ResultAdapter(List<String> groupTitles, List<List<ExamItem>> childItems) {
            this.groupTitles = groupTitles;
            this.childItems = childItems;
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds returns false.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // Recycled views are reused, so the text and background below are set on every call.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.recommend_listview_group_view, null);
            }
            TextView pressText = (TextView) convertView.findViewById(R.id.recommend_Press_name_text);
            pressText.setText(groupTitles.get(groupPosition));
            // The arrow background follows the expanded state passed in by the list.
            if (isExpanded) {
                pressText.setBackgroundResource(R.drawable.recommend_expandablelist_group_up);
            } else {
                pressText.setBackgroundResource(R.drawable.recommend_expandablelist_group_down);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recommend_listview_children_view, null);
            }
            TextView vocabularyNameText = (TextView) convertView
                    .findViewById(R.id.recommend_vocabulary_name_text);
            TextView vocabularyDetailText = (TextView) convertView
                    .findViewById(R.id.recommend_vocabulary_detail_text);
            ExamItem item = childItems.get(groupPosition).get(childPosition);
            vocabularyNameText.setText(item.name);
            vocabularyDetailText.setText(item.detail);
            // Stored so ChildClickListener can get the item back from the clicked view.
            convertView.setTag(item);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
