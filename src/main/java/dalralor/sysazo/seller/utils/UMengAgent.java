/*
 * Forwards page and event tracking to Umeng's MobclickAgent. Page calls record the page under the
 * object's simple class name, then resume or pause the session with a context taken from that
 * object. onPageStart and onPageEnd should therefore be called with the same object so the names
 * pair up.
 */
package dalralor.sysazo.seller.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sysazo.tools.IyouLog;

import java.util.HashMap;

/**
 * 友盟统计
 */
public class UMengAgent {
    private static final String TAG = UMengAgent.class.getSimpleName();

    /**
     * Null is ignored. An Activity is passed as is, a support Fragment through its host activity,
     * and a View through its context; any other type only gets the page start. Failures are
     * logged, not thrown.
     */
    public static <T> void onPageStart(T obj) {
        if (obj != null) {
            try {
                MobclickAgent.onPageStart(obj.getClass().getSimpleName());
                if (obj instanceof Activity)
                    MobclickAgent.onResume((Activity) obj);
                else if (obj instanceof Fragment)
                    MobclickAgent.onResume(((Fragment) obj).getActivity());
                else if (obj instanceof View)
                    MobclickAgent.onResume(((View) obj).getContext());
            } catch (Exception e) {
                IyouLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Mirrors onPageStart, using onPageEnd and onPause.
     */
    public static <T> void onPageEnd(T obj) {
        if (obj != null) {
            try {
                MobclickAgent.onPageEnd(obj.getClass().getSimpleName());
                if (obj instanceof Activity)
                    MobclickAgent.onPause((Activity) obj);
                else if (obj instanceof Fragment)
                    MobclickAgent.onPause(((Fragment) obj).getActivity());
                else if (obj instanceof View)
                    MobclickAgent.onPause(((View) obj).getContext());
            } catch (Exception e) {
                IyouLog.e(TAG, e.getMessage());
            }
        }
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, HashMap<String, String> params) {
        MobclickAgent.onEvent(context, event, params);
    }
}
