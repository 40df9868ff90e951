/*
 * Adapts a list of Price entries to rows of the item_hang_ticket_panel layout, each holding ticket
 * detail text views and two nested grids. setDatas copies the given entries into the adapter's own
 * list and refreshes.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.filter.Price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

// 卖票票情列表
public class TckPanelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The list object stays the same for the adapter's life; setDatas replaces its contents, not
	 * the reference.
	 */
	private ArrayList<Price> datas = new ArrayList<Price>();

	public TckPanelAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return
				datas.size();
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
			// Inflation happens only when no recycled row is offered, so the nested grid adapters
			// are built once per row view, not once per bind.
			cv = inflater.inflate(R.layout.item_hang_ticket_panel, null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(position);
		return cv;
	}

	/**
	 * 设置数据
	 *
	 * @param datas
	 */
	public void setDatas(ArrayList<Price> datas) {
		this.datas.clear();
		// Null leaves the list empty.
		if (null != datas)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/*
	* 票情
	* */
	class ViewHolder {
		private TextView tckState; // 售票状态
		private TextView tckDate;  // 入场日期
		private TextView tckRemnantTm;
		private TextView tckSum; // 票总数
		private TextView tckPrice; // 售票单价
		private TextView tckDeposit;
		private TextView tckAreaDetail; // 区域

		public ViewHolder(View cv) {
			this.tckState = (TextView) cv.findViewById(R.id.tckState);
			this.tckDate = (TextView) cv.findViewById(R.id.tckDate);
			this.tckRemnantTm = (TextView) cv.findViewById(R.id.tckRemnantTm);
			this.tckSum = (TextView) cv.findViewById(R.id.tckSum);
			this.tckPrice = (TextView) cv.findViewById(R.id.tckPrice);
			this.tckDeposit = (TextView) cv.findViewById(R.id.tckDeposit);
			// Each row view gets its own tags and area adapters on its two grids, and they stay
			// attached as the view is recycled.
			HangTckTagsAdapter tagsAdapter = new HangTckTagsAdapter(cv.getContext());
			GridView tckTags = (GridView) cv.findViewById(R.id.tckTags);
			tckTags.setAdapter(tagsAdapter);
			this.tckAreaDetail = (TextView) cv.findViewById(R.id.tckAreaDetail);
			HangTckAreaAdapter areaAdapter = new HangTckAreaAdapter(cv.getContext());
			GridView tckArea = (GridView) cv.findViewById(R.id.tckArea);
			tckArea.setAdapter(areaAdapter);

		}

		public void bindData(int position) {

		}
	}
}
