// Stand-in for the afinal bitmap display settings, which no registry serves.
package net.tsz.afinal.bitmap.core;

/**
 * The largest size an image is decoded at (0: no bound) and the image shown when loading fails
 * (0: none).
 */
public class BitmapDisplayConfig {
    private int bitmapWidth;
    private int bitmapHeight;
    private int loadfailImage;

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getLoadfailImage() {
        return loadfailImage;
    }

    public void setLoadfailImage(int loadfailImage) {
        this.loadfailImage = loadfailImage;
    }
}
