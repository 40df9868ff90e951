/*
 * Draws a turning arc while a request runs. start sets isStart, makes the view visible and
 * triggers a draw. Each onDraw after that advances the arc and schedules the next frame, so the
 * animation keeps itself going until stop clears the flag. As a CallbackLoader it starts when a
 * network call starts and stops when the call succeeds or fails.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc, shown while a request runs.
 */
public class RotateLoading extends View implements CallbackLoader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean isStart;
    private float angle;
    private boolean showShadow;
    /**
     * When on, the arc grows and shrinks while it turns; else it keeps 270 degrees.
     */
    private boolean startEndAnimator;
    private float sweep = 270f;
    private float sweepStep = 6f;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2F8CF3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        shadowPaint.setColor(Color.argb(60, 0, 0, 0));
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(6f);
        // The spinner stays hidden until start is called, so it takes its space in the layout
        // without showing.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        if (startEndAnimator) {
            sweep += sweepStep;
            // The sweep bounces by reversing its step. From 270 with a step of 6 it reaches 300
            // after five frames, then falls by 6 a frame until it reaches 18, where it turns
            // again.
            if (sweep >= 300f || sweep <= 20f) {
                sweepStep = -sweepStep;
            }
        }
        if (showShadow) {
            // The shadow oval sits 2 pixels right of and below the arc's oval. It is drawn first,
            // so it shows as an offset shade under the coloured arc.
            oval.set(8f, 8f, getWidth() - 4f, getHeight() - 4f);
            canvas.drawArc(oval, angle, sweep, false, shadowPaint);
        }
        oval.set(6f, 6f, getWidth() - 6f, getHeight() - 6f);
        canvas.drawArc(oval, angle, sweep, false, paint);
        // Each frame turns the start angle by 10 degrees and asks for another frame in 16 ms. Once
        // stop clears isStart, onDraw returns early and the chain of redraws ends.
        angle = (angle + 10f) % 360f;
        postInvalidateDelayed(16);
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    public void setStartEndAnimator(boolean startEndAnimator) {
        this.startEndAnimator = startEndAnimator;
        // Turning the animation off puts the arc back to a fixed 270 degrees, because it may stop
        // mid-bounce at any length between 18 and 306.
        if (!startEndAnimator) {
            sweep = 270f;
        }
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    public void start() {
        isStart = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        isStart = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void onNetworkStart() {
        start();
    }

    @Override
    public void onNetworkSuccess(String message) {
        stop();
    }

    @Override
    public void onNetworkFailed(FlowException exception) {
        stop();
    }
}
