package dalralor.sysazo.seller.widget.layout.order.list;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an OrderRefreshList: each page either replaces them or is appended.
 */
public abstract class OrderRefreshAdapter<T> extends BaseAdapter {

    private final List<T> mDatas = new ArrayList<>();

    /**
     * A null list adds nothing, so setData(null, false) empties the list.
     */
    public void setData(List<T> datas, boolean append) {
        if (!append) {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
