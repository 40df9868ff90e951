/*
 * Opens one of three ticket-configuration screens full-screen in a PopupWindow with a back button.
 * The type passed to the constructor chooses which layout is built around the OrderInfo and which
 * title is shown; the choice is fixed for the life of the object. Dismissing by the back button,
 * an outside tap or dismiss() hides the soft keyboard.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.order.SpeedConfigTckLayout;
import dalralor.sysazo.seller.widget.layout.order.VisitConfigTckLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ConfigTckPOP implements View.OnClickListener {

	/**
	 * Values for the configType argument; NONE, or any value not listed, leaves the title unset
	 * and the container empty.
	 */
	public static final int CONFIGTCK_TYPE_NONE = 0;
	public static final int CONFIGTCK_TYPE_SPEED = 1;
	public static final int CONFIGTCK_TYPE_VISIT = 2;
	public static final int CONFIGTCK_TYPE_LAST = 3;

	private Activity mActivity;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private ActionbarButton back;
	private TextView mTitleText;
	private OrderInfo mOrderInfo;
	private int mConfigTckType = CONFIGTCK_TYPE_NONE;

	/**
	 * Order and type must be set before init(), since init() builds the chosen layout immediately.
	 */
	public ConfigTckPOP(Activity mActivity, OrderInfo orderInfo, int configType) {
		this.mActivity = mActivity;
		this.mOrderInfo = orderInfo;
		this.mConfigTckType = configType;
		init();
	}

	private void init() {
		Rect rect = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full width and the screen height less the status bar top from the
		// visible frame, e.g. 1920 - 63 = 1857 px.
		mPopupWindow.setHeight(screenHeight - statusBarHeight);

		mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideSoftInputFromWindow();
			}
		});

		// Consuming ACTION_OUTSIDE closes the window on a tap beyond it; this relies on preShow()
		// enabling outside touches.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		setContentView(mInflater.inflate(R.layout.activity_action_bar, null));
	}

	private void setContentView(final View cv) {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int alertPromptDialogHeight = height / 3;

		back = (ActionbarButton) cv.findViewById(R.id.back);
		back.setIconImg(R.drawable.ic_back);
		ViewUtils.changeVisibility(back, View.VISIBLE);
		back.setOnClickListener(this);
		mTitleText = (TextView) cv.findViewById(R.id.mTitleText);
		
		FrameLayout container = (FrameLayout) cv.findViewById(R.id.viewContainer);
		// Exactly one layout is added to viewContainer per instance; to switch type a new
		// ConfigTckPOP is needed.
		switch (mConfigTckType) {
		case CONFIGTCK_TYPE_SPEED:
			mTitleText.setText("快递配票");
			SpeedConfigTckLayout speedConfigTck = new SpeedConfigTckLayout(mActivity, mOrderInfo);
			container.addView(speedConfigTck);
			break;
		case CONFIGTCK_TYPE_VISIT:
			mTitleText.setText("上门配票电子签收");
			VisitConfigTckLayout visitConfigTck = new VisitConfigTckLayout(mActivity, mOrderInfo);
			container.addView(visitConfigTck);
			break;
		case CONFIGTCK_TYPE_LAST:
			mTitleText.setText("尾票配票");
			// The last-ticket screen reuses the speed layout, with the extra true argument
			// changing its behaviour.
			SpeedConfigTckLayout lastConfigTck = new SpeedConfigTckLayout(mActivity, mOrderInfo, true);
			container.addView(lastConfigTck);
			break;
		}
		
		mPopupWindow.setContentView(cv);
	}

	public void show() {
		hideSoftInputFromWindow();
		preShow();
		// The new View serves only as an anchor, and BOTTOM gravity with zero offsets places the
		// window at the bottom of the screen.
		mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

	private void hideSoftInputFromWindow() {
		View view = mActivity.getWindow().peekDecorView();
		ViewUtils.hideSoftInput(view);
	}

	private void preShow() {
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Dismiss the popup window.
	 * */
	public void dismiss() {
		// Safe to call repeatedly; does nothing when the window is already closed.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;
		default:
			break;
		}
	}
}
