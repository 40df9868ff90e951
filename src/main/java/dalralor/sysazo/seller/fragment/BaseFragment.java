/*
 * Keeps every Retrofit call that a subclass registers through addCall. When the fragment is
 * destroyed, it cancels each one through Request.getInstance().requestCancel and then empties the
 * set. It also handles failures of the old network layer that the host passes on. A connection
 * failure is shown as a toast. A verify failure is saved through MainTagUtils and then shown by
 * the host BaseActivity's verifyFailed. onTouch consumes each touch it receives.
 */
package dalralor.sysazo.seller.fragment;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.XsqTools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    //所有请求
    private Set<Call> setCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The host passes on a connection failure of the old network layer: its text (msg.obj) is
     * shown.
     */
    public void onConnectionFailed(Message msg) {
        if (msg != null && msg.obj != null) {
            ToastUtils.toast(msg.obj.toString());
        }
    }

    /**
     * The host passes on an account-verify failure of the old network layer: its text is kept and
     * the host's verify-failed dialog shown.
     */
    public void onVerifyFailed(Message msg) {
        // A missing message or missing text is saved as an empty string, so a save happens on
        // every call.
        MainTagUtils.getInstance().saveVerifyFailed(msg != null && msg.obj != null ? msg.obj.toString() : "");
        // The dialog is shown only when the host is a BaseActivity; with any other host the text
        // is just stored.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).verifyFailed();
        }
    }

    /**
     * @return 获取ApplicationContext
     */
    @SuppressLint("NewApi")
    public SellerApplication getXsqApplicationContext() {
        // getActivity() is null once the fragment is detached, so calling this then throws a
        // NullPointerException; the cast needs the application object to be a SellerApplication.
        return (SellerApplication) getActivity().getApplicationContext();

    }

    /**
     * Wherever this is set as a view's touch listener, returning true consumes the event, so
     * touches never reach the views underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 防止点击穿透
        return true;
    }

    /**
     * 取消请求，销毁共有内容
     */
    @Override
    public void onDestroy() {
        // The set is made lazily, so it is still null if addCall was never called, and then there
        // is nothing to cancel.
        if (!XsqTools.isNull(setCall) && setCall.size() > 0) {
            Iterator<Call> iterator = setCall.iterator();
            while (iterator.hasNext()) {
                Request.getInstance().requestCancel(iterator.next());
            }
            setCall.clear();
        }
        super.onDestroy();
    }

    /**
     * 添加请求
     *
     * @param call
     */
    public void addCall(Call call) {
        // The set is made on the first addCall; because it is a HashSet, adding the same Call
        // twice keeps it once and cancels it once.
        if (XsqTools.isNull(setCall)) {
            setCall = new HashSet<>();
        }
        setCall.add(call);
    }
}
