package dalralor.sysazo.seller.utils.imagepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size and density, read once initScreen has been called.
 */
public class ScreenUtils {

    private static int screenW;
    private static float density;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        density = metrics.density;
    }

    /**
     * Screen width in pixels; 0 before initScreen.
     */
    public static int getScreenW() {
        return screenW;
    }

    /**
     * dp in pixels at the screen's density; 0 before initScreen.
     */
    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
