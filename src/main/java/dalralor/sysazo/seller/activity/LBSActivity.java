/*
 * Shows a Baidu map in one of two modes. If the launching intent carries a "veId" extra, it shows
 * a single venue marker with a name bubble. Otherwise it tracks the device's own position.
 * onCreate prepares the marker bitmap, the map and its marker-click handler, then reads the
 * extras. After that, initOverlay places the venue marker, and the location client is started only
 * when no venue was passed. The flags isWindowShow and isFirstLoc, the shared InfoWindow and the
 * lvMarker list tie the click handler, the location listener and onDestroy cleanup together.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.LBSModel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LBSActivity extends ActionBarActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// UI相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Markers added by initOverlay; emptied by clearOverlay, and their icons are recycled in
	 * onDestroy.
	 */
	private ArrayList<Marker> lvMarker;

	InfoWindow mInfoWindow;
	Bitmap bdA;
	PopupWindow popupWindow;
	/**
	 * Only the first location fix recenters the map; later fixes only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Whether the venue bubble is currently shown; a click on the venue marker flips it and shows
	 * or hides mInfoWindow to match.
	 */
	boolean isWindowShow;

	public ArrayList<LBSModel> infoArray;

	String veId, veName;
	/**
	 * 1000 lies outside any valid latitude or longitude, so it marks a coordinate that was not
	 * supplied or could not be parsed.
	 */
	double bdLat = 1000, bdLng = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		// Decoded once and drawn as the background of every bitmap createMarkerBitmap builds;
		// recycled in onDestroy.
		bdA = getBitmap(getResources(), R.drawable.ic_gcoding);
		intiMapView();
		perfomZoom(20);

		// 判断数据
		this.veId = getIntent().getStringExtra("veId");
		if (this.veId != null) {
			// A missing extra makes parseDouble throw, as does non-numeric text; the empty catch
			// keeps the 1000 marker so initOverlay skips the venue.
			try {
				bdLat = Double.parseDouble(getIntent().getStringExtra("bdLat"));
			} catch (Exception e) {
			}
			try {
				bdLng = Double.parseDouble(getIntent().getStringExtra("bdLng"));
			} catch (Exception e) {
			}
			this.veName = getIntent().getStringExtra("veName");
		}

		initOverlay();
		// Live positioning runs only in the no-venue mode, so mLocClient stays null when a venue
		// is shown.
		if (veId == null) {
			openLocaltion();
		}

		addBackActionButton(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
	}

	public void onBack(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		onBackPressed();
	}

	// 开启定位
	private void openLocaltion() {
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll yields coordinates in the same system the Baidu map draws in; the 1000 ms scan
		// span makes the client deliver a fix to myListener about once a second.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Draws txt centred over a copy of bdA, the same size as bdA, and wraps it as a marker icon.
	 */
	public BitmapDescriptor createMarkerBitmap(String txt) {
		Rect dstRect = new Rect(0, 0, bdA.getWidth(), bdA.getHeight());
		// 构造背景Bitmap和Canvas
		Bitmap bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 首先绘制背景图
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bdA, null, dstRect, p);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(15.0f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		// drawText treats y as the text baseline, so with a 40×60 icon the text is centred at x=20
		// and sits just above y=30.
		canvas.drawText(txt, dstRect.width() / 2, dstRect.height() / 2, textPaint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	private void intiMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					// The title "veId" is set only on the venue marker in initOverlay; any other
					// marker is passed to initPop instead.
					if (TextUtils.equals(marker.getTitle(), "veId")) {
						if (isWindowShow) {
							isWindowShow = false;
							mBaiduMap.hideInfoWindow();
						} else {
							isWindowShow = true;
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					} else {
						initPop(marker.getPosition(), marker.getTitle());
					}
					// Every handled click also zooms to level 20 and recenters on the marker;
					// returning true consumes the event.
					perfomZoom(20);
					perToNewLat(marker.getPosition());
				}
				return true;
			}
		});
	}

	/***
	 * 初始化附近坐标
	 */
	private void initOverlay() {
		// Created lazily so resetOverlay reuses the same list after clearOverlay has emptied it.
		if (lvMarker == null) {
			lvMarker = new ArrayList<Marker>();
		}

		// 显示场馆定位
		if (this.veId != null) {
			// Both coordinates must have parsed; if either is still 1000, no marker or bubble is
			// added.
			if (bdLat != 1000 && bdLng != 1000) {
				LatLng venueLatLng = new LatLng(bdLat, bdLng);
				OverlayOptions venueMarkerOptions = new MarkerOptions().position(venueLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gcoding)).zIndex(9);
				Marker venueMarker = (Marker) mBaiduMap.addOverlay(venueMarkerOptions);
				venueMarker.setTitle("veId");
				lvMarker.add(venueMarker);

				// 将地图平移至第一个marker的位置，设置地图中心点
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(venueLatLng);
				mBaiduMap.animateMapStatus(u);

				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setText(veName);
				button.setTextColor(getResources().getColor(R.color.black));
				float mDensity = getResources().getDisplayMetrics().density;
				// Adds 5 px under the button text so the bubble's label clears the pointer drawn
				// by the popup background.
				button.setPadding(button.getPaddingLeft(), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom() + 5);
				// The bubble is rendered from the button as a bitmap and anchored at the venue,
				// with a vertical offset of -17 dp converted to pixels (e.g. -34 at density 2.0).
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), venueLatLng, (int) (-17 * mDensity), null);
				isWindowShow = true;
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
	}

	private void initPop(LatLng lat, String id) {
	}

	private void getMarkerDate(double latitude, double longitude) {
		if (infoArray == null) {
			infoArray = new ArrayList<LBSModel>();
		} else {
			infoArray.clear();
		}

	}

	private void perfomZoom(int zoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);
	}

	private void perToNewLat(LatLng lat) {
		// Starting from the current status keeps zoom and rotation; only the centre target
		// changes.
		MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(lat).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.animateMapStatus(u);
	}

	// 清除覆盖物
	public void clearOverlay(View view) {
		// Removes every overlay from the map; the list is emptied too, so onDestroy will not
		// recycle icons of markers already removed.
		mBaiduMap.clear();
		if (lvMarker != null) {
			lvMarker.clear();
		}
	}

	// 重新添加覆盖物
	public void resetOverlay(View view) {
		// Clears the map, then rebuilds the venue marker and bubble from the stored bdLat, bdLng
		// and veName.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off before the map view is destroyed; the client is
		// stopped only if openLocaltion created it.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();

		// Bitmaps are recycled after super.onDestroy, so the map no longer draws them.
		bdA.recycle();
		if (lvMarker != null) {
			for (int i = 0; i < lvMarker.size(); i++) {
				lvMarker.get(i).getIcon().recycle();
			}
		}
	}

	/**
	 * Setting inDensity and inTargetDensity to the same device dpi makes the decoder apply no
	 * density scaling. The stream is closed in finally even if decoding fails, and a failed close
	 * is ignored.
	 */
	public static Bitmap getBitmap(Resources res, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int inDensity = res.getDisplayMetrics().densityDpi;
		opt.inDensity = inDensity;
		opt.inTargetDensity = inDensity;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream inputStream = res.openRawResource(id);
		try {
			return BitmapFactory.decodeStream(inputStream, null, opt);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// The fix's radius and direction drive the accuracy circle and heading arrow of the
			// location layer.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(location.getDirection()) // 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				getMarkerDate(location.getLatitude(), location.getLongitude());
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
