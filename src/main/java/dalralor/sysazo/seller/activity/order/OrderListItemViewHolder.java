/*
 * Binds one Order to a row of the order list. It fills the shared order view, shows a complaint
 * banner, then picks one bottom action area from the order's flags and delivery type, and ends
 * with a settlement line. Every tap, button and switch in the row reports through the
 * OnOrderListItemListener given to the constructor, which also answers which orders carry the
 * switch flag, so the switch state comes from the listener and not from the view. onCreateView
 * must run before bindData, because bindData only works on the views it looked up.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.adapter.BaseViewHolder;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.view.TSnackBar;
import dalralor.sysazo.seller.widget.view.order.OrderItemView;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.ui.SlideSwitch;

import java.util.Map;

public class OrderListItemViewHolder extends BaseViewHolder<Order> {

    private View vTopLine;
    private TSnackBar vTSB;
    private OrderItemView vOtv;

    private TextView vDesc;
    private TextView vBtn;
    private TextView vSSStatusDesc;
    private SlideSwitch vSS;
    private View vBtnLayout;
    private View vBtnlayoutLine;

    private LinearLayout iolConfirmBtnLayout;
    private TextView iolConfirmBtn;
    private TextView iolCancelBtn;

    private LinearLayout mLayoutSettlementStatus;
    private TextView mTxSettlementStatus;
    private View mSettlementStatusLine;

    /**
     * Receives every action from the row and stores the per-order switch flag, keyed by order id,
     * that showSpotTranBottom reads and writes.
     */
    private OnOrderListItemListener mPeiPiaoListener;

    /**
     * Every click and slide handler attached in bindData calls into this listener, so it must be
     * set before any row is bound.
     */
    public OrderListItemViewHolder(OnOrderListItemListener peiPiaoListener) {
        mPeiPiaoListener = peiPiaoListener;

        if (null == mPeiPiaoListener) {
            new Throwable(new RuntimeException("OnOrderListItemListener not null"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_order_list, null);

        vOtv = (OrderItemView) v.findViewById(R.id.iol_otv);
        vTopLine = v.findViewById(R.id.iol_top_line);
        vTSB = (TSnackBar) v.findViewById(R.id.iol_tsb);
        vDesc = (TextView) v.findViewById(R.id.iol_desc);
        vBtn = (TextView) v.findViewById(R.id.iol_btn);
        vSSStatusDesc = (TextView) v.findViewById(R.id.iol_ss_status_desc);
        vSS = (SlideSwitch) v.findViewById(R.id.iol_ss);
        vBtnLayout = v.findViewById(R.id.iol_btn_layout);
        vBtnlayoutLine = v.findViewById(R.id.iol_btn_layout_line);

        iolConfirmBtnLayout = (LinearLayout) v.findViewById(R.id.iol_confirm_btn_layout);
        iolCancelBtn = (TextView) v.findViewById(R.id.iol_cancel_btn);
        iolConfirmBtn = (TextView) v.findViewById(R.id.iol_confirm_btn);

        mLayoutSettlementStatus = (LinearLayout) v.findViewById(R.id.layout_settlement_status);
        mTxSettlementStatus = (TextView) v.findViewById(R.id.tv_settlement_status);
        mSettlementStatusLine = v.findViewById(R.id.view_settlement_status);

        return v;
    }

    @Override
    public void bindData(final Order data, int position) {
        vOtv.bindDataFromOrderList(data);

        // Only the row at position 0 shows the top divider, so stacked rows do not draw a double
        // line.
        vTopLine.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
        // The banner is hidden first and shown only for complain status 1 (red style) or 2 (blue
        // style); any other status leaves it hidden.
        vTSB.setVisibility(View.GONE);
        switch (data.getComplainStauts()) {
            case 1:
                vTSB.setText(data.getComplaintips(), TSnackBar.STYLE_RED);
                vTSB.setVisibility(View.VISIBLE);
                break;
            case 2:
                vTSB.setText(data.getComplaintips(), TSnackBar.STYLE_BULE);
                vTSB.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Every optional area is hidden before the branches below, so a row bound earlier with
        // another order leaves no button or switch showing that this order's branch does not turn
        // on again.
        vBtn.setVisibility(View.GONE);
        vSS.setVisibility(View.GONE);
        vSSStatusDesc.setVisibility(View.GONE);
        vBtnLayout.setVisibility(View.GONE);
        vBtnlayoutLine.setVisibility(View.GONE);
        iolConfirmBtnLayout.setVisibility(View.GONE);

        // Old handlers are dropped so a tap cannot act on the order this row showed before.
        vBtn.setOnClickListener(null);
        vDesc.setOnClickListener(null);
        mTxSettlementStatus.setOnClickListener(null);
        // setOnClickListener makes the text clickable even for null; a plain status text leaves
        // taps to the row.
        mTxSettlementStatus.setClickable(false);

        int deliveryTp = data.getDeliveryTp();

        // The branches are checked in order and only the first match applies. An order that is
        // both a confirm order and deliverable shows only the confirm pair, and a timed-out order
        // shows no action area at all.
        if (data.isConfirmOrder()) {
            iolConfirmBtnLayout.setVisibility(View.VISIBLE);
            iolConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button passes 1 and the cancel button passes 2 as the second
                    // argument.
                    mPeiPiaoListener.onStubHubClick(data.getOrderId(), 1);
                }
            });
            iolCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPeiPiaoListener.onStubHubClick(data.getOrderId(), 2);
                }
            });
        } else if (data.isTimeOut()) {
            iolConfirmBtnLayout.setVisibility(View.GONE);
        } else if (data.isCanDelivery()) {
            iolConfirmBtnLayout.setVisibility(View.GONE);
            // Types 1 and 2 get the delivery button with the tip text, type 4 gets the buyer and
            // switch area, and any other type leaves everything hidden.
            switch (deliveryTp) {
                case 1:
                case 2:
                    vBtn.setVisibility(View.VISIBLE);
                    vBtnLayout.setVisibility(View.VISIBLE);
                    vBtnlayoutLine.setVisibility(View.VISIBLE);
                    // The delivery tip is parsed as HTML, so markup in it is rendered, not shown
                    // as text.
                    vDesc.setText(Html.fromHtml(data.getDeliveryTip()));
                    // Type 1 gets the label "发 货" and the express handler; type 2 gets "发 码" and
                    // the electronic handler.
                    vBtn.setText((1 == deliveryTp) ? "发 货" : "发 码");
                    vBtn.setOnClickListener(getBtnListener(data, deliveryTp, data.getOrderId()));
                    break;
                case 4:
                    showSpotTranBottom(data.getOrderId(), data.getBuyersMobile(), data.getBuyersName());
                    break;
                default:
                    break;
            }
        } else {
            // Without any of the flags above, only delivery type 4 shows something: the buyer and
            // switch area.
            switch (deliveryTp) {
                case 4:
                    showSpotTranBottom(data.getOrderId(), data.getBuyersMobile(), data.getBuyersName());
                    break;
                default:
                    break;
            }
        }

        // 设置 结算状态
        if (!TextUtils.isEmpty(data.getOrderSettleStatusDes())) {
            // Only settle type 0 with a description of exactly 8 characters gets the fixed,
            // tappable text. A 7- or 9-character description, or any other settle type, is shown
            // as given.
            if (data.getSettleType() == 0) {
                // 描述为8个字符时显示可点击的“账户余额”
                if (data.getOrderSettleStatusDes().length() == 8) {
                    SpannableString spannableString = new SpannableString("已结算至 账户余额");
                    // The fixed text has 9 characters (4, a space, then 4), so length minus 4 is
                    // 5. Both spans cover characters 5 to 9, the last four, which are underlined
                    // and coloured.
                    spannableString.setSpan(
                            new UnderlineSpan(), spannableString.length() - 4,
                            spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#53D1F2"));
                    spannableString.setSpan(
                            span, spannableString.length() - 4,
                            spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTxSettlementStatus.setText(spannableString);
                    mTxSettlementStatus.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WalletMainActivity.startActivity(SellerApplication.instance().getApplication());
                                }
                            });
                } else {
                    mTxSettlementStatus.setText(data.getOrderSettleStatusDes());
                }
            } else {
                mTxSettlementStatus.setText(data.getOrderSettleStatusDes());
            }

            mLayoutSettlementStatus.setVisibility(View.VISIBLE);
            mSettlementStatusLine.setVisibility(View.VISIBLE);
        } else {
            // TextUtils.isEmpty is true for null as well as "", so a missing description also
            // hides the line and its divider.
            mLayoutSettlementStatus.setVisibility(View.GONE);
            mSettlementStatusLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the buyer name and phone, makes the text dial that phone when tapped, and turns on the
     * switch whose position mirrors the listener's flag for this order.
     */
    private void showSpotTranBottom(final String orderId, final String mobile, String name) {
        vSS.setVisibility(View.VISIBLE);
        vSSStatusDesc.setVisibility(View.VISIBLE);
        vBtnLayout.setVisibility(View.VISIBLE);
        vBtnlayoutLine.setVisibility(View.VISIBLE);

        String msg = "买家姓名：%s<br>买家电话：<font color='#41cef2'>%s</font>";

        // The format fills the first %s with the name and the second with the mobile. The result
        // is parsed as HTML, so the phone number shows in its font colour.
        vDesc.setText(Html.fromHtml(String.format(msg, name, mobile)));
        vDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XsqTools.callPhone(v.getContext(), mobile);
            }
        });

        final String content = orderId;

        vSS.setOnSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onChanged(View v, boolean state) {
                // Sliding on adds the order id to the listener's flags and sliding off removes it,
                // with the label following the new state.
                if (state) {
                    mPeiPiaoListener.addPeiPiaoFlag(content);
                    vSSStatusDesc.setText("已配票");
                } else {
                    mPeiPiaoListener.removePeiPiaoFlag(content);
                    vSSStatusDesc.setText("未配票");
                }
            }
        });

        // The saved flag is applied after the slide listener is attached. The label is set here
        // directly, so it matches the switch without relying on the slide callback.
        boolean flagged = mPeiPiaoListener.isPeiPiao(content);
        vSS.setStateStatus(flagged);
        vSSStatusDesc.setText(flagged ? "已配票" : "未配票");
    }

    /**
     * Gives an express handler for type 1 and an electronic handler for type 2. Any other type
     * gets null, and bindData only calls this for 1 or 2.
     */
    public View.OnClickListener getBtnListener(final Order order, int deliveryType, String orderId) {
        View.OnClickListener vBtnClickListener = null;
        switch (deliveryType) {
            case 1:
                vBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole order is passed, not only its id.
                        mPeiPiaoListener.onDeliveryExpress(order);
                    }
                };
                break;
            case 2:
                vBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPeiPiaoListener.onDeliveryELEC(order);
                    }
                };
                break;
        }
        return vBtnClickListener;
    }


    /**
     * Implemented by the list's owner. This holder calls isPeiPiao, addPeiPiaoFlag and
     * removePeiPiaoFlag for the switch, onDeliveryExpress and onDeliveryELEC for the delivery
     * button, and onStubHubClick for the confirm pair.
     */
    public interface OnOrderListItemListener {
        public boolean isPeiPiao(String orderId);

        public void removePeiPiaoFlag(String orderId);

        public void addPeiPiaoFlag(String orderId);

        public Map<String, Object> getExpandParams();

        public void onDeliveryExpress(Order o);

        public void onDeliveryELEC(Order o);

        public void toDetail(Order o);

        /**
         * isAccept is 1 from the confirm button and 2 from the cancel button.
         */
        public void onStubHubClick(final String orderId, final int isAccept);
    }
}
