/*
 * Switches a ticket section between a count stepper and a grid of chosen seat numbers, with the
 * radio group deciding which one is visible. The grid's adapter keeps the seats in a list ending
 * in a 0 that draws as a "+" cell while fewer than MAX_TOTAL seats are held. Tapping any cell
 * opens one shared ChooseSeatPopupWindow seeded with the current seats, and its positive callback
 * replaces the grid contents. getTotal and getSeatData read back the result for the active mode.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat section: a ticket counter in MODE_COUNT, or a grid of chosen seat numbers ending in a "+" cell
 * in MODE_SEATS.
 */
public class ChooseSeatView extends LinearLayout implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private Context mCtx;
	private RadioGroup radioGroup;
	private CustomGridView seatGrid;
	/**
	 * Seat limit; the "+" cell is shown only while fewer seats than this are held.
	 */
	private final int MAX_TOTAL = 6;
	private GridAdpater adpater;
	public final static int MODE_COUNT = 0;
	public final static int MODE_SEATS = 1;
	private int mode;
	/**
	 * Created on the first grid tap and reused afterwards.
	 */
	ChooseSeatPopupWindow chooseSeatPopupWindow;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private AddAndSubView andSubView;

	public ChooseSeatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		// Only this constructor runs the initAttributeSet hook.
		initAttributeSet(attrs);
		initView();
	}

	public ChooseSeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView();
	}

	public ChooseSeatView(Context context) {
		super(context);
		mCtx = context;
		initView();
	}

	protected void initAttributeSet(AttributeSet attrs) {
	}

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 填充布局
		View v = inflater.inflate(R.layout.layout_choose_seat, this);
		// 子控件引用通过v来获取
		andSubView = (AddAndSubView) v.findViewById(R.id.total_num);
		seatGrid = (CustomGridView) v.findViewById(R.id.seat);
		radioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
		andSubView.setUnit("张");

		radioGroup.setOnCheckedChangeListener(this);
		seatGrid.setOnItemClickListener(this);
		RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
		// Checked before adpater exists, which is why onCheckedChanged tests adpater for null.
		rb.setChecked(true);

		adpater = new GridAdpater(mCtx);
		adpater.setMax(MAX_TOTAL);
		seatGrid.setAdapter(adpater);
		// Adding null only appends the "+" cell, so the grid starts as that single cell.
		adpater.add(null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_0:
			mode = MODE_COUNT;
			andSubView.setVisibility(View.VISIBLE);
			seatGrid.setVisibility(View.INVISIBLE);
			// Leaving seat mode discards the seats: adding {0} to the emptied list leaves just the
			// "+" cell.
			if (adpater != null) {
				adpater.clear();
				Integer[] placeholder = { 0 };
				adpater.add(placeholder);
			}
			break;
		case R.id.rb_1:
			mode = MODE_SEATS;
			seatGrid.setVisibility(View.VISIBLE);
			andSubView.setVisibility(View.INVISIBLE);

			// Resets the counter to 1 on entering seat mode.
			andSubView.setText(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any cell, not only "+", opens the popup.
		if (chooseSeatPopupWindow == null) {
			chooseSeatPopupWindow = new ChooseSeatPopupWindow(mCtx);
			chooseSeatPopupWindow
					.setOnPositiveListener(new ChooseSeatPopupWindow.OnPositiveListener() {

						@Override
						public void onPositive(Integer[] seats) {
							// Picked seats replace the old ones; a null result from the popup
							// leaves only the "+" cell.
							adpater.clear();
							adpater.add(seats);
						}
					});
		}
		// The popup is reseeded with the current seats, without the "+" cell, each time it opens.
		chooseSeatPopupWindow.setData(adpater.getSeats());
		chooseSeatPopupWindow.show();
	}

	class GridAdpater extends BaseAdapter {

		/**
		 * Seat numbers in order, possibly ending in 0, which stands for the "+" cell.
		 */
		List<Integer> seats = new ArrayList<Integer>();

		public GridAdpater(Context context) {
			this.context = context;
		}

		private Context context;

		@Override
		public int getCount() {
			return seats.size();
		}

		@Override
		public Integer getItem(int position) {
			return seats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_tag, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initData(getItem(position));
			return convertView;
		}

		class ViewHolder {
			View layout;
			TextView title;

			public ViewHolder(View v) {
				layout = v.findViewById(R.id.layout);
				title = (TextView) v.findViewById(R.id.title);
			}

			public void initData(Integer seat) {
				int textColor = 0;
				int bg = 0;

				// Null draws with text colour 0 and no background, 0 draws the "+" cell, and any
				// other value draws its number.
				switch (seat == null ? -1 : seat) {
				case -1:
					break;
				case 0:
					textColor = context.getResources().getColor(
							R.color.app_bule);
					bg = R.drawable.oval_blueb;
					title.setText("+");
					break;

				default:
					textColor = context.getResources().getColor(
							R.color.stroke_btn_textcolor);
					bg = R.drawable.oval_blackb;
					this.title.setText(seat + "");
					break;
				}
				this.title.setTextColor(textColor);
				layout.setBackgroundResource(bg);
			}
		}

		/**
		 * Starts at 0, so setMax must run before add for a "+" cell ever to appear.
		 */
		private int max = 0;

		public void setMax(int max) {
			this.max = max;
		}

		public void add(Integer[] newSeats) {
			// A full list with no "+" cell ignores the call. Otherwise the "+" is dropped, the
			// seats are appended without a cap, and the "+" is re-added if room remains, e.g. [3,
			// 0] plus {5, 7} gives [3, 5, 7, 0] with max 6.
			if (getCount() == max && !isLastDataAdd()) {
				return;
			}
			if (newSeats != null) {
				if (isLastDataAdd()) {
					seats.remove(seats.size() - 1);
				}
				for (Integer seat : newSeats) {
					seats.add(seat);
				}
			}
			lastDataAdd();

		}

		protected void lastDataAdd() {
			if (seats.size() < max) {
				if (!isLastDataAdd()) {
					seats.add(0);
				}
			}
			notifyDataSetChanged();
		}

		protected boolean isLastDataAdd() {
			Integer lastData = -1;
			// On an empty list get throws and the -1 default stands, so an empty list reports no
			// "+" cell.
			try {
				lastData = seats.get(seats.size() - 1);
			} catch (Exception e) {
			}
			return lastData == 0;
		}

		/**
		 * Returns a new array without the "+" cell.
		 */
		public Integer[] getSeats() {
			List<Integer> list = new ArrayList<Integer>();
			if (isLastDataAdd()) {
				for (int i = 0; i < seats.size() - 1; i++) {
					list.add(seats.get(i));
				}
			} else {
				list = seats;
			}
			return list.toArray(new Integer[] {});
		}

		public void clear() {
			if (seats != null && seats.size() > 0) {
				seats.clear();
			}
			// Notifies even when the list was already empty.
			notifyDataSetChanged();
		}
	}

	/**
	 * Ticket count from the counter in MODE_COUNT, the number of chosen seats in MODE_SEATS, otherwise 1.
	 */
	public int getTotal() {
		int total = 1;
		if (mode == MODE_COUNT) {
			total = andSubView.getNum();
		} else if (mode == MODE_SEATS) {
			// Can be 0 when only the "+" cell is shown.
			total = adpater.getSeats().length;
		}
		return total;
	}

	public Integer[] getSeatData() {
		// Only seat mode has seat numbers; MODE_COUNT gives null.
		return mode == MODE_SEATS ? adpater.getSeats() : null;
	}
}
