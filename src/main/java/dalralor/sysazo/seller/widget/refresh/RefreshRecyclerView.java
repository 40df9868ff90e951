/*
 * Declares an empty class with no fields or methods, adding no behaviour.
 */
package dalralor.sysazo.seller.widget.refresh;

public class RefreshRecyclerView {
}
