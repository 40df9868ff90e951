/*
 * Shows one venue from intent extras. Its name goes into the title and a text view, its address
 * into another text view, and an HTML introduction fetched from the "veIntro" URL into a WebView.
 * A Baidu map is centred on the "bdLat"/"bdLng" coordinates with a marker there. setMap runs
 * before init and sets up the map only when both coordinates parse; otherwise bmapView stays null
 * and the lifecycle overrides skip the map.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

public class VenuesActivity extends ActionBarActivity {
    private TextView txt_veName;
    private TextView txt_veAddress;
    private WebView wv_introduction;

    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private MapView bmapView = null;
    /**
     * Marker icon, created in setMap from a drawable.
     */
    BitmapDescriptor mCurrentMarker;
    private TextView tvVenues;

    private TextView tvVenuseRound;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venues);
        setMap();
        init();
    }

    @Override
    protected void onDestroy() {
        if(bmapView!=null){
            bmapView.onDestroy();
        }
        // Cleared after destroy, so any later lifecycle call finds null and skips the map.
        bmapView = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when setMap returned early, so resume and pause are forwarded only for a map that
        // was set up.
        if(bmapView!=null){
            bmapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bmapView!=null){
            bmapView.onPause();
        }
    }

    private void init() {
         String veName = null;
        if(getIntent().hasExtra("veName")){
            veName = getIntent().getStringExtra("veName");
        }
        String title;
        // A name over ten characters is cut to its first ten plus "..": a 12-character name shows
        // characters 1 to 10 followed by "..". A missing or empty name gives the title "场馆".
        if (veName != null && veName.length() > 0) {
            if (veName.length() > 10) {
                title = veName.substring(0, 10) + "..";
            } else {
                title = veName;
            }
        } else {
            title = "场馆";
        }

        addBackActionButton(VenuesActivity.this);
        setActionBarTitle(title);

        txt_veName = (TextView)findViewById(R.id.txt_veName);
        txt_veAddress = (TextView)findViewById(R.id.txt_veAddress);

        // The text view gets the full name, not the shortened title. If the extra is absent,
        // veName is null here.
        txt_veName.setText(veName);

        if(getIntent().hasExtra("veAddress")){
            txt_veAddress.setText(getIntent().getStringExtra("veAddress"));
        }

        wv_introduction =(WebView) findViewById(R.id.wv_introduction);

        if (getIntent().hasExtra("veIntro")) {
            String url = getIntent().getStringExtra("veIntro");
            // The introduction is fetched from the URL and wrapped in a page. An empty reply or a
            // failed request leaves the WebView unloaded.
            RequestUtil.getInstance().loadUrl(url, new RequestUtil.LoadUrlCallback() {
                @Override
                public void onResponse(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        StringBuffer data = new StringBuffer();
                        // The wrapper sets a fixed-scale viewport and CSS that caps every element
                        // at the screen width and stretches images and iframes to full width, so
                        // wide content does not scroll sideways.
                        data.append("<html>");

                        data.append("<head>");
                        data.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'>");
                        data.append("<style type='text/css'>");
                        data.append("*{max-width: 100%;font-size:14px;color:#757575;line-height:1.4em;}");
                        data.append("p{line-height:1.4em;}");

                        data.append("img{width:100%;height:auto;background-color:#f2f2f2;}");
                        data.append("iframe{width:100%;height:auto;background-color:#f2f2f2;}");
                        data.append("</style>");
                        data.append("</head>");

                        data.append("<body style='padding:0px;margin:0px;'>");
                        // The introduction arrives entity-escaped and is turned back into markup;
                        // &quot; becomes a single quote. &amp; is replaced last, so "&amp;lt;"
                        // ends as the text "&lt;" rather than "<".
                        data.append(content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;","'")
                                .replace("&amp;","&").replace("&copy;","©"));
                        data.append("</body></html>");
                        // With no base URL, the page is loaded from the built string as UTF-8
                        // HTML.
                        wv_introduction.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
                    }
                }

                // Failures are ignored, so the introduction area stays blank.
                @Override
                public void onFailure(FlowException exception) {

                }
            });
        }
    }

    private void setMap() {
        if (getIntent().hasExtra("bdLat") && getIntent().hasExtra("bdLng")) {

            String bdLat = getIntent().getStringExtra("bdLat");
            String bdLng = getIntent().getStringExtra("bdLng");

            // 1000 lies outside any latitude (±90) or longitude (±180), so it marks a value that
            // did not parse. A null or non-numeric string makes parseDouble throw; the catch
            // swallows that and the value stays 1000.
            double bdLatDouble = 1000;
            double bdLngDouble = 1000;

            try {
                bdLatDouble = Double.parseDouble(bdLat);
                bdLngDouble = Double.parseDouble(bdLng);
            } catch (Exception e) {

            }

            // If either coordinate is still 1000, the method returns before the map is touched,
            // leaving bmapView null.
            if (bdLatDouble == 1000 || bdLngDouble == 1000) {
                return;
            }


            // The map view is looked up only here, after the coordinates are known to be usable.
            bmapView = (MapView) findViewById(R.id.bmapView);


            // 获取地图控制器引用

            mBaiduMap = bmapView.getMap();
            // 清除地图上的覆盖物
            mBaiduMap.clear();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);

            mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.sns_shoot_location);

            mUiSettings = mBaiduMap.getUiSettings();

            // 启用地图所有手势识别
            mUiSettings.setAllGesturesEnabled(true);

            // 启用平移手势
            mUiSettings.setScrollGesturesEnabled(true);
            // 启用缩放手势
            mUiSettings.setZoomGesturesEnabled(true);
            // 不显示指南针
            mUiSettings.setCompassEnabled(false);
            // 禁用俯视手势
            mUiSettings.setOverlookingGesturesEnabled(false);
            // 禁用旋转手势
            mUiSettings.setRotateGesturesEnabled(false);

            // 显示比例尺
            bmapView.showScaleControl(true);
            // 隐藏放大、缩小控件
            bmapView.showZoomControls(false);

            // 地图缩放动画

            MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(16);
            // Zoom level 16 is animated first, then a second animation centres the map on the
            // venue.
            mBaiduMap.animateMapStatus(u1);


            // 场馆位置
            LatLng venueLatLng = new LatLng(bdLatDouble, bdLngDouble);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(venueLatLng);
            mBaiduMap.animateMapStatus(u);


            // 向地图添加Marker点
            OverlayOptions markerOptions = new MarkerOptions().position(venueLatLng).icon(mCurrentMarker).zIndex(9);
            // The marker sits at the venue with z-index 9, using the icon loaded above.
            mBaiduMap.addOverlay(markerOptions);
        }
    }
}
