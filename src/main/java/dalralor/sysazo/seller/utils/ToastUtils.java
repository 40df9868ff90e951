/*
 * Shows text messages in a centered toast from any thread, reusing one Toast instance so a new
 * message replaces the visible text instead of stacking. initToast must be called first: every
 * path reads the stored context. Calls made off the main thread are posted to a handler and shown
 * later.
 */
package dalralor.sysazo.seller.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.sysazo.tools.IyouLog;

import java.util.LinkedList;

public class ToastUtils {
    private static final String TAG = ToastUtils.class.getSimpleName();
    private static final String NIL_STR = "";
    /**
     * Values match Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they can be passed straight to
     * setDuration.
     */
    public static final int LENGTH_SHORT = 0x00;
    /** Show the view or text notification for a long period of time. */
    public static final int LENGTH_LONG = 0x01;

    private static Context _context;
    private static LinkedList<Toast> toastTask = new LinkedList<>();
    /**
     * Created with no looper argument, so it is tied to the looper of the thread that initializes
     * this class; posted toasts run on that thread.
     */
    private static final Handler handler = new Handler();

    public static void initToast(Context context) {
        _context = context;
    }

    public static void toast(final CharSequence text) {
        toast(text, LENGTH_SHORT);
    }

    /**
     * The string is resolved right away on the calling thread, before any thread switch.
     */
    public static void toast(final int msgResId) {
        toast(_context.getString(msgResId), LENGTH_SHORT);
    }

    public static void toast(final CharSequence text, final int duration) {
        // Null or empty text is dropped silently.
        if (!TextUtils.isEmpty(text)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                TextToast(getToast(_context), text, duration);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextToast(getToast(_context), text, duration);
                    }
                });
            }
        }
    }

    public static void toast(final int msgResId, final int duration) {
        // Resource id 0 is ignored; otherwise the string is looked up at display time, either
        // directly on the main thread or inside the posted runnable.
        if (msgResId != 0) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                TextToast(getToast(_context), _context.getString(msgResId), duration);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextToast(getToast(_context), _context.getString(msgResId), duration);
                    }
                });
            }
        }
    }

    private static void TextToast(Toast toast, CharSequence text, int duration) {
        try {
            toast.setText(text);
            toast.setDuration(checkDuration(duration));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            IyouLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Synchronized so two threads cannot both find the list empty and create two toasts; the list
     * only ever holds one Toast, made on first use and returned on every later call.
     */
    private static synchronized Toast getToast(Context context) {
        if (toastTask.size() <= 0) {
            toastTask.add(Toast.makeText(context, NIL_STR, LENGTH_SHORT));
        }
        return toastTask.get(0);
    }

    /**
     * Any positive value counts as long: 1 or 3500 give LENGTH_LONG, while 0 or -1 give
     * LENGTH_SHORT.
     */
    private static int checkDuration(int duration) {
        return duration > 0 ? LENGTH_LONG : LENGTH_SHORT;
    }
}
