/*
 * Lists prices as centered text rows and highlights the one whose code matches the selected Price.
 * setSelectItem and clearCheck change the selection and refresh every row, and bindData applies
 * the style to each row.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.filter.Price;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//票价选择列表
public class TckPriceChoiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Price> datas = new ArrayList<Price>();
	/**
	 * Matched by code, not identity, so a Price object from another list with the same code still
	 * shows as selected.
	 */
	private Price selectItem;

	public TckPriceChoiceAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Price getItem(int position) {
		return datas.get(position);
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

	/*
	 * 设置数据
	 *
	 * @param datas
	 */
	public void setDatas(ArrayList<Price> datas) {
		this.datas.clear();
		if (null != datas)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/*
	 * 设置选中对象
	 */
	public void setSelectItem(Price model) {
		selectItem = model;
		// Swaps in a fresh copy of the same entries before refreshing; the rows and their order
		// stay the same.
		datas = new ArrayList<Price>(datas);
		notifyDataSetChanged();
	}

	/*
	 * 清除选中对象
	 */
	public void clearCheck() {
		selectItem = null;
		datas = new ArrayList<Price>(datas);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView textV;

		public ViewHolder(View cv) {
			this.textV = (TextView) cv.findViewById(android.R.id.text1);
			textV.setGravity(Gravity.CENTER);
		}

		public void bindData(int position) {
			Price item = getItem(position);
			textV.setText(item.price);

			// Every bind starts from the unselected style, because a recycled view may still carry
			// the selected one.
			textV.setBackgroundResource(R.drawable.oval_blackb);
			textV.setTextColor(Color.parseColor("#c1c1c1"));
			// A null selection leaves all rows unselected.
			if (null != selectItem && TextUtils.equals(item.code, selectItem.code)) {
				textV.setBackgroundResource(R.drawable.oval_blueb);
				textV.setTextColor(Color.parseColor("#41cef2"));
			}
		}
	}
}
