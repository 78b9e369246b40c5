/*
 * Asks for the next batch of search results when the list is scrolled to its end. It calls
 * onSearch with mode 2 and the last loaded item as the point to continue from.
 */
package com.torbedor.iReader.ui.panel;

import android.widget.AbsListView;

import com.torbedor.iReader.read.search.SearchItem;

final class SearchScrollListener implements AbsListView.OnScrollListener {

    final SearchPopup owner;

    SearchScrollListener(SearchPopup owner) {
        this.owner = owner;
    }

    public final void onScroll(AbsListView view, int firstItem, int visibleCount, int total) {
        // reaching the end of the list asks for the next batch of results
        if (firstItem + visibleCount == total) {
            // No request is sent while loading, after the search has finished, or for an empty
            // list.
            if (owner.loadingMore || owner.searchFinished || total == 0) {
                return;
            }
            // Pins the list at its last visible row before the request goes out.
            owner.resultList.setSelection(owner.resultList.getLastVisiblePosition());
            if (owner.searchListener != null) {
                int count = owner.resultAdapter.getCount();
                // The adapter's count excludes the footer, so count - 1 is the last real result.
                Object item = owner.resultAdapter.getItem(count - 1);
                owner.searchListener.onSearch(2, (SearchItem) item);
            }
        }
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
