/*
 * Runs a full-screen seat-number picker over a dimmed backdrop, where seats are either ticked in a
 * 10000-cell grid or typed into six fields. The radio group switches between the two modes and
 * carries the current picks across through getSeat and setData. In grid mode a second grid lists
 * the picks, and record holds their ids so a new pick can be refused once maxNum is reached.
 * Callers seed the picker with setData or setCheckSeats and open it with show. The positive button
 * rejects repeated numbers, closes the popup and hands the sorted positive seats to
 * OnPositiveListener, while seats from setSellSeats are greyed and unticked as their cells render.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.Item;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Seat picker popup with two modes: ticking numbers in a grid (MODE_GRID) or typing up to six numbers
 * (MODE_INPUT). `record` mirrors the seat ids shown in choose_fruit and is what the maxNum limit
 * counts.
 */
public class ChooseSeatPopupWindow implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, TextWatcher {
	private LayoutInflater mInflater;
	private Context mCtx;
	private PopupWindow mPopupWindow;
	/**
	 * Dim full-screen layer shown under mPopupWindow; built lazily in showBg and closed by
	 * mPopupWindow's dismiss listener.
	 */
	protected PopupWindow bgPopupWindow;
	private RadioGroup radio_group;
	/**
	 * Backs choose_group with one Item per seat number from 1 to 10000, so seat s sits at position
	 * s - 1.
	 */
	private GridViewPopAdapter adapter;
	private GridView choose_group;

	private GridView choose_fruit;
	/**
	 * Backs choose_fruit, the list of picks in grid mode; items added by a click are the same Item
	 * objects held by adapter.
	 */
	private GridViewPopAdapter adapterFruit;

	public final int MODE_GRID = 0;
	public final int MODE_INPUT = 1;

	/**
	 * Starts at 0, which is MODE_GRID; onCheckedChanged sets it before calling setData, which
	 * branches on it.
	 */
	private int mode;

	/**
	 * Seat ids picked so far; onItemClick keeps it in step with adapterFruit and refuses new picks
	 * once its size reaches maxNum.
	 */
	private List<Integer> record;

	// 输入模式
	private EditText edit1;
	private EditText edit2;
	private EditText edit3;
	private EditText edit4;
	private EditText edit5;
	private EditText edit6;
	/**
	 * The six fields in order; setData fills them from index 0 upward and getSeat reads them in
	 * the same order.
	 */
	private EditText[] edit;

	private View input_group;
	private View input_group2;
	private View rvChoose;

	private View positive;
	private View negative;
	/**
	 * Limits new picks in onItemClick and how many ticked seats getSeat returns in grid mode.
	 */
	private int maxNum = 6;
	OnPositiveListener onPositiveListener;
	/**
	 * Seat ids as strings that render grey and unticked; each is compared with an Item's id text.
	 */
	private String[] sellSeats;

	public ChooseSeatPopupWindow(Context context) {
		mCtx = context;
		record = new ArrayList<Integer>();
		init();
	}

