/*
 * Builds an action bar button from the actionbar_button_item layout: each constructor inflates it,
 * looks up its icon and label views and adds it as a child. setText and setIco share the text and
 * ico fields to set the label's left padding: the label gets a 5dp gap only from setIco, when
 * nonblank text is already stored, and setText clears the padding only while no icon is set (ico
 * 0).
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionbarButton extends RelativeLayout {

	public final static int LEFT = 1;
	public final static int RIGHT = 2;

	private Context mCtx;
	private String text;
	private int ico = 0;
	private int type = LEFT;

	private ImageView iv;
	private TextView tv;

	public ActionbarButton(Context context) {
		super(context);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		initView(getContentView());
	}

	public void setContentView(View view) {
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Looks up both children before adding the tree; the layout was inflated with no parent, so
	 * the LayoutParams here give it wrap-content width and full height.
	 */
	private void initView(View v) {
		iv = (ImageView) v.findViewById(R.id.actionba_left_right_button_item_ico);
		tv = (TextView) v.findViewById(R.id.actionba_left_right_button_item_tv);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
	}

	private View getContentView() {
		return LayoutInflater.from(mCtx).inflate(R.layout.actionbar_button_item, null);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		tv.setText(text);
		if(ico == 0)
			tv.setPadding(0, 0, 0, 0);
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
	 * minimum size first.
	 */
	public void setCompoundDrawablesRight(int resid) {
		Drawable dw = getResources().getDrawable(resid);
		XsqTools.dip2px(mCtx, 5);
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		tv.setCompoundDrawables(null, null, dw, null);
	}

	public void setIco(int ico) {
		this.ico = ico;
		iv.setImageResource(ico);
		if(text != null && text.length()>0 && text.trim().length()>0)
			tv.setPadding(dip2px(mCtx, 5), 0, 0, 0);
		iv.setVisibility(View.VISIBLE);
	}
	
	public void setIco(Drawable drawable) {
		iv.setImageDrawable(drawable);
		// Any non-zero value marks that an icon is present, so a later setText keeps the label
		// padding.
		this.ico = 1;
		if(text != null && text.length()>0 && text.trim().length()>0)
			tv.setPadding(dip2px(mCtx, 5), 0, 0, 0);
		iv.setVisibility(View.VISIBLE);
	}
	
	public void setTextBackground(int resid) {
		tv.setBackgroundResource(resid);
	}

	/**
	 * Rounds dp to the nearest pixel: with density 1.5, 5dp gives 5 × 1.5 + 0.5 = 8.0, so 8 px.
	 */
	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
