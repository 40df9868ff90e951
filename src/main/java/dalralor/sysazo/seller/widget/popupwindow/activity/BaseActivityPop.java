/*
 * Base for a popup that covers the activity below the status bar and hosts a subclass's view under
 * an ActionBar. The constructor builds the PopupWindow and the frame layout, and it calls
 * onCreateContentView during construction, before the subclass's own field initializers have run.
 * show calls showInit, hides the soft keyboard, makes the window focusable and touchable, and
 * shows it at the bottom. Closing it by dismiss or by a touch outside runs onDismiss and hides the
 * keyboard again. An optional Bundle can be stored with setArguments and read back by the
 * subclass.
 */
package dalralor.sysazo.seller.widget.popupwindow.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BaseActivityPop {

    private ActionBar mActionBar;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private Bundle mArguments;

    public BaseActivityPop(Activity activity) {
        mActivity = activity;
        // init runs inside the constructor, so subclass fields are still unset when
        // onCreateContentView is called.
        init();
    }

    private void init() {
        // The PopupWindow has to exist before its content view is set at the end of init.
        initPOP();
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.layout_base_activity_pop, null);
        mActionBar = (ActionBar) v.findViewById(R.id.lbap_actionBar);
        FrameLayout contentView = (FrameLayout) v.findViewById(R.id.lbap_content);
        // Clears any children the layout file put in the frame, so the subclass view is the only
        // child.
        contentView.removeAllViews();
        contentView.addView(onCreateContentView(mInflater), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mPopupWindow.setContentView(v);
    }

    private void initPOP() {
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height; on a 1920-pixel-high
        // screen with top 72, the popup is 1848 pixels high.
        int statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(screenHeight - statusBarHeight);
        mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, whatever caused it, so subclasses get one hook for cleanup.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseActivityPop.this.onDismiss();
                XsqTools.hideSoftInputFromWindow(mActivity);
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup arrive as ACTION_OUTSIDE because preShow turns on
                // outside touch; they are consumed and close the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Empty hook for subclasses, called after each dismissal and before the keyboard is hidden.
     */
    protected void onDismiss() {

    }

    public Activity getActivity() {
        return mActivity;
    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract void showInit();

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }


    public Bundle getArguments() {
        return mArguments;
    }

    public void show() {
        // Nothing runs, not even showInit, while the activity is finishing.
        if (!mActivity.isFinishing()) {
            // showInit runs before each display, letting the subclass refresh its content every
            // time the popup opens.
            showInit();
            XsqTools.hideSoftInputFromWindow(mActivity);
            preShow();
            mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
        }
    }

    private void preShow() {
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        // Safe to call repeatedly; it does nothing when the popup is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }
}
