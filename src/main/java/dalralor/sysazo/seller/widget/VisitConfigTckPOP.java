/*
 * Shows a full-height popup titled "上门配票电子签收", inflated from layout_visit_config_tck. Construction
 * calls init, which sizes the window to the screen minus the status bar, sets outside-tap
 * dismissal and keyboard hiding, and attaches the content. Only the back button is wired, and it
 * closes the window. Callers drive it through show, dismiss and isShow.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.FocusLayout2;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.TextView;

public class VisitConfigTckPOP {

    /**订单编号*/
    public static final int FILTER_ORDER_SN = 1254401;

    /**关键字*/
    public static final int FILTER_KEY_WORD = FILTER_ORDER_SN + 1;

    /**票类型*/
    public static final int FILTER_TYPE = FILTER_KEY_WORD + 1;

    /**日期*/
    public static final int FILTER_DATE = FILTER_TYPE + 1;

    /**
     * Used for window metrics, layout inflation and the input method service.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Created once in init and reused for every showing.
     */
    private PopupWindow mPopupWindow;
    private TextView mTitleText;
    private ActionbarButton back;
    private FocusLayout focusLayout1;
    private FocusLayout focusLayout2;
    private FocusLayout2 focusLayout3;
    private RadioGroup tckTypeRadioG;

    /**
     * Needs an activity whose window already exists, since init reads its decor view.
     */
    public VisitConfigTckPOP(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is used as the status-bar height; for example, 1920 px minus 72
        // gives a 1848 px tall popup.
        int statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);// 窗口的宽
        mPopupWindow.setHeight(screenHeight - statusBarHeight);// 窗口的高
        mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 窗口以外可触摸
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInputFromWindow();
            }
        });
        // Closes the window on an outside tap and consumes the event; outside taps are only
        // delivered after preShow.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 点击外面的消失
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The window must exist before this call, because setContentView finishes by attaching the
        // inflated view to it.
        setContentView(mInflater.inflate(R.layout.layout_visit_config_tck, null));
    }

    private void setContentView(View cv) {
        // 获得屏幕高度的三分之一
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int thirdHeight = display.getHeight() / 3;

        back = (ActionbarButton) cv.findViewById(R.id.back);
        back.setIconImg(R.drawable.ic_back);
        // Back closes the popup, and the dismiss listener then hides the keyboard.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTitleText = (TextView) cv.findViewById(R.id.mTitleText);
        mTitleText.setText("上门配票电子签收");

        mPopupWindow.setContentView(cv);
    }

    public void show() {
        hideSoftInputFromWindow();
        preShow();
        // Shown at the bottom with no offset; its height makes it cover everything below the
        // status bar.
        mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    private void hideSoftInputFromWindow() {
        try {
            // With no decor view yet nothing happens, and any exception is swallowed so that
            // showing or dismissing goes on.
            View view = mActivity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    private void preShow() {
        // Applied before each showAtLocation so that input focus and outside taps work for that
        // showing.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        // A no-op when the window is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

}
