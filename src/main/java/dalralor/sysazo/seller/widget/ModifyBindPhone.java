/*
 * Runs a two-step mobile change in a full-width popup. Step 1 sends a code to the stored mobile
 * and submits it, with the hashed security answer when aspqId is set. The ssn the server returns
 * then unlocks step 2, where a code sent to the new number, together with that ssn, binds it. The
 * submit button picks the step by whether ssn is set. sn holds the serial of the latest code sent
 * and is cleared once step 1 passes. After binding, the profile is fetched and saved before the
 * popup closes and the listener runs.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.usercenter.OnSubmitListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 更换绑定手机的弹窗: first the current mobile is verified with an SMS code sent to it (and the
 * security answer when the account has a security question, aspqId), then the new mobile is bound
 * with a code sent to it. On success the stored profile is reloaded, the popup closes and the
 * submit listener runs.
 */
public class ModifyBindPhone implements View.OnClickListener {

    /** SMS purpose: to the account's current mobile (the number is not sent). */
    private static final String FRM_CHECK = "305";
    /** SMS purpose: to the new mobile being bound. */
    private static final String FRM_BIND = "306";

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    /**
     * Id of the account's security question, or null when there is none. A non-null value shows
     * the answer field and makes it required.
     */
    private String aspqId;
    private OnSubmitListener submitListener;

    private View step1;
    private View step2;
    private TextView currentMobile;
    private FocusLayout smsCode;
    private FocusLayout securityAnswer;
    private FocusLayout newMobile;
    private FocusLayout newSmsCode;

    /** The serial of the last SMS code sent, and the check result that allows the binding. */
    private String sn;
    /**
     * ssn is null until step 1 succeeds, and its presence is what switches the submit button to
     * step 2.
     */
    private String ssn;

    public ModifyBindPhone(Activity activity, OnSubmitListener submitListener) {
        this(activity, null, submitListener);
    }

    public ModifyBindPhone(Activity activity, String aspqId, OnSubmitListener submitListener) {
        mActivity = activity;
        this.aspqId = aspqId;
        this.submitListener = submitListener;
        init();
    }

