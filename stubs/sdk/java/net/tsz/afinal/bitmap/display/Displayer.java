// Stand-in for the afinal bitmap displayer interface, which no registry serves.
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Shows a loaded image, or the load-failure image, on a view.
 */
public interface Displayer {

    public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    public void loadFailDisplay(View imageView, Bitmap bitmap);
}
