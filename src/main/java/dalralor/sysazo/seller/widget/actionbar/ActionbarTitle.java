/*
 * An action-bar title that inflates one layout holding a single text view and adds it as a child
 * that wraps its content in width and fills its height. The setters pass straight through to that
 * text view, except setText, which also keeps the raw string so getText returns it unformatted.
 */
package dalralor.sysazo.seller.widget.actionbar;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionbarTitle extends RelativeLayout {
	
	private TextView tv;
	private String text;
	private Context mCtx;
	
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
		mCtx=context;
		initView(getContentView());
	}
	
	public void setContentView(View v){
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}
	
	private void initView(View v){
		tv = (TextView) v.findViewById(R.id.mTitleText);
		// The layout was inflated with no parent, so its size is set here rather than taken from
		// the layout root.
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}
	
	private View getContentView(){
		return LayoutInflater.from(mCtx).inflate(R.layout.actionbar_title, null);
	}
	
	/**
	 * 获取标题栏文字
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置标题栏文字
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
        // Null or empty text clears the view, and anything else is parsed as HTML. A title such as
        // "<b>Shop</b>" then shows in bold, while getText still returns the tags.
        tv.setText(TextUtils.isEmpty(this.text) ? null : Html.fromHtml(this.text));
	}
	
	/**
	 * 设置文字大小
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
        // Android reads a plain float here as scaled pixels (sp).
        tv.setTextSize(textSize);
	}
	
	/**
	 * 设置文字颜色
	 * @param color
	 */
	public void setTextColor(int color){
		tv.setTextColor(color);
	}
	
	/**
	 * 设置背景
	 * @param resId
	 */
	public void setTextBackground(int resId){
		tv.setBackgroundResource(resId);
	}
	
	private int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
	}
}
