/*
 * Measures normally, then steps down one pixel at a time from mMaxTextSize to find the largest
 * size at which the text fits the content width, and measures again at that size.
 */
package dalralor.sysazo.seller.widget.textview.autofit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view that shrinks its text size, down to half the size it was given, until the
 * text fits its width.
 */
public class AutofitTextView extends TextView {

    private float mMaxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only explicit size changes move the ceiling. The fit in onMeasure calls
        // super.setTextSize, which skips this override, so shrinking never lowers mMaxTextSize.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || getText() == null) {
            return;
        }
        String text = getText().toString();
        float size = mMaxTextSize;
        float minSize = mMaxTextSize / 2;
        float currentSize = getTextSize();
        getPaint().setTextSize(size);
        // With a 40px maximum the loop tries 40, 39, and so on, and stops at the first size that
        // fits or at 20px.
        while (size > minSize && getPaint().measureText(text) > width) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        if (size != currentSize) {
            // The trial sizes were set on the view's own paint, so its size is put back before the
            // real change.
            getPaint().setTextSize(currentSize);
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
