/*
 * Draws a two-state switch as a pill-shaped track, blue when open and grey when closed, with a
 * white knob at the matching end, and toggles it on each tap. isOpen is its only state; both
 * setters store it and call invalidate so onDraw repaints from it.
 */
package com.sysazo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap toggles it; the listener
 * hears every change made by a tap or by setState, but not by setStateStatus.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#1e88e5");
    private static final int COLOR_OFF = Color.parseColor("#dddddd");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private OnSlideListener onSlideListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 50 by 28 dp; resolveSize keeps it unless the parent's spec sets an
        // exact size or a smaller limit.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Half the height as corner radius makes both track ends full semicircles, and the same
        // value is the knob's offset from either end.
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isOpen ? w - radius : radius;
        // The knob's radius is 2 px less than the track ends', leaving a thin ring of track colour
        // around it; at 28 px height the knob's radius is 12.
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    @Override
    public void onClick(View v) {
        // Going through setState means every tap reaches the listener.
        setState(!isOpen);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Moves the switch and tells the listener.
     */
    public void setState(boolean open) {
        isOpen = open;
        invalidate();
        if (onSlideListener != null) {
            onSlideListener.onChanged(this, open);
        }
    }

    /**
     * Moves the switch without telling the listener.
     */
    public void setStateStatus(boolean open) {
        isOpen = open;
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public interface OnSlideListener {
        void onChanged(View v, boolean state);
    }
}
