/*
 * Splits its height into equal rows, one per entry of assort, and draws each entry centred in its
 * row, with the touched one in the highlight colour. A touch's y picks its row by the same
 * division. The listener hears an entry only when the row under the finger changes, and hears the
 * end once the finger lifts or the gesture is cancelled.
 */
package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar of letters beside a grouped list: touching or sliding over a letter
 * reports it, and lifting the finger reports the end of the touch.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    private static final int COLOR_SELECTED = Color.parseColor("#41cef2");
    private static final int COLOR_NORMAL = Color.parseColor("#757575");

    private String[] assort = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is touched; a touch sets it and up or cancel clears it.
     */
    private int selectIndex = -1;
    private OnTouchAssortListener onTouchListener;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAssort(String[] assort) {
        this.assort = assort;
        invalidate();
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assort.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        float interval = (float) height / assort.length;
        // The font fits both the row height and the bar width.
        paint.setTextSize(Math.min(interval * 0.7f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < assort.length; i++) {
            paint.setColor(i == selectIndex ? COLOR_SELECTED : COLOR_NORMAL);
            // The baseline sits 80% of the way down the row, so each letter stays within its row.
            canvas.drawText(assort[i], width / 2f, interval * i + interval * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (assort.length == 0) {
            return false;
        }
        // Example: height 520 with 26 letters and y 130 gives 130/520*26 = 6.5, cut to 6, "G"; y
        // at or below the bottom gives 26 or more, which the range check below drops.
        int index = (int) (event.getY() / getHeight() * assort.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < assort.length && index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (onTouchListener != null) {
                        onTouchListener.onTouchAssortListener(assort[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = -1;
                invalidate();
                if (onTouchListener != null) {
                    onTouchListener.onTouchAssortUP();
                }
                break;
        }
        // Claiming every event, DOWN included, keeps MOVE and UP coming to this view.
        return true;
    }
}
