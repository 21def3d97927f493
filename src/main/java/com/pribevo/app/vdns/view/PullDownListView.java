/*
 * Turns a ListView into a pull-to-refresh and load-more list driven by an
 * OnRefreshLoadingMoreListener. A downward drag that starts at the top of the list and is longer
 * than about 60 dp calls refresh(), which shows the header line and calls onRefresh; the caller
 * must then answer with onRefreshComplete. When scrolling stops on the last row, onLoadMore is
 * called only if allLoaded is false and no refresh or load is running; the caller ends it with
 * onLoadMoreComplete. The refreshing, loadingMore and allLoaded flags together keep these two
 * requests from overlapping.
 */
package com.pribevo.app.vdns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.R;

/**
 * A ListView that refreshes when pulled down at its top and loads more when scrolled to its end.
 * A header holds the refreshing line and the empty tip, a footer the loading / no-more line.
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshLoadingMoreListener listener;
    private TextView tv_refresh;
    private TextView tv_empty;
    private TextView tv_footer;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Starts true, so reaching the end triggers no load until the caller passes false to
     * onLoadMoreComplete.
     */
    private boolean allLoaded = true;
    /**
     * Y of the touch that started a pull at the top; -1 means no pull is being tracked.
     */
    private float downY = -1;
    private int pullDistance;

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.pulldown_header, this, false);
        tv_refresh = (TextView) header.findViewById(R.id.pulldown_refresh);
        tv_empty = (TextView) header.findViewById(R.id.pulldown_empty);
        // Passing false makes the header and footer rows unselectable; getCount() still includes
        // them, which the last-row check in onScrollStateChanged depends on.
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, this, false);
        tv_footer = (TextView) footer.findViewById(R.id.pulldown_footer);
        addFooterView(footer, null, false);
        // 60 dp converted to pixels, e.g. 120 px at density 2.0; a release must be more than this
        // far below downY to refresh.
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The list listens to its own scroll state to detect reaching the end.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the caller start the first load, which also shows the refreshing line; it does nothing
     * until a listener is set.
     */
    public void onFirstRefresh() {
        refresh();
    }

    private void refresh() {
        // With no listener the flag is not set, so a later pull can still try again.
        if (listener == null) {
            return;
        }
        refreshing = true;
        tv_refresh.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    /** noData: the refresh brought no rows, so the empty tip shows. */
    public void onRefreshComplete(boolean noData) {
        refreshing = false;
        tv_refresh.setVisibility(GONE);
        if (noData) {
            showEmptyTipView();
        } else {
            hideEmptyTipView();
        }
    }

    /** allLoaded: no further page, so reaching the end no longer loads. */
    public void onLoadMoreComplete(boolean allLoaded) {
        // Clears refreshing too, so a load completion also ends any refresh that was running.
        refreshing = false;
        loadingMore = false;
        tv_refresh.setVisibility(GONE);
        this.allLoaded = allLoaded;
        // The footer reads "no more" once everything is loaded and "loading" otherwise; its
        // visibility is left to showFooter and hideFooter.
        tv_footer.setText(allLoaded ? R.string.pulldown_nomore : R.string.pulldown_loading);
    }

    public void showFooter() {
        tv_footer.setVisibility(VISIBLE);
    }

    public void hideFooter() {
        tv_footer.setVisibility(GONE);
    }

    public void showEmptyTipView() {
        tv_empty.setVisibility(VISIBLE);
    }

    public void hideEmptyTipView() {
        tv_empty.setVisibility(GONE);
    }

    private boolean atTop() {
        // True when the first row is showing and its top has not scrolled above the top padding,
        // or when the list has no children yet.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if the finger goes down while the list is already at the
                // top.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began mid-list starts being tracked once scrolling brings the
                // list back to the top, and the pull distance is measured from that point.
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The refresh condition is checked only on release, and not while a refresh is
                // still pending.
                if (downY >= 0 && ev.getY() - downY > pullDistance && !refreshing) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // The event is always passed on to ListView, so normal scrolling still works during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling has come to rest and the last visible position is the last
        // item, which with a footer added is the footer row; loadingMore is set before the call so
        // a second idle event cannot request the same page again.
        if (scrollState == SCROLL_STATE_IDLE && listener != null && !allLoaded && !loadingMore && !refreshing
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
