/*
 * Callback a list invokes when the user pulls to refresh.
 */
package dalralor.sysazo.seller.interfaces;

public interface OnRefreshListener {
    /**
     * 下拉刷新的处理逻辑
     *
     */
    void onRefresh();
}
