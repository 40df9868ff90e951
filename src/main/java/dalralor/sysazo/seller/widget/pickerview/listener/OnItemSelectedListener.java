/*
 * Callback that receives the index of the item the wheel selects.
 */
package dalralor.sysazo.seller.widget.pickerview.listener;

/**
 * 滚轮滚动监听
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);

}
