/*
 * A full-width popup that edits one account field, chosen by ModifyType, and sends it to the
 * server. The constructor stores the caller's values and builds the window at once, so the field
 * row and its label exist before show is called. Submitting checks that the input is not empty,
 * shows a confirmation with the old and new values, then posts a request whose only parameter is
 * keyed by the type's enum name. On success it shows a toast and calls the OnSubmitListener. Any
 * dismissal, whether by back, outside touch or dismiss, hides the soft keyboard through the
 * dismiss listener.
 */
package dalralor.sysazo.seller.fragment.usercenter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改账户信息（邮箱/QQ/地址）的弹窗
 */
public class ModifyAccMsg implements View.OnClickListener {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;

    private ModifyType type;
    /**
     * Old value, used both as the input hint and as the first line of the confirmation; empty or
     * null leaves out both.
     */
    private String modifyInfo;
    private ActionbarButton back;
    private TextView mTitleText;

    /**
     * The single input row; its text becomes the submitted value.
     */
    private FocusLayout focusLayout1;

    public ModifyAccMsg(Activity activity, ModifyType type,
            String modifyInfo, OnSubmitListener submitListener) {
        mActivity = activity;
        this.submitListener = submitListener;
        // A null type becomes NONE, so the switch in setContentView and name() in the request
        // never see null.
        this.type = type == null ? ModifyType.NONE : type;
        this.modifyInfo = modifyInfo;
        init();
    }

    private void init() {
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height; the window
        // height is the screen height minus it. For example, 1920 minus 72 gives 1848.
        int statusBarHeight = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(screenHeight - statusBarHeight);
        mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
        // A non-null background is set because PopupWindow on older platforms handles outside
        // touches and back-key dismissal only when it has one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hideSoftInputFromWindow();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean isTouch = false;
                // preShow makes the window outside-touchable, which is what delivers
                // ACTION_OUTSIDE; that event closes the window and is consumed, and every other
                // touch passes through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    isTouch = true;
                } else {
                    isTouch = false;
                }
                return isTouch;
            }
        });

        // Inflating the content last means mPopupWindow already exists when setContentView
        // attaches the view to it.
        setContentView(mInflater.inflate(R.layout.layout_modify_accmsg, null));
    }

    private void setContentView(View cv) {
        back = (ActionbarButton) cv.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setIconImg(R.drawable.ic_back);
        mTitleText = ((TextView) cv.findViewById(R.id.mTitleText));

        mTitleText.setText("信息编辑");
        cv.findViewById(R.id.submit).setOnClickListener(this);

        focusLayout1 = (FocusLayout) cv.findViewById(R.id.focuslayout1);

        // Address keeps the row's default input type; NONE and the other unused types get no
        // label.
        switch (type) {
        case address:
            focusLayout1.setText("地址");
            break;
        case email:
            focusLayout1.setText("邮箱");
            focusLayout1.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            break;
        case qq:
            focusLayout1.setText("QQ");
            focusLayout1.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            break;
        default:
            break;
        }

        // The old value goes in as a hint, not as text, so the field starts empty and the user
        // must type the whole new value.
        if (!TextUtils.isEmpty(modifyInfo)) {
            setEditHint(modifyInfo);
        }
        mPopupWindow.setContentView(cv);
    }

    public void show() {
        hideSoftInputFromWindow();
        // Touchable, focusable and outside-touchable are set before showing, so the input can take
        // focus and outside taps reach the interceptor.
        preShow();
        // Shown at the bottom with zero offsets; with MATCH_PARENT width and the reduced height it
        // fills the area below the status bar.
        mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInputFromWindow() {
        try {
            // Any exception from hiding the keyboard is swallowed, so show and dismiss continue
            // regardless.
            ViewUtils.hideSoftInput(mActivity.getWindow().peekDecorView());
        } catch (Exception e) {

        }
    }

    private void preShow() {

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        // Checking isShowing makes repeated calls harmless, for example back followed by a submit
        // callback.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public enum ModifyType {
        /**
         * email, qq and address reach the server as field names through name(), so renaming them
         * changes the request; the other values get no label or input type in setContentView.
         */
        ACC_NO, nikename, ACC_PHONE, email, qq, address, ACC_IDCARD, NONE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            dismiss();
            break;
        case R.id.submit:

            if (checkValue()) {
                // The message lists the old value only when one was given, then the new one.
                StringBuilder noticeInfo = new StringBuilder("");
                if (!TextUtils.isEmpty(modifyInfo)) {
                    noticeInfo.append("原信息： " + modifyInfo + "\n");
                }
                noticeInfo.append("修改为： " + focusLayout1.getEditText());
                ConfirmDialog noticePop = new ConfirmDialog.Builder(mActivity)
                        .setTitle("修改内容确认").setMessage(noticeInfo)
                        .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                // One parameter, keyed by the type's name; for example, a QQ edit
                                // sends "qq" with the typed digits.
                                params.put(type.name(), focusLayout1.getEditText());
                                RequestUtil.requestFactory(ENetworkAction.MODIFY_USER_ACCINFO,
                                        params,
                                        new XsqBaseJsonCallback<BaseModel>(
                                                mActivity,
                                                BaseModel.class) {

                                            @Override
                                            public void onSuccessImpl(
                                                    XsqBaseJsonCallback<?> callback,
                                                    BaseModel t) {
                                                ToastUtils.toast("操作成功");
                                                // Only success is handled here, and the popup does
                                                // not close itself; the listener is expected to
                                                // dismiss it, as BaseInfoFragment does.
                                                if (submitListener != null) {
                                                    submitListener.submit();
                                                }
                                            }

                                        });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .create();
                noticePop.show();
            }
            break;

        default:
            break;
        }
    }

    private boolean checkValue() {
        boolean isPass = false;
        // Empty input stops the submission with a toast and no dialog is shown.
        if (TextUtils.isEmpty(focusLayout1.getEditText())) {
            Toast.makeText(mActivity, "请编辑内容", Toast.LENGTH_SHORT).show();
        } else {

            isPass = true;
        }

        return isPass;
    }

    /**
     * Set by the constructor; setOnSubmitListener can replace it later.
     */
    private OnSubmitListener submitListener;

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setEditHint(String hintString) {
        // Guards calls made before setContentView has looked up the row.
        if (focusLayout1 != null) {
            focusLayout1.setEditHint(hintString);
        }
    }
}
