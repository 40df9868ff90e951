/*
 * Renders an order's status headline above a vertical list of key/value rows, all held in one
 * LinearLayout child created at construction. bindData clears that container on every call, adds
 * an 18sp status TextView when the status is not empty, then builds one row per entry through
 * getItemView. getItemView asks getClickView for a trailing action Tab on each row. Spacing is
 * based on a 2dp padding unit, with five units used at the outer top and bottom. Click handlers
 * for the action buttons are created while rows are built, so setOnClickItemListener must be
 * called before bindData for the buttons to respond.
 */
package dalralor.sysazo.seller.widget.view.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.Tab;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * 展示订单状态View
 */
public class OrderDetailsStatusView extends FrameLayout {
    /**
     * Only direct child of this FrameLayout; every row and the status view are added here and
     * removed by bindData.
     */
    private LinearLayout rootView;
    /**
     * Base spacing unit of 2dp in pixels, e.g. density 3.0 gives 6px, so the 5x outer padding is
     * 30px.
     */
    private int padding = (int) (getResources().getDisplayMetrics().density*2);
    /**
     * Besides the shipping callback, a non-null listener is what enables the dial and copy
     * handlers in getClickView.
     */
    private OnClickItemListener mListener;
    /**
     * Reassigned for every row built, so after bindData it points at the value TextView of the
     * last row built.
     */
    private TextView contentView;
    private int statusColor = Color.parseColor("#222222");
    private int itemColor = Color.parseColor("#6e6e6e");

    public OrderDetailsStatusView(@NonNull Context context) {
        this(context, null);
    }

