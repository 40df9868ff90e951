/*
 * Loads a three-level province, city and county tree from the local region database on a
 * background thread, caches it in this singleton, and uses it to show cascading picker dialogs and
 * to map region ids or names to picker indices and Address values. The first picker request while
 * the cache is empty shows a loading dialog. When the load finishes on the main thread, the same
 * show method is called again with the original indices, and this time it opens the picker. Lookup
 * methods start the load too, but return defaults until the cache is filled. A separate one-level
 * agent city list is fetched over the network into agentItems and used by its own picker and code
 * lookup. Pickers and the loading dialog are reused for the same Activity or Context and rebuilt
 * when a different one is passed.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.model.entity.GetCitiesResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @describe 选择省市区
 */
public class SelectAddressUtils {

    /**
     * 单例
     */
    private static class Holder{
        /**
         * Holder-class singleton: the JVM creates INSTANCE once, the first time getInstance
         * touches Holder, so all callers share the cached region lists and pickers.
         */
        static final SelectAddressUtils INSTANCE = new SelectAddressUtils();
    }

    /**
     * Private so that Holder is the only place an instance is created.
     */
    private SelectAddressUtils() {

    }

    public static SelectAddressUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 加载动画
     */
    private LoadingDialog addressdialog;

    /**
     * 地址选择
     */
    private OptionsPickerView pvOptions;
    /**
     * pvOptions serves the three-level picker, pvOptions2 the two-level picker and pvOptions3 the
     * agent list, so each keeps its own column setup between calls.
     */
    private OptionsPickerView pvOptions2;
    private OptionsPickerView pvOptions3;

    /**
     * These three lists are index-aligned: cityItems.get(i) holds the cities of
     * provinceItems.get(i), and countyItems.get(i).get(j) holds the counties of city j in province
     * i. All three stay null until the background load posts its result, and then they are
     * assigned together on the main thread.
     */
    private ArrayList<Region> provinceItems = null;
    private ArrayList<ArrayList<Region>> cityItems = null;
    private ArrayList<ArrayList<ArrayList<Region>>> countyItems = null;

    /**
     * Agent cities from the network request. It stays null until a response with a non-null city
     * list arrives, so each call before that sends the request again.
     */
    private ArrayList<Region> agentItems = null;

    /**
     * @param activity
     * 初始化地址
     */
    public boolean initRegions (final Activity activity){
        // Only warms the cache: isInit true means the load does not open a picker afterwards. It
        // returns true only if the data was already loaded when called.
        return initRegions(activity, 0, 0, 0, null, true);
    }

    /***
     * @param activity
     * @param options1  省份下标
     * @param options2  城市下标
     * @param listener 地址监听
     * 初始化地址(省、市)
     */
    private boolean initRegions(final Activity activity, final int options1, final int options2,
                                final OnSelectAddressListener listener, final boolean isInit) {
        // An options3 of -1 marks a two-level request, so the post-load callback calls the
        // two-level show method rather than the three-level one.
        return initRegions(activity, options1, options2, -1, listener, isInit);
    }

