/*
 * Callback contract whose single submit() method takes no arguments and returns nothing.
 */
package dalralor.sysazo.seller.fragment.usercenter;

public interface OnSubmitListener {
    void submit();
}
