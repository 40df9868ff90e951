/*
 * Blurs a bitmap into the background of a view, and can capture an Activity's whole window as the
 * source bitmap. The window's decor view and its drawing-cache bitmap are kept in static fields,
 * so getBlurView reuses them across calls until clearBlur releases them.
 */
package com.sysazo.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class BlurUtil {
    //得到的图片
    private static Bitmap blurbitmap = null;
    //当前窗口的view
    private static View blurView = null;

    /**
     * 模糊一张图片，并设置为view的背景
     * @param context 上下文
     * @param sentBitmap 要模糊的图片
     * @param blurView 要设置模糊背景的view
     */
    @SuppressLint("NewApi")
	public static void blur(Context context,Bitmap sentBitmap,View blurView) {
        int radius = 10;
		float scaleFactor = 8;
		if (sentBitmap != null){
	        // The copy is one eighth of the view's measured size, e.g. 400x800 gives 50x100, so
	        // the view must be measured first; the translate and scale then map the source so that
	        // the part lying behind the view lands in this small bitmap.
	        Bitmap bitmap = Bitmap.createBitmap((int) (blurView.getMeasuredWidth() / scaleFactor), (int) (blurView.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        canvas.translate(-blurView.getLeft() / scaleFactor, -blurView.getTop() / scaleFactor);
	        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
	        Paint paint = new Paint();
	        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	        if(!sentBitmap.isRecycled()){
	        	canvas.drawBitmap(sentBitmap, 0, 0, paint);
	        	bitmap = FastBlur.doBlur(bitmap, radius, false);
	        	blurView.setBackground(new BitmapDrawable(context.getApplicationContext().getResources(), bitmap));
	        }else {
	        	// A recycled source is replaced by the window capture, which needs context to be
	        	// an Activity.
	        	blur(context, getBlurView((Activity)context), blurView);
			}
		}
    }


    /**
     * 获取Activity的整个View
     */
    public static Bitmap getBlurView(Activity context){
        if(blurView == null){
            blurView = context.getWindow().getDecorView();
            blurView.setDrawingCacheEnabled(true);
            blurView.buildDrawingCache();
        }
        blurbitmap = blurView.getDrawingCache();
        return blurbitmap;
    }

    /**清除模糊所需要的资源*/
    public static void clearBlur(Activity context){
        if(blurView != null) {
            blurView.destroyDrawingCache();
            blurView = null;
        }
        if(blurbitmap != null && !blurbitmap.isRecycled()){
            blurbitmap.recycle();
            blurbitmap = null;
        }
    }
}
