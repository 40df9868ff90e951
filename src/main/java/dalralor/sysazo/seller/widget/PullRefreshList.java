package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

/**
 * A list with pull-down refresh and load-more (PullToRefresh), as a screen that pages through it
 * sees it: CusListView or PinnedHeaderExpandableListView.
 */
public interface PullRefreshList {

    void setonRefreshListener(OnRefreshListener onRefreshListener);

    void setonLoadMoreListener(OnLoadMoreListener onLoadMoreListener);

    void refresh();

    void onComplete();

    void isHaveMoreDate(boolean haveMore);
}
