/*
 * Lists the steps of a logistics process as a vertical timeline and highlights the step that
 * matches a status code. The constructor builds the step list from the code and finds the index of
 * the matching step. Each row takes its connector icon from its place in the list. Its dot,
 * divider line and text colour depend on how it compares with that index.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FlashProcessAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FlashProcess> processes;
	/**
	 * Index into processes of the step whose code equals the status, or -1 when none matches, so
	 * no row is highlighted.
	 */
	private int currProcessIndex;// 当前进度
	private int statusCode;

	public FlashProcessAdapter(Context context, int statusCode) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// processes must be filled before getCurrProcessIndex, which scans it.
		processes = getFlashLocalData(statusCode);
		currProcessIndex = getCurrProcessIndex(statusCode);
		this.statusCode = statusCode;
	}

	private int getCurrProcessIndex(int statusCode) {
		for (int i = 0, len = processes.size(); i < len; i++) {
			if (processes.get(i).code == statusCode) {
				return i;
			}
		}
		return -1;
	}

	private List<FlashProcess> getFlashLocalData(int sCode) {
		List<FlashProcess> datas = new ArrayList<FlashProcess>();
		// Status 60 or 64 yields a single step with that code. Any other status yields five steps
		// with codes 60, 44, 42, 30 and 20 in that order. Example: status 42 gives the five steps
		// and an index of 2; status 99 also gives five steps but an index of -1.
		switch (sCode) {
		case 60:
			datas.add(new FlashProcess(60, ViewUtils
					.getString(R.string.str_flash_process5)));
			break;
		case 64:
			datas.add(new FlashProcess(64, ViewUtils
					.getString(R.string.str_flash_process6)));
			break;

		default:
			datas.add(new FlashProcess(60, ViewUtils
					.getString(R.string.str_flash_process5)));
			datas.add(new FlashProcess(44, ViewUtils
					.getString(R.string.str_flash_process4)));
			datas.add(new FlashProcess(42, ViewUtils
					.getString(R.string.str_flash_process3)));
			datas.add(new FlashProcess(30, ViewUtils
					.getString(R.string.str_flash_process2)));
			datas.add(new FlashProcess(20, ViewUtils
					.getString(R.string.str_flash_process1)));
			break;
		}
		return datas;
	}

	@Override
	public int getCount() {
		return processes != null ? processes.size() : 0;
	}

	@Override
	public FlashProcess getItem(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh = null;
		if (cv != null) {
			vh = (ViewHolder) cv.getTag();
		} else {
			cv = inflater.inflate(R.layout.item_flash_logistics_process, null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(position);
		return cv;
	}

	class ViewHolder {
		View line;
		View icon1;
		ImageView icon2;
		TextView text1;

		public ViewHolder(View cv) {
			line = cv.findViewById(R.id.line);
			icon1 = cv.findViewById(R.id.icon1);
			icon2 = (ImageView) cv.findViewById(R.id.icon2);
			text1 = (TextView) cv.findViewById(R.id.text1);
		}

		public void bindData(int position) {
			FlashProcess pData = getItem(position);
			text1.setText(pData.remark);

			int icon1ResId = 0;
			// With two or more rows, the first gets the upward connector, the last the downward
			// one and the rest the middle one. A single row gets resource id 0, which clears any
			// background left from reuse.
			if (getCount() >= 2) {
				if (position == 0) {
					icon1ResId = R.drawable.icon_logistics_line_up;
				} else if (getCount() - 1 <= position) {
					icon1ResId = R.drawable.icon_logistics_line_down;
				} else {
					icon1ResId = R.drawable.icon_logistics_line;
				}
			}
			icon1.setBackgroundResource(icon1ResId);

			int icon2ResId;
			if (position == currProcessIndex) {
				icon2ResId = R.drawable.icon_logistics_org_circle;
			} else {
				icon2ResId = R.drawable.icon_logistics_gray_circle;
			}
			icon2.setImageResource(icon2ResId);

			// The divider line is hidden only on the current row.
			ViewUtils.changeVisibility(line, position == currProcessIndex ? View.INVISIBLE
					: View.VISIBLE);

			if (position == currProcessIndex) {
				 text1.setTextColor(Color.parseColor("#ffff6d7e"));
			} else if(currProcessIndex > position) {
				text1.setTextColor(Color.parseColor("#4b4b4b"));
			}else{
				text1.setTextColor(Color.parseColor("#ff33b5e5"));
			}
		}
	}

	class FlashProcess {
		public int code;
		public String remark;

		public FlashProcess(int code, String remark) {
			super();
			this.code = code;
			this.remark = remark;
		}
	}

}
