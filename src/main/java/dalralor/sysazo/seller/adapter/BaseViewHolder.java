package dalralor.sysazo.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Row contract for ListAdapter. onCreateView builds the row once, and bindData fills it for each
 * position.
 */
public abstract class BaseViewHolder<T> {
    public abstract View onCreateView(LayoutInflater inflater);

    public abstract void bindData(T data, int position);
}
