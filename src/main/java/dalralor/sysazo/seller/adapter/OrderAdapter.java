/*
 * BaseAdapter over a private list of OrderModel: setDatas replaces the rows, addDatas appends,
 * clear empties them, and each notifies the list view. getView inflates item_hp_order only when no
 * recycled row is given, keeps a ViewHolder in the row's tag, and bindData fills that holder from
 * one order, loading the event picture through FinalBitmap.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.utils.HttpUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The old order lists: per order its event picture and name, event time, order number, tickets
 * and amount, and its state message.
 */
public class OrderAdapter extends BaseAdapter {
	/**
	 * Never null and owned by the adapter; callers' lists are copied into it, so later changes to
	 * those lists do not reach the rows.
	 */
	private List<OrderModel> datas = new ArrayList<OrderModel>();
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public OrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		// A picture that fails to load shows this background colour instead.
		fb.configLoadfailImage(R.color.img_bg);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OrderModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id of their own, so the position stands in for one.
		return position;
	}

	/**
	 * Replaces the rows; null leaves the list empty.
	 */
	public void setDatas(List<OrderModel> datas) {
		this.datas.clear();
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<OrderModel> datas) {
		// A null list is ignored and triggers no redraw.
		if (datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up the views only for new rows keeps scrolling cheap; recycled
		// rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hp_order, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bindData(getItem(position));
		return convertView;
	}

	class ViewHolder {
		private ImageView actImg;
		private TextView actNm;
		private TextView actDt;
		private TextView orderSn;
		private TextView tckInfo;
		private TextView state;

		ViewHolder(View v) {
			actImg = (ImageView) v.findViewById(R.id.actImg);
			actNm = (TextView) v.findViewById(R.id.actNm);
			actDt = (TextView) v.findViewById(R.id.actDt);
			orderSn = (TextView) v.findViewById(R.id.orderSn);
			tckInfo = (TextView) v.findViewById(R.id.tckInfo);
			state = (TextView) v.findViewById(R.id.state);
		}

		void bindData(OrderModel model) {
			// HttpUtils.createImgUrl builds the address that is loaded from the order's picture
			// field.
			fb.display(actImg, HttpUtils.createImgUrl(model.getActImg()));
			actNm.setText(model.getActNm());
			actDt.setText(model.getActDt());
			orderSn.setText("订单号：" + model.getOrderSn());
			// Count and sum share one line; 2 tickets with a sum of 360 read "2张  ￥360", and the
			// sum is shown exactly as the model gives it.
			tckInfo.setText(model.getTckCt() + "张  ￥" + model.getSum());
			state.setText(model.getMsg());
		}
	}
}
