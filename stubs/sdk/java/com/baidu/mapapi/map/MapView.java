// Stand-in for the Baidu map SDK, which no registry serves.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain map surface: a grey field with the markers, the info window and the own-location dot
 * placed around the centre by a flat projection. A tap on a marker reaches the marker listener.
 */
public class MapView extends View {

    /**
     * This stub draws no scale or zoom controls and hands no gestures to the map.
     */
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike Baidu's MapView, which resumes map rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * Ignored in this stub, as is showZoomControls; Baidu's MapView shows or hides the control.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Screen position of a point: 256 pixels per degree at zoom 0, doubling per level.
     */
    private PointF toScreen(LatLng p) {
        double scale = 256 * Math.pow(2, map.status.zoom) / 360;
        float x = (float) (getWidth() / 2f + (p.longitude - map.status.target.longitude) * scale);
        float y = (float) (getHeight() / 2f - (p.latitude - map.status.target.latitude) * scale);
        return new PointF(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xe8));
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
                PointF pt = toScreen(marker.getPosition());
                if (icon != null) {
                    canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2f, pt.y - icon.getHeight(), paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(pt.x, pt.y, 8, paint);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            PointF pt = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(pt.x, pt.y, 10, paint);
        }
        if (map.infoWindow != null) {
            Bitmap bubble = map.infoWindow.bitmap.getBitmap(getContext());
            if (bubble != null) {
                PointF pt = toScreen(map.infoWindow.position);
                canvas.drawBitmap(bubble, pt.x - bubble.getWidth() / 2f, pt.y - bubble.getHeight() + map.infoWindow.yOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps on the info window never reach its listener, and no gesture pans or zooms the map,
        // unlike Baidu's MapView.
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = map.overlays.get(i);
                if (overlay instanceof Marker) {
                    PointF pt = toScreen(((Marker) overlay).getPosition());
                    if (Math.abs(pt.x - event.getX()) < 40 && event.getY() <= pt.y + 10 && pt.y - event.getY() < 80) {
                        return map.markerClickListener.onMarkerClick((Marker) overlay);
                    }
                }
            }
        }
        return true;
    }
}
