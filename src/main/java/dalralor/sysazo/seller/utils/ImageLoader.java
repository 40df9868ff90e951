/*
 * Wraps Glide loads into image views or bitmap targets so that each call first passes
 * assertNotDestroyed; if that fails, the call does nothing and sets no placeholder or callback.
 * The view-based overloads take their context from the target view. The variants differ only in
 * the request options they add: fit-center or center-crop scaling, placeholder and error
 * drawables, or a thumbnail request.
 */
package dalralor.sysazo.seller.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;

public class ImageLoader {


    public static void load(@DrawableRes int res, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(res)
                    .into(target);
        }
    }


    public static void load(String url, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(url)
                    .into(target);
        }
    }

    public static void loadAndFit(String url, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(url)
                    .fitCenter()
                    .into(target);
        }
    }

    public static void loadAndCrop(String url, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(url)
                    .centerCrop()
                    .into(target);
        }
    }

    /**
     * Decodes the image to a Bitmap and hands it to the given target instead of a view; the
     * context passed in is the one that gets checked.
     */
    public static void load(Context context, String url, SimpleTarget<Bitmap> target){
        if (assertNotDestroyed(context)){
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(target);
        }
    }

    public static void loadAndCrop(String url, @DrawableRes int default_image, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(url)
                    .placeholder(default_image)
                    .centerCrop()
                    .into(target);
        }
    }

    public static void loadAndCrop(String url, @DrawableRes int placeholder_image, @DrawableRes int error_image, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            Glide.with(target.getContext())
                    .load(url)
                    .placeholder(placeholder_image)
                    .error(error_image)
                    .centerCrop()
                    .into(target);
        }
    }

    /**
     * The thumbnail URL is loaded by a separate request from the same context and is displayed
     * until the full image at url is ready.
     */
    public static void loadAndThumbnail(String url, String thumbnail, ImageView target) {
        if (assertNotDestroyed(target.getContext())) {
            DrawableRequestBuilder<String> thumnailRequest = Glide.with(target.getContext()).load(thumbnail);
            Glide.with(target.getContext())
                    .load(url)
                    .thumbnail(thumnailRequest)
                    .into(target);
        }
    }

    /**
     * Returns true only on the main thread, for a non-null context that is not the Application. An
     * activity must not be destroyed, any other ContextWrapper passes, and a context of neither
     * kind fails.
     */
    private static boolean assertNotDestroyed(Context context) {
        boolean flag = false;
        if (context != null && Util.isOnMainThread()) {
            if (!(context instanceof Application)) {
                if (context instanceof FragmentActivity) {
                    flag = isNotDestroyed((FragmentActivity) context);
                } else if (context instanceof Activity) {
                    flag = isNotDestroyed((Activity) context);
                } else if (context instanceof ContextWrapper) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    // Returns true while the activity is still usable
    private static boolean isNotDestroyed(Activity context) {
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1 (API 17), so on older devices every
        // activity counts as usable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        } else {
            return !context.isDestroyed();
        }
    }
}
