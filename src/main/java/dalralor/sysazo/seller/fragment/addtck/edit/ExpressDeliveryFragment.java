/*
 * Lets the seller set up express delivery: a shipping option, the order region, the compensation
 * method and an optional transfer order shown by FlashDeliveryView. All values go into
 * preAddTckModel. initData prefills the region from the activity's location codes and, when these
 * are unusable, starts device location instead. The location callback, the manual picker and the
 * prefill all pass through setAddress, which updates the model, the region label and the transfer
 * view together. Locating needs four runtime permissions; if any is missing, it requests them and
 * offers the app settings, and onRequestPermissionsResult starts locating once all four are
 * granted.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.fragment.addtck.edit.model.Location;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRsp;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.FlashDeliveryView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverRadioGroup;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.LocationHelper;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;

import java.util.ArrayList;

public class ExpressDeliveryFragment extends BaseDeliveryFragment implements View.OnClickListener {
    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;

    private ReceiverRadioGroup rrgWays;
    private ItemTextView itvRegion; //下单地
    private View btnLoc;
    private TitleItemLayout tilCompensateWays;//赔付方式
    private TitleItemLayout tilAutoSoldOut;
    private FlashDeliveryView fdvFlash; //调拨单

    private View btnNext;
    /**
     * The helper is created in initData, so openLocaltion, onRequestPermissionsResult and
     * onDestroyView all rely on onCreateView having finished.
     */
    private LocationHelper locationHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_express_delivery, null);
        // Region data is loaded before initData runs, because its location callback resolves names
        // through SelectAddressUtils.
        SelectAddressUtils.getInstance().initRegions(getActivity());
        initView(view);
        initListener();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the location helper before the base class tears down the view.
        locationHelper.onDestory();
        super.onDestroyView();
    }

    @Override
    protected boolean isFlashTck() {
        // Reads the switch state live from the view each time rather than keeping a copy.
        return fdvFlash.isOpen();
    }

    @Override
    protected int deliveryMode() {
        // A fixed mode value that this fragment reports to the base class.
        return 1;
    }

    @Override
    public String getActionBarTitle() {
        return ViewUtils.getString(R.string.str_express_delivery);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                UMengEventUtils.onEvent(getActivity(), "v38_mpt_selectsend02_next");
                verifyParams();
                break;

            case R.id.itv_region: //下单地
                selectedStateCityCounty();
                break;

            case R.id.btn_loc:
                openLocaltion();
                break;

            case R.id.til_compensate_ways://赔付方式
                selectReparation(EnumTicketAttribute.TCK_PAPER, tilCompensateWays);
                break;
        }
    }

    /**
     * 检查获取定位的权限
     *
     * @return true 有权限, false 没有权限
     */
    private boolean checkLocPermission() {
        // All four permissions must be granted, including phone state and external storage as well
        // as the two location ones. Missing any one returns false and blocks locating.
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求获取定位权限
     */
    private void requestSetPermissions() {
        ArrayList<String> permissions = new ArrayList<>(4);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);

        // Both branches request all four permissions under REQUEST_CODE_PERMISSION, and the answer
        // arrives in onRequestPermissionsResult.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            // 没有勾选不再提示
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);

        } else {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Locating starts only for this request code and only when all four permissions now hold.
        // A partial grant, such as location allowed but storage denied, leaves locating off, and
        // no new request is made here.
        if (requestCode == REQUEST_CODE_PERMISSION && checkLocPermission()) {
            locationHelper.openLocaltion();
        }
    }

    /**
     * 跳转到应用详情设置页面
     */
    private void getAppDetailSettingIntent() {
        // Opens this app's details settings screen, where its permissions can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 验证参数
     */
    private void verifyParams() {
        // The transfer-order address is copied from the view before any check, even when the
        // transfer switch is off.
        preAddTckModel.setFlashAddress(fdvFlash.getFlashAddress()); //调拨单

        // The checks run in order: shipping option, address presence, province and city codes,
        // compensation, then the transfer order. The first failure stops the chain.
        if (TextUtils.isEmpty(preAddTckModel.getExpressWaysCode())) {// 配送方式
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_express_ways));

        } else if (XsqTools.isNull(preAddTckModel.getAddress())) {// 配送地址
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_site_to_type, R.string.str_delivery_loc));

        } else {
            Address address = preAddTckModel.getAddress();
            // An address can exist yet lack its province or city code. It is rejected with its own
            // message instead of the missing-address one.
            if (TextUtils.isEmpty(address.getProvinceCode())//省份code
                    || TextUtils.isEmpty(address.getCityCode())) {//城市code
                ToastUtils.toast(ViewUtils.getString(R.string.delivery_loc_error));

            } else if (TextUtils.isEmpty(preAddTckModel.getReparationCode())) {// 赔付方式
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_compensate_ways));
                tilCompensateWays.performClick();

            } else if (fdvFlash.isOpen() && !fdvFlash.isVerify(true)) {// 调拨单
                // do nothing.

            } else {
                next();
            }
        }
    }

    private void initView(View v) {
        rrgWays = (ReceiverRadioGroup) v.findViewById(R.id.rrg_ways);

        itvRegion = (ItemTextView) v.findViewById(R.id.itv_region);
        btnLoc = v.findViewById(R.id.btn_loc);
        tilCompensateWays = (TitleItemLayout) v.findViewById(R.id.til_compensate_ways);
        tilAutoSoldOut = (TitleItemLayout) v.findViewById(R.id.til_auto_sold_out);
        fdvFlash = (FlashDeliveryView) v.findViewById(R.id.fdv_flash);

        btnNext = v.findViewById(R.id.btn_next);
    }

    private void initListener() {
        rrgWays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // rb_shunfeng maps to "1", rb_baoyou to "2" and rb_normal to "0". Any other id,
                // such as -1 after clearing, stores null, which verifyParams reports as
                // unselected.
                switch (checkedId) {
                    case R.id.rb_shunfeng:// 顺丰
                        preAddTckModel.setExpressWaysCode("1");
                        break;

                    case R.id.rb_baoyou:// 包邮
                        preAddTckModel.setExpressWaysCode("2");
                        break;

                    case R.id.rb_normal:// 自行安排
                        preAddTckModel.setExpressWaysCode("0");
                        break;

                    default:
                        preAddTckModel.setExpressWaysCode(null);
                        break;
                }
            }
        });

        // tilAutoSoldOut gets no click listener here; it is only handed to getSysDownTckEXPT in
        // initData.
        itvRegion.setOnClickListener(this);
        btnLoc.setOnClickListener(this);
        tilCompensateWays.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

    private void initData() {
        // 初始化定位
        locationHelper = new LocationHelper(new LocationHelper.OnLocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                String provinceName = location.getProvince();
                String cityName = location.getCity();
                String countyName = location.getDistrict();
                Address address = SelectAddressUtils.getInstance().getAddress(getActivity(), provinceName, cityName, countyName);
                setAddress(address);
            }
        });

        // 获取配送地址
        Address address = null;
        // The prefill uses only the activity's province and city. Both must be present or address
        // stays null, and a county is never set here.
        ActivieDetailResponse activieDetailResponse = preAddTckModel.getActModel();
        LocationCodeRsp locationCodeRsp = activieDetailResponse.getLocationCode();
        if (!XsqTools.isNull(locationCodeRsp)) {
            Location province = locationCodeRsp.getProvince();
            Location city = locationCodeRsp.getCity();
            if (!XsqTools.isNull(province) && !XsqTools.isNull(city)) {
                address = new Address();
                address.setProvinceCode(province.getCode()); //省份code
                address.setProvinceName(province.getName()); //省份名称
                address.setCityCode(city.getCode()); //城市code
                address.setCityName(city.getName()); //城市名称
            }
        }

        // Runs before the address is settled, whichever path settles it.
        getSysDownTckEXPT(tilAutoSoldOut, preAddTckModel.getEventModel().getEventId(), preAddTckModel.getDeliveryWaysCode());
        // The activity's region takes priority; device location runs only when no usable province
        // and city came with it.
        if (XsqTools.isNull(address)) {//地址为空
            openLocaltion();
        } else {
            setAddress(address);
        }
    }


    /**
     * 选择省市县
     */
    private void selectedStateCityCounty() {
        AddressAlertHelper.getInstance().initDefinitiveRegions();
        AddressAlertHelper.getInstance().showSelectAddressAlert(getActivity(), 2 //地址级别, 省-城市-县/区
                , new AddressAlertHelper.OnSelectAddressListener() {
                    @Override
                    public void onOptionsSelect(ProvinceBean province, ProvinceBean city, ProvinceBean county) {
                        // Codes come from each picker bean's getOthers. A missing county sets both
                        // the county code and the county name to null.
                        Address address = new Address();
                        address.setProvinceCode(province.getOthers());
                        address.setProvinceName(province.getName());
                        address.setCityCode(city.getOthers());
                        address.setCityName(city.getName());
                        address.setCountyCode(county == null ? null : county.getOthers());
                        address.setCountyName(county == null ? null : county.getName());
                        setAddress(address);
                    }
                });
    }

    /**
     * 给地址赋值
     *
     * @param address 下单地址
     */
    private void setAddress(@Nullable Address address) {
        // The model is updated even with null, which clears any earlier address, so verifyParams
        // will report it missing. The label keeps its previous text in that case.
        preAddTckModel.setAddress(address);
        if (!XsqTools.isNull(address)) {
            itvRegion.setText(stateCityCounty(address));
        } else {
            ToastUtils.toast(ViewUtils.getString(R.string.str_un_know_loc));
        }
        // The transfer view always receives the same address as the model, including null.
        siteFlash(fdvFlash, FlashDeliveryView.FLASH_TYPE_LIMIT_CITY, address); //给调拨单下单地赋值
    }

    /**
     * 获取省份城市名称
     *
     * @param address 地址
     * @return 省市
     */
    private String stateCityCounty(@NonNull Address address) {
        // Each part gains a trailing space only when it is non-empty. Province "A" and city "B"
        // give "A " + " " + "B ", which is "A  B ". With both names empty, the result is a single
        // space.
        String state = TextUtils.isEmpty(address.getProvinceName()) ? "" : address.getProvinceName() + " ";
        String city = TextUtils.isEmpty(address.getCityName()) ? "" : address.getCityName() + " ";
        return state + " " + city;
    }

    /**
     * 打开定位
     */
    private void openLocaltion() {
        // With permission, locating starts and the result arrives through the listener set in
        // initData. Without it, the system request and a dialog offering the app's settings are
        // shown together.
        if (checkLocPermission()) {//检查权限
            locationHelper.openLocaltion();
        } else {
            //若判断为没有所需要的权限，申请权限（弹出对话框）；
            requestSetPermissions();
            //提示用户需要相关权限
            ConfirmDialogUtil.instance().showConfirmDialog(getActivity(), null,
                    ViewUtils.getString(R.string.str_not_loc_permission),
                    ViewUtils.getString(R.string.str_goto_site), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming closes the dialog and then opens this app's settings
                            // page; cancelling only closes it.
                            dialog.dismiss();
                            getAppDetailSettingIntent(); //跳转应用详情设置
                        }
                    }, ViewUtils.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

}
