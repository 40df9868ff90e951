package dalralor.sysazo.seller.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.tools.FastBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: a small copy of a picture file for previews, and a blurred copy of a bitmap.
 */
public class BitmapUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    private static final BitmapUtils INSTANCE = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The picture at srcPath, decoded at most 480x800 and JPEG-compressed to at most maxKb
     * kilobytes (the quality drops in steps of 10); null when the file cannot be decoded.
     */
    public static Bitmap getimage(String srcPath, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_WIDTH || options.outHeight / sample > MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * A blurred copy of bitmap; radius is the blur radius in pixels.
     */
    public Bitmap blurBitmap(Bitmap bitmap, float radius, Context context) {
        return FastBlur.doBlur(bitmap, (int) radius, false);
    }
}
