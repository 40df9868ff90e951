/*
 * A custom action-bar button that inflates one layout holding a left icon, a right icon and a text
 * view, and adds it to itself as a child. Setters show the text and at most one icon, and remember
 * which side the icon went on so getIconView can return that view. The alpha helper dims or
 * restores whichever of those views is showing: a press dims them to 0.3, a release restores 1.0,
 * and setEnabled uses the same two levels. Each constructor runs initView before returning, so the
 * text and icon fields are ready for any setter.
 */
package dalralor.sysazo.seller.widget.actionbar;

import dalralor.sysazo.seller.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.tools.DimenUtils;

public class ActionbarButton extends RelativeLayout {

	private TextView tv;
	private ImageView iv_l;
	private ImageView iv_r;
	/**
	 * Pixel size of 3 dip, set in initView; for example, 6 on a density-2.0 screen.
	 */
	int paddingDip;
	private final static float MINI_ALPHA = 0.3f;
	private final float MAX_ALPHA = 1f;
	/**
	 * Last text given to setText or setLeftIconAndText; alpha fades the text view only while this
	 * is non-empty.
	 */
	private String mTitle;
	private Context mCtx;

	/**
	 * Action bar按钮的图标在左侧
	 */
	public static final int ICON_LEFT = 1;
	/**
	 * Action bar按钮的图标在右侧
	 */
	public static final int ICON_RIGHT = 2;

	public ActionbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarButton(Context context) {
		super(context);
		mCtx = context;
		initView(getContentView());
	}

	public ActionbarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		initView(getContentView());
	}

	/**
	 * Adds the given view next to the inflated content rather than replacing it, sized to wrap
	 * content both ways.
	 */
	public void setContentView(View v) {
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	  

	/**
	 * Looks up the three child views by id before attaching the layout. The layout was inflated
	 * without a parent, so its root's XML size is dropped and wrap-content params are supplied
	 * here.
	 */
	private void initView(View v) {
		paddingDip = dip2px(mCtx, 3);
		iv_l = (ImageView) v.findViewById(R.id.actionba_left_button_item_ico);
		iv_r = (ImageView) v.findViewById(R.id.actionba_right_button_item_ico);
		tv = (TextView) v.findViewById(R.id.actionba_left_right_button_item_tv);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	private View getContentView() {
		return LayoutInflater.from(mCtx).inflate(
				R.layout.actionbar_button_item, null);
	}

	@Override
	public void setEnabled(boolean enabled) { 
		// A disabled button keeps 0.3 alpha and an enabled one keeps full alpha; the fade is
		// applied before the enabled flag is passed on.
		alpha(enabled ? MAX_ALPHA : MINI_ALPHA);
		super.setEnabled(enabled);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Only press and release change the alpha, and other actions leave it as it is. The event
		// still goes to the parent class, which handles clicks.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			alpha(MINI_ALPHA);
			break;

		case MotionEvent.ACTION_UP:
			alpha(MAX_ALPHA);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void alpha(float f) {
		if (iv_l.getVisibility() == View.VISIBLE) {
			iv_l.setAlpha(f);
		}
		if (iv_r.getVisibility() == View.VISIBLE) {
			iv_r.setAlpha(f);
		}
		// The text view fades only when a non-empty title has been set.
		if (tv.getVisibility() == View.VISIBLE && mTitle != null
				&& mTitle.length() > 0) {
			tv.setAlpha(f);
		}
	}

	public String getText() {
		return mTitle;
	}

	public void setText(String text) {
		mTitle = text;
		tv.setText(mTitle);
		tv.setVisibility(View.VISIBLE);
	}

	public void setLeftIconAndText(int iconRes, String text) {
		mTitle = text;
		tv.setText(mTitle);
		// This icon is drawn inside the text view as a left compound drawable, 5 dip from the
		// text, apart from the two image views.
		tv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		tv.setCompoundDrawablePadding(DimenUtils.dip2px(getContext(), 5f));
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * 为Actionbar按钮店设置图标
	 * 
	 * @param resId
	 *            图标资源
	 */
	public void setIconImg(int resId) {
		setIconImg(resId, ICON_LEFT);
	}

	/**
	 * 为Actionbar按钮店设置图标
	 * 
	 * @param drawable
	 *            图标资源
	 */
	public void setIconImg(Drawable drawable) {
		setIconImg(drawable, ICON_LEFT);
	}

	private int iconPosition;

	/**
	 * Returns the right view only when the last icon shown went on the right; any other stored
	 * value, including the initial 0, gives the left view.
	 */
	public ImageView getIconView() {
		switch (iconPosition) { 
		case ICON_RIGHT:
			return iv_r;
		default:
			return iv_l;
		}
	}

	/**
	 * 为Actionbar按钮店设置图标
	 * 
	 * @param resId
	 *            图标资源
	 * @param direction
	 *            图标所在方向 < {@link #ICON_LEFT} <br>
	 *            {@link #ICON_RIGHT} <br>
	 */
	public void setIconImg(int resId, int direction) {
		// A resource id of zero or less hides both icons and keeps the old iconPosition. An
		// unknown direction is stored but changes no view.
		if (resId <= 0) { 
			iv_r.setVisibility(View.GONE);
			iv_l.setVisibility(View.GONE);
		} else { 
			iconPosition = direction;
			switch (direction) { 
			case ICON_RIGHT:
				iv_l.setVisibility(View.GONE);
				iv_r.setImageResource(resId);
				iv_r.setVisibility(View.VISIBLE);
				break;
			case ICON_LEFT:
				iv_r.setVisibility(View.GONE);
				iv_l.setImageResource(resId);
				iv_l.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 为Actionbar按钮设置图标
	 * 
	 * @param drawable
	 * @param direction
	 *            图标所在方向
	 */
	public void setIconImg(Drawable drawable, int direction) {
		if (drawable == null) { 
			iv_l.setVisibility(View.GONE);
			iv_r.setVisibility(View.GONE);
		} else { 
			iconPosition = direction;
			switch (direction) { 
			case ICON_RIGHT:
				iv_l.setVisibility(View.GONE);
				iv_r.setImageDrawable(drawable);
				iv_r.setVisibility(View.VISIBLE);
				break;
			case ICON_LEFT:
				iv_r.setVisibility(View.GONE);
				iv_l.setImageDrawable(drawable);
				iv_l.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置TextView背景
	 * 
	 * @param resId
	 *            背景图片资源ID
	 */
	public void setTextBackground(int resId) {
		tv.setBackgroundResource(resId);
	}

	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(String textColor) {
		// Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for a string it cannot parse.
		tv.setTextColor(Color.parseColor(textColor));
	}

}
