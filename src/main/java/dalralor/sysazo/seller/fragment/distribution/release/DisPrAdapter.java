/*
 * Shows price titles as a three-column grid of 48dp text cells and tracks the picked positions in
 * selects, kept in the order they were picked. Taps go through onClick, and check() selects by
 * did; both go through select(), which in radio mode drops the earliest held pick and tells the
 * listener cancel before selected. setData replaces the prices and drops every pick, so held
 * positions never point into an old list. getTotalHigeht lets the host size the grid to fit all
 * its rows.
 */
package dalralor.sysazo.seller.fragment.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.PriceModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The face prices of an event in a grid of three, normal prices first and presale prices from a
 * position on; one may be picked (radio) or several.
 */
public class DisPrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Columns per row. Here only getTotalHigeht uses it, so the host's grid has to use the same
     * count for that height to fit.
     */
    private static final int SPAN = 3;

    public interface OnDisPrAdapterListener {
        void selected(PriceModel price, int position);

        void cancel(PriceModel price, int position);
    }

    private final Context context;
    /**
     * Picked positions in the order they were picked; getDid reads the first, and radio mode
     * replaces the one at index 0.
     */
    private final List<Integer> selects = new ArrayList<>();
    private final int itemHeight;
    private final int selectTextColor;
    private final int unSelectTextColor;
    private List<PriceModel> list;
    private int reserveStartPosition;
    private boolean radio;
    private OnDisPrAdapterListener listener;

    public DisPrAdapter(Context context) {
        this.context = context;
        // 48dp converted to pixels, used both as each cell's height and as the row height in
        // getTotalHigeht.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        selectTextColor = context.getResources().getColor(R.color.app_bule);
        unSelectTextColor = context.getResources().getColor(R.color.item_title_color);
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public void setOnPrAdapterListener(OnDisPrAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Prices from reserveStartPosition on are presale prices.
     */
    public void setData(List<PriceModel> list, int reserveStartPosition) {
        this.list = list;
        this.reserveStartPosition = reserveStartPosition;
        // Old picks are positions in the previous list, so they are cleared along with it.
        selects.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects the prices of these dids, telling the listener of each.
     */
    public void check(List<String> dids) {
        for (int i = 0; i < getItemCount(); i++) {
            // Skipping positions already held keeps the listener from hearing selected twice for
            // one price. In radio mode several matching dids leave only the last one picked, each
            // earlier one getting a cancel. dids must not be null.
            if (dids.contains(list.get(i).getdId()) && !selects.contains(i)) {
                select(i);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelects() {
        selects.clear();
        notifyDataSetChanged();
    }

    public boolean isCheck() {
        return !selects.isEmpty();
    }

    /**
     * The did of the (first) selected price, or null.
     */
    public String getDid() {
        return selects.isEmpty() ? null : list.get(selects.get(0)).getdId();
    }

    /**
     * The height of all the grid's lines.
     */
    public int getTotalHigeht() {
        // Rounds the item count up to whole rows: 7 prices give (7 + 2) / 3 = 3 rows, so 3 ×
        // itemHeight; no prices give 0.
        return (getItemCount() + SPAN - 1) / SPAN * itemHeight;
    }

    private void select(int position) {
        if (radio && !selects.isEmpty()) {
            // On a List<Integer>, remove(int) removes by index, not by value, so this takes out
            // the oldest pick.
            int old = selects.remove(0);
            if (listener != null) listener.cancel(list.get(old), old);
        }
        selects.add(position);
        if (listener != null) listener.selected(list.get(position), position);
    }

    private void onClick(int position) {
        // indexOf finds where the position sits in selects because the remove below works by
        // index. In radio mode a tap on the picked cell leaves it picked.
        int index = selects.indexOf(position);
        if (index >= 0) {
            if (!radio) {
                selects.remove(index);
                if (listener != null) listener.cancel(list.get(position), position);
            }
        } else {
            select(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the bare TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView text = (TextView) holder.itemView;
        PriceModel price = list.get(position);
        // Positions from reserveStartPosition on get a presale suffix after the title.
        text.setText(position >= reserveStartPosition ? price.getTitle() + "(预售)" : price.getTitle());
        boolean selected = selects.contains(position);
        text.setTextColor(selected ? selectTextColor : unSelectTextColor);
        text.setBackgroundResource(selected ? R.drawable.rectangle_blue_stroke_white_solid : R.color.white);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays right because every change to the picks
                // or the data calls notifyDataSetChanged, which rebinds every cell.
                DisPrAdapter.this.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so check and getTotalHigeht can run before setData.
        return list == null ? 0 : list.size();
    }
}
