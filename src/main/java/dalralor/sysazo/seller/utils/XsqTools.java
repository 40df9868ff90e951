package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysazo.tools.DimenUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small helpers the screens share.
 */
public class XsqTools {

    /**
     * True for null and for an empty text, collection, map or array.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static int dip2px(Context context, float dipValue) {
        return DimenUtils.dip2px(context, dipValue);
    }

    /**
     * True when the text is one or more digits.
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static void showSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the focused view; only an activity's context has one.
     */
    public static void hideSoftInputFromWindow(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            ViewUtils.hideSoftInput(focus);
        }
    }

    /**
     * Hides the soft keyboard that view's window shows.
     */
    public static void autoCloseKeyboard(Activity activity, View view) {
        ViewUtils.hideSoftInput(view);
    }

    /**
     * Keeps an amount typed into editText to at most two decimals.
     */
    public static void twoSignificantFigures(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int dot = s.toString().indexOf('.');
                if (dot >= 0 && s.length() - dot - 1 > 2) {
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }

    /**
     * Gives view the status bar's height as top padding, for a screen drawn under a translucent
     * status bar.
     */
    public static void systemTintPadding(Activity activity, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * text as HTML in color (such as "#FF0000"), for Html.fromHtml.
     */
    public static String getColorTxt(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String getOrangeTxt(String text) {
        return getColorTxt("#FF6600", text);
    }

    public static String getGreenTxt(String text) {
        return getColorTxt("#3CB371", text);
    }

    /**
     * The values joined by separator, such as "1,2,3"; null without values.
     */
    public static String getParam(String separator, String[] values) {
        return values == null ? null : TextUtils.join(separator, values);
    }

    /**
     * "WIFI", the mobile network's type name, or the no-network text when there is none.
     */
    public static String getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return context.getString(R.string.error_no_net);
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    /**
     * The content, or defaultContent when the content is empty.
     */
    public static String checkContent(String content, String defaultContent) {
        return TextUtils.isEmpty(content) ? defaultContent : content;
    }

    /**
     * Whether a network connection is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Puts text on the clipboard.
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The text's length in GBK bytes: a Chinese character counts 2, a letter or digit 1.
     */
    public static int getByteLength(CharSequence text) throws UnsupportedEncodingException {
        return text.toString().getBytes("GBK").length;
    }

    /**
     * True when the text has at most max characters.
     */
    public static boolean isTextInRange(String text, int max) {
        return text != null && text.length() <= max;
    }

    /**
     * True when the text holds only letters, digits and Chinese characters.
     */
    public static boolean checkUnSign(String text) {
        return text != null && text.matches("[A-Za-z0-9\\u4e00-\\u9fa5]+");
    }

    public static boolean isVaildEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * Opens the dialer with this number.
     */
    public static void callPhone(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The app's own folder for files it makes, ending with "/": on external storage when there is
     * one, else in internal storage.
     */
    public static String sapi_GetStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static void sapi_CreateDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The texts joined with commas, e.g. ["A1", "A2"] gives "A1,A2"; null or none gives "".
     */
    public static String getDatasInString(List<String> datas) {
        return datas == null ? "" : TextUtils.join(",", datas);
    }

    /**
     * Whether text is all Chinese characters, as names must be.
     */
    public static boolean checkStrChese(String text) {
        return text != null && text.matches("^[\\u4e00-\\u9fa5]+$");
    }
}
