/*
 * Backs a two-level expandable list in which each group is a ticket summary holding a list of
 * ticket details. The adapter keeps its own list of groups: setDatas replaces it, addDatas appends
 * to it, and every mutator ends by calling notifyDataSetChanged so the list view re-reads counts
 * and rebinds rows. Row views are inflated once and reused through a holder stored in the view
 * tag, and holders fetch data through getGroup and getChild on each bind. Selection lives in each
 * detail's checked flag, which is drawn as the row background and reset by clearChecked.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketD;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketG;
import dalralor.sysazo.seller.utils.OrderUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DisElistAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Only the list container belongs to the adapter, since addAll copies references. changeItem
     * and clearChecked therefore change the same group and detail objects the caller passed in.
     */
    private List<DisHangTicketG> gDatas = new ArrayList<>();

    public DisElistAdapter(Context context) {
        this.context = context;
    }

    @Override public int getGroupCount() {
        return gDatas.size();
    }

    @Override public int getChildrenCount(int groupPosition) {
        DisHangTicketG tckG = getGroup(groupPosition);
        // Yields zero both for an out-of-range group, which getGroup turns into null, and for a
        // group whose ticket list is null.
        return tckG != null && tckG.getTictets() != null ? tckG.getTictets().size() : 0;
    }

    @Override public DisHangTicketG getGroup(int groupPosition) {
        DisHangTicketG g = null;
        try {
            // An out-of-range index is caught and printed, so callers get null instead of an
            // exception.
            g = gDatas.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return g;
    }

    @Override public DisHangTicketD getChild(int groupPosition, int childPosition) {
        DisHangTicketD d = null;
        try {
            // Any failure along the chain returns null: a bad group index, a null ticket list or a
            // bad child index.
            d = gDatas.get(groupPosition).getTictets().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View gcv, ViewGroup parent) {

        GroupViewHolder gvh;
        // A recycled view already carries its holder from the tag set below, and bindData rewrites
        // every field, so stale content does not show.
        if (gcv != null) {
            gvh = (GroupViewHolder) gcv.getTag();
        } else {
            gcv = View.inflate(context, R.layout.item_hang_tickets_g, null);
            gvh = new GroupViewHolder(gcv);
            gcv.setTag(gvh);
        }
        gvh.bindData(groupPosition, isExpanded);
        return gcv;
    }

    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View ccv, ViewGroup parent) {

        ChildViewHolder cvh;
        if (ccv != null) {
            cvh = (ChildViewHolder) ccv.getTag();
        } else {
            ccv = View.inflate(context, R.layout.item_dis_tickets_c, null);
            cvh = new ChildViewHolder(ccv);
            ccv.setTag(cvh);
        }
        cvh.bindData(groupPosition, childPosition);
        return ccv;
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Clearing comes first, so a null argument leaves an empty list and still notifies the view.
     */
    public void setDatas(List<DisHangTicketG> gDatas) {
        this.gDatas.clear();
        if (gDatas != null) {
            this.gDatas.addAll(gDatas);
        }
        refresh();
    }

    public void addDatas(List<DisHangTicketG> gDatas) {
        // A null argument leaves the list and the view untouched, with no notify.
        if (gDatas != null) {
            this.gDatas.addAll(gDatas);
            refresh();
        }
    }

    public void changeItem(DisHangTicketD ticket, int groupPosition, int childPosition) {
        // Unlike getChild, nothing is caught here, so a bad index or a null ticket list throws.
        ArrayList<DisHangTicketD> cDatas = gDatas.get(groupPosition).getTictets();
        cDatas.remove(childPosition);
        // Removing and then inserting at the same index keeps the order. Replacing index 2 in a
        // list of 5 puts the new ticket at 2, and the size stays 5.
        cDatas.add(childPosition, ticket);
        refresh();
    }

    /**
     * 刷新数据
     */
    public void refreshList() {
        // Swaps in a new ArrayList holding the same groups in the same order before notifying.
        gDatas = new ArrayList<>(gDatas);
        refresh();
    }

    public void clearChecked() {
        for (DisHangTicketG data : gDatas) {
            // A group with a null ticket list has nothing to clear.
            if (data.getTictets() == null) {
                continue;
            }
            for(DisHangTicketD d:data.getTictets()){
                d.setChecked(false);
            }
        }
        refresh();
    }

    class ChildViewHolder {

        private View itemRootView;
        private TextView datetime;
        private TextView tckSum;
        private TextView tckPrice;
        private TextView tckDeposit;
        private TextView minCount;
        private TextView sellerCity;
        private TextView tradeCity;
        private TextView tradeWays;
        private TextView tradeSendTm;
        private ImageView stateImg;
        private ImageView hotImg;

        public ChildViewHolder(View cv) {
            // Sets a white default, and bindData then recolours itemRootView according to the
            // checked flag.
            cv.setBackgroundResource(R.color.white);
            itemRootView = cv.findViewById(R.id.itemRootView);
            datetime = (TextView) cv.findViewById(R.id.datetime);//时间
            tckSum = (TextView) cv.findViewById(R.id.tckSum);//票档数量
            tckPrice = (TextView) cv.findViewById(R.id.tckPrice);//票档售价
            tckDeposit = (TextView) cv.findViewById(R.id.tckDeposit);//单票押金
            minCount = (TextView) cv.findViewById(R.id.minCount);//起订量
            sellerCity = (TextView) cv.findViewById(R.id.sellerCity);//卖家所在城市
            tradeCity = (TextView) cv.findViewById(R.id.tradeCity);//线下交易城市
            tradeWays = (TextView) cv.findViewById(R.id.tradeWays);//交易方式
            tradeSendTm = (TextView) cv.findViewById(R.id.tradeSendTm);//发货时间
            stateImg = (ImageView) cv.findViewById(R.id.img1);//挂单状态
            hotImg = (ImageView) cv.findViewById(R.id.img2);//热销
        }

        public void bindData(int groupPosition, int childPosition) {
            DisHangTicketD ticketD = getChild(groupPosition, childPosition);
            if (ticketD.isChecked()) {
                itemRootView.setBackgroundResource(R.drawable.rectangle_blueb_cyanbg);
            } else {
                itemRootView.setBackgroundResource(R.color.white);
            }
            datetime.setText(ticketD.getDatetime());
            // tckCt is comma-separated; the first field is unused.
            String[] split = ticketD.getTckCt().split(",");//票档数量
            // Shows the third field over the second, with 0 for any missing field. For example,
            // "x,10,4" is shown as "4/10", and "x" is shown as "0/0".
            tckSum.setText((split.length > 2 ? split[2] : "0") + "/" + (split.length > 1 ? split[1] : "0"));
            tckPrice.setText("￥" + ticketD.getTckPrc());
            tckDeposit.setText("￥" + ticketD.getTckBkg());
            minCount.setText("起订量：" + ticketD.getMinOrderNum());
            sellerCity.setText("卖家所在城市：" + OrderUtils.newInstance().getAddress(ticketD.getSellerAddr(), false));
            tradeCity.setText("当面交易城市：" + OrderUtils.newInstance().getAddress(ticketD.getTradeAddr(), false));
            tradeWays.setText("交易方式：" + DisSysParamsSharedUtils.getInstance().getExpressNameByCode(ticketD.getTradeTp()));
            tradeSendTm.setText("发货时间：" + DisSysParamsSharedUtils.getInstance().getSendDtNameByCode(ticketD.getDeliveryTime()));
            if (TextUtils.equals("1", ticketD.getState())) {//状态 1上架 2下架 3售磬
                stateImg.setImageResource(R.drawable.icon_zaishou);
            } else if (TextUtils.equals("2", ticketD.getState())) {
                stateImg.setImageResource(R.drawable.icon_xiajia);
            } else if (TextUtils.equals("3", ticketD.getState())) {
                stateImg.setImageResource(R.drawable.icon_shouqin);
            } else {
                // An unknown state clears the image, which also removes an icon left by a recycled
                // row.
                stateImg.setImageResource(android.R.color.transparent);
            }
            ViewUtils.changeVisibility(hotImg, TextUtils.equals("1", ticketD.getIsRcmd()) ? View.VISIBLE : View.GONE);//是否热销 0普通 1热销
        }
    }

    class GroupViewHolder {
        private TextView screeningTote;
        private ImageView ivArrow;

        public GroupViewHolder(View cv) {
            screeningTote = (TextView) cv.findViewById(R.id.screeningTote);
            ivArrow = (ImageView) cv.findViewById(R.id.ivArrow);
            // The arrow is made visible once, when the holder is built; bindData only changes its
            // image.
            ViewUtils.changeVisibility(ivArrow, View.VISIBLE);
        }

        public void bindData(int position, boolean isExpanded) {
            DisHangTicketG ticketG = getGroup(position);
            // The header reads desc, then ￥price, then the item count in parentheses.
            screeningTote.setText(ticketG.getDesc() + "￥" + ticketG.getPrice() + " (" + ticketG.getSum() + "条)");
            ivArrow.setImageResource(isExpanded ? R.drawable.ic_arrow_u_bule : R.drawable.ic_arrow_d_bule);
        }
    }
}
