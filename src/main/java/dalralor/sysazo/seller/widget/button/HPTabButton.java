/*
 * A checkable tab button made of an icon, a text label and a dot marker, inflated into this linear
 * layout. The checked and unchecked icons and text colours can come from XML attributes. When the
 * check state changes, refreshDrawableState leads to drawableStateChanged, which swaps the icon
 * and colour before any listener is told. The layout intercepts every touch, so its children never
 * get one. A release near the press calls performClick, which can only check the button;
 * unchecking needs setChecked(false).
 */
package dalralor.sysazo.seller.widget.button;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HPTabButton extends LinearLayout implements Checkable
{
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    private boolean mBroadcasting;
    private Drawable iconChecked;
    private Drawable iconUnChecked;
    private int textCheckedColor;
    private int textUnCheckedColor;
    private String text;
    private ImageView icon;
    private TextView textTv;
    private Context context;
    private View dot;

    public HPTabButton( Context context,  AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    public HPTabButton( Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public HPTabButton(Context context)
    {
        super(context);
        this.context = context;
        initView(null);
    }


    private void initView( AttributeSet attrs)
    {
        // Without attributes, as with the one-argument constructor, the text, icons and colours
        // stay null or 0, and the button starts unchecked.
        if (attrs != null)
        {
            // indices into R.styleable.hpTagButton
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.hpTagButton, 0, 0);
            text = ta.getString(0);
            iconChecked = ta.getDrawable(4);
            iconUnChecked = ta.getDrawable(5);
            textCheckedColor = ta.getColor(1, 0);
            textUnCheckedColor = ta.getColor(2, 0);
            mChecked = ta.getBoolean(3, false);
            ta.recycle();
        }
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly inside the button,
        // so no addView call is needed.
        View v = mInflater.inflate(R.layout.layout_hp_tab_button, this);
        dot = v.findViewById(R.id.dot);
        textTv = (TextView) v.findViewById(R.id.text);
        icon = (ImageView) v.findViewById(R.id.icon);
        textTv.setText(text);
        changeTextColor();
        changeIcon();
    }
    /**
     * A colour of 0 counts as unset and leaves the current colour in place, so fully transparent
     * black cannot be chosen; changeIcon likewise keeps the old image when the drawable for the
     * current state is null.
     */
    protected void changeTextColor()
    {
        if (mChecked)
        {
            if (textCheckedColor != 0)
                textTv.setTextColor(textCheckedColor);
        }
        else
        {
            if (textUnCheckedColor != 0)
                textTv.setTextColor(textUnCheckedColor);
        }
    }

    protected void changeIcon()
    {
        if (mChecked)
        {
            if (iconChecked != null)
                icon.setImageDrawable(iconChecked);
        }
        else
        {
            if (iconUnChecked != null)
                icon.setImageDrawable(iconUnChecked);
        }
    }

    public void dotToggle(boolean visible)
    {
        dot.setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    public void toggle()
    {
        // Only moves the button from unchecked to checked, so tapping a checked tab changes
        // nothing.
        if(!mChecked)
            setChecked(!mChecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A click fires when the finger moved less than the view's width across and less
                // than its height down. For example, with width 120, a press at x 10 and a release
                // at x 100 differ by 90 < 120, so it clicks.
                if (Math.abs(x - event.getX()) < getWidth() && Math.abs(y - event.getY()) < getHeight())
                    performClick();
                break;
        }
        // Returning true claims the whole gesture, so ACTION_UP reaches this method.
        return true;
    }

    float x=0;
    float y=0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Always intercepting sends every touch to onTouchEvent instead of to the icon, text or
        // dot.
        return true;
    }

    @Override
    public boolean performClick()
    {
        // Toggling first means a click listener already sees the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        if (mChecked != checked)
        {
            mChecked = checked;
            // Leads to drawableStateChanged, which updates the icon and text colour before
            // listeners run.
            refreshDrawableState();
            // This flag stops re-entry. If a listener calls setChecked, the state and visuals
            // still change, but listeners are not called again from inside the first notification.
            if (!mBroadcasting)
            {
                mBroadcasting = true;
                if (mOnCheckedChangeListener != null)
                    mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
                if (mOnCheckedChangeWidgetListener != null)
                    mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
                mBroadcasting = false;
            }
        }
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        mOnCheckedChangeListener = listener;
    }

    /**
     * A second, package-private listener, called after the public one on each change.
     */
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener)
    {
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        super.onCreateDrawableState(extraSpace + 1);
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            changeIcon();
            changeTextColor();
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        changeIcon();
        changeTextColor();
        invalidate();
    }

    /**
     * Receives the button and its new state after each real change; setting the same state again
     * calls nothing.
     */
    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(HPTabButton buttonView, boolean isChecked);
    }
}
