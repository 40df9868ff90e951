/*
 * Seller order contract exposing one boolean flag, isSeeHangTck.
 */
package dalralor.sysazo.seller.widget.layout.order.model;

public interface ISellerOrder {
    /**
     * 是否看到挂号
     */
    public boolean isSeeHangTck();
}
