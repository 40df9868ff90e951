/*
 * Feeds a ListView of distribution activities, where each row shows the activity image, name, an
 * optional discount tag, start text, venue name, price range and a sale status. getView inflates
 * item_dislist once per recycled row and caches its views in a ViewHolder on the view tag.
 * bindData then rewrites every part of the row from one DisListModel. setData, addData and clear
 * change the backing list and call notifyDataSetChanged.
 */
package dalralor.sysazo.seller.adapter.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.distribution.DisListModel;
import dalralor.sysazo.seller.widget.layout.FlowLayout;
import dalralor.sysazo.seller.widget.view.RitioImageView;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysazo.tools.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销列表适配器
 */


public class DisListAdapter extends BaseAdapter {

    /**
     * Backing list. setData swaps in the caller's own list object, so later addData and clear
     * calls change that caller's list too.
     */
    private List<DisListModel> datas = new ArrayList<>();
    private Context context;

    public DisListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the old list only when a different list is passed, then keeps the given list by
     * reference. Passing the current list just refreshes. A null argument is stored as is, and
     * clear checks for null before use.
     */
    public void setData(List<DisListModel> data) {
        if (this.datas != data) {
            this.datas.clear();
        }
        datas = data;
        notifyDataSetChanged();
    }

    public void addData(List<DisListModel> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DisListModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder is kept in the tag so recycled rows skip the
            // view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dislist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(i), context);
        return convertView;
    }

    class ViewHolder {
        private RitioImageView img;
        private TextView tvTitle;
        private FlowLayout flowLayout;
        private TextView tvSelling;
        private TextView tvSaleOut;
        private TextView tvPrice, tvVenue, tvDate;

        ViewHolder(View v) {
            initView(v);
        }

        private void initView(View v) {
            img = v.findViewById(R.id.ial_riv);
            tvTitle = v.findViewById(R.id.ial_tv1);
            flowLayout = v.findViewById(R.id.flowLayout);
            tvDate = v.findViewById(R.id.tv_date);
            tvVenue = v.findViewById(R.id.tv_venue);
            tvPrice = v.findViewById(R.id.tv_price);
            tvSelling = v.findViewById(R.id.tv_selling);
            tvSaleOut = v.findViewById(R.id.tv_sale_out);
        }

        public void bindData(DisListModel model, Context context) {
            String discount = "";
            // A recycled row may still hold an earlier item's discount tag, so the layout is
            // emptied and the title put back as its first child before any new tag is added.
            flowLayout.removeAllViews();
            flowLayout.addView(tvTitle);

            Glide.with(context).load(model.getActImgUrl()).into(img);
            tvTitle.setText(model.getActName());
            if (!TextUtils.isEmpty(model.getDisCount())) {
                // -1111 marks a value that failed to parse. It stays only if parsing throws, and
                // then no tag is added.
                float discountValue = -1111;
                try {
                    discountValue = Float.parseFloat(model.getDisCount());
                    String discountText = String.valueOf(discountValue);
                    if (discountText.contains(".")) {
                        // Keeps one digit after the point by cutting, not rounding. For example,
                        // "8.56" parses to 8.56, the text becomes "8.5", and the tag reads
                        // "8.5折起". Zero or negative values show "特惠" instead.
                        discountText = discountText.substring(0, discountText.indexOf(".") + 2);
                    }
                    discountValue = Float.parseFloat(discountText);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (discountValue != -1111) {
                    if (discountValue > 0) {
                        discount = discountValue + "折起";
                    } else if (discountValue <= 0) {
                        discount = "特惠";
                    }
                    // The tag view is built in code on each bind: 12sp pink text on the pink oval
                    // drawable, padded 8dp left and right and 2dp top and bottom.
                    TextView tv = new TextView(context);
                    tv.setText(discount);
                    tv.setTextColor(context.getResources().getColor(R.color.app_pink));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setBackground(context.getResources().getDrawable(R.drawable.oval_pinkb));
                    tv.setPadding(DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 2), DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 2));
                    flowLayout.addView(tv);
                }
            }


            tvDate.setText(model.getActFrom());
            // Clears the text when there is no venue, so a recycled row does not keep the previous
            // item's venue.
            if (model.getVenue() != null) {
                tvVenue.setText(model.getVenue().getVeName());
            } else {
                tvVenue.setText("");
            }
            tvPrice.setText(model.getRangeOfPrice());


            // Status "0" shows the sold-out view and "1" the selling view. Any other value leaves
            // both views as the last bound item set them.
            if (TextUtils.equals("0", model.getActStatus())) {
                tvSaleOut.setVisibility(View.VISIBLE);
                tvSelling.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", model.getActStatus())) {
                tvSaleOut.setVisibility(View.GONE);
                tvSelling.setVisibility(View.VISIBLE);
            }

        }

    }
}
