/*
 * Shows an action bar title by inflating the actionbar_title layout in each constructor and adding
 * it as a child with wrap-content width and full height. setText stores the string in the text
 * field, which getText returns, and writes it to the mTitleText view found in that layout.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionbarTitle extends RelativeLayout {

	private Context mCtx;
	private String text;

	private TextView tv;

	public ActionbarTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarTitle(Context context) {
		super(context);
		mCtx = context;
		initView(getContentView());
	}

	public void setContentView(View view) {
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
	}

	/**
	 * tv must be found here, since setText and setTextBackground use it; the inflated root had no
	 * parent, so its size comes from these LayoutParams.
	 */
	private void initView(View v) {
		tv = (TextView) v.findViewById(R.id.mTitleText);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
	}

	private View getContentView() {
		return LayoutInflater.from(mCtx).inflate(R.layout.actionbar_title, null);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		tv.setText(text);
	}

	public void setTextBackground(int resId) {
		tv.setBackgroundResource(resId);
	}

	 private int dip2px(Context context, float dipValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dipValue * scale + 0.5f);
	    }
}
