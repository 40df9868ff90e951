/*
 * Shows an array of strings, one per row, using the platform's single-text list item layout.
 */
package dalralor.sysazo.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TckAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] datas;

	public TckAreaAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// With no array set there are no rows, so getItem and bindData never run against a null
		// array.
		return null != datas ? datas.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh;

		if (cv != null) {
			vh = (ViewHolder) cv.getTag();
		} else {
			cv = inflater.inflate(android.R.layout.test_list_item, null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(position);
		return cv;
	}

	public void setDatas(String[] datas) {
		// Keeps the caller's array itself rather than a copy, so changes made to it show on the
		// next refresh.
		this.datas = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView text1;

		public ViewHolder(View cv) {
			this.text1 = (TextView) cv.findViewById(android.R.id.text1);
		}

		public void bindData(int position) {
			// The row shows the array value at its position.
			text1.setText(datas[position]);
		}
	}
}