	/** 此个项目的数据 */
	public void setData(Integer[] datas) {
		// The grid is rebuilt with every seat unticked and the picks emptied, so new data replaces
		// earlier picks rather than merging with them.
		initSeatData();
		adapterFruit.clear();
		record.clear();

		// With null, the grid and pick list stay empty and the text fields keep whatever they
		// held.
		if (datas != null) {
			// Duplicates collapse and the result is sorted, e.g. {5, 3, 5} becomes {3, 5}.
			HashSet<Integer> uniqueSeats = new HashSet<Integer>();
			for (int j = 0; j < datas.length; j++) {
				uniqueSeats.add(datas[j]);
			}
			Integer[] integers = uniqueSeats.toArray(new Integer[] {});
			Arrays.sort(integers);
			record = new ArrayList<Integer>(Arrays.asList(integers));
			switch (mode) {
			case MODE_GRID:
				// Set only from the first, smallest seat and only when it lies within the grid;
				// otherwise the grid scrolls to the top. With {3, 5}, positions 2 and 4 are ticked
				// and the grid scrolls to 2.
				int index = 0;
				for (int j = 0; j < integers.length; j++) {
					try {
						int seat = integers[j];
						adapterFruit.addData(new Item(seat, true));
						// Seats outside 1..getCount() still appear in choose_fruit but tick
						// nothing in the grid.
						if (seat > 0 && seat <= adapter.getCount()) {
							Item item = adapter.getItem(seat - 1);
							item.setChecked(true);
							if (j == 0) {
								index = seat - 1;
							}
						}
					} catch (Exception e) {
					}
				}
				choose_group.setSelection(index);
				adapter.notifyDataSetChanged();
				adapterFruit.notifyDataSetChanged();

				break;
			case MODE_INPUT:
				// All six fields are cleared first so fields past the new count don't keep old
				// numbers.
				for (EditText e : edit) {
					if (e != null) {
						e.setText(null);
					}
				}
				for (int j = 0; j < integers.length; j++) {
					// One number per field in ascending order, e.g. {3, 5} puts 3 in edit1 and 5
					// in edit2.
					edit[j].setText(integers[j] + "");
				}
				break;
			default:
				break;
			}
		}
	}

