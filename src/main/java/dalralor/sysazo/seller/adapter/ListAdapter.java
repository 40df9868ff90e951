/*
 * Generic list adapter that keeps untyped items and leaves row creation to BaseViewHolder
 * instances supplied by getItemViewHolder. A holder is created and inflates its view only when no
 * row is recycled. Recycled rows take their holder back from the view tag and are rebound.
 */
package dalralor.sysazo.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<Object> mDatas = null;

	public ListAdapter(Context context) {
		this.mContext = context;
		this.mDatas = new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getItem(int position) {
		// Out-of-range positions give null. In-range items are cast to T unchecked, so a wrong
		// type fails only where the holder uses it.
		return position >= 0 && position < getCount() ? (T) mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		// With BaseAdapter's defaults this is 0 for every row.
		int itemType = getItemViewType(position);
		if (convertView == null) {
			holder = getItemViewHolder(itemType);
			convertView = holder.onCreateView(LayoutInflater.from(mContext));
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}
		holder.bindData(getItem(position), position);
		return convertView;
	}

	public void addDatas(List<? extends Object> datas) {
		if(datas != null && !datas.isEmpty()) {
			mDatas.addAll(datas);
		}
	}
	
	public void addData(Object data) {
		if(data != null ) {
			mDatas.add(data);
		}
	}
	
	public void changeData(int position, Object data) {
		// Replaces the item in place. Positions outside the list are ignored, and a null item is
		// accepted.
		if(position >= 0 && position < getCount()){
			mDatas.remove(position);
			mDatas.add(position, data);
		}
	}
	
	public void clear() {
		mDatas.clear();
	}

	public abstract BaseViewHolder getItemViewHolder(int itemType);
}
