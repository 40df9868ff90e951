/*
 * Composite button that inflates a layout with a text view and an image view into itself, then
 * fills both from the DisCenterBtn styleable attributes when the view is built from XML. The two
 * child views are looked up once during construction, so the setters below work only after the
 * constructor has run.
 */
package dalralor.sysazo.seller.widget.view.distribution;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisCenterBtn extends LinearLayout{

    private TextView tv_text;
    private ImageView iv_img;

    public DisCenterBtn(Context context) {
        this(context, null);
    }

    public DisCenterBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisCenterBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        intiView();

        // Instances created in code pass null attrs and keep whatever text and image the inflated
        // layout defines.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DisCenterBtn);
            // index 1: button text, index 0: button image
            String title = ta.getString(1);
            setText(title);
            Drawable drawable = ta.getDrawable(0);
            iv_img.setImageDrawable(drawable);
            // The TypedArray goes back to the system pool once both values are read, so it must
            // not be used after this call.
            ta.recycle();
        }
    }

    private void intiView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_dis_center_btn, this);
        tv_text = (TextView) findViewById(R.id.ldcb_tv);
        iv_img = (ImageView) findViewById(R.id.ldcb_iv);
    }

    public void setText(CharSequence text) {
        tv_text.setText(text);
    }

    public void setImageResource(int resId){
        iv_img.setImageResource(resId);
    }



}