    public OrderDetailsStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailsStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container must exist before bindData runs, because bindData calls removeAllViews on
        // it unconditionally.
        initView();
    }

    private void initView() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);
    }

    /**
     * Safe to call repeatedly: previous content is discarded first. A null or empty datas shows
     * only the status, and an empty status shows only the rows.
     */
    public void bindData(CharSequence status, List<? extends KVInterdace> datas) {
        rootView.removeAllViews();
        if (!TextUtils.isEmpty(status)) {
            View statusView = getFistView(status);
            if (datas == null || datas.isEmpty()) {
                //如果数据为空，顶部状态栏上下均使用5倍padding
                statusView.setPadding(statusView.getPaddingLeft(), padding * 5, statusView.getPaddingRight(), padding * 5);
            } else {
                //如果数据不为空，顶部状态栏仅顶部使用5倍padding
                statusView.setPadding(statusView.getPaddingLeft(), padding * 5, statusView.getPaddingRight(), padding);
            }
            rootView.addView(statusView);
        }

        // Per row, top and bottom padding start at one unit; the entry at the last index of datas
        // gets five units at the bottom to close the block.
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                final KVInterdace kv = datas.get(i);
                View v = getItemView(kv);
                // getItemView returns null for entries it does not render, and those are left out
                // of the layout.
                if (v != null) {
                    v.setPadding(v.getPaddingLeft(), padding, v.getPaddingRight(), padding);
                    if (i == size - 1) {
                        //如果为最后一个item，底部使用5倍padding
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), padding * 5);
                    }
                    rootView.addView(v);
                }
            }
        }

    }

    /**
     * Starts with one unit of padding top and bottom; bindData then overrides the vertical padding
     * depending on whether rows follow.
     */
    private View getFistView(@NonNull CharSequence txt) {
        TextView v = new TextView(getContext());
        v.setPadding(0, padding, 0, padding);
        v.setText(txt);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setTextColor(statusColor);
        v.setGravity(Gravity.CENTER_VERTICAL);
        return v;
    }

    /**
     * Only entries whose VFormat and VType are both 0 are rendered; anything else returns null and
     * is skipped by bindData. The row is laid out as key (natural width), value (weight 1, takes
     * the remaining space), then the action Tab.
     */
    private View getItemView(@NonNull final KVInterdace kv) {
        if (kv.getVFormat() != 0 || kv.getVType() != 0) {
            return null;
        }
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        boolean isLoadK = true;
        boolean isLoadV = true;
        // Orientation value 4 means a value-only row with no key label.
        if (kv.getOrientation() == 4) {
            isLoadK = false;
        }

        if (isLoadK) {
            TextView keyView = new TextView(getContext());
            keyView.setPadding(0, padding, 0, padding);
            keyView.setText(kv.getK().toString());
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            keyView.setTextColor(itemColor);
            LinearLayout.LayoutParams klp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            klp.weight = 0;
            ll.addView(keyView, klp);
        }

        if (isLoadV) {
            contentView = new TextView(getContext());
            contentView.setPadding(0, padding, 0, padding);
            contentView.setText(kv.getV());
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            String color = kv.getVColor();
            // A non-empty VColor must be a string Color.parseColor accepts, such as "#ff0000",
            // otherwise it throws IllegalArgumentException.
            contentView.setTextColor(TextUtils.isEmpty(color) ? itemColor : Color.parseColor(color));
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vlp.weight = 1;
            ll.addView(contentView, vlp);
        }
        // getClickView always returns a Tab, so the null check never skips it; for click type 0
        // the Tab has empty text and no listener.
        View clickView = getClickView(kv.getClick(), kv.getV(), kv.getVColor());
        if (clickView != null) {
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clp.weight = 0;
            // 8dp gap between the value text and the action button, converted to pixels with the
            // screen density.
            int leftMargin = (int) (getResources().getDisplayMetrics().density * 8);
            clp.setMargins(leftMargin, clp.topMargin, clp.rightMargin, clp.bottomMargin);
            ll.addView(clickView, clp);
        }
    //复制内容
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the value copies it to the clipboard and shows the key followed by
                // the copy tip string; this works whether or not a listener is set.
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(kv.getV());
                Toast.makeText(v.getContext(), kv.getK() + getContext().getString(R.string.str_copy_tip), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        return ll;
    }

    /**
     * Maps the click type to a button label and handler: 0 gives no action, 11 dials data as a
     * phone number, 12 forwards data to onClickShipping, and any other value copies data. The
     * button text uses VColor, or the default item colour.
     */
    private View getClickView(int clickTp, final String data, String vColor) {
        String txt = "";
        OnClickListener clickListener = null;

        switch (clickTp) {
            case 0:
                //无点击操作
                break;
            case 11:
                txt = "拨打手机";
                // The dial handler does not use mListener, but it is still attached only when a
                // listener has been registered.
                if (mListener != null) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(data)) {
                                Toast.makeText(v.getContext(), "无效的号码!", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + data));
                                // resolveActivity checks that some app can handle ACTION_DIAL; if
                                // none can, startActivity would throw ActivityNotFoundException,
                                // so a toast is shown instead.
                                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                                    v.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(v.getContext(), "无法找到拨号界面", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                }
                break;
            case 12:
                txt = "查看物流";
                if (mListener != null) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onClickShipping(data);
                        }
                    };
                }
                break;
            default:
                txt = "复制";
                if (mListener != null) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(data);
                            Toast.makeText(v.getContext(), data + getContext().getString(R.string.str_copy_tip), Toast.LENGTH_SHORT).show();
                        }
                    };
                }
                break;
        }
        Tab tab = new Tab(getContext());
        tab.setOnClickListener(clickListener);

        tab.setTabTxtSize(R.dimen.dp13);
        // Shadows the field so that the text and border share the row's own colour when one is
        // given.
        int itemColor = TextUtils.isEmpty(vColor) ? this.itemColor : Color.parseColor(vColor);
        tab.setTabTxt(txt, itemColor, 0, itemColor);

        return tab;
    }

    /**
     * Affects only rows built by later bindData calls; rows already shown keep the handlers they
     * were created with.
     */
    public void setOnClickItemListener(OnClickItemListener l) {
        mListener = l;
    }

    public interface OnClickItemListener {
        void onClickShipping(String data);
    }
}
