/*
 * AppCompatTextView that forces every compound drawable into a square of drawableSize pixels and
 * adds helpers to swap the right drawable and to show HTML text. The size is resolved in the
 * constructor before init runs, because bounds reads it when resizing the drawables declared in
 * XML.
 */
package dalralor.sysazo.seller.widget.layout.item;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

public class ItemTextView extends AppCompatTextView {

    private int drawableSize = 640 * 1 / 40;

    public ItemTextView(Context context) {
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ItemTextView(Context context, AttributeSet attrs,
                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float scale = getContext().getResources().getDisplayMetrics().density;
        // Sets a default of 16 dp in pixels, overriding the field initializer; styleable index 0
        // can replace it when attributes are given.
        drawableSize = (int) (16 * scale);

        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ItemTextView);
            this.drawableSize = ta.getDimensionPixelOffset(
                    0,
                    drawableSize);
            ta.recycle();
        }
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();

        for (int i = 0; i < 4; i++) {
            drawables[i] = bounds(
                    drawables[i]
            );
        }
        // setCompoundDrawables, unlike the intrinsic-bounds variant, uses each drawable's current
        // bounds, which is why bounds runs on all four first.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        invalidate();
    }

    private Drawable bounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableSize, drawableSize);
        }
        return drawable;
    }

    public void setRightImgResources(int resId) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A resId of 0 yields null, which removes the right drawable.
            drawable = resId == 0 ? null : getContext().getDrawable(resId);
        } else {
            drawable = resId == 0 ? null : getResources().getDrawable(resId);
        }
        setRightImgDrawable(drawable);
    }

    public void setRightImgDrawable(Drawable drawable) {
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                bounds(drawable),
                getCompoundDrawables()[3]
        );
        invalidate();
    }

    public void setHtmlText(CharSequence text) {
        // Null or empty input sets an empty string; anything else is parsed with Html.fromHtml.
        if (text == null || text.length() == 0) {
            text = "";
        } else {
            text = Html.fromHtml(text.toString());
        }
        super.setText(text);
    }
}
