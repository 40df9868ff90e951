/*
 * Backs a ListView of stock rows, holding its own list of StockDetail items that clear, addDatas
 * and setDatas change before notifying the list. getView reuses row views through a ViewHolder
 * kept in the view tag. bindData then fills the image, a title with colored tags, time, venue
 * name, up to three counts and two money amounts. setTabId only swaps the label prefix for the
 * count; rows show the new label the next time they are bound.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.distribution.model.StockModel;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DistributionStockAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Owned list: addDatas and setDatas copy items into it rather than keeping the caller's list.
     */
    private List<StockModel.StockDetail> datas = new ArrayList<StockModel.StockDetail>();
    /**
     * The initial label is the same as setTabId's fallback, so an adapter that never gets a tab id
     * reads as the "all" tab.
     */
    private String tabName = "全部";

    public DistributionStockAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public StockModel.StockDetail getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions, not ids, identify items. The fragment's click
        // handler uses getItem(position).
        return 0l;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its holder in the tag. Only a fresh inflate creates a
        // holder and stores it there.
        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_distribution_stock, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addDatas(List<StockModel.StockDetail> data) {
        // Null or empty input is ignored without a notify, so load-more pages with no rows leave
        // the list untouched.
        if (data == null || data.isEmpty()) return;
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    public void setDatas(List<StockModel.StockDetail> data) {
        // Replaces all rows. Null input just empties the list, which is how a failed refresh
        // clears it.
        this.datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the label shown before the order count for the given tab id.
     *
     * @param tabId
     */
    public void setTabId(String tabId) {
        // TextUtils.equals handles null, so "1", "2" and "3" pick their labels, and anything else,
        // null included, falls back to the "all" label. No notify is sent here.
        if (TextUtils.equals("1", tabId)) {
            tabName = "在售";
        } else if (TextUtils.equals("2", tabId))
            tabName = "已下架";
        else if (TextUtils.equals("3", tabId))
            tabName = "已售罄";
        else
            tabName = "全部";
    }

    class ViewHolder {
        private ImageView ticketImg;
        private TextView ticketTitle;
        private TextView hangTckTitle;
        private TextView ticketHangCount;
        private TextView ticketHourseCount;
        private TextView ticketSellCount;
        private TextView sellableSum;
        private TextView unsellableSum;
        private TextView ticketTimesTamp;
        private TextView ticketMessage;

        public ViewHolder(View cv) {
            ticketImg = (ImageView) cv.findViewById(R.id.ticketImg);
            ticketTitle = (TextView) cv.findViewById(R.id.ticketTitle);
            hangTckTitle = (TextView) cv.findViewById(R.id.hangTckTitle);

            ticketHangCount = (TextView) cv.findViewById(R.id.ticketHangCount);
            ticketHourseCount = (TextView) cv.findViewById(R.id.ticketHourseCount);
            ticketSellCount = (TextView) cv.findViewById(R.id.ticketSellCount);

            sellableSum = (TextView) cv.findViewById(R.id.sellableSum);
            unsellableSum = (TextView) cv.findViewById(R.id.unsellableSum);

            ticketTimesTamp = (TextView) cv.findViewById(R.id.ticketTimesTamp);
            ticketMessage = (TextView) cv.findViewById(R.id.ticketMessage);

        }

        public void bindData(int position) {
            StockModel.StockDetail item = getItem(position);
            // Glide is given the application context, so the image load is not bound to the
            // hosting activity's lifecycle.
            Glide.with(SellerApplication.instance().getApplication()).load(item.getActImg() + "").into(ticketImg);

            String actName = item.getActNm();
            // Tag rules traced: when only isLast is "1", "[尾]" is added; when only isPass is "1",
            // "[通]" is added; when both are "1", the else branch adds "[尾]" alone. Tags are
            // colored HTML, which is why the title is set through Html.fromHtml.
            if (!(TextUtils.equals("1", item.getIsLast()) && TextUtils.equals("1", item.getIsPass()))) {
                if (TextUtils.equals("1", item.getIsLast()))
                    actName = XsqTools.getColorTxt("#FF0000", "[尾]") + actName;
                if (TextUtils.equals("1", item.getIsPass()))
                    actName = XsqTools.getColorTxt("#40CEF2", "[通]") + actName;
            } else {
                if (TextUtils.equals("1", item.getIsLast())) {
                    actName = XsqTools.getColorTxt("#FF0000", "[尾]") + actName;
                }
            }
            ticketTitle.setText(Html.fromHtml(actName));
            ticketMessage.setText(item.getActTime());
            ticketTimesTamp.setText(item.getVeName());
            // The label reads as the current tab name followed by the order-count text.
            hangTckTitle.setText(tabName+"挂单数");
            // Counts are positional: index 0 goes to the hang count, 1 to the house count and 2 to
            // the sell count. Missing entries or a null list show blank text.
            List<String> amont = item.getAmount();
            if (amont != null) {
                ticketHangCount.setText(amont.size() > 0 ? amont.get(0) : "");
                ticketHourseCount.setText(amont.size() > 1 ? amont.get(1) : "");
                ticketSellCount.setText(amont.size() > 2 ? amont.get(2) : "");
            } else {
                ticketHangCount.setText("");
                ticketHourseCount.setText("");
                ticketSellCount.setText("");
            }

            List<String> money = item.getMoney();
            // Money is positional too: index 0 is sellable and 1 is unsellable. A missing value
            // still shows the bare "￥" prefix.
            if (money != null) {
                sellableSum.setText("￥" + (money.size() > 0 ? money.get(0) : ""));
                unsellableSum.setText("￥" + (money.size() > 1 ? money.get(1) : ""));
            } else {
                sellableSum.setText("￥");
                unsellableSum.setText("￥");
            }
        }
    }
}
