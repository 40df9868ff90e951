/*
 * Adapter for a ListView over one flat list that mixes group headers (HangTicketG) and ticket rows
 * (HangTicketD), with the view type chosen per position by instanceof. Callers fill it with
 * setDatas, append pages with addDatas, and call refreshList with the set of expanded positions;
 * an expanded row also shows tag chips and seat chips. A ticket in state "1" runs a CountDownTimer
 * that is kept on the countdown TextView's tags: tag_first holds the timer, tag_second the
 * remaining milliseconds and the plain tag the bound Detail. A recycled view showing the same
 * ticket can therefore resume where its last tick left off. Clicks on the see-orders button go to
 * OnActionClickListener with the row's position.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.hptwh.modify.TicketTag;
import dalralor.sysazo.seller.utils.TckDataHelper;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.SplitLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

public class HangTckAdapter extends BaseAdapter {
    /**
     * Must match the two values getItemViewType returns, so ListView keeps one recycle pool per
     * type and getView only gets back a view of the type it is binding.
     */
    private final int TYPE_COUNT = 2;
    private final int TYPE_GROUP = 0;
    private final int TYPE_CHILD = 1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds HangTicketG headers and HangTicketD rows in display order; any entry that is not a
     * HangTicketG is treated as a child row and cast to HangTicketD when bound.
     */
    private ArrayList<Object> datas = new ArrayList<>();
    /**
     * Taken from the callers of setDatas and addDatas, not counted from datas.
     */
    private int groupCount;
    /**
     * Positions in datas, not ticket ids; a row whose position is in this set is drawn highlighted
     * and expanded.
     */
    private HashSet<Integer> checkIds;
    private Drawable icArrowD;

    public HangTckAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        // Because the recycle pools are split by type, a non-null cv here was built for the same
        // type, so its tag casts to the matching holder.
        if (getItemViewType(position) == TYPE_GROUP) {
            GroupItemViewHolder groupHolder;
            if (cv != null) {
                groupHolder = (GroupItemViewHolder) cv.getTag();
            } else {
                cv = inflater.inflate(R.layout.item_hang_tickets_g, null);
                groupHolder = new GroupItemViewHolder(cv);
                cv.setTag(groupHolder);
            }
            groupHolder.bindData(position);
        } else {
            ChildViewHolder childHolder;
            if (cv != null) {
                childHolder = (ChildViewHolder) cv.getTag();
            } else {
                cv = inflater.inflate(R.layout.item_hang_tickets_c, null);
                childHolder = new ChildViewHolder(cv);
                cv.setTag(childHolder);
            }
            childHolder.bindData(position);
        }
        return cv;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        return object instanceof HangTicketG ? TYPE_GROUP : TYPE_CHILD;
    }

    /**
     * Replaces the whole list; with null input the list is emptied but groupCount keeps its
     * previous value, and the list is redrawn in both cases.
     */
    public void setDatas(ArrayList<Object> datas, int groupCount) {
        this.datas.clear();
        if (datas != null) {
            this.groupCount = groupCount;
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Object> getDatas() {
        return datas;
    }

    /**
     * Appends a page unless it overlaps the current tail. The last current entry is compared with
     * every incoming entry of the same type, by code for headers and by ticId for rows. One match
     * drops the whole batch and skips the redraw. Example: the list ends with a row whose ticId is
     * "A" and the batch holds a row "A", so nothing is added.
     */
    public void addDatas(ArrayList<Object> datas, int groupCount) {
        if (datas != null) {
            Object item = getItem(getCount() - 1);
            if (item instanceof HangTicketG) {
                for (Object obj : datas) {
                    if (obj instanceof HangTicketG) {
                        if (TextUtils.equals(((HangTicketG) item).code, (((HangTicketG) obj).code))) {
                            return;
                        }
                    }
                }
            } else if (item instanceof HangTicketD) {
                for (Object obj : datas) {
                    if (obj instanceof HangTicketD) {
                        if (TextUtils.equals(((HangTicketD) item).detail.ticId, (((HangTicketD) obj).detail.ticId))) {
                            return;
                        }
                    }
                }
            }

            // groupCount grows only when the batch is accepted.
            this.groupCount += groupCount;
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public int getGroupCount() {
        return groupCount;
    }

    /**
     * Counts every entry, headers included.
     */
    public int getClientCount() {
        return datas.size();
    }

    class GroupItemViewHolder {
        private TextView screeningTote;

        public GroupItemViewHolder(View cv) {
            screeningTote = (TextView) cv.findViewById(R.id.screeningTote);
        }

        /**
         * The price is cut at its first '.', so "280.00" becomes "280". An empty price, or one
         * with no dot, is shown as is. The label ends with the number of tickets in the group.
         */
        public void bindData(int position) {
            HangTicketG tickets = (HangTicketG) HangTckAdapter.this.getItem(position);
            String price = tickets.price;
            if (!TextUtils.isEmpty(tickets.price) && tickets.price.contains(".")) {
                price = tickets.price.substring(0, tickets.price.indexOf("."));
            }
            screeningTote.setText(tickets.desc + " - 票面价" + price + " (" + tickets.tickets.size() + "条)");

        }
    }

    class ChildViewHolder implements View.OnClickListener {
        private TextView tckState;
        private TextView tckDate;
        private TextView tckSum;
        private TextView tckPrice;
        private TextView tckDeposit;
        private TextView tckDetail;
        private TextView seeOrders;

        private View tckTagsParent;
        private View tckAreaParent;
        private SplitLayout tckTags;
        private SplitLayout tckArea;

        private TextView dUnit;
        private TextView yUnit;
        private View itemRootView;
        private TextView tckRemanentTm;


        /**
         * Views are looked up once per inflated row, and the click listener is set once. The row
         * position travels on the button's tag instead.
         */
        public ChildViewHolder(View cv) {
            itemRootView = cv.findViewById(R.id.itemRootView);

            tckState = (TextView) cv.findViewById(R.id.tckState);
            tckDate = (TextView) cv.findViewById(R.id.tckDate);
            tckRemanentTm = (TextView) cv.findViewById(R.id.tckRemanentTm);
            tckSum = (TextView) cv.findViewById(R.id.tckSum);
            tckPrice = (TextView) cv.findViewById(R.id.tckPrice);
            tckDeposit = (TextView) cv.findViewById(R.id.tckDeposit);
            tckDetail = (TextView) cv.findViewById(R.id.tckDetail);
            seeOrders = (TextView) cv.findViewById(R.id.seeOrders);
            seeOrders.setOnClickListener(this);

            tckTagsParent = cv.findViewById(R.id.tckTagsParent);
            tckAreaParent = cv.findViewById(R.id.tckAreaParent);
            tckTags = (SplitLayout) cv.findViewById(R.id.tckTags);
            tckArea = (SplitLayout) cv.findViewById(R.id.tckArea);

            dUnit = (TextView) cv.findViewById(R.id.dUnit);
            yUnit = (TextView) cv.findViewById(R.id.yUnit);
        }

        public void bindData(int position) {
            HangTicketD.Detail ticketD = ((HangTicketD) HangTckAdapter.this.getItem(position)).detail;

            // Reset on every bind so that a recycled button reports the position it now shows.
            seeOrders.setTag(position);

            dUnit.setText("定价/" + ticketD.priceUnit);
            yUnit.setText("佣金/" + ticketD.priceUnit);

            // Collapsed white defaults are restored first, because a recycled view may still be
            // expanded from another position.
            ViewUtils.changeVisibility(tckTagsParent, View.GONE);
            ViewUtils.changeVisibility(tckAreaParent, View.GONE);
            itemRootView.setBackgroundResource(R.color.white);

            if (checkIds != null && !checkIds.isEmpty() && checkIds.contains(position)) {

                itemRootView.setBackgroundResource(R.drawable.rectangle_blueb_cyanbg);

                ViewUtils.changeVisibility(tckTagsParent, View.VISIBLE);
                ViewUtils.changeVisibility(tckAreaParent, View.VISIBLE);

                //tags
                tckTags.removeAllViews();
                // The old chips are cleared just above so a recycled row does not keep the
                // previous ticket's tags. Tags missing from TckDataHelper.tckTagData are skipped,
                // and the chip shows the mapped text, not the raw tag.
                if (ticketD.ticTags != null) {
                    ArrayList<TextView> tagTvs = new ArrayList<>();
                    for (TicketTag tag : ticketD.ticTags) {
                        if (TckDataHelper.tckTagData.containsKey(tag.getTag())) {
                            tagTvs.add(createTextView(TckDataHelper.tckTagData.get(tag.getTag())));
                        }
                    }
                    tckTags.addChildView(tagTvs);
                }

                //area
                tckArea.removeAllViews();
                // seats is a comma-separated list. An entry longer than one character loses its
                // last character, and if it contains "s" it is drawn gray as sold. Example: "12s"
                // gives a gray "12", "12a" a default "12", and "5" stays "5".
                String[] seats = null;
                if (!TextUtils.isEmpty(ticketD.areaInfo.seats)) {
                    seats = ticketD.areaInfo.seats.split(",");
                }
                if (seats != null) {
                    ArrayList<TextView> seatTvs = new ArrayList<>(seats.length);
                    for (String seat : seats) {
                        String _seat = new String(seat);
                        int bgResId = R.drawable.oval_blackb;
                        int txtColor = Color.parseColor("#a1a1a1");
                        if (_seat.length() > 1) {
                            if (seat.contains("s")) {//已售
                                bgResId = R.drawable.oval_graybg;
                                txtColor = context.getResources().getColor(R.color.gray_btn_Text);
                            }
                            _seat = _seat.substring(0, _seat.length() - 1);
                        }
                        TextView seatTv = createTextView(_seat);
                        seatTv.setBackgroundResource(bgResId);
                        seatTv.setTextColor(txtColor);
                        seatTvs.add(seatTv);
                    }
                    tckArea.addChildView(seatTvs);
                }
            }

            if (TextUtils.equals("1", ticketD.state)) {
                //在售，倒计时
                tckState.setText("在售");
                tckState.setBackgroundResource(R.drawable.rectangle_greenb);
                tckState.setTextColor(Color.parseColor("#31d8ab"));

                ViewUtils.changeVisibility(tckRemanentTm, View.VISIBLE);

                // Time left from the last tick of this ticket's timer on this view wins over restTm.
                final Object secondTag = tckRemanentTm.getTag(R.id.tag_second);
                // The view's plain tag is compared by identity (==) with the Detail object.
                // refreshList keeps the same objects and so resumes the countdown, while new
                // objects from setDatas restart it from restTm. restTm is in seconds: 5400 becomes
                // 5,400,000 ms.
                long totalTm;
                if (secondTag != null && tckRemanentTm.getTag() == ticketD) {
                    totalTm = (Long) secondTag;
                } else {
                    totalTm = ticketD.restTm * 1000L;
                }
                // Stored after the comparison so that the next bind of this view can check whether
                // it is the same ticket.
                tckRemanentTm.setTag(ticketD);

                // Zero or negative time left stops any timer this view owns.
                if (0 >= totalTm) {
                    cancelTimer();
                    // Kept at 0 so a later bind of this ticket stays ended instead of restarting
                    // from restTm.
                    tckRemanentTm.setTag(R.id.tag_second, 0L);
                    tckRemanentTm.setText("已结束");
                } else {
                    // Any timer already on this view is cancelled first; otherwise two timers
                    // would write to the same TextView.
                    Object objTimer = tckRemanentTm.getTag(R.id.tag_first);
                    if (objTimer != null) {
                        ((CountDownTimer) objTimer).cancel();
                    }
                    // Above one hour the timer ticks hourly and shows days and hours; otherwise it
                    // ticks every minute and shows hours and minutes. Example: 90,000,000 ms gives
                    // d = 1 and h = 3,600,000 / 3,600,000 = 1; 1,500,000 ms gives h = 0 and m =
                    // 25.
                    if (totalTm > 3600000L) {
                        CountDownTimer timer;
                        timer = new CountDownTimer(totalTm, 3600000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Read back as totalTm when this view is bound again to the same
                                // Detail.
                                tckRemanentTm.setTag(R.id.tag_second, millisUntilFinished); //记录下次

                                int h = (int) ((millisUntilFinished % 86400000L) / 3600000L); //小时
                                int d = (int) (millisUntilFinished / 86400000L);
                                tckRemanentTm.setText("距离下架时间剩余" + d + "天" + h + "时");
                            }

                            @Override
                            public void onFinish() {
                                // Stored as 0 so that a rebind of the same ticket shows the ended
                                // text.
                                tckRemanentTm.setTag(R.id.tag_second, 0L);
                                tckRemanentTm.setText("已结束");
                            }
                        };
                        // Kept on tag_first so that cancelTimer, or the next bind, can stop it.
                        tckRemanentTm.setTag(R.id.tag_first, timer);
                        timer.start();
                    } else {
                        CountDownTimer timer;
                        timer = new CountDownTimer(totalTm, 60000l) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tckRemanentTm.setTag(R.id.tag_second, millisUntilFinished); //记录下次

                                int h = (int) ((millisUntilFinished % 86400000L) / 3600000L); //小时
                                int m = (int) ((millisUntilFinished % 3600000L) / 60000L); //剩余分钟
                                tckRemanentTm.setText("距离下架时间剩余" + h + "时" + m + "分");
                            }

                            @Override
                            public void onFinish() {
                                tckRemanentTm.setTag(R.id.tag_second, 0L);
                                tckRemanentTm.setText("已结束");
                            }
                        };
                        tckRemanentTm.setTag(R.id.tag_first, timer);
                        timer.start();
                    }
                }
            } else if (TextUtils.equals("2", ticketD.state)) {
                tckState.setText("已下架");
                tckState.setBackgroundResource(R.drawable.rectangle_graybg);
                tckState.setTextColor(Color.GRAY);

                // cancelTimer also clears the stored time, so if the ticket is later shown in
                // state "1" it starts again from restTm.
                cancelTimer();
                ViewUtils.changeVisibility(tckRemanentTm, View.GONE);
            } else if (TextUtils.equals("3", ticketD.state)) {
                tckState.setText("已售罄");
                tckState.setBackgroundResource(R.drawable.rectangle_orangeb);
                tckState.setTextColor(Color.parseColor("#fcc000"));

                cancelTimer();
                ViewUtils.changeVisibility(tckRemanentTm, View.GONE);
            } else if (TextUtils.equals("9", ticketD.state)) {
                tckState.setText("已删除");
                tckState.setBackgroundResource(R.drawable.rectangle_orangeb);
                tckState.setTextColor(Color.parseColor("#fcc000"));

                cancelTimer();
                ViewUtils.changeVisibility(tckRemanentTm, View.GONE);
            }

            if (!TextUtils.isEmpty(ticketD.datetime)) {
                ViewUtils.changeVisibility(tckDate, View.VISIBLE);
                tckDate.setText(ticketD.datetime);
            } else {
                ViewUtils.changeVisibility(tckDate, View.GONE);
            }

            // tckCt is comma-separated: index 2 is shown as sold and index 1 as the total, and a
            // missing field reads "0". Example: "x,10,3" shows "3/10" and "已售3张" in the detail
            // line.
            String[] split = ticketD.tckCt.split(",");
            tckSum.setText((split.length > 2 ? split[2] : "0") + "/" + (split.length > 1 ? split[1] : "0"));
            tckDetail.setText(XsqTools.checkContent(ticketD.areaInfo.desc, "--") +
                    " | " + XsqTools.checkContent(ticketD.areaInfo.line, "--") +
                    "排 | " + checkArea(ticketD.areaInfo.area) +
                    " | 已售" + XsqTools.checkContent((split.length > 2 ? split[2] : "0"), "--") + "张");

            // The see-orders button is shown only when the sold field parses above 0; an empty or
            // missing field counts as 0.
            ViewUtils.changeVisibility(seeOrders, Integer.parseInt((split.length > 2 ? (TextUtils.isEmpty(split[2]) ? "0" : split[2]) : "0")) > 0 ? View.VISIBLE : View.GONE);

            tckPrice.setText(ticketD.tckPrc);
            tckDeposit.setText(ticketD.tckBkg);
        }

        private void cancelTimer() {
            // Stops and drops this view's timer, then clears the saved time whether or not a timer
            // existed.
            Object objTimer = tckRemanentTm.getTag(R.id.tag_first);
            if (objTimer != null) {
                ((CountDownTimer) objTimer).cancel();
                tckRemanentTm.setTag(R.id.tag_first, null);
            }
            tckRemanentTm.setTag(R.id.tag_second, null);
        }

        private String checkArea(String area) {
            // Codes "1", "2" and "3" map to their own labels; any other value, null included, gets
            // the fourth label.
            return (TextUtils.equals("1", area) ? "确定区域" : (TextUtils.equals("2", area) ? "确定排数" : (TextUtils.equals("3", area) ? "确定座位" : "不定位置")));
        }

        @Override
        public void onClick(View v) {
            // Only seeOrders uses this listener; the position comes from the tag set in bindData,
            // and with no listener set the click is ignored.
            if (R.id.seeOrders == v.getId()) {
                if (HangTckAdapter.this.onActionClickListener != null) {
                    HangTckAdapter.this.onActionClickListener.onAction(v, (Integer) v.getTag());
                }
            }
        }
    }

    /**
     * Shared chip factory for tags and seats; the seat loop then overrides the background and text
     * color per seat.
     */
    private TextView createTextView(String text) {
        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.oval_blackb);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#a1a1a1"));
        return tv;
    }

    public interface OnActionClickListener {
        void onAction(View v, int position);
    }

    private OnActionClickListener onActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Keeps a reference to the given set rather than a copy, and swaps datas for a new list
     * holding the same objects. The Detail identity check therefore still matches and running
     * countdowns resume. A list obtained earlier from getDatas no longer backs the adapter after
     * this call.
     */
    public void refreshList(HashSet<Integer> checkIds) {
        this.checkIds = checkIds;
        datas = new ArrayList<Object>(datas);
        notifyDataSetChanged();
    }
}
