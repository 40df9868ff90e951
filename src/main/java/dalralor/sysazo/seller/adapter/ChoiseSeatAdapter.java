/*
 * Shows an array of seat strings as centered rows 40dp high, each followed by a seat label;
 * setDatas replaces the array and refreshes the list.
 */
package dalralor.sysazo.seller.adapter;

import com.sysazo.tools.DimenUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ChoiseSeatAdapter extends BaseAdapter {
	private String[] datas;
	private Context context;

	public ChoiseSeatAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// No array set yet counts as an empty list.
		return datas != null ? datas.length : 0;
	}

	@Override
	public String getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// Builds a new TextView on every call and ignores the recycled view.
		TextView tv = new TextView(context);

		// Converts 40dp to pixels for this device's screen density.
		tv.setHeight(DimenUtils.dip2px(context, 40));
		tv.setGravity(Gravity.CENTER);
		tv.setText(getItem(position) + "座");
		return tv;
	}

	public void setDatas(String[] seats) {
		datas = seats;
		notifyDataSetChanged();
	}
}
