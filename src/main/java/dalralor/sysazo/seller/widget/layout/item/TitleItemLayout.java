/*
 * Row inflated from layout_title_item with a title, a content text and an optional description
 * icon, set up from XML attributes and then through setters. Title and content are ItemTextViews,
 * so both accept HTML and the content can carry a right image. The content hint stored in
 * mContentHintText shows only while the content is empty, and every content setter recomputes it.
 * That is why the constructor stores the hint before it sets the content text.
 */
package dalralor.sysazo.seller.widget.layout.item;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TitleItemLayout extends LinearLayout {
    private ItemTextView tv_title;
    private ItemTextView tv_content;
    private ImageView iv_desc;
    private CharSequence mContentHintText;

    public TitleItemLayout(Context context) {
        this(context, null);
    }

    public TitleItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleItemLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

        intiAttrs(attrs);
    }

    private void intiAttrs(AttributeSet attrs) {
        // Styleable entries are read by index: 0 title as HTML, 1 title width, 2 content as HTML,
        // 3 content hint, 4 content right image, 5 title appearance, 6 content appearance, 7
        // description icon.
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, R.styleable.TitleItemLayout);
        String title = ta.getString(0);
        // -1 remains when no width is given, and setTitleWidht ignores negative widths, so the
        // title keeps the layout's own width.
        int titleWidht = -1;
        titleWidht = ta.getDimensionPixelOffset(
                1, titleWidht);
        int titleStyle = 0;
        titleStyle = ta.getResourceId(
                5, titleStyle);
        Drawable descDrawable = ta
                .getDrawable(7);
        String contentHint = ta
                .getString(3);
        String contentTitle = ta
                .getString(2);
        int contenStyle = 0;
        contenStyle = ta.getResourceId(
                6, contenStyle);
        Drawable rImgDrawable = ta.getDrawable(4);

        ta.recycle();

        setHtmlTitle(title);
        setTitleWidht(titleWidht);
        setTitleAppearance(titleStyle);

        // A null icon leaves the visibility from the inflated layout unchanged; a non-null one
        // makes it visible.
        if (null != descDrawable) {
            iv_desc.setVisibility(View.VISIBLE);
        }
        iv_desc.setImageDrawable(descDrawable);

        setContentHint(contentHint);
        setContentHtmlText(contentTitle);
        setContentAppearance(contenStyle);

        tv_content.setRightImgDrawable(rImgDrawable);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_title_item, this);

        tv_title = (ItemTextView) findViewById(R.id.lti_tv);
        tv_content = (ItemTextView) findViewById(R.id.lti_itv);
        iv_desc = (ImageView) findViewById(R.id.lti_iv);
    }

    public void setTitleWidht(int titleWidht) {
        if (titleWidht >= 0) {
            tv_title.setWidth(titleWidht);
        }
    }

    public void setOnClickDescListener(OnClickListener listener) {
        iv_desc.setOnClickListener(listener);
    }

    public void setRightImgResource(int resId) {
        tv_content.setRightImgResources(resId);
    }

    public void setTitleAppearance(int titleStyle) {
        if (0 != titleStyle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_title.setTextAppearance(titleStyle);
            } else {
                tv_title.setTextAppearance(getContext(), titleStyle);
            }
        }
    }

    public void setContentAppearance(int contenStyle) {
        if (0 != contenStyle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_content.setTextAppearance(contenStyle);
            } else {
                tv_content.setTextAppearance(getContext(), contenStyle);
            }
        }
    }

    public void setTitleDescImgResource(int resId) {
        // A resource id of 0 hides the icon without clearing its image.
        if (resId == 0) {
            iv_desc.setVisibility(View.GONE);
        } else {
            iv_desc.setImageResource(resId);
            iv_desc.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setHtmlTitle(String title) {
        tv_title.setHtmlText(title);
    }

    public void setContentHtmlText(String hemlText) {
        tv_content.setHtmlText(hemlText);
        // The hint shows only when the new text is empty, so "" shows the stored hint and
        // "<b>5</b>" clears it.
        tv_content.setHint(TextUtils.isEmpty(hemlText) ? mContentHintText : "");
    }

    public void setContentText(CharSequence text) {
        tv_content.setText(text);
        tv_content.setHint(TextUtils.isEmpty(text) ? mContentHintText : "");
    }

    public void setContentHint(CharSequence hint) {
        mContentHintText = hint;
        // Saves the hint for later content setters, then shows it only if the content is empty at
        // this moment.
        tv_content.setHint(!TextUtils.isEmpty(getContextText()) ? "" : hint);
    }

    public String getContextText() {
        // Returns the content's displayed text as a plain string, so any HTML markup is already
        // gone.
        return tv_content.getText().toString();
    }

    public void setContentGravity(int gravity) {
        tv_content.setGravity(gravity);
    }
}
