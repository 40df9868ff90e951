/*
 * Binds one order summary (order number, status, activity name and image, info lines and tags)
 * onto an inflated layout, for use both in the order list and on the order detail page. Info lines
 * may carry a LIST_DATA or DETAIL_DATA prefix, added with getOrderInfoItemData. Depending on the
 * caller, filterOrderInfo drops lines meant for the other screen and strips the prefix from lines
 * meant for this one. Info lines and tags reuse previously created child views: all are hidden
 * first, then the existing ones are refilled and new ones appended, so rebinding a recycled view
 * does not grow the layout without bound.
 */
package dalralor.sysazo.seller.widget.view.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.order.OrderItemDataInterface;
import dalralor.sysazo.seller.utils.ImageLoader;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.Tab;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表item
 */

public class OrderItemView extends FrameLayout {
    private TextView vOrderSn;
    private TextView vOrderStatus;
    private TextView vActName;
    private ImageView vActImg;
    private LinearLayout vOrderInfo;
    private LinearLayout vTag;
    /**
     * Text and border colour for every tag Tab created by getTagView.
     */
    private int tagColor = Color.parseColor("#41cef2");
    /**
     * Both values are converted from dp (4 and 8) once in the constructor, because the info-line
     * and tag LayoutParams use pixels.
     */
    private int orderInfoMarginTop;
    private int tagMarginRight;

    /**
     * 自定义数据，订单列表的详情信息
     */
    public static final String LIST_DATA = "[list_data]";
    /**
     * Prefix markers; their lengths (11 and 13 characters) are what filterOrderInfo removes when
     * it keeps a marked line.
     */
    public static final String DETAIL_DATA = "[detail_data]";

    /**
     * Prepends the marker to the text, e.g. ("Paid", LIST_DATA) gives "[list_data]Paid", which
     * filterOrderInfo later shows only in the list, without the marker.
     */
    public static String getOrderInfoItemData(@NonNull String data, @NonNull String flag) {
        if (!TextUtils.equals(flag, LIST_DATA) && !TextUtils.equals(flag, DETAIL_DATA)) {
            new Throwable(new RuntimeException("flag = rderItemView.LIST_DATA or OrderItemView.DETAIL_DATA"));
        }
        return flag + data;
    }

    public OrderItemView(@NonNull Context context) {
        this(context, null);
    }