    private void init() {
        Rect frame = new Rect();
        // The visible frame's top is where content starts below the status bar. The popup height
        // is the screen height minus it, for example 1920 - 72 = 1848 px.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(dm.heightPixels - frame.top);
        mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
        // A background drawable is needed for the focusable popup to close on back or on an
        // outside tap.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ModifyBindPhone.this.onDismiss();
            }
        });

        View cv = LayoutInflater.from(mActivity).inflate(R.layout.layout_modify_bindphone, null);
        ((TextView) cv.findViewById(R.id.mTitleText)).setText("更换手机");
        cv.findViewById(R.id.back).setOnClickListener(this);
        cv.findViewById(R.id.sendCode).setOnClickListener(this);
        cv.findViewById(R.id.sendNewCode).setOnClickListener(this);
        cv.findViewById(R.id.submit).setOnClickListener(this);
        step1 = cv.findViewById(R.id.step1);
        currentMobile = (TextView) cv.findViewById(R.id.currentMobile);
        // Shows the stored profile's mobile until setArguments replaces it.
        currentMobile.setText(UserSharedValueUtils.getInstance().getUserInfo().getMobile());
        step2 = cv.findViewById(R.id.step2);
        smsCode = (FocusLayout) cv.findViewById(R.id.smsCode);
        smsCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        securityAnswer = (FocusLayout) cv.findViewById(R.id.securityAnswer);
        securityAnswer.setVisibility(aspqId == null ? View.GONE : View.VISIBLE);
        newMobile = (FocusLayout) cv.findViewById(R.id.newMobile);
        newMobile.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        newSmsCode = (FocusLayout) cv.findViewById(R.id.newSmsCode);
        newSmsCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // Only step 1 is visible at first; check() swaps the two steps on success.
        step2.setVisibility(View.GONE);
        mPopupWindow.setContentView(cv);
    }

    /**
     * bindMobile: the mobile now bound, shown in the first step; answerId: the id of the
     * account's security question ("0" when it has none).
     */
    public void setArguments(Bundle args) {
        currentMobile.setText(args.getString("bindMobile"));
        String answerId = args.getString("answerId");
        // "0" means no question and is stored as null, so check() skips the answer. The field is
        // shown or hidden to match.
        aspqId = "0".equals(answerId) ? null : answerId;
        securityAnswer.setVisibility(aspqId == null ? View.GONE : View.VISIBLE);
    }

    public void show() {
        // Anchored to the activity's decor view and pinned to the bottom, so with the computed
        // height it covers everything under the status bar.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        // Guarded so that a second call, or a call before show(), does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Runs when the popup has closed.
     */
    protected void onDismiss() {
        // peekDecorView returns null when no decor exists yet, so the keyboard is hidden only when
        // there is a view.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            ViewUtils.hideSoftInput(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.sendCode:
                // The step 1 code goes to the account's current mobile, so no number is passed.
                sendCode(FRM_CHECK, null);
                break;
            case R.id.sendNewCode:
                // The new number is required before a step 2 code can be requested.
                if (TextUtils.isEmpty(newMobile.getEditText())) {
                    ToastUtils.toast("请输入新手机号");
                } else {
                    sendCode(FRM_BIND, newMobile.getEditText());
                }
                break;
            case R.id.submit:
                // A set ssn means step 1 passed, so submit now binds.
                if (ssn == null) {
                    check();
                } else {
                    bind();
                }
                break;
        }
    }

    private void sendCode(String frm, String mobile) {
        RequestUtil.SMSCode(mActivity, frm, mobile, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 200 marks a sent code, whose serial replaces any earlier sn. Otherwise obj
                // carries the error text that is shown.
                if (msg.what == 200) {
                    MobileSmsCheckModel model = (MobileSmsCheckModel) msg.getData().getSerializable("data");
                    sn = model.getSn();
                    ToastUtils.toast("短信验证码已发送");
                } else {
                    ToastUtils.toast((String) msg.obj);
                }
                return true;
            }
        });
    }

    /**
     * Step 1: the code sent to the current mobile (and the security answer).
     */
    private void check() {
        // Without sn no code has been sent, so there is nothing to check.
        if (sn == null) {
            ToastUtils.toast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(smsCode.getEditText())) {
            ToastUtils.toast("请输入验证码");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("smsCd", smsCode.getEditText());
        params.put("sn", sn);
        if (aspqId != null) {
            if (TextUtils.isEmpty(securityAnswer.getEditText())) {
                ToastUtils.toast("请输入安全问题答案");
                return;
            }
            params.put("aspqId", aspqId);
            // The answer is sent as its MD5 hash, not as typed.
            params.put("aspa", MD5Tool.md5(securityAnswer.getEditText()));
        }
        RequestUtil.requestFactory(ENetworkAction.CHMOB_CHECK, params,
                new XsqBaseJsonCallback<MobileSmsCheckModel>(mActivity, MobileSmsCheckModel.class) {
                    @Override
                    public void onSuccessImpl(XsqBaseJsonCallback<?> callback, MobileSmsCheckModel t) {
                        ssn = t.getSsn();
                        // sn is cleared so step 2 cannot reuse the step 1 code's serial; the user
                        // must send a code to the new number.
                        sn = null;
                        step1.setVisibility(View.GONE);
                        step2.setVisibility(View.VISIBLE);
                    }
                }, true);
    }

    /**
     * Step 2: the new mobile and the code sent to it.
     */
    private void bind() {
        // sn stays null here until a code is sent to the new number, since check() cleared it.
        if (sn == null) {
            ToastUtils.toast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(newSmsCode.getEditText())) {
            ToastUtils.toast("请输入验证码");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The number is read from the field at submit time and sent together with the serials of
        // both steps.
        params.put("mobile", newMobile.getEditText());
        params.put("smsCd", newSmsCode.getEditText());
        params.put("sn", sn);
        params.put("ssn", ssn);
        RequestUtil.requestFactory(ENetworkAction.CHMOB_BIND, params,
                new XsqBaseJsonCallback<BaseModel>(mActivity, BaseModel.class) {
                    @Override
                    public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel t) {
                        ToastUtils.toast("操作成功");
                        reloadProfile();
                    }
                }, true);
    }

    /**
     * Reloads the stored profile, which now holds the new mobile, then closes.
     */
    private void reloadProfile() {
        RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null,
                new XsqBaseJsonCallback<UserAccInfo>(mActivity, UserAccInfo.class, false) {
                    @Override
                    public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
                        UserAccInfo stored = UserSharedValueUtils.getInstance().getUserInfo();
                        // The fetched record replaces the stored one, but account type and agent
                        // data are carried over from the stored record so they survive the save.
                        t.setAccountType(stored.getAccountType());
                        t.setAgentData(stored.getAgentData());
                        UserSharedValueUtils.getInstance().saveUserInfo(t);
                        finish();
                    }

                    @Override
                    public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable throwable, int errorNo, String strMsg) {
                        // A failed reload still closes the popup and runs the listener, since the
                        // binding itself has already succeeded.
                        finish();
                    }
                });
    }

    private void finish() {
        // dismiss() fires onDismiss, which hides the keyboard, before the listener runs.
        dismiss();
        if (submitListener != null) {
            submitListener.submit();
        }
    }
}
