/*
 * Shows a list of events as centered text items, each labeled with its datetime, and highlights
 * the one whose code matches the selected event. The shown list is either set directly or picked
 * by a current key from a map of event lists. Switching the key swaps the list but keeps the
 * selection. Every change to the list or the selection calls notifyDataSetChanged so the attached
 * list view redraws.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.filter.Event;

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
import java.util.HashMap;

public class TckRondaAdapter extends BaseAdapter {
	private ArrayList<Event> datas;

	private HashMap<String, ArrayList<Event>> eventData;

	private String currKey;

	private LayoutInflater inflater;
	private Event selectItem;

	public TckRondaAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list, such as when the map holds no entry for the current key, shows as an empty
		// list.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Event getItem(int position) {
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

	class ViewHolder {

		private TextView textV;

		public ViewHolder(View cv) {
			textV = (TextView) cv.findViewById(android.R.id.text1);
			textV.setGravity(Gravity.CENTER);
		}

		public void bindData(int position) {
			Event event = getItem(position);
			textV.setText(event.datetime);
			// The default look is set on every bind so a recycled view does not keep the highlight
			// of the row it showed before.
			textV.setBackgroundResource(R.drawable.oval_blackb);
			textV.setTextColor(Color.parseColor("#c1c1c1"));
			if (selectItem == null)
				return;
			if (TextUtils.equals(event.code, selectItem.code)) {
				textV.setBackgroundResource(R.drawable.oval_blueb);
				textV.setTextColor(Color.parseColor("#41cef2"));
			}
		}

	}

	public void setDatas(ArrayList<Event> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setDatas(HashMap<String, ArrayList<Event>> datas,
			String currKey, Event selectedEvent) {
		// The map is compared by reference, so passing the same map with the same key does
		// nothing, and selectedEvent is then ignored.
		if (this.eventData != datas || !TextUtils.equals(this.currKey, currKey)) {
			this.currKey = currKey;
			this.eventData = datas;
			this.datas = eventData.get(currKey);
			this.selectItem = selectedEvent;
			notifyDataSetChanged();
		}
	}

	/**
	 * Switches to another key of the map given earlier. The map must already be set, and the
	 * selection is kept.
	 */
	public void notify(String currKey) {
		if (!TextUtils.equals(this.currKey, currKey)) {
			this.currKey = currKey;
			this.datas = eventData.get(currKey);
			notifyDataSetChanged();
		}
	}

	public void setSelectItem(Event selectItem) {
		this.selectItem = selectItem;
		// After the copy, later changes to the caller's list no longer show here.
		if (datas != null)
			this.datas = new ArrayList<Event>(this.datas);
		notifyDataSetChanged();
	}

	public void clearCheck() {
		selectItem = null;
		if (datas != null)
			datas = new ArrayList<Event>(datas);
		notifyDataSetChanged();
	}
}