    /***
     * @param activity
     * @param options1  省份下标
     * @param options2  城市下标
     * @param options3  地区下标
     * @param listener 地址监听
     * 初始化地址(省、市、区)
     */
    private boolean initRegions(final Activity activity, final int options1, final int options2,final int options3,
                                final OnSelectAddressListener listener, final boolean isInit) {
        // The Handler is bound to the activity's main looper, so the cache assignment and any
        // picker shown after loading run on the UI thread.
        final Handler handler = new Handler(activity.getMainLooper());
        boolean init = true;
        // A load starts if any of the three lists is still null. Otherwise nothing is done and the
        // method reports the cache as ready.
        if (provinceItems == null || cityItems == null || countyItems == null) {
            init = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Database queries run on the worker thread. Each province's cities are
                    // queried by its region id, and then each city's counties, so the nested lists
                    // line up with the province order.
                    final ArrayList<Region> provinces = (ArrayList<Region>) RegionDBManager.getInstance().queryProvinceList(activity);
                    final ArrayList<ArrayList<Region>> cities = new ArrayList<>();
                    final ArrayList<ArrayList<ArrayList<Region>>> counties = new ArrayList<>();
                    for (Region province : provinces) {
                        ArrayList<Region> city = (ArrayList<Region>) RegionDBManager.getInstance().queryCityList(activity, province.getRegionId() + "");
                        cities.add(city);
                        ArrayList<ArrayList<Region>> countys = new ArrayList<>();
                        for (Region region: city) {
                            ArrayList<Region> county = (ArrayList<Region>) RegionDBManager.getInstance().queryCountyList(activity, region.getRegionId() + "");
                            countys.add(county);
                        }
                        counties.add(countys);
                    }

                    // The lists are built in local variables and handed over in one posted step,
                    // so the fields never show a partly built tree.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            provinceItems = provinces;
                            cityItems = cities;
                            countyItems = counties;
                            // For a show request, the show method is called again with the
                            // caller's indices. The fields are now non-null, so initRegions
                            // returns true there and the picker opens.
                            if (!isInit) {
                                if (options3 < 0) {
                                    showSelectAddressAlert(activity, options1, options2, listener);
                                } else {
                                    showSelectAddressAlert(activity, options1, options2, options3, listener);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
        // False means loading has only just started and the result will arrive later through the
        // Handler. True means the cached lists can be used right away.
        return init;
    }

    /**
     * 地址选择(三级)
     * @param activity
     * @param options1 省份下标
     * @param options2 城市下标
     * @param options3 地区下标
     * @param listener
     */
    public void showSelectAddressAlert(final Activity activity, int options1, int options2, int options3, final OnSelectAddressListener listener) {
        // On the first call with an empty cache, only the loading dialog is shown. The posted
        // callback from initRegions calls this method again once data is ready.
        if (!initRegions(activity, options1, options2, options3, listener, false)) {
            if (addressdialog == null) {
                addressdialog = new LoadingDialog(activity);
                addressdialog.setCancelable(false);
            } else if (!activity.equals(addressdialog.getContext())) {
                addressdialog = new LoadingDialog(activity);
                addressdialog.setCancelable(false);
            }
            addressdialog.show();
        } else {
            // On the second pass, the loading dialog from the first pass is closed before the
            // picker opens.
            if (addressdialog != null && addressdialog.isShowing()) {
                addressdialog.dismiss();
            }
            if (pvOptions == null) {
                pvOptions = new OptionsPickerView(activity);
            } else {
                // The picker is rebuilt when the activity differs from the one it was created for.
                // Otherwise it is reused with fresh data and listener.
                if (!activity.equals(pvOptions.getActivity())) {
                    pvOptions = new OptionsPickerView(activity);
                }
            }
            //三级联动效果
            pvOptions.setPicker(provinceItems, cityItems, countyItems, true);
            // The picker columns are set to non-cyclic on each call, because a reused picker keeps
            // its earlier setup.
            pvOptions.setTextSize(20);
            pvOptions.setCyclic(false, false, false);
            //设置默认选中的三级项目
            pvOptions.setSelectOptions(options1, options2, options3);
            //监听确定选择按钮
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // The three indices from the picker are used on the index-aligned lists: for
                    // example (2, 0, 5) gives province 2, its first city, and that city's sixth
                    // county.
                    if (listener != null) {
                        listener.onOptionsSelectPosition(options1, options2, options3);
                        listener.onOptionsSelect(provinceItems.get(options1), cityItems.get(options1).get(options2), countyItems.get(options1).get(options2).get(options3));
                    }
                }
            });
            // A picker that is already showing is only updated, not shown again.
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
        }
    }

