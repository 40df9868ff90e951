/*
 * Backs a two-level expandable list of hung tickets, where each HangTicketG group holds
 * HangTicketD rows in its tickets field. The adapter keeps its own group list, filled by setDatas
 * or addDatas. The widget reads that list through getGroup and getChild, which return null for a
 * bad position instead of throwing. getGroupView and getChildView reuse recycled rows through a
 * holder kept in the view tag, and the holders call back into getGroup and getChild to bind their
 * data. Each method that changes the groups or their check flags ends with notifyDataSetChanged so
 * the list redraws.
 */
package dalralor.sysazo.seller.adapter.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.hptwh.modify.TicketTag;
import dalralor.sysazo.seller.utils.TckDataHelper;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.FlowLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElistAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The adapter owns this list; callers' lists are copied in with addAll, so later changes to a
     * caller's list do not reach the adapter.
     */
    private List<HangTicketG> gDatas = new ArrayList<>();

    public ElistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return gDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the position is out of range (getGroup then gives null) or when the group
        // has no ticket list.
        HangTicketG tckG = getGroup(groupPosition);
        return tckG != null && tckG.tickets != null ? tckG.tickets.size() : 0;
    }

    @Override
    public HangTicketG getGroup(int groupPosition) {
        HangTicketG g;
        // A position outside the list throws inside get; the exception is logged and null is
        // returned, so callers must handle a null group.
        try {
            g = gDatas.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
            g = null;
        }
        return g;
    }

    @Override
    public HangTicketD getChild(int groupPosition, int childPosition) {
        HangTicketD d;
        try {
            // Null is returned for a bad group or child position, and also when the group's
            // tickets list is null, because that dereference throws inside the same try.
            d = gDatas.get(groupPosition).tickets.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            d = null;
        }
        return d;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View gcv, ViewGroup parent) {
        GroupViewHolder gvh;
        // A recycled row already carries its holder in its tag, so the layout is inflated and
        // findViewById runs only once per row view.
        if (gcv != null) {
            gvh = (GroupViewHolder) gcv.getTag();
        } else {
            gcv = View.inflate(context, R.layout.item_hang_tickets_g, null);
            gvh = new GroupViewHolder(gcv);
            gcv.setTag(gvh);
        }
        // isExpanded decides which arrow image the holder draws.
        gvh.bindData(groupPosition, isExpanded);
        return gcv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View ccv, ViewGroup parent) {
        ChildViewHolder cvh;
        if (ccv != null) {
            cvh = (ChildViewHolder) ccv.getTag();
        } else {
            ccv = View.inflate(context, R.layout.item_hang_tickets_c, null);
            cvh = new ChildViewHolder(ccv);
            ccv.setTag(cvh);
        }
        cvh.bindData(groupPosition, childPosition);
        return ccv;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setDatas(List<HangTicketG> gDatas, boolean isLoadMore) {
        // Load-more appends and skips the redraw when the page is null. A plain set clears first
        // and always redraws, so passing null empties the adapter.
        if(isLoadMore){
            if(gDatas!=null){
                this.gDatas.addAll(gDatas);
                notifyDataSetChanged();
            }
        }else{
            this.gDatas.clear();
            if (gDatas != null) {
                this.gDatas.addAll(gDatas);
            }
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<HangTicketG> gDatas) {
        if (gDatas != null) {
            this.gDatas.addAll(gDatas);
            notifyDataSetChanged();
        }
    }

    public void changeItem(HangTicketD ticket, int groupPosition, int childPosition) {
        // Replaces one ticket in place; removing and then inserting at the same index keeps the
        // other rows' positions. Both positions must be in range and the group must have a ticket
        // list, or these calls throw.
        ArrayList<HangTicketD> cDatas = gDatas.get(groupPosition).tickets;
        cDatas.remove(childPosition);
        cDatas.add(childPosition, ticket);
        notifyDataSetChanged();
    }

    /**
     * 刷新列表显示
     */
    public void refreshList() {
        // Swaps in a new list holding the same groups before notifying, so the redraw sees a new
        // list instance with unchanged contents.
        gDatas = new ArrayList<>(gDatas);
        notifyDataSetChanged();
    }

    /**
     * 清除 多选
     */
    public void clearChecked() {
        // Unchecks each ticket in each group so every row binds back to the white background.
        for (HangTicketG data : gDatas) {
            // A group with a null ticket list has nothing to clear.
            if (data.tickets == null) continue;
            for (Iterator<HangTicketD> iterator = data.tickets.iterator(); iterator.hasNext(); ) {
                iterator.next().isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one child row's views. bindData must set or hide every field, because the same row is
     * reused for other tickets.
     */
    class ChildViewHolder {
        private View itemRootView;
        private TextView title, reasonDesc, expireRemark, tvTckDeliveryTime, tckDate, tckCreateTime,
                tckSum, tckPrice, tckDeposit, tckAutoUp, mTvAutomaticRenewal;
        private ImageView img1, img2;
        int tagPaddingTop, tagPaddingLeft;
        private FlowLayout tckTags;
        private View tckTagsParent;

        public ChildViewHolder(View cv) {
            // The root view starts white; bindData then sets itemRootView's background from the
            // checked flag.
            cv.setBackgroundResource(R.color.white);
            itemRootView = cv.findViewById(R.id.itemRootView);
            title = (TextView) cv.findViewById(R.id.seat);
            reasonDesc = (TextView) cv.findViewById(R.id.reasonDesc);
            tvTckDeliveryTime = (TextView) cv.findViewById(R.id.tv_tck_delivery_time);
            tckDate = (TextView) cv.findViewById(R.id.tckDate);
            tckCreateTime = (TextView) cv.findViewById(R.id.tckCreateTime);
            mTvAutomaticRenewal = (TextView) cv.findViewById(R.id.tv_automatic_renewal);
            expireRemark = (TextView) cv.findViewById(R.id.expireRemark);
            tckSum = (TextView) cv.findViewById(R.id.tckSum);
            tckPrice = (TextView) cv.findViewById(R.id.tckPrice);
            tckDeposit = (TextView) cv.findViewById(R.id.tckDeposit);
            tckTagsParent = cv.findViewById(R.id.tckTagsParent);
            tckTags = (FlowLayout) cv.findViewById(R.id.tckTags);
            tckAutoUp = (TextView) cv.findViewById(R.id.tckAutoUp);
            img1 = (ImageView) cv.findViewById(R.id.img1);
            img2 = (ImageView) cv.findViewById(R.id.img2);

            // Vertical and horizontal tag padding are looked up once per holder and used by
            // createTextView for every tag chip.
            tagPaddingTop = cv.getContext().getResources().getDimensionPixelOffset(R.dimen.dip_5);
            tagPaddingLeft = cv.getContext().getResources().getDimensionPixelOffset(R.dimen.dip_10);
        }

        public void bindData(int groupPosition, int childPosition) {
            // The checked flag only changes the row background; clearChecked resets it for all
            // rows.
            HangTicketD ticketD = getChild(groupPosition, childPosition);

            //设置item是否为选中状态
            if (ticketD.isChecked) {
                itemRootView.setBackgroundResource(R.drawable.rectangle_blueb_cyanbg);
            } else {
                itemRootView.setBackgroundResource(R.color.white);
            }

            // All fields below depend on detail; when it is missing, the else branch resets the
            // same views.
            HangTicketD.Detail detail = ticketD.detail;
            if (detail != null) {
                title.setText(getTitle(groupPosition, ticketD));

                int imgResId;
                // States 1, 2, 3, 4 and 6 each pick a status icon. Any other state, 5 included,
                // shows a transparent image so a recycled row loses its old icon.
                if (TextUtils.equals("1", detail.state)) {
                    imgResId = R.drawable.icon_zaishou;
                } else if (TextUtils.equals("2", detail.state)) {
                    imgResId = R.drawable.icon_xiajia;
                } else if (TextUtils.equals("3", detail.state)) {
                    imgResId = R.drawable.icon_shouqin;
                } else if (TextUtils.equals("4", detail.state)) {
                    imgResId = R.drawable.icon_yijia_shenhe;
                } else if (TextUtils.equals("6", detail.state)) {
                    imgResId = R.drawable.icon_yijia_weitongguo;
                } else {
                    imgResId = android.R.color.transparent;
                }

                ViewUtils.setImageView(img1, imgResId);

                ViewUtils.changeVisibility(img2, TextUtils.equals("1", detail.isRcmd) ? View.VISIBLE : View.GONE);

                // The reason is hidden first, so only states 5 and 6 end up showing it; state 4
                // and all other states keep it hidden.
                ViewUtils.changeVisibility(reasonDesc, View.GONE);
                if (TextUtils.equals("4", detail.state)) {
                    // 状态4不显示原因
                } else if (TextUtils.equals("5", detail.state)) {
                    // State 5 shows the eye icon on the left, with the reason as colored HTML.
                    reasonDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_eye, 0, 0, 0);
                    reasonDesc.setText(Html.fromHtml(XsqTools.getColorTxt("#ff6d7e", detail.reasonDesc)));
                    ViewUtils.changeVisibility(reasonDesc, View.VISIBLE);
                } else if (TextUtils.equals("6", detail.state)) {
                    //未通过原因
                    reasonDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // State 6 clears the compound drawables, which a recycled state-5 row would
                    // otherwise keep. It then prefixes the colored reason with the 未通过原因 label.
                    reasonDesc.setText(Html.fromHtml("未通过原因：" + XsqTools.getColorTxt("#ff6d7e", detail.reasonDesc)));
                    ViewUtils.changeVisibility(reasonDesc, View.VISIBLE);
                }

                //设置tag标签
                if (detail.ticTags != null) {
                    // Old tag views are removed before rebuilding, since the FlowLayout belongs to
                    // a reused row.
                    tckTags.removeAllViews();

                    ArrayList<TextView> tagTvs = new ArrayList<>();
                    for (TicketTag tag : detail.ticTags) {
                        // Only tag codes present in TckDataHelper.tckTagData become views,
                        // labelled with the mapped text. Unknown codes are dropped, but the tag
                        // area stays visible even if no code matches.
                        if (TckDataHelper.tckTagData.containsKey(tag.getTag())) {
                            tagTvs.add(createTextView(TckDataHelper.tckTagData.get(tag.getTag())));
                        }
                    }
                    tckTags.addAll(tagTvs);
                    ViewUtils.changeVisibility(tckTagsParent, View.VISIBLE);
                } else {
                    ViewUtils.changeVisibility(tckTagsParent, View.GONE);
                }

                // Each optional text line is labelled and shown only when its value is non-empty,
                // and hidden otherwise, so a reused row never keeps an earlier ticket's text.
                if (!TextUtils.isEmpty(detail.deliverTimeName)) {
                    tvTckDeliveryTime.setText("发货时间：" + detail.deliverTimeName);
                    ViewUtils.changeVisibility(tvTckDeliveryTime, View.VISIBLE);
                } else {
                    ViewUtils.changeVisibility(tvTckDeliveryTime, View.GONE);
                }

                if (!TextUtils.isEmpty(detail.datetime)) {
                    tckDate.setText("演出场次：" + detail.datetime);
                    ViewUtils.changeVisibility(tckDate, View.VISIBLE);
                } else {
                    ViewUtils.changeVisibility(tckDate, View.GONE);
                }

                if (!TextUtils.isEmpty(detail.expireTime)) {
                    // The renewal marker appears only when there is a non-empty expiry time and
                    // isAutoUpTck is nonzero; without an expiry time it is hidden.
                    if (detail.isAutoUpTck == 0) {
                        mTvAutomaticRenewal.setVisibility(View.GONE);
                    } else {
                        mTvAutomaticRenewal.setVisibility(View.VISIBLE);
                    }
                    tckCreateTime.setText("下架时间：" + detail.expireTime);
                    ViewUtils.changeVisibility(tckCreateTime, View.VISIBLE);
                } else {
                    mTvAutomaticRenewal.setVisibility(View.GONE);
                    ViewUtils.changeVisibility(tckCreateTime, View.GONE);
                }

                if (!TextUtils.isEmpty(detail.expireRemark)) {
                    expireRemark.setText("下架原因：" + detail.expireRemark);
                    ViewUtils.changeVisibility(expireRemark, View.VISIBLE);
                } else {
                    ViewUtils.changeVisibility(expireRemark, View.GONE);
                }

                //预约自动上架状态描述
                if (!TextUtils.isEmpty(detail.autoUpTckStatus) && !TextUtils.equals("0", detail.autoUpTckStatus)) {
                    tckAutoUp.setVisibility(View.VISIBLE);
                    String statusText = null;
                    switch (detail.autoUpTckStatus) {
                        case "0":
                            statusText = context.getResources().getString(R.string.str_auto_up_n);
                            break;
                        case "1":
                            statusText = context.getResources().getString(R.string.str_auto_up_no);
                            break;
                        case "2":
                            statusText = context.getResources().getString(R.string.str_auto_up_yes);
                            break;
                    }
                    tckAutoUp.setText(context.getResources().getString(R.string.str_auto_up, statusText));
                } else {
                    tckAutoUp.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(ticketD.detail.tckCt)) {
                    // tckCt is comma-separated, and the third part is shown over the second;
                    // missing parts count as "0". For example, "a,10,3" reads "3/10" and "7" reads
                    // "0/0".
                    String[] split = ticketD.detail.tckCt.split(",");
                    String newTckCount = split.length > 2 ? split[2] : "0";
                    String allTckCount = split.length > 1 ? split[1] : "0";
                    tckSum.setText(newTckCount + "/" + allTckCount);
                    // Price and deposit are shown only together with a non-empty tckCt; otherwise
                    // all three fields are blanked.
                    tckPrice.setText("￥" + ticketD.detail.tckPrc);
                    tckDeposit.setText("￥" + ticketD.detail.tckBkg);
                } else {
                    tckSum.setText("");
                    tckPrice.setText("");
                    tckDeposit.setText("");
                }
            } else {
                // With no detail, the row's fields are cleared or hidden.
                title.setText(null);
                ViewUtils.setImageView(img1, android.R.color.transparent);
                ViewUtils.changeVisibility(img2, View.GONE);
                ViewUtils.changeVisibility(reasonDesc, View.GONE);
                ViewUtils.changeVisibility(tckTagsParent, View.GONE);
                ViewUtils.changeVisibility(tvTckDeliveryTime, View.GONE);
                ViewUtils.changeVisibility(tckCreateTime, View.GONE);
                mTvAutomaticRenewal.setVisibility(View.GONE);
                ViewUtils.changeVisibility(expireRemark, View.GONE);
                tckAutoUp.setVisibility(View.GONE);
                tckSum.setText("");
                tckPrice.setText("");
                tckDeposit.setText("");
                ViewUtils.changeVisibility(tckDate, View.GONE);
            }
        }

        /**
         * Builds the seat title from the area desc, row and seats: desc "A区", line "3" and seats
         * "12号,13号" give "A区3排12座、13座". It returns null when the ticket, detail or areaInfo is
         * null. When the composed title is empty, it falls back to the group's desc plus the
         * integer part of its price.
         */
        private String getTitle(int groupPosition, HangTicketD ticketD) {
            String title = null;
            if (!(ticketD == null || ticketD.detail == null || ticketD.detail.areaInfo == null)) {

                String[] seats = null;
                if (!TextUtils.isEmpty(ticketD.detail.areaInfo.getSeats())) {
                    seats = ticketD.detail.areaInfo.getSeats().split(",");
                }

                String lineText = "";
                if (!TextUtils.isEmpty(ticketD.detail.areaInfo.getLine())) {
                    lineText = ticketD.detail.areaInfo.getLine() + "排";
                }

                title = XsqTools.checkContent(ticketD.detail.areaInfo.getDesc(), "") + lineText + obtainSeats(seats);
                if (TextUtils.isEmpty(title)) {
                    HangTicketG ticketG = getGroup(groupPosition);
                    String areaPrice = ticketG.price;
                    // Only the part before the first dot is kept, so "380.00" becomes "380"; a
                    // price with no dot is used as it is.
                    if (!TextUtils.isEmpty(ticketG.price) && ticketG.price.contains(".")) {
                        areaPrice = ticketG.price.substring(0, ticketG.price.indexOf("."));
                    }
                    title = ticketG.desc + " - 票面价 ￥" + areaPrice;
                }
            }
            return title;
        }

        /**
         * Joins seats with 、, dropping each seat's last character and appending 座, so "12号,13号"
         * becomes "12座、13座". Null or empty input gives an empty string. Each seat must be
         * non-empty, or substring throws.
         */
        private String obtainSeats(String[] seats) {
            String str = "";
            if (seats != null && seats.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (String seat : seats) {
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(seat.substring(0, seat.length() - 1)).append("座");
                }
                str = sb.toString();
            }
            return str;
        }

        //动态创建tag标签
        private TextView createTextView(String content) {
            // Builds one tag chip: a single line ending in an ellipsis, with centered gray text
            // and the holder's tag padding on each side.
            TextView tv = new TextView(context);
            tv.setBackgroundResource(R.drawable.oval_blackb);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setText(content);
            tv.setTextColor(Color.parseColor("#a1a1a1"));
            tv.setPadding(tagPaddingLeft, tagPaddingTop, tagPaddingLeft, tagPaddingTop);
            return tv;
        }
    }

    class GroupViewHolder {
        private TextView screeningTote;
        private ImageView ivArrow;

        /**
         * The arrow is made visible once here; bindData only swaps its image.
         */
        public GroupViewHolder(View cv) {
            screeningTote = (TextView) cv.findViewById(R.id.screeningTote);
            ivArrow = (ImageView) cv.findViewById(R.id.ivArrow);
            ViewUtils.changeVisibility(ivArrow, View.VISIBLE);
        }

        /**
         * The header joins the group desc, the integer part of the price (cut as in getTitle) and
         * the ticket count, e.g. "A区 - 票面价 ￥380 (4条)". The group and its tickets list must be
         * non-null.
         */
        public void bindData(int position, boolean isExpanded) {
            HangTicketG ticketG = getGroup(position);
            String areaPrice = ticketG.price;
            if (!TextUtils.isEmpty(ticketG.price) && ticketG.price.contains(".")) {
                areaPrice = ticketG.price.substring(0, ticketG.price.indexOf("."));
            }
            screeningTote.setText(ticketG.desc + " - 票面价 ￥" + areaPrice + " (" + ticketG.tickets.size() + "条)");
            // Up arrow when expanded, down arrow when collapsed.
            ivArrow.setImageResource(isExpanded ? R.drawable.ic_arrow_u_bule : R.drawable.ic_arrow_d_bule);
        }
    }
}
