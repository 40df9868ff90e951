/*
 * Draws a small label made of a filled background, a border and centred text, and sizes it from
 * the text itself. Constructors read attributes or defaults into fields once. onMeasure derives
 * the size from the text bounds plus the border and padding. onDraw paints the background, then
 * the border, then the text, with one shared Paint that each step resets before use. mode picks
 * square corners (RECT) or corners of radius resAngle (ROUND), and the setters change fields and
 * request a redraw.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class Tab extends View {
    private int resTabTxtColor;
    private CharSequence resTabTxt = "tab";
    private int resTabTxtSize;
    private int resTabBg;
    private float resAngle;
    private float resBorderWidth;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private Paint mPaint;
    private int resBorderColor;
    /**
     * Defaults to ROUND; only the two-argument constructor and setMode change it.
     */
    private Mode mode = Mode.ROUND;

    public enum Mode {
        RECT, ROUND
    }

    public Tab(Context context) {
        super(context);
        mPaint = new Paint();
        initWidget(null);
    }

    public Tab(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        mPaint = new Paint();
        initWidget(null);
    }

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs) {
        // The first two constructors pass null attrs, which still yields an array, so every read
        // below falls back to its default; the numbers are positions in the tab styleable.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.tab, 0, 0);
        resTabTxt = ta.getText(1);
        resTabTxtSize = ta.getDimensionPixelOffset(3, (int) getPx(10));

        // -1 marks an absent attribute, so a missing border width becomes getPx(0.5f); the angle
        // below uses the same pattern with getPx(3).
        resBorderWidth = ta.getDimensionPixelOffset(4, -1);
        if (resBorderWidth == -1) {
            resBorderWidth = this.getPx(0.5f);
        }
        resTabTxtColor = ta.getColor(2, Color.parseColor("#ffffffff"));
        resTabBg = ta.getColor(0, Color.parseColor("#ffff5400"));
        resBorderColor = ta.getColor(5, Color.parseColor("#00000000"));
        resAngle = ta.getDimensionPixelOffset(6, -1);
        if (resAngle == -1) {
            resAngle = this.getPx(3);
        }

        // Any side whose view padding is 0 gets 3dp instead, so an explicit zero padding is
        // replaced too; at density 2 that is 6px per side.
        int resPadding = (int) this.getPx(3);
        paddingLeft = getPaddingLeft() == 0 ? resPadding : getPaddingLeft();
        paddingTop = getPaddingTop() == 0 ? resPadding : getPaddingTop();
        paddingRight = getPaddingRight() == 0 ? resPadding : getPaddingRight();
        paddingBottom = getPaddingBottom() == 0 ? resPadding : getPaddingBottom();
        ta.recycle();
    }

    /**
     * Converts dp to px by density, returning 0 only for 0 and at least 1 otherwise; at density
     * 1.5, getPx(0.5f) gives 0.75, raised to 1, and getPx(3) gives 4.5.
     */
    private float getPx(float size) {
        float px = 0;
        if (size == 0) {
            return px;
        }
        px = getResources().getDisplayMetrics().density * size;
        if (px < 1) {
            px = 1;
        }
        return px;
    }


    /**
     * Size comes only from the text bounds, twice the border width and the paddings, and stays 0
     * by 0 when there is no text. Example: bounds 40x14, border 1 and padding 6 on each side give
     * 2+12+40=54 by 2+12+14=28.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (resTabTxt != null) {
            mPaint.setTextSize(resTabTxtSize);
            Rect bounds = new Rect();
            mPaint.getTextBounds(resTabTxt.toString(), 0, resTabTxt.length(), bounds);
            width = (int) (resBorderWidth * 2 + paddingLeft + paddingRight + (bounds.width()));
            height = (int) (resBorderWidth * 2 + paddingTop + paddingBottom + (bounds.height()));
            //防止angle 大于高的情况
            if (height < resAngle + resAngle) {
                // Example: height 28 with resAngle 20 gives 40 > 28, so the radius becomes 14, and
                // the lowered value stays in the field for later draws.
                resAngle = (height / 2);
            }
        }
        this.setMeasuredDimension(width, height);
    }

    /**
     * Null or empty text draws nothing; this order puts the border over the background and the
     * text on top of both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(resTabTxt)) {
            drawBg(canvas);
            drawBorder(canvas);
            drawTxt(canvas);
        }

    }

    public void setTabTxt(CharSequence tabTxt, @ColorInt int textColor, @ColorInt int bgColor,
                          @ColorInt int borderColor) {
        this.resTabTxt = tabTxt;
        this.resTabTxtColor = textColor;
        this.resTabBg = bgColor;
        this.resBorderColor = borderColor;
        // Only invalidate is called, so the view redraws at its last measured size; a longer text
        // is not re-measured by this call.
        this.invalidate();
    }

    /**
     * Takes a color resource id, not a color int as the four-argument setTabTxt does.
     */
    public void setTabBgColor(@ColorRes int resColor) {
        this.resTabBg = getResources().getColor(resColor);
        this.invalidate();
    }


    public void setTabTxt(CharSequence tabTxt) {
        this.resTabTxt = tabTxt;
        this.invalidate();
    }

    public void setTabTxtSize(@DimenRes int resSize) {
        // Resolves the dimension resource to whole pixels; only a redraw is requested, so the
        // measured size is not recomputed here.
        this.resTabTxtSize = getResources().getDimensionPixelOffset(resSize);
        this.invalidate();
    }

    public void setTabTxtColor(@ColorRes int resColor) {
        this.resTabTxtColor = getResources().getColor(resColor);
        this.invalidate();
    }

    public void setTabBorderWidth(@DimenRes int resBorderWidth) {
        this.resBorderWidth = getResources().getDimensionPixelOffset(resBorderWidth);
        this.invalidate();

    }

    public void setTabBorderColor(@ColorRes int resBorderColor) {
        this.resBorderColor = getResources().getColor(resBorderColor);
        this.invalidate();
    }

    /**
     * 画出边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        // reset clears the style, stroke and text settings left by the previous step. RECT strokes
        // along the view edges, so half the stroke falls outside the canvas. ROUND copies the ring
        // built by createStrokeImage.
        mPaint.reset();
        mPaint.setColor(resBorderColor);
        mPaint.setAntiAlias(true);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        switch (mode) {
            case RECT:
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(resBorderWidth);
                Path path = new Path();
                path.addRect(new RectF(0, 0, w, h), Path.Direction.CW);
                canvas.drawPath(path, mPaint);
                break;
            case ROUND:
                canvas.drawBitmap(createStrokeImage(), 0, 0, mPaint);
                break;
        }

    }

    /**
     * 构造一个环形框区域
     *
     * @return bitmap
     */
    private Bitmap createStrokeImage() {
        // Makes a new bitmap the size of the view on each call. The shape inset by borderWidth is
        // drawn first. The full-size shape with radius resAngle+2 is then drawn in SRC_OUT mode,
        // which keeps the new color only where the inset shape was absent and clears it where it
        // was, leaving a ring in the border color.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(resBorderColor);
        float borderWidth = resBorderWidth;
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);

        RectF rectF = new RectF(0 + borderWidth, 0 + borderWidth, w -
                borderWidth, h - borderWidth);

        canvas.drawRoundRect(rectF, resAngle, resAngle, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        RectF rectF1 = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rectF1, resAngle + 2, resAngle + 2, paint);

        return target;
    }

    private void drawBg(Canvas canvas) {
        // After reset the stroke width is 0, so this fills the measured area; ROUND uses the same
        // resAngle as the ring's inset shape.
        mPaint.reset();
        mPaint.setColor(resTabBg);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        RectF rectF = new RectF(0, 0, w, h);

        switch (mode) {
            case RECT:
                canvas.drawRect(rectF, mPaint);
                break;
            case ROUND:
                canvas.drawRoundRect(rectF, resAngle, resAngle, mPaint);
                break;
        }
    }

    private void drawTxt(Canvas canvas) {
        mPaint.reset();
        mPaint.setTextSize(resTabTxtSize);
        mPaint.setColor(resTabTxtColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        mPaint.getTextBounds(resTabTxt.toString(), 0, resTabTxt.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centres the font box vertically. Example: height 28, top -11, bottom 3 gives
        // (28-3-11)/2=7, then 7+11=18, then minus half a border of 1 gives 17.5, cast to 17.
        int baseline = (int) ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top - resBorderWidth / 2);
        // With CENTER alignment, x is the horizontal middle of the text.
        canvas.drawText(resTabTxt.toString(), getMeasuredWidth() / 2, baseline, mPaint);
    }

    /**
     * Takes effect on the next draw; the measured size does not depend on mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        this.invalidate();
    }
}
