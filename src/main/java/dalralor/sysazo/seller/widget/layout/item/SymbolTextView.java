/*
 * LinearLayout that shows a symbol image beside a text, inflated from layout_symbol_text_view.
 * Symbol drawables pass through getTagDrawable, which redraws them at symbolW by symbolH when both
 * are set. setText keeps the symbol's top and bottom margins in proportion to the text size. XML
 * attributes are applied after inflation, and the text and style only after the TypedArray is
 * recycled.
 */
package dalralor.sysazo.seller.widget.layout.item;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SymbolTextView extends LinearLayout {
    private ImageView mSymbol;
    private TextView mText;

    /**
     * -2 marks an unset symbol size, the same value as LayoutParams.WRAP_CONTENT; a positive value
     * is a size in pixels.
     */
    private int symbolW = -2;
    private int symbolH = -2;
    private float lineSpacingExtra = 0;

    public SymbolTextView(Context context) {
        this(context, null);
    }

    public SymbolTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(
                    attrs, R.styleable.SymbolTextView, 0, 0);

            String text = ta.getString(4);
            int style = ta.getResourceId(0, -1);
            Drawable drawable = ta.getDrawable(3);

            String w = ta.getString(1);
            // The dimension is read only when the raw attribute string is not "-2", so that value
            // keeps the unset marker.
            if (!TextUtils.equals("-2",w)) {
                this.symbolW = ta.getDimensionPixelOffset(
                        1, symbolW);
            }
            String h = ta.getString(2);
            if (!TextUtils.equals("-2",h)) {
                this.symbolH = ta.getDimensionPixelOffset(
                        2, symbolH);
            }
            setLineSpacingExtra(ta.getDimension(5, lineSpacingExtra));
            ta.recycle();

            initLayoutParams();

            setText(text);
            setTextStyle(style);
            setSymbolDrawable(getTagDrawable(drawable));
        }
    }

    private Drawable getTagDrawable(Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        // With both sizes positive, the drawable is drawn once into an ARGB_4444 bitmap of that
        // size, for example 24 by 24 pixels, and wrapped in a BitmapDrawable; otherwise it is
        // returned unchanged.
        if (symbolW != -2 && symbolH != -2 && symbolW > 0 && symbolH > 0) {
            int h = symbolH;
            int w = symbolW;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            drawable.setBounds(0, 0, w, h);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            return new BitmapDrawable(getResources(), bitmap);
        } else {
            return drawable;
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_symbol_text_view, this);
        mSymbol = (ImageView) findViewById(R.id.lstv_iv);
        mText = (TextView) findViewById(R.id.lstv_tv);
        // mText must be looked up before this call, which applies the current spacing with a
        // multiplier of 1.
        setLineSpacingExtra(lineSpacingExtra);
    }

    private void setTextStyle(int style) {
        // A style id of -1, the default when the attribute is absent, leaves the text appearance
        // unchanged.
        if (-1 != style) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mText.setTextAppearance(style);
            } else {
                mText.setTextAppearance(getContext(), style);
            }
        }
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        // Stores the value in the field and applies it in the same expression.
        mText.setLineSpacing(this.lineSpacingExtra = lineSpacingExtra, 1);
    }

    public void setSymbolDrawable(Drawable drawable) {
        mSymbol.setImageDrawable(getTagDrawable(drawable));
    }

    public void setSymbolResource(@DrawableRes int resId) {
        Drawable drawable= getResources().getDrawable(resId);
        setSymbolDrawable(getTagDrawable(drawable));
    }

    public void setHtmlText(String text) {
        CharSequence html = TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
        setText(html);
    }

    public void setText(CharSequence text) {
        text = TextUtils.isEmpty(text) ? "" : text;
        mText.setText(text);
        LayoutParams layoutParams =
                (LayoutParams) mSymbol.getLayoutParams();
        // The margins use integer division of one character's width, so a width of 36 pixels gives
        // 36/3/2 = 6 pixels above and below the symbol.
        int textWidth = ViewUtils.getCharacterWidth("\u4e00", mText.getTextSize());
        int size = textWidth / 3 / 2;
        layoutParams.setMargins(layoutParams.leftMargin, size, layoutParams.rightMargin, size);
        mSymbol.setLayoutParams(layoutParams);
    }

    protected void initLayoutParams() {
        LayoutParams layoutParams =
                (LayoutParams) mSymbol.getLayoutParams();
    }

    /**
     * getTagDrawable reads the new size, so it applies to symbol drawables set after this call.
     */
    public void setSymbolW(int symbolW) {
        this.symbolW = symbolW;
        initLayoutParams();
    }

    public void setSymbolH(int symbolH) {
        this.symbolH = symbolH;
        initLayoutParams();
    }
}
