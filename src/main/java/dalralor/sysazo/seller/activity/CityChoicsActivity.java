/*
 * Lets the user pick a city, either from a grouped, indexed list or from the city the device
 * reports, and returns the choice to the caller. onCreate first renders the city list cached in
 * shared preferences, then requests a fresh list from the server, which on success overwrites the
 * cache and re-renders. It also starts a Baidu location request. Its listener stops the client
 * after the first callback and resolves a city code by matching names against the cached list.
 * Picking from the list or tapping the located city goes through selected(), which updates the
 * application's location and finishes with the city as the "data" extra.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.adapter.CityChoicsAdapter;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.model.entity.GetCitiesResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.AssortView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 功能：城市列表
 */
public class CityChoicsActivity extends ActionBarActivity implements View.OnClickListener {
    private ExpandableListView eListView;
    private CityChoicsAdapter adapter;
    private AssortView assortView;
    private View acc_reload;
    private TextView acc_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choics);
        // The listener must exist before openLocaltion() registers it, so it is created ahead of
        // that call.
        myListener = new MyLocationListenner();
        setActionBarTitle("城市选择");
        addBackActionButton(this);
        initView();
        // The cached (or fallback) list is shown at once so the screen is usable while
        // getCityHttp() is still in flight.
        showData();
        getCityHttp();
        openLocaltion();
    }

    private void initView() {
        acc_reload = findViewById(R.id.acc_reload);
        acc_reload.setOnClickListener(this);
        acc_tv = (TextView) findViewById(R.id.acc_tv);
        acc_tv.setOnClickListener(this);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        adapter = new CityChoicsAdapter(this);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                    int position, long id) {
                CityInfo cityInfo = (CityInfo)adapter.getChild(groupPosition, position);
                selected(cityInfo);
                return true;
            }
        });
    }

    /**
     * Shared exit path for both list taps and the located city: stores the code and name app-wide,
     * returns RESULT_OK with the CityInfo, and closes.
     */
    private void selected(CityInfo cityInfo) {
        SellerApplication.instance().updateLocation(cityInfo.getCityCd(),cityInfo.getCityNm());
        Intent intent = new Intent();
        intent.putExtra("data",cityInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void showData() {
        adapter.setCityInfo(getCity());
        openAll();
    }

    /**
     * With no cached JSON, Gson returns null for a null string, so citys.getCitys() throws and the
     * exception is swallowed. Malformed JSON is also swallowed. Either way cities stays null and
     * the three built-in cities are used, so callers never get null or an empty default.
     */
    private List<CityInfo> getCity() {
        String json = ShareValueUtils.getString(this, "cityInfo", null);
        List<CityInfo> cities = null;
        try {
            GetCitiesResponse citys = new Gson().fromJson(json, GetCitiesResponse.class);
            cities = citys.getCitys();
        } catch (Exception e) {
        }
        if (cities == null){
            cities = new ArrayList<>();
            cities.add(new CityInfo("北京", "010"));
            cities.add(new CityInfo("上海", "021"));
            cities.add(new CityInfo("广州", "020"));
        }
        return cities;
    }

    private void getCityHttp(){
        Call<GetCitiesResponse> call = Request.getInstance().getApi().cities();
        Request.getInstance().request(158, call, new LoadingCallback<GetCitiesResponse>() {
            @Override
            public void onSuccess(GetCitiesResponse responseBody) {
                // The whole response is cached as JSON under "cityInfo", which is the same key
                // getCity() reads, so later visits start from this list.
                ShareValueUtils.saveString(SellerApplication.instance().getApplication(), "cityInfo", new Gson().toJson(responseBody));
                showData();
            }

            // A failed refresh leaves the cached or fallback list on screen.
            @Override
            public void onFailure(FlowException e) {

            }
        });
    }

    /**
     * 功能：打开全部分组
     */
    private void openAll() {
        // Groups are expanded after every data change because re-rendering through showData() may
        // leave new groups collapsed.
        int length = adapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            eListView.expandGroup(i);
        }
        // The side index labels are the adapter's group keys in index order, so a label's position
        // matches its group position.
        HashList<String, Object> mAssort = adapter.getAssort().getHashList();
        String[] mStringArray = new String[mAssort.size()];
        for (int i = 0; i < mAssort.size(); i++) {
            mStringArray[i] = mAssort.getKeyIndex(i);
        }
        assortView.setAssort(mStringArray);
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortUP() {
            }

            @Override
            public void onTouchAssortListener(String str) {
                // The touched label is looked up again in the adapter's current keys; a label with
                // no group (-1) is ignored rather than scrolling.
                int position = adapter.getAssort().getHashList().indexOfKey(str);
                if(position != -1)
                        eListView.setSelectedGroup(position);
            }
        });
    }

    private MyLocationListenner myListener ;
    private LocationClient mLocClient;
    private CityInfo LocationCityInfo;
    @Override
    protected void onDestroy() {
        // The exception is discarded so that stopping the location client can never interrupt the
        // activity's teardown.
        try {
            mLocClient.stop();
        }catch (Exception e){
        }
        super.onDestroy();
    }
    private void openLocaltion() {
        acc_tv.setText("正在定位...");
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The client is set to re-scan every 1000 ms, but the listener stops it on the first
        // callback, so each start yields one fix.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        if (v == acc_tv){
            // Taps before a city has been located do nothing.
            if (LocationCityInfo != null) {
                // A null code means the located name matched no listed city; confirming the dialog
                // substitutes Shanghai's code and name and returns that, while cancelling just
                // closes the dialog.
                if (LocationCityInfo.getCityCd() == null) {
                    String msg = LocationCityInfo.getCityNm()+"站暂未开通, 默认跳转到上海站";
                    ConfirmDialogUtil.instance().showConfirmDialog(this, "", msg,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LocationCityInfo.setCityCd("021");
                                    LocationCityInfo.setCityNm("上海市");
                                    selected(LocationCityInfo);
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }else
                    selected(LocationCityInfo);
            }
        }else if (v == acc_reload){
            // The listener stops the client after each fix, so reload starts a new single location
            // request; while one is still running, the tap is ignored.
            if (!mLocClient.isStarted()) {
                openLocaltion();
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first makes this a one-shot lookup regardless of the scan span.
            mLocClient.stop();
            // A null location leaves the "locating" text unchanged.
            if (location != null) {
                if (location.getCity() != null) {
                    ShareValueUtils.saveLongitudeAndLatitude(CityChoicsActivity.this, location.getLongitude() + "", location.getLatitude() + "");
                    LocationCityInfo = new CityInfo();
                    LocationCityInfo.setLatitude(location.getLatitude());
                    LocationCityInfo.setLongitude(location.getLongitude());
                    LocationCityInfo.setCityNm(location.getCity());
                    acc_tv.setText("GPS定位城市：" + LocationCityInfo.getCityNm());
                    List<CityInfo> cityInfos = getCity();
                    for (CityInfo cityInfo : cityInfos) {
                        // The match is by containment. A located name such as "上海市" contains the
                        // list entry "上海" and takes its code. The first entry that matches wins,
                        // and with no match the code stays null, which onClick treats as an
                        // unsupported city.
                        if (LocationCityInfo.getCityNm().contains(cityInfo.getCityNm())) {
                            LocationCityInfo.setCityCd(cityInfo.getCityCd());
                            break;
                        }
                    }
                } else {
                    acc_tv.setText("定位失败");
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
