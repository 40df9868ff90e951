/*
 * TextView that styles itself as a group header in init: the text color and pixel text size come
 * from resources, and a left icon is attached through setClearIconVisible. setClearIconVisible
 * replaces only the left compound drawable and keeps the top, right and bottom ones already set.
 */
package dalralor.sysazo.seller.widget.layout.item;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class GroupHeaderLayout extends TextView {
    public GroupHeaderLayout(Context context) {
        this(context, null);
    }

    public GroupHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GroupHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Drawable leftDrawable;
    private void init() {
        setTextColor(getResources().getColor(R.color.group_header_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.TextSize_item));

        Drawable drawable;
        int resId = R.drawable.icon_group_header_logo;
        // Context.getDrawable exists from Lollipop onward; older releases use the Resources
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getDrawable(resId);
        } else {
            drawable = getResources().getDrawable(resId);
        }

        if (drawable != null) {
            leftDrawable = drawable;
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Sizes are in dp scaled by density, so at density 2.0 the icon bounds are 16 by 32
            // pixels. setCompoundDrawables draws with these bounds, so they must be set first.
            int drawableSizeW = (int) (8 * scale);
            int drawableSizeH = (int) (16 * scale);
            leftDrawable.setBounds(0, 0, drawableSizeW, drawableSizeH);
            setClearIconVisible(true);
            invalidate();
        }
    }

    protected void setClearIconVisible(boolean defaultVisible) {
        setCompoundDrawables(
                defaultVisible ? leftDrawable : null,
                getCompoundDrawables()[1],
                getCompoundDrawables()[2],
                getCompoundDrawables()[3]);
    }


}
