/*
 * Lists scanned ticket numbers as read-only rows, followed by one scan-button row at the end.
 * Scanned entries arrive through addData or updataData, and both reject a number already held by
 * another row with a toast instead of storing it. Each row's ticket number comes from the entry's
 * photo field. Tapping the seat label forwards the row position to the listener held by the base
 * adapter. siteSeat must be set before rows are created.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

//票号+按钮 : 用来显示扫描的
public class ScanTckSnAdapter extends ConfigTckBaseAdapter {
	private LayoutInflater inflater;
	private final int TYPE_COUNT = 2;
	private final int TYPE_GROUP = 0;
	private final int TYPE_CHILD = 1;

	private ArrayList<ConfigTckInfo> datas = new ArrayList<ConfigTckInfo>();
	private boolean isSiteSeat;

	public ScanTckSnAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Example: two scanned tickets give 3 rows, with positions 0 and 1 for tickets and 2 for the
	 * scan button; an empty list still shows the button.
	 */
	@Override
	public int getCount() {
		// datas+扫描按钮
		return datas.size() + 1;
	}

	@Override
	public ConfigTckInfo getItem(int position) {
		// Null marks the scan-button row.
		return position == getCount() - 1 ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// The scan row is inflated anew on each call without a holder; ticket rows reuse cv only
		// when it comes from a row of the same type.
		if (getItemViewType(position) == TYPE_GROUP) {
			cv = inflater.inflate(R.layout.item_scan_tcksn_plus, null);

		} else {
			ViewHolder vh;

			if (cv != null) {
				vh = (ViewHolder) cv.getTag();
			} else {
				cv = inflater.inflate(R.layout.item_input_tcksn_normal, null);
				vh = new ViewHolder(cv);
				cv.setTag(vh);
			}
			vh.bindData(position);
		}
		return cv;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// 少一个扫描按钮, 最后是扫描
		return position == getCount() - 1 ? TYPE_GROUP : TYPE_CHILD;
	}

	public void siteSeat(boolean siteSeat) {
		isSiteSeat = siteSeat;
	}

	/**
	 * 设置数据
	 *
	 * @param datas
	 */
	public void setDatas(ArrayList<ConfigTckInfo> datas) {
		this.datas.clear();
		if (null != datas)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param data
	 */
	public void addData(ConfigTckInfo data) {
		if (null != data) {
			// Index -1 matches no row, so the new number is checked against every held entry.
			if (!checkRepeatSn(data.photo, -1)) {
				data.type = "2";
				datas.add(data);
				notifyDataSetChanged();
			} else {
				ToastUtils.toast("票号相同, 请重新扫描");
			}
		}
	}

	/**
	 * 删除
	 */
	public void removeData(int index) {
		datas.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 数组
	 */
	public ArrayList<ConfigTckInfo> getDatas() {
		return datas;
	}

	/**
	 * 更新数据
	 */
	public void updataData(ConfigTckInfo data, int index) {
		// Skipping index lets a row be rescanned with its own number; only photo is replaced, and
		// the seat stays.
		if (!checkRepeatSn(data.photo, index)) {
			ConfigTckInfo model = getItem(index);
			model.photo = data.photo;
			notifyDataSetChanged();
		} else {
			ToastUtils.toast("票号相同, 请重新扫描");
		}
	}

	class ViewHolder implements View.OnClickListener {
		private TextView text1;
		private EditText edit;

		public ViewHolder(View cv) {
			this.text1 = (TextView) cv.findViewById(android.R.id.text1);
			this.edit = (EditText) cv.findViewById(android.R.id.edit);

			if (isSiteSeat)
				ViewUtils.changeVisibility(text1, View.VISIBLE);
			// The number field is disabled, so it changes only through scans, not through typing.
			edit.setClickable(false);
			edit.setEnabled(false);
			text1.setOnClickListener(this);
		}

		public void bindData(int position) {
			// Only the seat label carries a position tag, since it is the one clickable view in
			// the row.
			text1.setTag(position);
			ConfigTckInfo data = getItem(position);

			// seat
			text1.setText(!TextUtils.isEmpty(data.seat) ? data.seat + "座" : "选座");

			// editSn
			edit.setText(data.photo);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case android.R.id.text1:
					if (null != onActionClickListener) {
						onActionClickListener.onSeat((TextView) v, (Integer) v.getTag());
					}
					break;

			}
		}
	}

	/**
	 * Compares against the photo field of every ticket row, which is getCount minus the scan row.
	 * Example: with 111 and 222 held, updating row 0 to 222 hits i=1 and returns true; empty input
	 * is never a repeat.
	 */
	private boolean checkRepeatSn(String sn, int index) {
		if (!TextUtils.isEmpty(sn)) {
			ConfigTckInfo model;
			int size = getCount() - 1;
			for (int i = 0; i < size; i++) {
				if (index == i) {
					continue;
				}
				model = getItem(i);
				if ((TextUtils.equals(sn, model.photo))) {
					return true;
				}
			}
		}
		return false;
	}

}
