/*
 * Lets the user pick the ship-from region of a grab-ticket order before moving on to its details
 * screen. The intent supplies a seek id, a GrabTckList and an optional LocationCodeRsp. The region
 * can come from that response, from a province/city/county picker or from a location fix, and each
 * path goes through setAddress into one Address field. The next button checks the province and
 * city codes, then starts GrabTckDetailsActivity for a result and finishes when that screen
 * reports a cancelled order. Back and action-bar back ask for confirmation and send a release
 * request for the seek id, and the screen closes only after that request succeeds.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.fragment.addtck.edit.AddressAlertHelper;
import dalralor.sysazo.seller.fragment.addtck.edit.model.Location;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRsp;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.LocationHelper;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocation;

import retrofit2.Call;

/**
 * 抢票发货地址页面
 *
 */
public class GrabTckDeliveryActivity extends ActionBarActivity implements View.OnClickListener {
    
    /**
     * Extra keys written by startActivity and read by readIntent.
     */
    public static final String INTENT_KEY_DATA = "grab_tck_delivery_data";
    private static final String INTENT_KEY_SEEK_TCK_ID = "grab_tck_delivery_seek_tck_id";
    private static final String INTENT_KEY_ADDRESS = "grab_tck_delivery_address";
    
    private String seekTckId;
    private GrabTckList grabTckList;
    private LocationCodeRsp locationCode;
    
    private ItemTextView itvRegion;
    private View btnLoc;
    private View btnNext;
    
    private Address address;
    
    private LocationHelper locationHelper;
    
    /**
     * Request code for the details screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    
    private Call call;
    
    /**
     * Puts all three extras under the keys that readIntent looks for. The list and the location
     * response are read back with getSerializable.
     */
    public static void startActivity(@NonNull Context context, @NonNull String seekTckId ,GrabTckList grabTckList,LocationCodeRsp locationCodeRsp){
        Intent intent = new Intent(context, GrabTckDeliveryActivity.class);
        intent.putExtra(INTENT_KEY_SEEK_TCK_ID, seekTckId);
        intent.putExtra(INTENT_KEY_DATA, grabTckList);
        intent.putExtra(INTENT_KEY_ADDRESS, locationCodeRsp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_tck_delivery);
    
        readIntent();
        
        // Without a seek id, nothing else is initialised. That is why onDestroy checks
        // locationHelper for null.
        if(XsqTools.isNull(seekTckId)){
            ToastUtils.toast("数据异常");
            finish();
        }else{
            // This runs before any handler that uses SelectAddressUtils is attached.
            SelectAddressUtils.getInstance().initRegions(this);
            
            initView();
            initListener();
            initData();
        }
    }
    
