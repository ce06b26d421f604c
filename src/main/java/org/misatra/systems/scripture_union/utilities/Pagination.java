package org.misatra.systems.scripture_union.utilities;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to its last row. It asks once per loaded page:
 * after onLoadMore it waits for setItemLoaded(), and it stops asking after setLoadMore(false).
 */
public class Pagination {

    public interface OnLoadMore {
        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final OnLoadMore onLoadMore;
    private boolean loadMore;
    private boolean loading = false;

    /**
     * @param loadMore whether more pages may come at first
     */
    public Pagination(RecyclerView recyclerView, OnLoadMore onLoadMore, boolean loadMore) {
        this.recyclerView = recyclerView;
        this.onLoadMore = onLoadMore;
        this.loadMore = loadMore;
    }

    public void setPaginationListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0 || !loadMore || loading) {
                    return;
                }
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Nothing shown yet means the first page is still on its way.
                if (adapter == null || adapter.getItemCount() == 0
                        || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastVisible >= adapter.getItemCount() - 1) {
                    loading = true;
                    onLoadMore.onLoadMore();
                }
            }
        });
    }

    /**
     * Whether more pages may come; false stops onLoadMore for good (until set true again).
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * The page asked for has arrived, so reaching the end of the list may ask for the next one.
     */
    public void setItemLoaded() {
        loading = false;
    }
}
