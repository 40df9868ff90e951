/*
 * Draws the normal label, then, while the dot flag is set, a filled red circle over it.
 */
package dalralor.sysazo.seller.widget.view.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of HomeTabLayout: its label, with a red dot at the top right while there is something new.
 */
public class HomeTabView extends TextView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private boolean dot;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        dotRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setDot(boolean dot) {
        this.dot = dot;
        // invalidate makes onDraw run again to add or drop the dot.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dot) {
            // The centre sits two radii in from the right and top edges: at density 2 the radius
            // is 8px, and the centre is 16px in from each edge.
            canvas.drawCircle(getWidth() - dotRadius * 2, dotRadius * 2, dotRadius, dotPaint);
        }
    }
}