    @Override
    protected void onDestroy() {
        if(locationHelper != null){
            locationHelper.onDestory();
        }
        // call is still null here if no release request was ever sent.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the cancelled-order result closes this screen; any other result leaves the user
        // here to choose again.
        if(REQUEST_CODE == requestCode){
            switch(resultCode){
                case GrabTckDetailsActivity.RESULT_CODE_CANSEL_ORDER:
                    finish();
                    break;
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back-key event is taken over, while repeats from a held key and all other
        // keys get default handling. The screen does not close here; it closes only after a
        // successful release.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
            releaseSeekTck();
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.itv_region: // 地址
                selectedStateCityCounty();
                break;
            case R.id.btn_loc: // 定位
                openLocaltion();
                break;
            case R.id.btn_next: // 下一步
                verifyParams();
                break;
        }
    }
    
    private void verifyParams(){
        // The address must exist and carry both a province code and a city code. The county is
        // optional, because the picker and the intent response can leave it null.
        if(address == null){
            ToastUtils.toast("请设置发货地");
            return;
        }else if(TextUtils.isEmpty(address.getProvinceCode()) || TextUtils.isEmpty(address.getCityCode())){
            ToastUtils.toast("发货地数据异常");
            return;
        }
        
        next();
    }
    
    private void next(){
        // These extras use plain keys, unlike the prefixed keys this screen reads.
        Intent intent = new Intent(this, GrabTckDetailsActivity.class);
        intent.putExtra("data", grabTckList);
        intent.putExtra("seekTckId", seekTckId);
        intent.putExtra("address", address);
        startActivityForResult(intent, REQUEST_CODE);
    }
    
    private void readIntent(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey(INTENT_KEY_SEEK_TCK_ID)){
                seekTckId = bundle.getString(INTENT_KEY_SEEK_TCK_ID);
            }
            
            if(bundle.containsKey(INTENT_KEY_DATA)){
                grabTckList = (GrabTckList) bundle.getSerializable(INTENT_KEY_DATA);
            }
            
            if(bundle.containsKey(INTENT_KEY_ADDRESS)){
                locationCode = (LocationCodeRsp) bundle.getSerializable(INTENT_KEY_ADDRESS);
            }
            
            bundle.clear();
        }
    }
    
    private void initView(){
        initActionBar();
        
        itvRegion = (ItemTextView) findViewById(R.id.itv_region);
        btnLoc = findViewById(R.id.btn_loc);
        btnNext = findViewById(R.id.btn_next);
    }
    
    private void initActionBar(){
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseSeekTck();
            }
        });
        setActionBarTitle("发货地址");
    }
    
    private void initListener(){
        itvRegion.setOnClickListener(this);
        btnLoc.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }
    
    private void initData(){
        // Turns the province, city and district names of a location fix into an Address. If the
        // lookup gives null, setAddress shows a toast and the region text keeps its old value.
        locationHelper = new LocationHelper(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                String provinceName = location.getProvince();
                String cityName = location.getCity();
                String countyName = location.getDistrict();
                Address address = SelectAddressUtils.getInstance().getAddress(GrabTckDeliveryActivity.this, provinceName, cityName, countyName);
                setAddress(address);
            }
        });
    
        ItemTextView tips = ((ItemTextView)findViewById(R.id.tips));
    
        // The tip joins two string resources, each shown in its own style.
        tips.setText(new RichTextUtils.MultiBuilder()
                             .addSpanText(R.string.tips_grab_tck_delivery1, R.style.edit_222)
                             .addSpanText(R.string.tips_grab_tck_delivery2, R.style.edit_f00)
                             .build());
    
    
        Address address = null;
        
        // An Address is built only when both province and city are present, and its county stays
        // unset. Without them the region stays empty until the user picks or locates.
        if(locationCode != null){
            Location province = locationCode.getProvince();
            Location city = locationCode.getCity();
            
            if(province != null && city != null){
                address = new Address();
                address.setProvinceCode(province.getCode());
                address.setProvinceName(province.getName());
                address.setCityCode(city.getCode());
                address.setCityName(city.getName());
            }
        }
        
        if(address != null){
            setAddress(address);
        }
    }
    
    private void selectedStateCityCounty(){
        // option3 may arrive null, and then the county code and name are left null.
        AddressAlertHelper.getInstance().showSelectAddressAlert(this, 2, new AddressAlertHelper.OnSelectAddressListener() {
            @Override
            public void onOptionsSelect(ProvinceBean option1, ProvinceBean option2, ProvinceBean option3) {
                Address address = new Address();
                address.setProvinceCode(option1.getOthers());
                address.setProvinceName(option1.getName());
                address.setCityCode(option2.getOthers());
                address.setCityName(option2.getName());
                address.setCountyCode(option3 == null ? null : option3.getOthers());
                address.setCountyName(option3 == null ? null : option3.getName());
                setAddress(address);
            }
        });
    }
    
    private void openLocaltion(){
        // locationHelper is created in initData, and this button is wired only on the same path,
        // so it is never null here.
        locationHelper.openLocaltion();
    }
    
    private void setAddress(@Nullable Address address){
        // The field is overwritten even with null, so a failed location lookup clears an earlier
        // choice and verifyParams then asks for an address again.
        this.address = address;
        
        if(address != null){
            itvRegion.setText(stateCityCounty(address));
        }else{
            ToastUtils.toast("无法获取位置信息");
        }
    }
    
    private String stateCityCounty(@NonNull Address data){
        // Example: province A and city B give "A  B ", with the province's trailing space plus the
        // one added below leaving two spaces. A missing province gives " B ", and the county is
        // never shown.
        String state = XsqTools.isNull(data.getProvinceName()) ? "" : (data.getProvinceName() + " ");
        state += " ";
        String city = XsqTools.isNull(data.getCityName()) ? "" : (data.getCityName() + " ");
        state += city;
        return state;
    }
    
    private void releaseSeekTck(){
        // Staying only dismisses the dialog. Confirming logs an analytics event and sends the
        // release request with closePage set to true.
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, "返回上页此订单会被取消，您确定吗？", null, "停留此页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "返回上页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
    
                UMengEventUtils.onEvent(GrabTckDeliveryActivity.this, "v1qpdd_fh");
                releaseSeekTckHttp(seekTckId, true);
            }
        }, null, false);
    }
    
    /**
     * 取消抢票
     *
     * @param id
     */
    private void releaseSeekTckHttp(String id, final boolean closePage){
        // call always holds the latest request, and only that request is cancelled in onDestroy.
        call = Request.getInstance().getApi().releaseSeekTck(id);
        Request.getInstance().request(113, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // The screen closes only on success; on failure it stays open and shows the error
                // message unless it is already finishing.
                if (closePage) finish();
            }
            
            @Override
            public void onFailure(FlowException t) {
                if (closePage && !isFinishing()) {
                    ToastUtils.toast(t.getMessage());
                }
            }
        });
    }
}
