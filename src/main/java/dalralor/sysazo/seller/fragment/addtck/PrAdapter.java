/*
 * RecyclerView adapter that shows price options as single-select text chips. The adapter itself
 * holds the chosen index in selectPosition, where -1 means none. A click calls check, which stores
 * the index, notifies the listener and rebinds every row so only that row is highlighted.
 * setSelected and setSelectPosition change the index without notifying the listener, and
 * setSelectPosition does not refresh either. getDid, getPriceModle and isPackage read the chosen
 * item through getItem, which returns null when the index is out of range.
 */
package dalralor.sysazo.seller.fragment.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class PrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnPrAdapterListener mOnPrAdapterListener;

    private List<PriceModel> list;

    private int selectTextColor;
    private int unSelectTextColor;
    private int selectBg;
    private int unSelectBg;

    private Context context;
    /**
     * With -1, getItem returns null, so getDid returns null and isPackage returns false.
     */
    private int selectPosition = -1;

    public PrAdapter(Context context, List<PriceModel> objects) {
        super();
        this.context = context;
        this.list = objects;
        selectTextColor = context.getResources().getColor(R.color.app_bule);
        unSelectTextColor = context.getResources().getColor(R.color.item_title_color);
        // One is a drawable and the other a color resource; both work because bindData applies
        // them with setBackgroundResource.
        selectBg = R.drawable.rectangle_blue_stroke_white_solid;
        unSelectBg = R.color.white;
    }


    public void setOnPrAdapterListener(OnPrAdapterListener l) {
        mOnPrAdapterListener = l;
    }

    public void setSelected(int index) {
        selectPosition = index;
        notifyDataSetChanged();
    }

    public PriceModel getItem(int position) {
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be an Activity, or this cast throws.
        ScreenUtils.initScreen((Activity) context);

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = ScreenUtils.dp2px(5);
        text.setPadding(padding, 0, padding, 0);

        // Screen width minus 16dp and 10dp on each side; for example, with dp2px(16)=48 and
        // dp2px(10)=30 on a 1080 px screen this gives 1080-96-60=924, and each chip gets
        // 924/3.2=288 px.
        int totalw = ScreenUtils.getScreenW() - ScreenUtils.dp2px(16) * 2 - ScreenUtils.dp2px(10) * 2;

        text.setWidth((int) (totalw / 3.2f));
        // The height is fixed when the holder is created, so it is 40dp if there are more than six
        // items at that time and 48dp otherwise.
        text.setHeight(ScreenUtils.dp2px(getItemCount() > 6 ? 40 : 48));

        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).bindData(getItem(position), position, selectPosition);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public String getDid() {
        PriceModel model = getItem(selectPosition);
        return model != null ? model.getdId() : null;
    }

    public PriceModel getPriceModle() {
        return getItem(selectPosition);
    }

    public boolean isPackage() {
        PriceModel model = getItem(selectPosition);
        return model != null && model.isPackage();
    }

    /**
     * No notify here, so highlighted views stay as they are until the next rebind.
     */
    public void setSelectPosition(int postion) {
        selectPosition = postion;
    }


    public void check(int position) {
        selectPosition = position;
        PriceModel model = getItem(position);
        // An empty list has no price to report, so the listener is not called.
        if (mOnPrAdapterListener != null && model != null) {
            mOnPrAdapterListener.onChange(model);
        }
        notifyDataSetChanged();
    }


    class Holder extends RecyclerView.ViewHolder {

        private TextView text;

        public Holder(TextView view) {
            super(view);
            text = view;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position set in bindData.
                    check((int) v.getTag());
                }
            });
        }

        public void bindData(PriceModel model, int postion, int selectPostion) {
            text.setText(model.getTitle());
            boolean isSelected = postion == selectPostion;
            text.setTextColor(isSelected ? selectTextColor : unSelectTextColor);
            text.setBackgroundResource(isSelected ? selectBg : unSelectBg);
            // The tag is rewritten on every bind so that a recycled view reports its current
            // position when clicked.
            text.setTag(postion);
        }
    }


    public interface OnPrAdapterListener {
        public void onChange(PriceModel model);
    }

    public interface OnAddTckTopListener {
        public void onAccountChange(PriceModel acc);
    }


}