    /**
     * 地址选择(两级)
     * @param activity
     * @param options1 省份下标
     * @param options2 城市下标
     * @param listener
     */
    public void showSelectAddressAlert(final Activity activity, int options1, int options2, final OnSelectAddressListener listener) {
        // Same two-pass flow as the three-level method, but initRegions receives -1 for the county
        // index, so the callback reopens this two-level picker.
        if (!initRegions(activity, options1, options2, listener, false)) {
            if (addressdialog == null) {
                addressdialog = new LoadingDialog(activity);
                addressdialog.setCancelable(false);
            } else if (!activity.equals(addressdialog.getContext())) {
                addressdialog = new LoadingDialog(activity);
                addressdialog.setCancelable(false);
            }
            addressdialog.show();
        } else {
            if (addressdialog != null && addressdialog.isShowing()) {
                addressdialog.dismiss();
            }
            // Kept apart from pvOptions so the two-level and three-level column setups do not
            // overwrite each other.
            if (pvOptions2 == null) {
                pvOptions2 = new OptionsPickerView(activity);
            } else {
                if (!activity.equals(pvOptions2.getActivity())) {
                    pvOptions2 = new OptionsPickerView(activity);
                }
            }
            //两级联动效果
            pvOptions2.setPicker(provinceItems, cityItems, true);
            pvOptions2.setTextSize(20);
            pvOptions2.setCyclic(false, false, false);
            //设置默认选中的两级项目
            pvOptions2.setSelectOptions(options1, options2);
            //监听确定选择按钮
            pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    if (listener != null) {
                        listener.onOptionsSelectPosition(options1, options2, options3);
                        // The two-level picker has no county column, so the county argument is
                        // always null here.
                        listener.onOptionsSelect(provinceItems.get(options1), cityItems.get(options1).get(options2), null);
                    }
                }
            });
            if (!pvOptions2.isShowing()) {
                pvOptions2.show();
            }
        }
    }

    /**
     * 获取省市区下标
     * @param activity
     * @param provinceCd    省份code
     * @param cityCd        城市code
     * @param countyCd      地区code
     */
    public int[] getAddressPosition(final Activity activity, int provinceCd, int cityCd, int countyCd) {
        // Starts the load if needed. Until the data is cached, loaded is false and the result
        // stays {0, 0, 0}.
        boolean loaded = initRegions(activity);
        int[] po = new int[]{0, 0, 0};
        // Region ids are compared as ints, so codes of 0 or below skip the search. An unmatched
        // code leaves that index at 0. For example, if the province code matches index 3 but the
        // city code matches nothing, the result is {3, 0, 0}.
        if (loaded && provinceCd > 0) {
            for (int i = 0; i < provinceItems.size(); i++) {
                Region province = provinceItems.get(i);
                if (provinceCd == province.getRegionId()) {
                    po[0] = i;
                    break;
                }
            }
            // The city search always runs inside the province chosen above, including province 0
            // when no province matched. The size checks guard against the index-aligned lists
            // being shorter than expected.
            if (cityCd > 0 && po[0] < cityItems.size()) {
                List<Region> city = cityItems.get(po[0]);
                for (int i = 0; i < city.size(); i++) {
                    Region region = city.get(i);
                    if (cityCd == region.getRegionId()) {
                        po[1] = i;
                        break;
                    }
                }
                // The county index is searched only when a county code is given and the chosen
                // province and city indices exist in countyItems.
                if (countyCd > 0 && po[0] < countyItems.size() && po[1] < countyItems.get(po[0]).size()) {
                    List<Region> county = countyItems.get(po[0]).get(po[1]);
                    for (int i = 0; i < county.size(); i++) {
                        Region region = county.get(i);
                        if (countyCd == region.getRegionId()) {
                            po[2] = i;
                            break;
                        }
                    }
                }
            }
        }
        return po;
    }

    /**
     * 获取地址(参数中包含的名称匹配)
     * @param activity
     * @param provinceCd    省
     * @param cityCd        市
     * @param countyCd      区
     */
    @NonNull
    public Address getAddressInCode(@NonNull final Activity activity, @Nullable String provinceCd, @Nullable String cityCd, @Nullable String countyCd) {
        // Despite the parameter names, matching is by name: an entry matches when the given string
        // contains the region's name. For example, "Xyz Province Abc City" matches a province
        // named "Xyz". The first match in list order wins, and its name and id string are copied
        // into the Address.
        boolean loaded = initRegions(activity);
        Address address = new Address();
        if (loaded && !XsqTools.isNull(provinceCd)) {
            int p = -1;
            for (int i = 0; i < provinceItems.size(); i++) {
                if (provinceCd.contains(provinceItems.get(i).getRegionName())) {
                    p = i;
                    address.setProvinceName(provinceItems.get(i).getRegionName());
                    address.setProvinceCode(provinceItems.get(i).getRegionIdString());
                    break;
                }
            }
            // A city is searched only if a province matched, and only among that province's
            // cities. A county is searched only if a city matched. Unmatched levels keep the new
            // Address's default values.
            if (-1 != p && p < cityItems.size() && !XsqTools.isNull(cityCd)) {
                int c = -1;
                List<Region> city = cityItems.get(p);
                for (int i = 0; i < city.size(); i++) {
                    if (cityCd.contains(city.get(i).getRegionName())) {
                        c = i;
                        address.setCityName(city.get(i).getRegionName());
                        address.setCityCode(city.get(i).getRegionIdString());
                        break;
                    }
                }
                if (-1 != c && p < countyItems.size() && c < countyItems.get(p).size() && !XsqTools.isNull(countyCd)) {
                    List<Region> county = countyItems.get(p).get(c);
                    for (int i = 0; i < county.size(); i++) {
                        if (countyCd.contains(county.get(i).getRegionName())) {
                            address.setCountyName(county.get(i).getRegionName());
                            address.setCountyCode(county.get(i).getRegionIdString());
                            break;
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * 获取code(以名称查询)
     * @param activity
     * @param provinceNm    省名
     * @param cityNm        市名
     * @param countyNm      区名
     */
    @NonNull
    public Address getAddress(@NonNull final Activity activity, @Nullable String provinceNm, @Nullable String cityNm, @Nullable String countyNm) {
        // Works like getAddressInCode: each level is matched by string containment, and a lower
        // level is tried only when the level above matched. Moving c outside the city block does
        // not change the result, because c stays -1 whenever that block is skipped.
        boolean loaded = initRegions(activity);
        Address address = new Address();
        if (loaded && !XsqTools.isNull(provinceNm)) {
            int p = -1;
            for (int i = 0; i < provinceItems.size(); i++) {
                if (provinceNm.contains(provinceItems.get(i).getRegionName())) {
                    p = i;
                    address.setProvinceName(provinceItems.get(i).getRegionName());
                    address.setProvinceCode(provinceItems.get(i).getRegionIdString());
                    break;
                }
            }
            int c = -1;
            if (-1 != p && p < cityItems.size() && !XsqTools.isNull(cityNm)) {
                List<Region> city = cityItems.get(p);
                for (int i = 0; i < city.size(); i++) {
                    if (cityNm.contains(city.get(i).getRegionName())) {
                        c = i;
                        address.setCityName(city.get(i).getRegionName());
                        address.setCityCode(city.get(i).getRegionIdString());
                        break;
                    }
                }
            }
            // p is known to be a valid index here, because c can only be set after a province
            // matched.
            if (-1 != c && p < countyItems.size() && c < countyItems.get(p).size() && !XsqTools.isNull(countyNm)) {
                List<Region> county = countyItems.get(p).get(c);
                for (int i = 0; i < county.size(); i++) {
                    if (countyNm.contains(county.get(i).getRegionName())) {
                        address.setCountyName(county.get(i).getRegionName());
                        address.setCountyCode(county.get(i).getRegionIdString());
                        break;
                    }
                }
            }
        }
        return address;
    }

    /**
     * onOptionsSelectPosition receives the raw picker indices. onOptionsSelect receives the
     * matching Region objects, with null for levels the picker does not have.
     */
    public interface OnSelectAddressListener {
        void onOptionsSelectPosition(int options1, int options2, int options3);

        void onOptionsSelect(Region provinceItemEntity, Region cityItemEntity, Region countyItemEntity);
    }





    /*******代理商地址******/

    public void showSelectAddressAlertAgent(final Context context, final int options1, final OnSelectAddressListener listener) {
        // With no cached agent list, a loading dialog is shown and the city list is requested. The
        // picker opens from the success callback, and only if the response contains a city list.
        if (agentItems == null) {
            if (addressdialog == null) {
                addressdialog = new LoadingDialog(context);
                addressdialog.setCancelable(false);
            } else if (!context.equals(addressdialog.getContext())) {
                addressdialog = new LoadingDialog(context);
                addressdialog.setCancelable(false);
            }
            addressdialog.show();
            Call<GetCitiesResponse> call = Request.getInstance().getApi().getAgentCityCode();
            Request.getInstance().request(181, call, new LoadingCallback<GetCitiesResponse>(){
                @Override
                public void onSuccess(GetCitiesResponse response) {
                    if (addressdialog != null && addressdialog.isShowing()) {
                        addressdialog.dismiss();
                    }
                    // A null city list leaves agentItems null, so the next call requests the list
                    // again. The loading dialog has already been closed.
                    List<CityInfo> citys = response.getCitys();
                    if (citys != null) {
                        agentItems = new ArrayList<>();
                        for (CityInfo city: citys) {
                            Region region = new Region();
                            region.setRegionIdString(city.getCityCd());
                            // Non-numeric city codes get region id 0. The original code string is
                            // kept in regionIdString, which the lookups compare against.
                            region.setRegionId(XsqTools.isNumeric(city.getCityCd()) ? Integer.parseInt(city.getCityCd()) : 0);
                            region.setRegionName(city.getCityNm());
                            agentItems.add(region);
                        }
                        showAgentAlert(context, options1, listener);
                    }
                }

                @Override
                public void onFailure(FlowException t) {
                    if (addressdialog != null && addressdialog.isShowing()) {
                        addressdialog.dismiss();
                    }
                    // On failure, the error message is shown as a toast and no picker opens.
                    ToastUtils.toast(t.getMessage());
                }
            });
        } else {
            showAgentAlert(context, options1, listener);
        }
    }

    /**
     * Resolves an agent city code to its Region without any dialog. If the list has to be fetched
     * and the request fails, the listener is not called.
     */
    public void getAddressAgent(final String cityCode, final OnSelectAddressListener listener) {
        if (agentItems == null) {
            Call<GetCitiesResponse> call = Request.getInstance().getApi().getAgentCityCode();
            Request.getInstance().request(181, call, new LoadingCallback<GetCitiesResponse>(){
                @Override
                public void onSuccess(GetCitiesResponse response) {
                    List<CityInfo> citys = response.getCitys();
                    if (citys != null) {
                        agentItems = new ArrayList<>();
                        for (CityInfo city: citys) {
                            Region region = new Region();
                            region.setRegionIdString(city.getCityCd());
                            region.setRegionId(XsqTools.isNumeric(city.getCityCd()) ? Integer.parseInt(city.getCityCd()) : 0);
                            region.setRegionName(city.getCityNm());
                            agentItems.add(region);
                        }
                        getAddressAgentData(cityCode, listener);
                    }
                }

                @Override
                public void onFailure(FlowException t) {
                }
            });
        } else {
            getAddressAgentData(cityCode, listener);
        }
    }

    /**
     * Requires agentItems to be loaded. It does a linear search comparing regionIdString to
     * cityCode with TextUtils.equals. On a match, onOptionsSelect is called before
     * onOptionsSelectPosition, with index i and 0 for the other two columns. With no match, the
     * listener is not called.
     */
    private void getAddressAgentData(String cityCode, OnSelectAddressListener listener) {
        int size = agentItems.size();
        for (int i = 0; i < size; i++) {
            Region region = agentItems.get(i);
            if (TextUtils.equals(region.getRegionIdString(), cityCode)) {
                listener.onOptionsSelect(region, null, null);
                listener.onOptionsSelectPosition(i, 0, 0);
                break;
            }
        }
    }

    /**
     * Shows agentItems as a single-column picker with options1 preselected, and closes any loading
     * dialog first. The picker is rebuilt when the context changes, the same way as the region
     * pickers.
     */
    private void showAgentAlert(Context context, int options1, final OnSelectAddressListener listener) {
        if (addressdialog != null && addressdialog.isShowing()) {
            addressdialog.dismiss();
        }
        if (pvOptions3 == null) {
            pvOptions3 = new OptionsPickerView(context);
        } else {
            if (!context.equals(pvOptions3.getActivity())) {
                pvOptions3 = new OptionsPickerView(context);
            }
        }
        //单位效果
        pvOptions3.setPicker(agentItems);
        pvOptions3.setTextSize(20);
        pvOptions3.setCyclic(false, false, false);
        //设置默认选中项
        pvOptions3.setSelectOptions(options1);
        //监听确定选择按钮
        pvOptions3.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                if (listener != null) {
                    listener.onOptionsSelectPosition(options1, options2, options3);
                    // Only the first column exists, so options1 indexes agentItems and the city
                    // and county arguments are null.
                    listener.onOptionsSelect(agentItems.get(options1), null, null);
                }
            }
        });
        if (!pvOptions3.isShowing()) {
            pvOptions3.show();
        }
    }

}
