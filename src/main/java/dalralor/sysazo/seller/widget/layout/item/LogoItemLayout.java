/*
 * Compound row inflated from layout_logo_item that holds a title, a tips text, a logo image and a
 * divider, set up from XML attributes and then through public setters. The constructor must
 * inflate and look up the children before intiAttrs applies styleable values to them. The tips
 * view is cast to ItemTextView, so the layout must place one at lli_itv.
 */
package dalralor.sysazo.seller.widget.layout.item;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LogoItemLayout extends LinearLayout {
    private View divider;
    private View tv_tips;
    private ImageView iv_logo;
    private View tv_Title;

    public LogoItemLayout(Context context) {
        this(context, null);
    }

    public LogoItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

        intiAttrs(attrs);
    }

    private void intiAttrs(AttributeSet attrs) {
        if(null == attrs) {
            return;
        }
        // Styleable entries are read by index: 0 title, 1 title hint, 2 logo, 3 tips, 4 right
        // image of the tips, 5 title text appearance, 6 divider flag.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LogoItemLayout);

        String title = ta.getString(0);
        setTitle(title);
        String hint = ta.getString(1);
        setTitleHint(hint);

        String tips = ta.getString(3);
        setTips(tips);

        int titleStyle = ta.getResourceId(5, 0);
        setTitleAppearance(titleStyle);

        Drawable drawable = ta.getDrawable(4);
        ((ItemTextView)tv_tips).setRightImgDrawable(drawable);

        Drawable logodrawable = ta.getDrawable(2);
        iv_logo.setImageDrawable(logodrawable);

        int divide = ta.getInt(6, 0);
        // The divider shows only when the flag is 0, which is also the default, so it stays
        // visible unless the attribute sets another value.
        setDivider(divide == 0);

        ta.recycle();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_logo_item, this);

        tv_Title = findViewById(R.id.lli_tv);
        tv_tips = findViewById(R.id.lli_itv);
        iv_logo = (ImageView)findViewById(R.id.lli_iv);
        divider = findViewById(R.id.lli_v);
    }

    public void setRightImgResource(int resId) {
        ((ItemTextView)tv_tips).setRightImgResources(resId);
    }

    public void setLogoImgResource(int resId) {
        iv_logo.setImageResource(resId);
    }

    private void setTitleAppearance(int titleStyle) {
        // A style id of 0 means none and leaves the title unchanged; Android M added the
        // setTextAppearance overload without a Context.
        if (0 != titleStyle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TextView)tv_Title).setTextAppearance(titleStyle);
            } else {
                ((TextView)tv_Title).setTextAppearance(getContext(), titleStyle);
            }
        }
    }

    public void setDivider(Boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }



    public void setTitle(CharSequence title) {
        ((TextView)tv_Title).setText(title);
    }

    public void setTips(CharSequence tips) {
        ((TextView)tv_tips).setText(tips);
    }

    private void setTitleHint(String hint) {
        ((TextView)tv_Title).setHint(hint);
    }

    public String getTips() {
        // Returns the tips text with leading and trailing whitespace trimmed.
        return ((ItemTextView) tv_tips).getText().toString().trim();
    }
}
