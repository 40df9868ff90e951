/*
 * Displays wallet transactions in a ListView, one row per WalletDataModel, with a date header
 * shown only where the date changes from the row above. The constructor loads the accounting-type
 * table from system parameters once. setData, addData and clear change the backing list and
 * trigger a refresh. getView reuses rows through a DateViewHolder kept in the view tag, and
 * bindData fills the date header, a coloured signed amount and a type label looked up by type
 * code.
 */
package dalralor.sysazo.seller.adapter.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewWalletDetailAdapter extends BaseAdapter {
    /**
     * Rows in display order; setData can swap in the caller's own list, after which addData and
     * clear change that same list object.
     */
    private List<WalletDataModel> datas = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    /**
     * Accounting types loaded once in the constructor; bindData searches it by code to label each
     * row, and if it is null every label stays blank.
     */
    private List<SysParamAccountingType> type;
    private Context context;

    public NewWalletDetailAdapter(Context context) {
        this.context = context;
        type = SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamAccountingType>(
                        EnumSystemParam.ACCOUNTING_TYPE));
    }

    /**
     * A null argument keeps the current rows but still notifies, so the list redraws unchanged.
     */
    public void setData(List<WalletDataModel> models) {
        if (models != null) {
            datas = models;
        }
        notifyDataSetChanged();
    }

    public void addData(List<WalletDataModel> models) {
        if (models != null) {
            datas.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * datas is never null here, since it starts as an empty list and setData ignores null, so this
     * branch always runs.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
            dates.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public WalletDataModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their holder in the view tag, so the four findViewById lookups run
        // only when a row is first inflated.
        DateViewHolder dateViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_detail_group_layout, null);
            dateViewHolder = new DateViewHolder(convertView);
            convertView.setTag(dateViewHolder);
        } else {
            dateViewHolder = (DateViewHolder) convertView.getTag();
        }
        dateViewHolder.bindData(getItem(position), position);
        return convertView;
    }

    class DateViewHolder {
        DateViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tvDate = (TextView) view.findViewById(R.id.title);
            amount = (TextView) view.findViewById(R.id.amount);
            type = (TextView) view.findViewById(R.id.type);
            time = (TextView) view.findViewById(R.id.time);
        }

        public void bindData(WalletDataModel item, int position) {
            if (item == null)
                return;
            // The header shows only when this row's date differs from the previous row's, e.g.
            // dates A, A, B give a header at positions 0 and 2 and none at 1. Recycled rows may
            // arrive hidden, which is why showDate sets the header visible again.
            String nowDate = item.getDate();
            if (position > 0) {
                String preDate = datas.get(position - 1).getDate();
                if (TextUtils.equals(nowDate, preDate)) {
                    tvDate.setVisibility(View.GONE);
                } else {
                    showDate(nowDate);
                }
            } else {
                showDate(nowDate);
            }
            time.setText(item.getTime());
            // The amount is turned into text first; a leading "+" makes it orange and a leading
            // "-" makes it green, while any other text is shown uncoloured. The result is passed
            // through Html.fromHtml in every case.
            String amountStr = "" + item.getAmount();
            if (amountStr.startsWith("+")) {
                amountStr = XsqTools.getOrangeTxt(amountStr);
            } else if (amountStr.startsWith("-")) {
                amountStr = XsqTools.getGreenTxt(amountStr);
            }
            amount.setText(Html.fromHtml(amountStr));
            // Cleared first so a recycled row whose code has no match does not keep the previous
            // row's label.
            type.setText("");
            // The holder's own TextView field is also named type, so the outer list has to be
            // reached through NewWalletDetailAdapter.this.
            if (NewWalletDetailAdapter.this.type != null) {
                for (SysParamAccountingType accountingType : NewWalletDetailAdapter.this.type) {
                    // The code is compared as text, and the first match sets the description plus
                    // settle-place text and ends the method.
                    if (accountingType.getCode().equals("" + item.getTypeCd())) {
                        type.setText(accountingType.getDesc() + item.getSettlePlaceRes());
                        return;
                    }
                }
            }
        }

        private void showDate(String nowDate) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(TimeUtils.getTimeDescription(nowDate));
        }

        private TextView tvDate;
        private TextView amount, type, time;
    }

}
