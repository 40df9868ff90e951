/*
 * Flat list adapter for event inventory entries. It keeps its own list, filled by setDatas,
 * addDatas or clear, and binds each row through a holder stored in the row's tag. setTabId picks
 * the label that heads each row's count column. Each row's title can get a colored prefix mark,
 * built as HTML.
 */
package dalralor.sysazo.seller.adapter.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HangTicketAdapter extends BaseAdapter {

    private final Context context;
    private List<InventoryModel.InventoryDetail> datas = new ArrayList<>();
    /**
     * Label placed before 挂单数 in every row. setTabId changes it without a redraw, so the new label
     * appears on the next bind.
     */
    private String tabName = "全部";

    public HangTicketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public InventoryModel.InventoryDetail getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;

        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = View.inflate(context, R.layout.item_hang_ticket, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    public void addDatas(List<InventoryModel.InventoryDetail> data) {
        // A null or empty page is ignored without a redraw, while setDatas always redraws, even
        // when it empties the list.
        if (data != null && !data.isEmpty()) {
            datas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setDatas(List<InventoryModel.InventoryDetail> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView ticketTitle, ticketTimesTamp, ticketMessage, ticketHangCount, ticketHourseCount, ticketSellCount, hangTckTitle;
        private ImageView ticketImg;
        private ImageView tckEnd;

        public ViewHolder(View cv) {
            ticketImg = (ImageView) cv.findViewById(R.id.ticketImg);
            ticketTitle = (TextView) cv.findViewById(R.id.ticketTitle);
            hangTckTitle = (TextView) cv.findViewById(R.id.hangTckTitle);
            ticketHangCount = (TextView) cv.findViewById(R.id.ticketHangCount);
            ticketHourseCount = (TextView) cv.findViewById(R.id.ticketHourseCount);
            ticketSellCount = (TextView) cv.findViewById(R.id.ticketSellCount);
            ticketTimesTamp = (TextView) cv.findViewById(R.id.ticketTimesTamp);
            ticketMessage = (TextView) cv.findViewById(R.id.ticketMessage);
            tckEnd = (ImageView) cv.findViewById(R.id.tckEnd);
        }

        public void bindData(int position) {
            InventoryModel.InventoryDetail item = getItem(position);
            // The URL is concatenated with an empty string before loading, so a null URL is passed
            // as the text "null".
            Glide.with(context).load(item.getActImg() + "").into(ticketImg);

            String actNm = item.getActNm();
            // At most one prefix is added. When both isLast and isPass are "1", only [尾] is shown;
            // otherwise [尾] or [通] is added for whichever flag is "1". For example, isLast "0"
            // with isPass "1" gives "[通]" plus the name.
            if (TextUtils.equals("1", item.getIsLast()) && TextUtils.equals("1", item.getIsPass())) {
                //末
                if (TextUtils.equals("1", item.getIsLast())) {
                    actNm = XsqTools.getColorTxt("#FF0000", "[尾]") + actNm;
                }
            } else {
                //末
                if (TextUtils.equals("1", item.getIsLast())) {
                    actNm = XsqTools.getColorTxt("#FF0000", "[尾]") + actNm;
                }
                //通
                if (TextUtils.equals("1", item.getIsPass())) {
                    actNm = XsqTools.getColorTxt("#40CEF2", "[通]") + actNm;
                }
            }
            ticketTitle.setText(Html.fromHtml(actNm == null ? "" : actNm));

            ticketMessage.setText(item.getActDt());
            ticketTimesTamp.setText(item.getActPls());

            // The first three entries of the amount list fill the three count fields in order, so
            // the list must hold at least three entries.
            List<String> amont = item.getAmont();
            hangTckTitle.setText(tabName + "挂单数");
            ticketHangCount.setText(amont.get(0));
            ticketHourseCount.setText(amont.get(1));
            ticketSellCount.setText(amont.get(2));

            /*
            活动是否结束，1为结束
             */
            ViewUtils.changeVisibility(tckEnd, TextUtils.equals("1", item.getIsEnd()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps tab ids "1" to "5" to their status labels; any other id, null included, resets the
     * label to 全部.
     */
    public void setTabId(String tabId) {
        if (TextUtils.equals("1", tabId)) {
            tabName = "在售";
        } else if (TextUtils.equals("2", tabId)) {
            tabName = "已下架";
        } else if (TextUtils.equals("3", tabId)) {
            tabName = "已售罄";
        } else if (TextUtils.equals("4", tabId)) {
            tabName = "溢价待审核";
        } else if (TextUtils.equals("5", tabId)) {
            tabName = "溢价未通过";
        } else {
            tabName = "全部";
        }
    }
}