	/** 初始化弹框布局 */
	private void init() {
		mInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.layout_choose_srat_pop, null);
		mPopupWindow = new PopupWindow(getContentView(menuView),
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// Closing the picker by any route also removes the dim layer from showBg.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgPopupWindow.dismiss();
			}
		});
		mPopupWindow.setOutsideTouchable(true);
	}

	private View getContentView(View cv) {
		radio_group = (RadioGroup) cv.findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(this);
		rvChoose = cv.findViewById(R.id.rv_choose);
		choose_group = (GridView) cv.findViewById(R.id.choose_group);
		choose_group.setOnItemClickListener(this);
		choose_group.setOnScrollListener(this);

		choose_fruit = (GridView) cv.findViewById(R.id.chooseFruit);
		choose_fruit.setOnItemClickListener(this);

		// 输入内容
		input_group = cv.findViewById(R.id.input_group);
		input_group2 = cv.findViewById(R.id.input_group2);

		positive = cv.findViewById(R.id.positive);
		positive.setOnClickListener(this);
		negative = cv.findViewById(R.id.negative);
		negative.setOnClickListener(this);

		edit1 = (EditText) cv.findViewById(R.id.edit1);
		edit2 = (EditText) cv.findViewById(R.id.edit2);
		edit3 = (EditText) cv.findViewById(R.id.edit3);
		edit4 = (EditText) cv.findViewById(R.id.edit4);
		edit5 = (EditText) cv.findViewById(R.id.edit5);
		edit6 = (EditText) cv.findViewById(R.id.edit6);

		edit = new EditText[] { edit1, edit2, edit3, edit4, edit5, edit6 };

		adapter = new GridViewPopAdapter(mCtx);
		choose_group.setAdapter(adapter);
		adapterFruit = new GridViewPopAdapter(mCtx);
		choose_fruit.setAdapter(adapterFruit);

		// Checked only after both adapters exist, since onCheckedChanged calls setData, which uses
		// them.
		RadioButton rb = (RadioButton) radio_group.getChildAt(0);
		rb.setChecked(true);

		initSeatData();

		return cv;
	}

	private void initSeatData() {
		adapter.clear();
		List<Item> datas = new ArrayList<Item>();
		// Item i + 1 sits at position i, the mapping setData and onItemClick rely on when they
		// turn seat s into position s - 1.
		for (int i = 0; i < 10000; i++) {
			datas.add(new Item(i + 1, false));
		}
		adapter.setDatas(datas);
	}

	/** 显示弹框 */
	public void show() {
		// The backdrop is shown before the picker so the picker's window is placed above it.
		XsqTools.hideSoftInputFromWindow(mCtx);
		showBg();
		mPopupWindow.showAtLocation(new View(mCtx), Gravity.CENTER, 0, 0);
	}

	private void showBg() {
		// Built once and reused on later shows.
		if (bgPopupWindow == null) {
			bgPopupWindow = new PopupWindow(mCtx);
			View v = new View(mCtx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(params);
			bgPopupWindow.setContentView(v);
			bgPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			bgPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			bgPopupWindow.setTouchable(true);
			bgPopupWindow.setFocusable(true);
			bgPopupWindow.setOutsideTouchable(true);
			bgPopupWindow.setAnimationStyle(R.style.mypopwindow_bg_anim_style);
			bgPopupWindow.setBackgroundDrawable(mCtx.getResources().getDrawable(
					R.drawable.alpan05));
		}
		bgPopupWindow.showAtLocation(new View(mCtx), Gravity.CENTER, 0, 0);
		bgPopupWindow.update();
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	/**
	 * 获取座号
	 * 
	 * @return null:没有值
	 */
	public Integer[] getSeat(int mode) {
		Integer[] datas = null;
		if (mode == MODE_GRID) {
			// Seats are walked in ascending order and the first maxNum ticked ones are kept, so
			// with maxNum 6 and seven ticked the highest is dropped; the result is null when none
			// are ticked.
			List<Item> items = adapter.getDatas();
			List<Integer> datalist = new ArrayList<Integer>();
			for (Item item : items) {
				if (item.isChecked()) {
					datalist.add(item.getId());
				}
				if (datalist.size() == maxNum) {
					break;
				}
			}

			if (datalist.size() == 0) {
				return datas;
			}
			datas = datalist.toArray(new Integer[] {});
			Arrays.sort(datas);
		} else if (mode == MODE_INPUT) {
			if (edit == null || edit.length == 0) {
				return datas;
			}
			// Each non-empty field is parsed; repeats are kept here for onClick to catch, and the
			// result is null when every field is empty.
			ArrayList<Integer> dataList = new ArrayList<Integer>();
			for (int i = 0; i < edit.length; i++) {
				String text = edit[i].getText().toString();
				if (text != null && text.length() > 0) {
					dataList.add(Integer.parseInt(text));
				}
			}
			if (dataList.size() == 0) {
				return datas;
			}
			datas = dataList.toArray(new Integer[] {});
			Arrays.sort(datas);
		}
		return datas;
	}

	/** 预先被选中了 */
	public void setCheckSeats(List<String> seats) {
		if (seats != null) {
			setCheckSeats(seats.toArray(new String[] {}));
		}
	}

	/** 预先被选中了 */
	public void setCheckSeats(String... seats) {
		// The same array goes to both adapters, and preCheck nulls each entry it matches, so each
		// string ticks only the first rendered Item with that id in either grid.
		if (seats != null) {
			adapter.setCheckDatas(seats);
			adapterFruit.setCheckDatas(seats);
			record = new ArrayList<Integer>();
			for (String seat : seats) {
				record.add(Integer.parseInt(seat));
			}
			// setData then dedups, sorts and rebuilds from these numbers, replacing the record
			// built just above.
			setData(record.toArray(new Integer[] {}));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_0:
			XsqTools.hideSoftInputFromWindow(mCtx);
			input_group2.setVisibility(View.GONE);
			input_group.setVisibility(View.GONE);
			rvChoose.setVisibility(View.VISIBLE);
			choose_fruit.setVisibility(View.VISIBLE);

			// Mode is set before setData because setData branches on it; the numbers typed into
			// the fields move into the grid.
			mode = MODE_GRID;
			setData(getSeat(MODE_INPUT));
			break;
		case R.id.rb_1:
			input_group2.setVisibility(View.VISIBLE);
			input_group.setVisibility(View.VISIBLE);
			rvChoose.setVisibility(View.GONE);
			choose_fruit.setVisibility(View.GONE);

			// Ticked grid seats, capped at maxNum, move into the fields.
			mode = MODE_INPUT;
			setData(getSeat(MODE_GRID));
			break;
		}
	}

	/**
	 * True when arr holds a string equal to targetValue.
	 */
	public static boolean useList(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == choose_group) {
			Item data = adapter.getItem(position);
			boolean oldStatus = data.isChecked();
			Integer itemId = data.getId();
			// Only new picks are capped; unticking is still allowed at the limit.
			if (!oldStatus && record.size() >= maxNum) {
				ToastUtils.toast("一次最多最能选择" + maxNum + "个");
				return;
			}
			if (oldStatus) {
				// itemId is an Integer, so record.remove drops that value rather than the element
				// at that index; the matching choose_fruit Item is found by its id text.
				if (record.contains(itemId)) {
					Item item = adapterFruit.getItemById(itemId + "");
					adapterFruit.remove(item);
					record.remove(itemId);
				}

			} else {
				if (!record.contains(itemId)) {
					// The grid's own Item is added, so choose_fruit holds the same object.
					adapterFruit.addData(data);
					record.add(itemId);

				}
			}
			// The tick flips only after record and choose_fruit have been updated from the old
			// state.
			adapter.getItem(position).setChecked(!oldStatus);
			adapter.notifyDataSetChanged();

		} else if (parent == choose_fruit) {
			Item item = adapterFruit.getItem(position);
			// Tapping a picked seat scrolls the main grid to it: seat s is at position s - 1,
			// clamped to 0.
			int i = item.getId() - 1;
			choose_group.setSelection(i >= 0 ? i : 0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {

		if (v == negative) {
			dismiss();
		} else if (v == positive) {
			Integer[] datas = getSeat(mode);
			if (datas != null) {
				// Each seat is followed by divide and one more divide is put in front, e.g. {3, 3,
				// 12} gives "-3-3-12-".
				String str = "";
				for (int i : datas) {
					str += i + divide;
				}
				str = divide + str;
				for (int i = 0; i < datas.length; i++) {
					// Wrapping in divide keeps 3 from matching inside 13; "-3-" found at two
					// different offsets (0 and 2 above) marks a repeated seat and the popup stays
					// open.
					String wrappedSeat = divide + datas[i] + divide;
					int indexOf = str.indexOf(wrappedSeat);
					int lastIndexOf = str.lastIndexOf(wrappedSeat);
					if (indexOf != lastIndexOf) {
						// 存在相同座位号
						ToastUtils.toast("存在相同座位号");
						return;
					}
				}
			}
			dismiss();
			if (onPositiveListener != null) {
				// Seats are read again and those below 1 dropped; with nothing picked the listener
				// receives null.
				onPositiveListener.onPositive(filterSeat(getSeat(mode)));
			}
		}
	}

	private Integer[] filterSeat(Integer[] seat) {
		// Null in gives null out; otherwise an array, possibly empty, of the values above 0 in
		// their original order.
		Integer[] integers = null;
		if (seat != null) {
			List<Integer> seats = new ArrayList<Integer>();
			for (Integer i : seat) {
				if (i > 0) {
					seats.add(i);
				}
			}
			integers = seats.toArray(new Integer[] {});
		}
		return integers;
	}

	/**
	 * Caches a cell's background view and number label so getView can reuse recycled cells.
	 */
	class ListPopHolder {
		View layout;
		TextView text;

		public ListPopHolder(View v) {
			layout = v.findViewById(R.id.layout);
			text = (TextView) v.findViewById(R.id.title);
		}
	}

	/**
	 * Holds the Items of one grid and paints each as ticked, unticked or sold.
	 */
	public class GridViewPopAdapter extends BaseAdapter {
		private LayoutInflater adapterInflater;
		Context context;
		List<Item> datas = new ArrayList<Item>();
		private String[] checkedSeats;

		public GridViewPopAdapter(Context context) {
			this.context = context;
			adapterInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setCheckDatas(String[] seats) {
			this.checkedSeats = seats;
			notifyDataSetChanged();
		}

		public void notifyDataSetChanged() {
			// A copy is swapped in before notifying, so a list passed to setDatas or taken from
			// getDatas earlier is no longer the adapter's list afterwards.
			datas = new ArrayList<Item>(datas);
			super.notifyDataSetChanged();
		};

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Item getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListPopHolder holder = null;
			if (convertView == null) {
				convertView = adapterInflater.inflate(R.layout.item_tag, null);
				holder = new ListPopHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ListPopHolder) convertView.getTag();
			}
			Item item = getItem(position);

			String title = item.getId() + "";

			holder.text.setText(title);
			// Pre-ticks run before the colour choice, so a seat named by setCheckSeats draws as
			// ticked on its first render.
			preCheck(item);// 设置展示的选择状态
			int textColor;
			int bg;
			if (item.isChecked()) {
				textColor = context.getResources().getColor(R.color.app_bule);
				bg = R.drawable.oval_blueb;
			} else {
				textColor = context.getResources().getColor(
						R.color.stroke_btn_textcolor);
				bg = R.drawable.oval_blackb;
			}
			holder.text.setTextColor(textColor);
			holder.layout.setBackgroundResource(bg);

			// Runs last so a sold seat's grey style overrides the ticked colours; it also unticks
			// the Item, so once the cell has rendered getSeat no longer returns that seat.
			checkSellSeat(item, holder.text, holder.layout);

			return convertView;
		}

		private void checkSellSeat(Item item, TextView text, View layout) {
			if (sellSeats == null || item == null) {
				return;
			}
			int len = sellSeats.length;
			for (int i = 0; i < len; i++) {
				String sellSeat = sellSeats[i];
				if (TextUtils.equals(sellSeat, item.id + "")) {
					text.setTextColor(context.getResources().getColor(
							R.color.gray_btn_Text));
					layout.setBackgroundResource(R.drawable.oval_graybg);
					item.checked = false;
				}
			}
		}

		private void preCheck(Item item) {
			if (checkedSeats == null || item == null) {
				return;
			}
			int len = checkedSeats.length;
			for (int i = 0; i < len; i++) {
				if (TextUtils.equals(checkedSeats[i], item.id + "")) {
					item.checked = true;
					// Nulling the entry means it is used once and never matches again.
					checkedSeats[i] = null;
					return;
				}
			}
		}

		public void setDatas(List<Item> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		public List<Item> getDatas() {
			return datas;
		}

		public void addDatas(List<Item> datas) {
			if (datas != null) {
				this.datas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		public void addData(Item data) {
			if (data != null) {
				this.datas.add(data);
				notifyDataSetChanged();

			}
		}

		public void remove(Item data) {
			if (data != null) {
				this.datas.remove(data);
				notifyDataSetChanged();

			}
		}

		/**
		 * Matches on the id's decimal text and returns the first match, or null.
		 */
		public Item getItemById(String id) {
			if (id != null) {
				for (Item item : datas) {
					if (id.equals(item.getId() + "")) {
						return item;
					}
				}
			}
			return null;
		}

		public void clear() {
			// Notifies only when something was removed.
			if (datas != null && datas.size() > 0) {
				datas.clear();
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * Separator onClick uses to wrap seat numbers when looking for repeats.
	 */
	private String divide = "-";

	/** 选中座位 */
	public interface OnPositiveListener {
		/**
		 * Receives the picked seats sorted and all above 0, or null when none were picked.
		 */
		public void onPositive(Integer[] seats);
	}

	public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
		this.onPositiveListener = onPositiveListener;
	}

	/**
	 * Takes effect only as cells are next drawn; cells already on screen are not redrawn by this
	 * call.
	 */
	public void setSellSeats(String[] array) {
		this.sellSeats = array;
	}
}
