package com.cyvotia.app708848.feed;

import android.widget.AbsListView;

/**
 * Holds list refreshes back while the list flings; a refresh asked for meanwhile (marked pending
 * by FeedListRefreshHandler) runs once the list stops flinging.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

    private AbstractFeedAdapter<?> adapter;

    public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            adapter.setCanReload(false);
        } else {
            adapter.setCanReload(true);
            if (adapter.isPendingReload()) {
                adapter.clearReloadPending();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
