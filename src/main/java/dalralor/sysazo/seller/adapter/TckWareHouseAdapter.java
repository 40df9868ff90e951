/*
 * Binds a list of HangTicket records into rows that show an image, a title, date and remaining
 * time, three counters and a small table of up to three hang-ticket entries. Rows are recycled
 * through a ViewHolder that is also the click listener. It tags the enter button, the see-all
 * button and the table container with the row position, and tags each table entry with its index,
 * so a click maps back to row and entry for the registered OnItemClickListener. setDatas, addDatas
 * and clear fill the adapter's own list, and setStatus switches how the counters are labeled.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicketMSG;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.TicketMsg;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class TckWareHouseAdapter extends BaseAdapter {
	/**
	 * Never null: setDatas and addDatas copy elements into this list rather than keeping the
	 * caller's list, so later changes to a passed list do not show here.
	 */
	private ArrayList<HangTicket> datas = new ArrayList<HangTicket>();
	private FinalBitmap fb;
	private OnItemClickListener itemClickListener;
	private Context context;
	private String tckType;

	public TckWareHouseAdapter(Context context) {
		this.context = context;
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.color.img_bg);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HangTicket getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View
			getView(final int position, View cv, ViewGroup parent) {
		ViewHolder vh;
		if (cv != null) {
			vh = (ViewHolder) cv.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cv = inflater.inflate(R.layout.item_twh_layout, null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(position);
		return cv;
	}

	class ViewHolder implements View.OnClickListener {

		private ImageView ticketImg;
		private TextView ticketTitle;
		private TextView ticketMessage;
		private TextView ticketTimesTamp;
		private TextView ticketHangCount;
		private TextView ticketHourseCount;
		private TextView ticketSellCount;
		private ImageView btnEnter;
		private View ticketHangMsgParent;
		private LinearLayout ticketTableParent;
		private View btnSeeAll;
		private View SeeAllLayout;
		private TextView txtSeeAll;

		/**
		 * Both buttons carry the row position as their tag. Any other view routed here is a table
		 * entry added in bindData; its tag is its entry index, and the table container's tag is
		 * the row position. Nothing happens while no listener is set.
		 */
		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				switch (v.getId()) {
				case R.id.btnEnter:
					itemClickListener.onClick4Enter(
							v,
							(Integer) v.getTag());
					break;
				case R.id.btnSeeAll:
					itemClickListener.onClick4SeeAll(
							v,
							(Integer) v.getTag());
					break;
				default:
					itemClickListener.onClick4TableItem(ticketTableParent,
							(Integer) ticketTableParent.getTag(), v,
							(Integer) v.getTag());
				}
			}
		}

		public ViewHolder(View cv) {
			ticketImg = (ImageView) cv.findViewById(R.id.ticketImg);
			ticketTitle = (TextView) cv.findViewById(R.id.ticketTitle);
			ticketMessage = (TextView) cv.findViewById(R.id.ticketMessage);
			ticketTimesTamp = (TextView) cv.findViewById(R.id.ticketTimesTamp);
			ticketHangCount = (TextView) cv.findViewById(R.id.ticketHangCount);
			ticketHourseCount = (TextView) cv
					.findViewById(R.id.ticketHourseCount);
			ticketSellCount = (TextView) cv.findViewById(R.id.ticketSellCount);
			btnEnter = (ImageView

			) cv.findViewById(R.id.btnEnter);

			ticketHangMsgParent = cv.findViewById(R.id.ticketHangMsgParent);
			ticketTableParent = (LinearLayout) cv
					.findViewById(R.id.ticketTableParent);
			btnSeeAll = cv.findViewById(R.id.btnSeeAll);
			SeeAllLayout = cv.findViewById(R.id.SeeAllLayout);
			txtSeeAll = (TextView) cv.findViewById(R.id.txtSeeAll);

			btnEnter.setOnClickListener(this);
			btnSeeAll.setOnClickListener(this);
		}

		public void bindData(int position) {
			HangTicket hangTicket = getItem(position);

			String restTime;
			int hour;
			int day;

			btnEnter.setTag(position);

			ticketTableParent.setTag(position);
			btnSeeAll.setTag(position);

			fb.display(ticketImg, HttpUtils.createImgUrl(hangTicket.actImg));

			// isLast is turned into a string first, so this matches both a numeric and a text 1.
			// The title then gets a red marker prefix rendered as HTML.
			if ("1".equals(hangTicket.isLast + ""))
				ticketTitle.setText(Html.fromHtml(XsqTools.getColorTxt(
						"#FF0000", "[尾]")
						+ hangTicket.actNm));
			else
				ticketTitle.setText(hangTicket.actNm);

			// 剩余天数
			if (hangTicket.restTm <= 0) {
				restTime = "已结束";
			} else {
				// 剩余小时
				hour = (int) ((hangTicket.restTm % (24 * 3600)) / 3600);

				// restTm is read as seconds. For 90000, day is 90000 / 86400 = 1 and hour,
				// computed above, is 3600 / 3600 = 1, giving one day and one hour.
				day = (int) (hangTicket.restTm / (24 * 3600));
				restTime = "剩" + day + "天" + hour + "时";
			}

			ticketMessage
					.setText(hangTicket.actDt + " | " + restTime);
			ticketTimesTamp.setText(hangTicket.actPls);

			// In status 3 only the first counter shows a value and the other two show
			// placeholders. In every other status amont must hold at least three entries, or get
			// throws.
			if (!TextUtils.equals("3", tckType)) {
				ticketHangCount.setText("在售挂单：" + hangTicket.amont.get(0));
				ticketHourseCount.setText("库存：" + hangTicket.amont.get(1));
				ticketSellCount.setText("已售：" + hangTicket.amont.get(2));
			} else {
				ticketHangCount.setText("历史挂单" + hangTicket.amont.get(0));
				ticketHourseCount.setText("库存：--");
				ticketSellCount.setText("已售：--");
			}

			// The total entry count comes from amont's first entry, not from the size of tckData.
			// An empty string counts as zero, and any other non-number makes parseInt throw.
			int hangMsgCount = 0;
			String hCount = hangTicket.amont.get(0);
			if (!TextUtils.isEmpty(hCount)) {
				hangMsgCount = Integer.parseInt(hCount);
			}

			// With no entries the whole table section is hidden and binding stops here.
			if (hangTicket.tckData == null || hangTicket.tckData.isEmpty()) {
				ViewUtils.changeVisibility(ticketHangMsgParent, View.GONE);
				return;
			}

			ticketTableParent.removeAllViews();
			ViewUtils.changeVisibility(ticketHangMsgParent, View.VISIBLE);

			int hangCount = hangTicket.tckData.size();
			// For example, amont's first entry of "7" with five entries in tckData shows the
			// see-all line with 7, while the table below lists three rows.
			if (hangMsgCount > 3) {
				ViewUtils.changeVisibility(SeeAllLayout, View.VISIBLE);
				txtSeeAll.setText("查看全部" + hangMsgCount + "条挂单");
			} else {
				ViewUtils.changeVisibility(SeeAllLayout, View.GONE);
			}

			TicketMsg ticketMsgTitle = new TicketMsg(context, "已售/库存", "定价",
					"票面价", "位置", "#41cef2");
			ticketMsgTitle.setBackgroundColor(Color.parseColor("#00000000"));
			ticketTableParent.addView(ticketMsgTitle);

			// At most three entries are drawn after the header row, each tagged with its index and
			// sharing this holder as click listener.
			int shownCount = hangCount > 3 ? 3 : hangCount;
			for (int index = 0; index < shownCount; index++) {
				HangTicketMSG htm = hangTicket.tckData.get(index);
				TicketMsg ticketMsg;
				ticketMsg = new TicketMsg(context, htm.count, htm.tckPrc,
						htm.facePrc, htm.area, "#a1a1a1");
				ticketMsg.setTag(index);

				ticketMsg.setOnClickListener(this);
				ticketMsg.setBackgroundResource(R.drawable.dw_bg_click);
				ticketTableParent.addView(ticketMsg);
			}

		}

	}

	public void setDatas(ArrayList<HangTicket> datas) {
		this.datas.clear();
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void addDatas(ArrayList<HangTicket> datas) {
		if (datas != null) {
			// If any new item has the same eventId as the current last item, the whole batch is
			// dropped. With an empty list the batch is appended without this check.
			int count = getCount();
			if (count > 0) {
				HangTicket lastItem = getItem(count - 1);
				for (HangTicket hangTicket : datas) {
					if (TextUtils.equals(lastItem.eventId, hangTicket.eventId)) {
						return;
					}
				}
			}
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		setDatas(null);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		void onClick4TableItem(View parentView, int parentPosition,
				View hangmsgView, int hangMsgPosition);

		void onClick4SeeAll(View rowView, int rowPosition);

		void onClick4Enter(View rowView, int rowPosition);
	}

	/**
	 * The value is only stored. Rows pick it up on their next bind, because no redraw is requested
	 * here.
	 */
	public void setStatus(String tckType) {
		this.tckType = tckType;
	}

}
