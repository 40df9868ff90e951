/*
 * Shows ticket entries as a list of groups, each group rendering its own nested ListView of ticket
 * rows. Every ticket is kept twice: in a flat list used for totals and returned by getTicket, and
 * in a TicketList hash list whose value lists supply the group and row positions. The add, clear
 * and delete paths update both stores, then report the new ticket count to the total listener and
 * refresh the view. MODEL_EDIT lets each row delete its ticket, while MODEL_PREVIEW only shows a
 * different delete icon.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.TicketList;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.enums.EnumSeatContinue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddTicketAreaAdpater extends BaseAdapter {
	public final static int MODEL_EDIT = 0;
	public final static int MODEL_PREVIEW = 1;

	/**
	 * Flat copy of every ticket, in insertion order; total() and getTicket() read only this list,
	 * so it must change together with the hash list.
	 */
	private List<TicketModel> models = new ArrayList<TicketModel>();
	/**
	 * Grouped copy of the same tickets; group position N is value list N of its hash list, and row
	 * position M is element M of that list.
	 */
	private TicketList ticketList = new TicketList();
	private Context context;
	private LayoutInflater inflater;
	private OnDelTicketListener onDelTicketListener;
	private OnTotalChangeListener onTotalChangeListener;
	/**
	 * Fixed at construction; ChildHodel.bindData switches on it to decide whether the delete icon
	 * is live.
	 */
	private int mode;

	public AddTicketAreaAdpater(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mode = MODEL_EDIT;
	}

	public AddTicketAreaAdpater(Context context, int mode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return ticketList.getHashList().size();
	}

	@Override
	public List<Object> getItem(int position) {
		// Returns the whole value list for the group, not a single ticket.
		return ticketList.getHashList().getValueListIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHodel groupHodel;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_ticket_area, null);
			groupHodel = new GroupHodel(convertView);
			convertView.setTag(groupHodel);
		} else
			groupHodel = (GroupHodel) convertView.getTag();
		groupHodel.bindData(position);
		return convertView;
	}

	/**
	 * Each store is cleared in its own try so a failure in one still lets the other clear, and
	 * listeners still get a total of 0.
	 */
	public void clear() {
		try {
			models.clear();
		} catch (Exception e) {
		}
		try {
			ticketList.getHashList().clear();
		} catch (Exception e) {
		}
		if (onTotalChangeListener != null)
			onTotalChangeListener.onTotalChange(total());
		notifyDataSetChanged();

	}

	public void add(TicketModel model) {
		models.add(model);
		ticketList.getHashList().add(model);
		if (onTotalChangeListener != null)
			onTotalChangeListener.onTotalChange(total());
		notifyDataSetChanged();

	}

	/**
	 * A null list is ignored entirely: no listener call and no refresh.
	 */
	public void addAll(List<TicketModel> models) {
		if (models != null) {
			this.models.addAll(models);
			for (TicketModel model : models)
				ticketList.getHashList().add(model);
			if (onTotalChangeListener != null)
				onTotalChangeListener.onTotalChange(total());
			notifyDataSetChanged();
		}
	}

	/**
	 * Row adapter for one group, bound to that group's index at creation; GroupHodel creates a new
	 * one on every bind, so the index always matches the current position.
	 */
	class AddTicketRowAdapter extends BaseAdapter {
		private int group;

		public AddTicketRowAdapter(int group) {
			this.group = group;
		}

		@Override
		public int getCount() {
			return ticketList.getHashList().getValueListIndex(group).size();
		}

		@Override
		public Object getItem(int position) {
			return ticketList.getHashList().getValueListIndex(group)
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildHodel childHodel;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_add_ticket_row, null);
				childHodel = new ChildHodel(convertView);
				convertView.setTag(childHodel);
			} else
				childHodel = (ChildHodel) convertView.getTag();
			childHodel.bindData(group, position);
			return convertView;
		}

	}

	class GroupHodel {

		private ListView listView;
		private TextView area;

		public GroupHodel(View v) {
			listView = (ListView) v.findViewById(R.id.listview);
			area = (TextView) v.findViewById(R.id.area);
		}

		/**
		 * Takes the area text from the first ticket of the group, so every group reached here
		 * needs at least one ticket; deletion removes groups that become empty.
		 */
		public void bindData(int position) {
			TicketModel model = (TicketModel) ticketList.getHashList().getValueListIndex(position)
					.get(0);
			area.setText("区域：" + model.getAreaDesc());
			listView.setAdapter(new AddTicketRowAdapter(position));
		}

	}

	class ChildHodel {
		private TextView seat, price, ticket_num, row;
		private ImageView del;

		private LinearLayout tag;

		public ChildHodel(View v) {
			seat = (TextView) v.findViewById(R.id.seat);
			price = (TextView) v.findViewById(R.id.price);
			ticket_num = (TextView) v.findViewById(R.id.ticket_num);
			row = (TextView) v.findViewById(R.id.row);
			del = (ImageView) v.findViewById(R.id.del);
			tag = (LinearLayout) v.findViewById(R.id.tag);
		}

		public void bindData(final int group, final int child) {
			final TicketModel model = (TicketModel) ticketList.getHashList()
					.getValueListIndex(group).get(child);
			
			// Recycled row views keep labels from their previous ticket, so they are removed
			// before new ones are added.
			tag.removeAllViews();
			row.setText(((null == model.getLine()) ? "--" : model.getLine())
					+ "排");
			ticket_num
					.setText(null == model.getTotal() ? null : (model.getTotal()
							+ "张"));
			price.setText(null == model.getAccount() ? null : ("￥"
					+ model.getAccount()));

			if (null != model.getSeats()) {
				seat.setText("座位号：" + model.getSeats());
				seat.setVisibility(View.VISIBLE);
			} else
				seat.setVisibility(View.GONE);
			if (null != model.getIsContinue()
					&& EnumSeatContinue.CONTINUE.getTypeCode().equals(
							model.getIsContinue()))
				addTagView(tag, "连座");
			// Concatenating with an empty string turns null into "null", which matches neither
			// code, and lets the check work whatever type getSaleTp returns.
			if ("1".equals("" + model.getSaleTp()))
				addTagView(tag, "打包");
			else if ("2".equals("" + model.getSaleTp()))
				addTagView(tag, "单");
			// A reparation value of 50 or 100 adds one of two labels; any other value adds none.
			if ("50".equals("" + model.getReparation()))
				addTagView(tag, "赔半");
			else if ("100".equals("" + model.getReparation()))
				addTagView(tag, "赔一");
			
			switch (mode) {
			case MODEL_EDIT:
				del.setImageResource(R.drawable.ic_del_orange);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The model is captured by the click handler, so removal is by object from
						// both stores rather than by the possibly stale child index.
						models.remove(model);
						ticketList.getHashList().getValueListIndex(group)
								.remove(model);
						// drop the area group once its last row is gone
						if (ticketList.getHashList().getValueListIndex(group)
								.size() == 0)
							ticketList.getHashList().remove(group);
						// The list refreshes before the delete callback runs, so the callback
						// receives group and child positions that may no longer exist in the list.
						notifyDataSetChanged();
						if (onDelTicketListener != null)
							onDelTicketListener.onDel(model, group, child);
						if (null != onTotalChangeListener)
							onTotalChangeListener.onTotalChange(total());

					}
				});

				break;

			case MODEL_PREVIEW:
				del.setImageResource(R.drawable.ic_del_not_activated);

				break;

			default:
				break;
			}

		}
		/**
		 * Inflates one label view and appends it to the row's label strip, sized to its text width
		 * and the strip's full height.
		 */
		private void addTagView(LinearLayout v, String tagNm) {
			View cv = inflater.inflate(R.layout.item_tag_green, null);
			TextView child = (TextView) cv.findViewById(R.id.textView);
			child.setText(tagNm);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			v.addView(cv, layoutParams);
		}
	}

	public void setOnDelTicketListener(OnDelTicketListener onDelTicketListener) {
		this.onDelTicketListener = onDelTicketListener;
	}

	public interface OnDelTicketListener {
		public void onDel(TicketModel model, int group, int child);
	}

	public void setOnTotalChangeListener(
			OnTotalChangeListener onTotalChangeListener) {
		this.onTotalChangeListener = onTotalChangeListener;
	}

	public interface OnTotalChangeListener {
		public void onTotalChange(int total);
	}

	/**
	 * Adds up the parsed ticket counts of the flat list; counts that are null or not integers are
	 * skipped. For totals "2", "3" and null the result is 5.
	 */
	public int total() {
		int total = 0;
		for (TicketModel model : models) {
			try {
				total += Integer.parseInt(model.getTotal());
			} catch (Exception e) {
			}
		}
		return total;
	}

	/**
	 * Same summing rule as total() but for any list; a null list gives 0.
	 */
	public static int getTotal(List<TicketModel> models) {
		int total = 0;
		if (models != null)
			for (TicketModel model : models) {
				try {
					total += Integer.parseInt(model.getTotal());
				} catch (Exception e) {
				}
			}
		return total;
	}

	/**
	 * Returns the adapter's own flat list, so changes made by the caller affect totals.
	 */
	public List<TicketModel> getTicket() {
		return models;
	}
}
