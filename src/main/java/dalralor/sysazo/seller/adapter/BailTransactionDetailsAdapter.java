/*
 * Shows wallet protection records in a list where a row carries a date header only if it is the
 * first row seen with that date. hasTop holds one header flag per position, and dates records
 * which dates already have a header. setHasTop fills both lazily from getView before a row is
 * bound, and setData and clear reset them. Signed amounts are coloured through XsqTools and
 * rendered with Html.fromHtml.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.wallet.ProtectionDataModel;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BailTransactionDetailsAdapter extends BaseAdapter {

    private List<ProtectionDataModel> data = new ArrayList<>();;
    private Context mCtx;
    private List<String> dates = new ArrayList<>();
    private List<Boolean> hasTop = new ArrayList<>();

    public BailTransactionDetailsAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 设置数据
     */
    public void setData(List<ProtectionDataModel> models) {
        // Stores the caller's list itself and drops all header flags, so they are recomputed from
        // the new items as rows are drawn.
        data = models;
        hasTop.clear();
        dates.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<ProtectionDataModel> models) {
        // Appends without resetting the flags. Flags already computed for earlier rows stay valid,
        // and the new rows get theirs when first drawn.
        data.addAll(models);
        notifyDataSetChanged();
    }

    public void clear() {
        hasTop.clear();
        dates.clear();
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProtectionDataModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder dateViewHolder = null;
        // Must run before bindData, which reads hasTop at this position.
        setHasTop(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_wallet_detail_group_layout, null);
            dateViewHolder = new DateViewHolder(convertView);
            convertView.setTag(dateViewHolder);
        } else {
            dateViewHolder = (DateViewHolder) convertView.getTag();
        }
        dateViewHolder.bindData(getItem(position), position);
        return convertView;
    }

    private void setHasTop(int position) {
        // Returns early once a flag exists for this position or for every item, so each flag is
        // computed once. Example: dates A, A, B drawn from the top give true, false, true, so only
        // the first A row and the B row show a header.
        if (hasTop.size() >= data.size() || hasTop.size() > position) {
            return;
        }
        ProtectionDataModel item = getItem(position);
        if (!dates.contains(item.getDate())) {
            dates.add(item.getDate());
            hasTop.add(true);
        } else {
            hasTop.add(false);
        }
    }

    class DateViewHolder {
        private TextView tvDate, amount, time, type;

        DateViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tvDate = (TextView) view.findViewById(R.id.title);
            amount = (TextView) view.findViewById(R.id.amount);
            type = (TextView) view.findViewById(R.id.type);
            time = (TextView) view.findViewById(R.id.time);
        }

        public void bindData(ProtectionDataModel item, int position) {
            if (item != null) {
                // Clears any compound drawables left on a recycled row.
                time.setCompoundDrawables(null, null, null, null);
                if (hasTop.get(position)) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(item.getDate());
                } else {
                    tvDate.setVisibility(View.GONE);
                }
                time.setText(item.getTime());
                String amountStr = "" + item.getAmount();
                // Example: "+5" goes through getOrangeTxt and "-5" through getGreenTxt. An amount
                // with neither sign reaches Html.fromHtml unchanged.
                if (amountStr.startsWith("+")) {
                    amountStr = XsqTools.getOrangeTxt(amountStr);
                } else if (amountStr.startsWith("-")) {
                    amountStr = XsqTools.getGreenTxt(amountStr);
                }
                amount.setText(Html.fromHtml(amountStr));
                type.setText(item.getTypeName());
            }
        }

    }
}
