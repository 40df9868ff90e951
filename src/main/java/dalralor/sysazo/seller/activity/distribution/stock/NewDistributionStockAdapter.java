/*
 * List adapter for TickStockDetail rows that recycles row views through a ViewHolder kept in the
 * view's tag. The backing list is owned by the adapter: clear, addData and setData change it and
 * then call notifyDataSetChanged. Each row is laid out by its sell type, either one name with
 * session and face price, or up to two names with neither.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.TickStockModel;
import dalralor.sysazo.seller.utils.text.RichTextUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewDistributionStockAdapter extends BaseAdapter{
    private Context context;
    /**
     * Never reassigned, so it is never null; incoming lists are added with addAll rather than
     * kept, so callers can reuse their own lists.
     */
    private List<TickStockModel.TickStockDetail> data = new ArrayList<>();
    private LayoutInflater inflater;

    public NewDistributionStockAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing, but listeners are still notified.
     */
    public void addData(List<TickStockModel.TickStockDetail> data){
        if (data != null){
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first, so setData(null) leaves the adapter empty.
     */
    public void setData(List<TickStockModel.TickStockDetail> data){
        this.data.clear();
        addData(data);
    }

    @Override
    public int getCount() {
        return data!=null? data.size() : 0;
    }

    @Override
    public TickStockModel.TickStockDetail getItem(int i) {
        // Reads the list directly, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag; a new view is inflated with no
        // parent and tagged with a new holder.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.item_distribution_stock_new, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        holder.bindData(i);
        return view;
    }

    class ViewHolder{
        private TextView tvTitle;
        private TextView tvActName1;
        private TextView tvActName2;
        private TextView tvType;
        private TextView tvSession;
        private TextView tvFacePrice;
        private TextView tvRemainder;
        private TextView tvSell;
        public ViewHolder(View cv){
            tvTitle = (TextView) cv.findViewById(R.id.tv_title);
            tvActName1 = (TextView) cv.findViewById(R.id.tv_act_name_1);
            tvActName2 = (TextView) cv.findViewById(R.id.tv_act_name_2);
            tvType = (TextView) cv.findViewById(R.id.tv_type);
            tvSession = (TextView) cv.findViewById(R.id.tv_session);
            tvFacePrice = (TextView) cv.findViewById(R.id.tv_face_price);
            tvRemainder = (TextView) cv.findViewById(R.id.tv_remainder);
            tvSell = (TextView) cv.findViewById(R.id.tv_sell);
        }

        public void bindData(int position){
            TickStockModel.TickStockDetail model = data.get(position);
            tvTitle.setText(model.getTitle());

            // Sell type 1 shows the first act name, the session date and the face price, and hides
            // the second name line.
            if (model.getSellType() == 1){
                tvActName1.setText(model.getActName()[0]);
                tvType.setText(context.getResources().getString(R.string.str_type_price));
                // Visibility is reset on every bind because recycled rows may still show the
                // layout of a type-2 row.
                if (tvActName2.getVisibility() == View.VISIBLE){
                    tvActName2.setVisibility(View.GONE);
                }
                tvSession.setVisibility(View.VISIBLE);
                tvSession.setText(context.getResources().getString(R.string.session_date,model.getEventDt()));
                tvFacePrice.setVisibility(View.VISIBLE);
                tvFacePrice.setText(context.getResources().getString(R.string.face_price_tag,model.getFacePrice()));
            } else if (model.getSellType() == 2){
                // Sell type 2 shows up to two act names (an empty string when none exist) and
                // hides the session and face-price lines.
                tvType.setText(context.getResources().getString(R.string.str_type_dis));
                tvActName1.setText((model.getActName() != null && model.getActName().length >= 1) ? model.getActName()[0] : "");
                if (model.getActName() != null && model.getActName().length > 1){
                    tvActName2.setVisibility(View.VISIBLE);
                    tvActName2.setText(model.getActName()[1]);
                } else {
                    tvActName2.setVisibility(View.GONE);
                }
                tvSession.setVisibility(View.GONE);
                tvFacePrice.setVisibility(View.GONE);
            }

            // The formatted count text is passed with a one-or-more-digits pattern and a style, so
            // the numbers in the remaining and sold counts are the matched parts.
            tvRemainder.setText(new RichTextUtils.SingleBuilder(
                    context.getResources().getString(R.string.remainder_num,model.getLeftQuantity()))
                    .addSpan4Regular("[0-9]{1,}",R.style.sub_title_7b).build());
            tvSell.setText(new RichTextUtils.SingleBuilder(
                    context.getResources().getString(R.string.sell_num,model.getSellQuantity()))
                    .addSpan4Regular("[0-9]{1,}",R.style.sub_title_7b).build());
        }
    }
}
