package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.SellerApplication;

import android.support.annotation.StringRes;
import android.view.View;

/**
 * Resource helpers for code that has no Context at hand; they read the application's resources.
 */
public class ViewUtils {

    public static String getString(@StringRes int resId) {
        return SellerApplication.instance().getString(resId);
    }

    /**
     * Sets the visibility only when it changes; a null view is skipped.
     */
    public static void changeVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
