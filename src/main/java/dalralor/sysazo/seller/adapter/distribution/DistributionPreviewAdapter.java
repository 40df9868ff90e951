/*
 * Feeds a ListView of distribution ticket offers in one of two modes fixed at construction.
 * PREVIEW inflates item_distribution_tck_preview, and TCKS inflates item_ticket and wires a buy
 * button. Each row shows face price, quantity text, trade method, seller and meeting city, latest
 * delivery time, a discount label and the distribution price, with codes turned into names through
 * DisSysParamsSharedUtils and RegionDBManager. The data methods do not notify the list, so callers
 * call notifyDataSetChanged after changing it. An area-description click opens one shared dialog,
 * and a TCKS buy click goes to the listener set by setOnClickBtnListener.
 */
package dalralor.sysazo.seller.adapter.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.center.DisExpressDescDialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DistributionPreviewAdapter extends BaseAdapter {

    private Context mCtx;
    private List<DisTckModel> list = new ArrayList<>();
    /**
     * Created on the first area-description click and reused for every later click from any row.
     */
    private DisExpressDescDialog descDialog;
    /**
     * Mode values passed to the constructor as mod and kept in tp. tp picks the row layout, the
     * quantity text and the discount rules.
     */
    public static final int PREVIEW = 0;
    public static final int TCKS = 1;
    private int tp;

    public DistributionPreviewAdapter(Context ctx, int mod) {
        this.mCtx = ctx;
        this.tp = mod;
    }

    /**
     * Appends without calling notifyDataSetChanged. A null list is ignored, as is a null model in
     * addData.
     */
    public void addDataAll(List<DisTckModel> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
    }

    public void addData(DisTckModel model) {
        if (model != null) {
            list.add(model);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DisTckModel getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < getCount() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both layouts are read by the same Holder, so each must contain the idtp_* ids it
            // looks up, including the clickable idtp_view1.
            if (tp == PREVIEW) {
                convertView = inflater
                        .inflate(R.layout.item_distribution_tck_preview, null);
            } else {
                convertView = inflater.inflate(R.layout.item_ticket, null);
            }
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindData(getItem(position));

        return convertView;
    }


    class Holder {
        private TextView facePrice, quantity, disType, sellerArea, trArea, disCount, disPrice, sendDt;
        private View areaDesc, btn;

        public Holder(View v) {
            facePrice = (TextView) v.findViewById(R.id.idtp_tv1);
            quantity = (TextView) v.findViewById(R.id.idtp_tv2);
            disType = (TextView) v.findViewById(R.id.idtp_tv3);
            sellerArea = (TextView) v.findViewById(R.id.idtp_tv4);
            trArea = (TextView) v.findViewById(R.id.idtp_tv5);
            disCount = (TextView) v.findViewById(R.id.idtp_tv6);
            disPrice = (TextView) v.findViewById(R.id.idtp_tv7);
            sendDt = (TextView) v.findViewById(R.id.idtp_tv8);
            areaDesc = v.findViewById(R.id.idtp_view1);
            // Set once per inflated row. The dialog does not depend on the row's item, so it needs
            // no rebinding.
            areaDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDisEDDialog();
                }
            });
            // Only TCKS rows look up a buy button. btn stays null in PREVIEW mode and is touched
            // only when tp is TCKS.
            if (tp == TCKS) {
                btn = v.findViewById(R.id.tv_buy);
            }
        }

        public void bindData(final DisTckModel model) {
            facePrice.setText("[" + model.getFacePrice() + "]");
            // Quantity text comes from a string resource rendered as HTML. isMin rows use the
            // not-enough text with the total; otherwise TCKS fills total and minimum, and PREVIEW
            // fills total, unit, minimum and unit.
            if (model.isMin()) {
                quantity.setText(Html.fromHtml(mCtx.getResources().getString(R.string.quantity_not_enough, model.getTotalQuantity())));
            } else {
                if (tp == TCKS) {
                    quantity.setText(Html.fromHtml(mCtx.getResources().getString(R.string.distrbution_quantity_tck, model.getTotalQuantity(),
                            model.getMinQuantity())));
                } else {
                    quantity.setText(Html.fromHtml(mCtx.getResources().getString(R.string.distrbution_quantity,
                            model.getTotalQuantity(), model.getUnit(), model.getMinQuantity(), model.getUnit())));
                }
            }

            disType.setText("交易方式：" + DisSysParamsSharedUtils.getInstance().getExpressNameByCode(model.getSalesType()));
            sellerArea.setText("卖家所在城市：" + RegionDBManager.getInstance().queryName(mCtx,
                    model.getSellerProvinceCode(), model.getSellerCityCode(), model
                            .getSellerCounty(), "p s S"));
            trArea.setText("当面交易城市：" + RegionDBManager.getInstance().queryName(mCtx,
                    model.getTrProvinceCode(), model.getTrCityCode(), model.getTrCounty
                            (), "p s S"));
            String disTime = model.getDeliveryTime();
            // Hidden when no delivery-time code is set. Otherwise the code is mapped to its
            // display name.
            if (TextUtils.isEmpty(disTime)) {
                sendDt.setVisibility(View.GONE);
            } else {
                sendDt.setText("最晚发货时间：" + DisSysParamsSharedUtils.getInstance().getSendDtNameByCode(disTime));
                sendDt.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(model.getDiscount())) {
                // -1111 marks a discount that failed to parse. Otherwise the value is cut to one
                // decimal digit, for example "8.56" becomes 8.5.
                float discount = -1111;
                try {
                    discount = Float.parseFloat(model.getDiscount());
                    String discountText = String.valueOf(discount);
                    if (discountText.contains(".")) {
                        discountText = discountText.substring(0, discountText.indexOf(".") + 2);
                    }
                    discount = Float.parseFloat(discountText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (tp) {
                    case PREVIEW:
                        // PREVIEW shows "特惠" for a parsed value between 0 and 0.1, and otherwise
                        // the raw model text plus "折", untrimmed, for example "8.56折". Unparseable
                        // text is shown as it is, and zero or negative values hide the label.
                        if (discount > 0) {
                            disCount.setVisibility(View.VISIBLE);
                            String show = "";
                            if (discount < 0.1) {
                                show = "特惠";
                            } else {
                                show = model.getDiscount() + "折";
                            }
                            disCount.setText(show);
                        } else if (discount == -1111) {
                            disCount.setVisibility(View.VISIBLE);
                            disCount.setText(model.getDiscount());
                        } else {
                            disCount.setVisibility(View.GONE);
                        }
                        break;
                    case TCKS:
                        // TCKS hides unparseable text and shows "特惠" for anything below 0.1,
                        // including zero and negatives. Otherwise it shows the trimmed value, for
                        // example "8.56" gives "8.5折".
                        if (discount == -1111) {
                            disCount.setVisibility(View.GONE);
                        } else if (discount < 0.1) {
                            disCount.setVisibility(View.VISIBLE);
                            disCount.setText("特惠");
                        } else {
                            disCount.setVisibility(View.VISIBLE);
                            disCount.setText(discount + "折");
                        }
                        break;
                }
            } else {
                disCount.setVisibility(View.GONE);
            }

            disPrice.setText("¥" + model.getDisPrice());
            if (tp == TCKS) {
                // Rebound on every bind so a recycled row's button reports its current item. The
                // listener field is read at click time, so it can be set after rows are bound.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickBtnListener != null) {
                            mOnClickBtnListener.onClickBtn(model);
                        }
                    }
                });
            }
        }

    }

    private void showDisEDDialog() {
        if (null == descDialog) {
            // Casts the context to Activity, so the adapter must be built with an Activity for
            // this click to work.
            descDialog = new DisExpressDescDialog((Activity) mCtx);
        }
        descDialog.show();
    }


    /**
     * Optional. A buy click with no listener set does nothing.
     */
    private OnClickBtnListener mOnClickBtnListener;

    public interface OnClickBtnListener {
        void onClickBtn(DisTckModel model);
    }

    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        mOnClickBtnListener = onClickBtnListener;
    }
}