    public OrderItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        orderInfoMarginTop = (int) (4 * density);
        tagMarginRight = (int) (8 * density);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_order_item_view, this);
        vOrderSn = (TextView) findViewById(R.id.loiv_order_sn);
        vOrderStatus = (TextView) findViewById(R.id.loiv_order_status_desc);
        vActName = (TextView) findViewById(R.id.loiv_act_name);
        vActImg = (ImageView) findViewById(R.id.loiv_act_img);
        vOrderInfo = (LinearLayout) findViewById(R.id.loiv_order_info);
        vTag = (LinearLayout) findViewById(R.id.loiv_tag);
    }

    /**
     * 展示数据，来源使用商品详情的样式
     * 详情页面中`OrderInfo`要过滤掉`LIST_DATA`
     */
    public void bindDataFromDetails(OrderItemDataInterface data) {
        binData(data, 1);
    }

    /**
     * 展示数据，来源使用商品列表的样式
     * 列表中`OrderInfo`要过滤掉`DETAIL_DATA`
     */
    public void bindDataFromOrderList(OrderItemDataInterface data) {
        binData(data, 0);
    }

    private void binData(@NonNull OrderItemDataInterface data, int from) {
        // The status label shows only in list mode (from == 0); on the detail page it is hidden.
        vOrderStatus.setVisibility(from == 1 ? GONE : VISIBLE);
        // getOrderSn's result is cast to String, so the implementation must return a String or
        // this throws ClassCastException.
        final String orderSn = (String) data.getOrderSn();
        vOrderSn.setText("订单号：" + orderSn);
        // A single tap only shows a hint; copying happens on long press, below.
        vOrderSn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.toast("长按复制订单号");
            }
        });

        vOrderSn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                XsqTools.copy(v.getContext(), orderSn);
                return true;
            }
        });
        vOrderStatus.setText(data.getOrderStatusDesc());
        vActName.setText(data.getActName());
        ImageLoader.loadAndCrop(data.getActImgUrl(), vActImg);
        // The order-info filter depends on from: 0 for the list, 1 for details.
        bindOrderInfo(data.getOrderInfo(), from);
        bindTag(data.getTags());
    }

    private void bindOrderInfo(List<CharSequence> orderinfo, int from) {
        // Taken before any children are added, so the loop below can tell which indexes can reuse
        // a child and which need a new TextView.
        final int childCount = vOrderInfo.getChildCount();
        //隐藏全部已经创建的View
        for (int i = 0; i < childCount; i++) {
            View view = vOrderInfo.getChildAt(i);
            view.setVisibility(GONE);
        }

        if (orderinfo != null) {
            // Reassigns orderinfo to the filtered copy, so size and indexes below refer to the
            // filtered lines, not the raw data.
            orderinfo = filterOrderInfo(orderinfo, from);
            final int size = orderinfo.size();
            LinearLayout.LayoutParams lp = null;
            for (int i = 0; i < size; i++) {
                CharSequence cs = orderinfo.get(i);
                // Indexes below the old child count reuse and reveal an existing TextView; later
                // ones are created and appended. E.g. 2 old children and 3 lines: children 0 and 1
                // are refilled and one view is added.
                if (i < childCount) {
                    View view = vOrderInfo.getChildAt(i);
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setText(cs);
                        view.setVisibility(VISIBLE);
                    }
                } else {
                    // One LayoutParams with a 4dp top margin is created lazily and passed to every
                    // appended line.
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, orderInfoMarginTop, 0, 0);
                    }
                    View view = getOrderInfoItemText(cs);
                    vOrderInfo.addView(view, lp);
                }
            }
        }
    }

    /**
     * from 0 (list) drops lines starting with DETAIL_DATA and strips the LIST_DATA prefix; from 1
     * (detail) does the reverse. Empty lines are dropped, and unmarked lines pass through
     * unchanged. Any other from value, or a null or empty list, returns the input as is. E.g. in
     * list mode ["[list_data]Paid", "[detail_data]Note", "Total"] becomes ["Paid", "Total"].
     */
    private List<CharSequence> filterOrderInfo(List<CharSequence> orderInfo, int from) {
        if (orderInfo != null && !orderInfo.isEmpty()) {
            String flag;
            if (from == 0) {
                flag = DETAIL_DATA;
            } else if (from == 1) {
                flag = LIST_DATA;
            } else {
                flag = "";
            }
            final String replaceFlag;
            if (from == 0) {
                replaceFlag = LIST_DATA;
            } else if (from == 1) {
                replaceFlag = DETAIL_DATA;
            } else {
                replaceFlag = "";
            }

            if (!TextUtils.isEmpty(flag)) {
                List<CharSequence> newOrderInfo = new ArrayList<>();
                int size = orderInfo.size();
                for (int i = 0; i < size; i++) {
                    CharSequence cs = orderInfo.get(i);
                    if (!TextUtils.isEmpty(cs)) {
                        String scStr = cs.toString();
                        if (!scStr.startsWith(flag)) {
                            //如果与替换的flag相同，截取
                            if (scStr.startsWith(replaceFlag)) {
                                // subSequence keeps any spans of the original CharSequence after
                                // the marker is removed.
                                newOrderInfo.add(cs.subSequence(replaceFlag.length(), cs.length()));
                            } else {
                                newOrderInfo.add(cs);
                            }
                        }
                    }
                }
                //返回新的数据
                return newOrderInfo;
            }
        }
        return orderInfo;
    }

    private View getOrderInfoItemText(@NonNull CharSequence cs) {
        TextView v = new TextView(getContext());
        v.setText(cs);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        v.setTextColor(Color.parseColor("#6e6e6e"));
        v.setGravity(Gravity.CENTER_VERTICAL);
        return v;
    }

    /**
     * Uses the same hide-reuse-append scheme as bindOrderInfo, but for Tab children, with an 8dp
     * right margin between tags; the whole tag row is hidden when there are no tags.
     */
    private void bindTag(List<String> tags) {
        final int childCount = vTag.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = vTag.getChildAt(i);
            view.setVisibility(GONE);
        }
        if (tags != null && !tags.isEmpty()) {
            LinearLayout.LayoutParams lp = null;
            final int size = tags.size();
            for (int i = 0; i < size; i++) {
                String tag = tags.get(i);
                // Only children that are Tab instances are refilled; any other child at that index
                // stays hidden.
                if (i < childCount) {
                    View view = vTag.getChildAt(i);
                    if (view != null && view instanceof Tab) {
                        ((Tab) view).setTabTxt(tag);
                        view.setVisibility(VISIBLE);
                    }
                } else {
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, tagMarginRight, 0);
                    }
                    vTag.addView(getTagView(tag), lp);
                }
            }
            vTag.setVisibility(VISIBLE);
        } else {
            vTag.setVisibility(GONE);
        }
    }

    /**
     * Creates a tag chip whose text and border both use tagColor.
     */
    private View getTagView(@NonNull String str) {
        Tab tag = new Tab(getContext());
        tag.setTabTxt(str, tagColor, 0, tagColor);
        return tag;
    }
}
