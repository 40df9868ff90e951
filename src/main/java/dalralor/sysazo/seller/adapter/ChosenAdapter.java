/*
 * Lists the chosen seats as number tags, always kept in ascending order of id. The list can be
 * filled from seat strings, or changed one Item at a time; each change re-sorts where needed and
 * refreshes the view.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChosenAdapter extends BaseAdapter {
	private List<Item> datas = new ArrayList<Item>();
	private LayoutInflater inflater;
	/**
	 * Orders items by id from smallest to largest; for ids 12, 3, 7 the shown order becomes 3, 7,
	 * 12.
	 */
	private Comparator<Item> comparator = new Comparator<Item>() {
		@Override
		public int compare(Item lhs, Item rhs) {
			return lhs.getId() - rhs.getId();
		}

	};

	public ChosenAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Item getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View cv, ViewGroup viewGroup) {
		ViewHolder vh;
		if (cv != null)
			vh = (ViewHolder) cv.getTag();
		else {
			cv = inflater.inflate(R.layout.item_tag, null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(i);
		return cv;
	}

	/**
	 * Replaces the current choices only when the array is non-null and its first entry is
	 * non-null; otherwise the current list is left as it is. Empty strings are skipped, and each
	 * remaining string must parse as an int or parseInt throws.
	 */
	public void setCheckDatas(String[] seats) {
		if (seats != null && seats[0] != null) {
			datas.clear();
			for (String seat : seats) {
				if (!TextUtils.isEmpty(seat))
					datas.add(new Item(Integer.parseInt(seat), true));
			}
			Collections.sort(datas, comparator);
			notifyDataSetChanged();
		}
	}

	/**
	 * Duplicates are not checked; an id already present is added again.
	 */
	public void addData(Item item) {
		datas.add(item);
		Collections.sort(datas, comparator);
		notifyDataSetChanged();
	}

	/**
	 * Matches by id rather than object identity and removes only the first match; refreshes only
	 * if something was removed.
	 */
	public void removeData(Item item) {
		int len = datas.size();
		for (int j = 0; j < len; j++)
			if (datas.get(j).getId() == item.getId()) {
				datas.remove(j);
				notifyDataSetChanged();
				break;
			}

	}

	class ViewHolder {
		private View layout;
		private TextView text;

		/**
		 * Color and background are set once when the holder is created, since they are the same
		 * for every tag.
		 */
		public ViewHolder(View cv) {
			layout = cv.findViewById(R.id.layout);
			text = (TextView) cv.findViewById(R.id.title);
			text.setTextColor(Color.parseColor("#41cef2"));
			layout.setBackgroundResource(R.drawable.oval_blueb);
		}

		public void bindData(int i) {
			Item item = getItem(i);
			text.setText("" + item.getId());
		}
	}

}
