package dalralor.sysazo.seller.widget.view.flow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows KVInterdace items, each a key (a text, or an icon when the key is a drawable id) and then
 * its value. Vertical: one item a line, a divider between items. Horizontal (the default): items
 * flow from left to right, itemSpace apart, and wrap to lines dividerHight apart. An item aligned 1
 * takes a whole line with its key in a column titleWidth wide, so the values line up.
 */
public class FlowParamView extends LinearLayout {
    private int dividerHight;
    private final Rect dividerMargin = new Rect();
    private int dividerColor;
    private int titleTextStyle;
    private int contentTextStyle;
    private int itemAlign;
    private int groupItemSpace;
    private int titleImgWidth;
    private int titleImgHeight;
    private int titleWidth;
    private int itemSpace;
    private FlowParamItemView.OnContentTextListener onContentTextListener;

    public FlowParamView(Context context) {
        super(context);
    }

    public FlowParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerHight(int dividerHight) {
        this.dividerHight = dividerHight;
    }

    public void setDividerMargin(int left, int top, int right, int bottom) {
        dividerMargin.set(left, top, right, bottom);
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setTitleTextStyle(@StyleRes int titleTextStyle) {
        this.titleTextStyle = titleTextStyle;
    }

    public void setContentTextStyle(@StyleRes int contentTextStyle) {
        this.contentTextStyle = contentTextStyle;
    }

    /**
     * For the items that do not set their own: 1 a whole line each, 0 side by side.
     */
    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
    }

    /**
     * The space between a key and its value.
     */
    public void setGroupItemSpace(int groupItemSpace) {
        this.groupItemSpace = groupItemSpace;
    }

    public void setmTitleImgSize(int width, int height) {
        titleImgWidth = width;
        titleImgHeight = height;
    }

    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    /**
     * Turns each item's value text into what is shown.
     */
    public void setOnContentTextListener(FlowParamItemView.OnContentTextListener listener) {
        onContentTextListener = listener;
    }

    /**
     * Replaces the shown items; the setters above apply to the items set after them.
     */
    public void setDatas(List<? extends KVInterdace> datas) {
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0 && getOrientation() == VERTICAL) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHight);
                lp.setMargins(dividerMargin.left, dividerMargin.top, dividerMargin.right, dividerMargin.bottom);
                addView(divider, lp);
            }
            KVInterdace kv = datas.get(i);
            boolean line = (kv.getItemAlign() < 0 ? itemAlign : kv.getItemAlign()) == 1;
            addView(getItemView(kv, line), new LayoutParams(line ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    private View getItemView(KVInterdace kv, boolean line) {
        LinearLayout item = new LinearLayout(getContext());
        Object k = kv.getK();
        if (kv.getOrientation() != 4) {
            View kView;
            LayoutParams klp;
            if (k instanceof Integer) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource((Integer) k);
                kView = icon;
                klp = new LayoutParams(titleImgWidth > 0 ? titleImgWidth : LayoutParams.WRAP_CONTENT,
                        titleImgHeight > 0 ? titleImgHeight : LayoutParams.WRAP_CONTENT);
            } else {
                kView = getText(kv.getTitleTextStyle() != 0 ? kv.getTitleTextStyle() : titleTextStyle, k == null ? null : k.toString());
                klp = new LayoutParams(line && titleWidth > 0 ? titleWidth : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            klp.rightMargin = groupItemSpace;
            item.addView(kView, klp);
        }
        TextView v = getText(kv.getContentTextStyle() != 0 ? kv.getContentTextStyle() : contentTextStyle,
                FlowParamItemView.getContentText(kv, onContentTextListener));
        if (!TextUtils.isEmpty(kv.getVColor())) {
            v.setTextColor(Color.parseColor(kv.getVColor()));
        }
        item.addView(v, new LayoutParams(line ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, line ? 1 : 0));
        return item;
    }

    private TextView getText(int style, CharSequence text) {
        TextView tv = new TextView(getContext());
        if (style != 0) {
            tv.setTextAppearance(getContext(), style);
        }
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == VERTICAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // An unconstrained width (e.g. in a horizontal scroll) takes the items in one line.
        boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int[] used = flow(unlimited ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec), false);
        setMeasuredDimension(unlimited ? used[0] : MeasureSpec.getSize(widthMeasureSpec), resolveSize(used[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getOrientation() == VERTICAL) {
            super.onLayout(changed, l, t, r, b);
        } else {
            flow(r - l, true);
        }
    }

    /**
     * Places the children in wrapped lines (only when layout is true) and returns the width and the
     * height used, paddings included.
     */
    private int[] flow(int width, boolean layout) {
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedRight = left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > left && x + w > right) {
                x = left;
                y += lineHeight + dividerHight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            usedRight = Math.max(usedRight, x + w);
            x += w + itemSpace;
            lineHeight = Math.max(lineHeight, h);
        }
        return new int[]{usedRight + getPaddingRight(), y + lineHeight + getPaddingBottom()};
    }
}
