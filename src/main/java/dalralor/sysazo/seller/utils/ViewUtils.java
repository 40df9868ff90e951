package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.SellerApplication;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Resource helpers for code that has no Context at hand; they read the application's resources.
 */
public class ViewUtils {

    public static String getString(@StringRes int resId) {
        return SellerApplication.instance().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return SellerApplication.instance().getString(resId, formatArgs);
    }

    /**
     * The format string formatRes filled with the strings argRes, e.g. "请输入%s" with "区域".
     */
    public static String getUniteString(@StringRes int formatRes, @StringRes int... argRes) {
        Object[] args = new Object[argRes.length];
        for (int i = 0; i < argRes.length; i++) {
            args[i] = getString(argRes[i]);
        }
        return getString(formatRes, args);
    }

    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(SellerApplication.instance(), colorRes);
    }

    /**
     * A dimension in whole pixels.
     */
    public static int getDimen(@DimenRes int dimenRes) {
        return SellerApplication.instance().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * The width in pixels of text drawn at textSize (pixels).
     */
    public static int getCharacterWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * Shows the popup below the anchor. From Android 7.0 a drop-down is placed by the anchor's
     * position on screen, where showAsDropDown would misplace a tall popup.
     */
    public static void showAsDropDown(PopupWindow pop, View anchor, int xOffset, int yOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] + anchor.getHeight() + yOffset);
        } else {
            pop.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * Shows the text, or hides the view when the text is empty.
     */
    public static void setTvView(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        changeVisibility(view, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the button with the text, or hides it when the text is empty.
     */
    public static void setBtView(Button view, String text) {
        setTvView(view, text);
    }

    /**
     * Shows the image, or hides the view when resId is 0.
     */
    public static void setImageView(ImageView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }
        if (resId != 0) {
            view.setImageResource(resId);
        }
        changeVisibility(view, resId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Colors the text; 0 keeps the view's own color.
     */
    public static void setTvColor(TextView view, @ColorRes int colorRes) {
        if (view != null && colorRes != 0) {
            view.setTextColor(getColor(colorRes));
        }
    }

    /**
     * Colors the button's text and sets its background; 0 keeps the button's own.
     */
    public static void setBtColor(Button view, @ColorRes int textColorRes, @DrawableRes int bgRes) {
        setTvColor(view, textColorRes);
        if (view != null && bgRes != 0) {
            view.setBackgroundResource(bgRes);
        }
    }

    /**
     * Sets the visibility only when it changes; a null view is skipped.
     */
    public static void changeVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Text colours by state: selected, focused, disabled, otherwise normal.
     */
    public static ColorStateList createColorStateList(int normal, int selected, int focused, int unable) {
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {-android.R.attr.state_enabled},
                {}};
        return new ColorStateList(states, new int[]{selected, focused, unable, normal});
    }

    /**
     * Sets the edit's IME action and the listener that handles it.
     */
    public static void setOnEditorActionListener(EditText edit, int imeOptions, TextView.OnEditorActionListener listener) {
        edit.setImeOptions(imeOptions);
        edit.setOnEditorActionListener(listener);
    }

    /**
     * Hides the soft keyboard shown for view's window.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
