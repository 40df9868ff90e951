package com.cjj;

/**
 * What a MaterialRefreshLayout asks for: a refresh after a pull down, more items at the bottom.
 */
public interface MaterialRefreshListener {
    void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
