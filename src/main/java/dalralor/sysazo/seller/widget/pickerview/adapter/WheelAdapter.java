/*
 * Abstracts a wheel's items: count, lookup by position, and reverse index search.
 */
package dalralor.sysazo.seller.widget.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
