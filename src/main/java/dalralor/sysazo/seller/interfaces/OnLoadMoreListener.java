/*
 * Callback a list invokes when it needs its next batch.
 */
package dalralor.sysazo.seller.interfaces;

public interface OnLoadMoreListener {
    /**
     * 加载更多时需要处理的逻辑
     */
    void onLoadMore();
}
