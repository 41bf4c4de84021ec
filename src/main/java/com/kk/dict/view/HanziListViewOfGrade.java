/*
 * Specializes HanziListView for one grade: the title is the name of the word bank, no section
 * headers are set, and the popup header reads as a lesson directory. Clicks run the parent's
 * handling first and then log a grade analytics event.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;

import java.util.List;

/**
 * 类说明： 一个年级的生字列表，按课分组。标题行显示词库名，分组头部显示当前的课
 * （点击弹出课的目录），点击汉字打开详情页。
 */
public class HanziListViewOfGrade extends HanziListView {

    public HanziListViewOfGrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPopupWindowHeaderText(R.string.grade_popupwindow_title_text_shengzimulu);
    }

    public void setName(String name) {
        // Null section headers make the detail header show only the lesson group.
        setSectionHeaders(name, null);
    }

    /**
     * items: a header (type 1, data = lesson name) before the rows (type 2) of each lesson.
     */
    public void setData(List<WordListAdapter.ListItem> items) {
        setItems(items);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // the lesson header is the only one of the clicked views that sits directly in this view
        if (v.getParent() == this) {
            Analytics.onEvent(getContext(), "grade_result_header_click");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Logged after the parent has jumped to the lesson and closed the popup.
        Analytics.onEvent(getContext(), "grade_result_lesson_click");
    }
}
