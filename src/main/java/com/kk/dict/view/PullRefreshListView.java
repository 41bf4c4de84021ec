/*
 * Extends ListView with two refresh triggers reported to a RefreshListener: a load-more when the
 * last row scrolls into view, and a header refresh when a downward drag at the top is long enough.
 * Each trigger is gated by its own enable flag and by the shared refreshing flag, which blocks
 * every new request until stopRefresh clears it. Only the footer trigger shows the loading view
 * that sits in this list's own footer.
 */
package com.kk.dict.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.kk.dict.chengyu.R;

/**
 * A ListView that asks its listener for more when the user scrolls to its end (footer refresh) and for a
 * refresh when the user pulls down at its top (header refresh). stopRefresh ends either.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshListener {
        void onHeaderRefresh(PullRefreshListView listView);

        void onFooterLoadMore(PullRefreshListView listView);
    }

    private Activity activity;
    private RefreshListener listener;
    private boolean headerCanRefresh;
    private boolean footerCanRefresh;
    private boolean refreshing;
    private View loadingView;
    /**
     * -1 means no ACTION_DOWN has been recorded, so a pull is measured only from a real
     * touch-down.
     */
    private float downY = -1;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.pull_refresh_footer, null);
        loadingView = footer.findViewById(R.id.pull_refresh_loading_text_id);
        loadingView.setVisibility(View.GONE);
        // Not selectable, so a tap on the loading row does nothing.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnActionListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderCanRefresh(boolean can) {
        headerCanRefresh = can;
    }

    public void setFooterCanRefresh(boolean can) {
        footerCanRefresh = can;
    }

    public void stopRefresh() {
        // Ends either kind of refresh. Callers must call it after each request, or no further
        // request is ever made.
        refreshing = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // The last row (this view's own loading footer) came into sight.
        if (footerCanRefresh && !refreshing && listener != null && visibleCount > 0
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisible + visibleCount >= totalCount && !activity.isFinishing()) {
            // At least one data row must exist, so an empty list showing only its loading footer
            // does not ask for more. When the other checks pass, activity must already be set.
            // refreshing is set before calling out, so the many onScroll calls that follow do not
            // fire again before stopRefresh.
            refreshing = true;
            loadingView.setVisibility(View.VISIBLE);
            listener.onFooterLoadMore(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A pull of a fifth of the list's height at its top asks for a refresh.
            if (headerCanRefresh && !refreshing && listener != null && downY >= 0
                    && getFirstVisiblePosition() == 0 && ev.getY() - downY > getHeight() / 5) {
                // The threshold uses integer division: a list 1000 px tall needs a drag of more
                // than 200 px.
                refreshing = true;
                listener.onHeaderRefresh(this);
            }
            // Reset after every ACTION_UP, so the next gesture needs its own ACTION_DOWN.
            downY = -1;
        }
        // Always passed on to ListView, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }
}
