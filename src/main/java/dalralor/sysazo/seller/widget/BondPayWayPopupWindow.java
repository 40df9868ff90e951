/*
 * Presents a list of BondPayWayModel pay ways in a full-screen focusable popup with a title. The
 * constructor inflates the layout and wires the BondPayWayView's mode clicks through to the
 * listener given to setOnModeClickListtener. show hides the soft keyboard, shows a shaded
 * full-screen background popup and then the content popup; when the content popup is dismissed,
 * its dismiss listener closes the background popup too. setTitleText, setData and getCheckMode
 * forward to the inflated views, which exist from construction on.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BondPayWayModel;
import dalralor.sysazo.seller.widget.BondPayWayView.OnModeClickListtener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.util.List;

public class BondPayWayPopupWindow {

	/** PopupWindow实例 */
	private PopupWindow mPopupWindow;
	/** LayoutInflater实例 */
	private LayoutInflater mInflater;
	private Context mCtx;
	private TextView title;
	private BondPayWayView bondPayWayView;
	protected PopupWindow bgPopupWindow;
	private OnModeClickListtener onModeClickListtener;

	public BondPayWayPopupWindow(Context ctx) {
		this.mCtx = ctx;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.layout_bond_pay_way_pop, null);
		mPopupWindow = new PopupWindow(getContentView(menuView),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set because on older platform versions a PopupWindow closes on
		// outside touch or back only when it has one.
		ColorDrawable cd = new ColorDrawable(0x000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				bgPopupWindow.dismiss();
			}
		});
		mPopupWindow.setOutsideTouchable(true); 
	}

	/**
	 * 
	 * getContentView
	 * 
	 * @Title: getContentView
	 * @Description: 设置Popupwindow显示view
	 * @param cv
	 * @return View 返回类型
	 */
	private View getContentView(View cv) {
		// Runs inside init, so title and bondPayWayView are set before any public method can use
		// them.
		title = (TextView) cv.findViewById(R.id.title);
		bondPayWayView = (BondPayWayView) cv.findViewById(R.id.bondPayWayView1);
		bondPayWayView.setOnModeClickListtener(new OnModeClickListtener() {
			
			@Override
			public void OnModeClick(BondPayWayModel item) {
				// The field is read at click time, so the outer listener may be set or replaced
				// after construction, and clicks are ignored while it is null.
				if(onModeClickListtener!=null){
					onModeClickListtener.OnModeClick(item);
				}
			}
		});
		return cv;
	}
	
	public void setTitleText(String s){
		title.setText(s);
	}
	
	public void setData(List<BondPayWayModel> datas){
		bondPayWayView.setData(datas);
	}
	
	public BondPayWayModel getCheckMode(){
		return bondPayWayView.getCheckMode();
	}

	/**
	 * 
	 * show
	 * 
	 * @Title: show
	 * @Description: 显示popupwindow
	 * @return void 返回类型
	 */
	public void show() {
		hideSoftInputFromWindow();
		// The background is shown first so the content popup, added after it, lies on top.
		showBg();
		mPopupWindow.showAtLocation(new View(mCtx),
				Gravity.CENTER, 0, 0);
	}

	private void showBg() {
		// Created on the first show and reused afterwards; the alpan05 drawable fills the whole
		// screen behind the content.
		if (bgPopupWindow == null) {
			bgPopupWindow = new PopupWindow(mCtx);
			View v = new View(mCtx);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(params);

			bgPopupWindow.setContentView(v);

			bgPopupWindow
					.setWidth(android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			bgPopupWindow
					.setHeight(android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			bgPopupWindow.setTouchable(true);

			bgPopupWindow.setFocusable(true);
			bgPopupWindow.setOutsideTouchable(true);
			bgPopupWindow.setAnimationStyle(R.style.mypopwindow_bg_anim_style);// 设置动画效果

			bgPopupWindow.setBackgroundDrawable(mCtx.getResources().getDrawable(
					R.drawable.alpan05));
		}
		bgPopupWindow.showAtLocation(new View(mCtx),
				Gravity.CENTER, 0, 0);
		bgPopupWindow.update();
	}

	private void hideSoftInputFromWindow() {
		try {
			// The cast throws when the context is not an Activity; the exception is swallowed so
			// show still proceeds.
			View view = ((Activity) mCtx).getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mCtx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * dismiss
	 * 
	 * @Title: dismiss
	 * @Description: 消失
	 * @return void 返回类型
	 */
	public void dismiss() {
		// Dismissing the content popup also fires the listener from init that closes the
		// background.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	/**
	 * 
	 * isShow
	 * 
	 * @Title: isShow
	 * @Description: 当前是否显示
	 * @return boolean    返回类型 
	 */
	public boolean isShow(){
		// Reports only the content popup, not the background one.
		return mPopupWindow.isShowing();
	}

	

	public void setOnModeClickListtener(OnModeClickListtener onModeClickListtener) {
		this.onModeClickListtener = onModeClickListtener;
	}
	

}
