package dalralor.sysazo.seller.utils.imagepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size, read once initScreen has been called.
 */
public class ScreenUtils {

    private static int screenW;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
    }

    /**
     * Screen width in pixels; 0 before initScreen.
     */
    public static int getScreenW() {
        return screenW;
    }
}
