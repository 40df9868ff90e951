/*
 * Edits the flash delivery settings. A switch shows or hides an area picker, a pickup address
 * field and a start/end pickup time, and all of these write into a working Address, tempAddress.
 * Each edit is compared with the baseline address passed to siteLimitCity, rawAddress, and
 * onDataChange is reported only when the edit differs from it, except that time picks always
 * report. Call siteLimitCity before the area picker or address field are used, because their
 * callbacks read rawAddress directly. In FLASH_TYPE_ALL mode the picker offers the regions from
 * the FLASH_LIMIT system parameter; otherwise it offers only places within tempAddress's province
 * and city. isVerify checks the fields in a fixed order, and getFlashAddress hands out tempAddress
 * only when that check passes.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.fragment.addtck.edit.AddressAlertHelper;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;
import com.sysazo.ui.SlideSwitch;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlashDeliveryView extends LinearLayout implements View.OnClickListener {

    public static final int FLASH_TYPE_LIMIT_CITY = 1;// 根据后台设置限定城市闪送
    public static final int FLASH_TYPE_ALL = 2;// 任何城市闪送

    private SlideSwitch ssFlash;
    private TextView tvFlashTips,
            tvArea;
    private ItemTextView tilBeginTime,
            tilEndTime,
            itvArea;
    private ClearEditText cetQuhuo;//配送地址
    private View llpFlashRange,
            llpBeginTime;
    private View llpEndTime, llpArea,llpQuhuo;
    private TextView tvDeliveryAddressTips;

    /**
     * Regions where flash delivery is allowed, loaded from the FLASH_LIMIT system parameter in
     * initData. obtainFlashCityDatas and canFlash reload them if they are still null.
     */
    private List<Region> regions;
    /**
     * Working copy edited by the area picker, time pickers and address field. getFlashAddress
     * returns this same object after validation.
     */
    private Address tempAddress = new Address();
    /**
     * Baseline set by siteLimitCity. clear restores its area and address, and edits count as
     * changes only when they differ from it.
     */
    private Address rawAddress;

    private TimePickerView timePickerView;
    private OnFlashStateListener onFlashStateListener;
    private int flashType = FLASH_TYPE_ALL;// 默认全国闪送无限制
    private boolean isRawState;

    public FlashDeliveryView(Context context) {
        this(context, null);
    }

    public FlashDeliveryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initWidget(attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llp_begin_time:// 闪送开始时间
                showSelectStartTime();
                break;
            case R.id.llp_end_time:// 闪送结束时间
                showSelectEndTime();
                break;
            case R.id.llp_area:// 闪送区域
                // The county may come back null from the picker, in which case its name and code
                // are stored as null.
                AddressAlertHelper.getInstance()
                        .showSelectAddressAlert(getContext(), obtainFlashCityDatas(),
                                3, new AddressAlertHelper.OnSelectAddressListener() {
                                    @Override
                                    public void onOptionsSelect(ProvinceBean province, ProvinceBean city, ProvinceBean county) {
                                        setCountyData(province.getName(), province.getOthers(), city.getName(), city.getOthers(), county == null ? null : county.getName(), county == null ? null : county.getOthers());
                                        // Saves the typed address into tempAddress first, because
                                        // notifyAddressUI rewrites the text field from tempAddress
                                        // and would otherwise lose it.
                                        tempAddress.setAddress(cetQuhuo.getText().toString());
                                        notifyAddressUI();

                                        // Compares the chosen province, city and county codes with
                                        // rawAddress, so picking the original area again is not
                                        // reported as an edit.
                                        if (!TextUtils.equals(rawAddress.getProvinceCode(), province.getOthers())
                                                || !TextUtils.equals(rawAddress.getCityCode(), city.getOthers())
                                                || !TextUtils.equals(rawAddress.getCountyCode(), county == null ? null : county.getOthers())) {
                                            if (!XsqTools.isNull(onFlashStateListener))
                                                onFlashStateListener.onDataChange();
                                        }
                                    }
                                });
                break;
        }
    }

    private void initWidget(AttributeSet attrs) {

        // Views must be found before listeners attach to them and before initData fills their
        // text.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_flash_delivery, this);

        ssFlash = (SlideSwitch) findViewById(R.id.ss_flash);
        tvFlashTips = (TextView) findViewById(R.id.tv_flash_tips);
        llpFlashRange = findViewById(R.id.llp_flash_range);
        llpBeginTime = findViewById(R.id.llp_begin_time);
        tilBeginTime = (ItemTextView) findViewById(R.id.til_begin_time);
        tilBeginTime.setRightImgDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
        llpEndTime = findViewById(R.id.llp_end_time);
        tilEndTime = (ItemTextView) findViewById(R.id.til_end_time);
        tilEndTime.setRightImgDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
        llpArea = findViewById(R.id.llp_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        itvArea = (ItemTextView) findViewById(R.id.itv_area);
        llpQuhuo = findViewById(R.id.llp_quhuo);
        cetQuhuo = (ClearEditText) findViewById(R.id.cet_quhuo);
        tvDeliveryAddressTips = (TextView) findViewById(R.id.tv_delivery_address_tips);
    }

    private void initData() {
        tvFlashTips.setText(R.string.str_flash_delivery_tips);
        cetQuhuo.setHint(ViewUtils.getUniteString(R.string.str_pls_input_to_type, R.string.str_detail_delivery_address));
        //将1小时，标记为红色
        tvDeliveryAddressTips.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(R.string.str_delivery_address_tips1, R.style.edit_data)
                .addSpanText(R.string.str_1_hours, R.style.edit_f00)
                .addSpanText(R.string.str_delivery_address_tips2, R.style.edit_data)
                .build());

        // 初始化闪送可售区域
        regions = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<Region>(EnumSystemParam.FLASH_LIMIT));

        // Makes the same initDefinitiveRegions call on the shared AddressAlertHelper that clear
        // makes.
        clearLimitCity();
    }

    private void initListener() {
        ssFlash.setOnSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onChanged(View v, boolean isOpen) {
                // Turning on shows the area, address, tips and time-range rows. Turning off hides
                // them and calls clear, which restores the rawAddress area and address and the
                // default times. Either way, onState then reports the new position.
                if(isOpen){//打开状态
                    ViewUtils.changeVisibility(llpArea, VISIBLE);
                    ViewUtils.changeVisibility(llpQuhuo, VISIBLE);
                    ViewUtils.changeVisibility(tvFlashTips, VISIBLE);
                    ViewUtils.changeVisibility(llpFlashRange, VISIBLE);
                }else {
                    ViewUtils.changeVisibility(llpArea, GONE);
                    ViewUtils.changeVisibility(llpQuhuo, GONE);
                    ViewUtils.changeVisibility(tvFlashTips, GONE);
                    ViewUtils.changeVisibility(llpFlashRange, GONE);
                    if(!XsqTools.isNull(tempAddress)){
                        clear();
                    }
                }
                if (!XsqTools.isNull(onFlashStateListener))
                    onFlashStateListener.onState(isOpen);
            }
        });
        llpBeginTime.setOnClickListener(this);
        llpEndTime.setOnClickListener(this);
        llpArea.setOnClickListener(this);
        cetQuhuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares with rawAddress, not the previous text, so it also fires when clear or
                // notifyAddressUI sets text that differs from the baseline. Typing the original
                // address back stops further reports but does not undo earlier ones.
                if (!TextUtils.equals(rawAddress.getAddress(), editable.toString())) {// 与原配送信息不同时，通知数据已修改
                    if (!XsqTools.isNull(onFlashStateListener))
                        onFlashStateListener.onDataChange();
                }
            }
        });
    }

    /**
     * 获取闪送的地址列表
     */
    private Map<String, ArrayList<ProvinceBean>> obtainFlashCityDatas() {
        Map<String, ArrayList<ProvinceBean>> flashAddressList = null;

        // In FLASH_TYPE_ALL mode the choices come from regions; otherwise they are limited to
        // tempAddress's province and city. When no city code is set, this returns null, and that
        // null is passed straight to the picker.
        if (FLASH_TYPE_ALL == flashType) {
            if (XsqTools.isNull(regions))
                regions = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<Region>(EnumSystemParam.FLASH_LIMIT));
            flashAddressList = AddressAlertHelper.getInstance().getDefinitiveRegions(getContext(), regions);
        } else {
            if (!XsqTools.isNull(tempAddress.getCityCode())) {
                flashAddressList = AddressAlertHelper.getInstance().getDefinitiveRegions(getContext(), tempAddress.getProvinceCode(), tempAddress.getCityCode());
            }
        }
        return flashAddressList;
    }

    /**
     * Overwrites all six area fields, so null county values from the picker erase any earlier
     * county.
     */
    private void setCountyData(String provinceText, String provinceId, String cityText, String cityId, String countyText, String countyId) {
        tempAddress.setProvinceName(provinceText);
        tempAddress.setProvinceCode(provinceId);
        tempAddress.setCityName(cityText);
        tempAddress.setCityCode(cityId);
        tempAddress.setCountyName(countyText);
        tempAddress.setCountyCode(countyId);
    }

    /**
     * Reads the times back from the displayed labels, so the label text is what gets stored and
     * validated.
     */
    private void setFlashDeliveryTime() {
        tempAddress.setStartTime(tilBeginTime.getText().toString());
        tempAddress.setEndTime(tilEndTime.getText().toString());
    }

    /**
     * Turns the switch off first if it is on. Then it resets tempAddress to rawAddress's area and
     * address and to the default window of 08:30 to 21:00, creating an empty rawAddress if none
     * was set.
     */
    public void clear() {
        if (ssFlash.isOpen())
            ssFlash.setState(false);
        if (XsqTools.isNull(rawAddress))
            rawAddress = new Address();
        setCountyData(rawAddress.getProvinceName(), rawAddress.getProvinceCode(), rawAddress.getCityName(), rawAddress.getCityCode(), rawAddress.getCountyName(), rawAddress.getCountyCode());
        // 初始化闪送时间段
        tilBeginTime.setText("08:30");
        tilEndTime.setText("21:00");
        setFlashDeliveryTime();

        // Fills in missing names from the local region database; the method changes and returns
        // the same object.
        tempAddress = addressAutoComplete(tempAddress);

        if (TextUtils.equals(tempAddress.getProvinceCode(), rawAddress.getProvinceCode())
                || TextUtils.equals(tempAddress.getCityCode(), rawAddress.getCityCode())) {
            clearLimitCity();
        }
        // Set after the area so that notifyAddressUI puts the baseline address back into the text
        // field.
        tempAddress.setAddress(rawAddress.getAddress());

        notifyAddressUI();
    }

    private void notifyAddressUI() {
        // tvArea shows only the province and city; the county name goes to itvArea.
        tvArea.setText(stateCityCounty(tempAddress));
        itvArea.setText(tempAddress.getCountyName());
        cetQuhuo.setText(tempAddress.getAddress());
    }

    private void clearLimitCity() {
        AddressAlertHelper.getInstance().initDefinitiveRegions();
    }

    /**
     * 限制可选的闪送区域
     */
    public void siteLimitCity(@IntRange(from = 1, to = 2) int flashLimitCity, Address address) {
        // Stores the mode and baseline, then resets the whole form from the new baseline. The area
        // hint then asks for a city in FLASH_TYPE_ALL mode and a county otherwise.
        this.flashType = flashLimitCity;
        this.rawAddress = address;
        clear();

        // 全国闪送时选中的区域展示为城市
        if (FLASH_TYPE_ALL == flashType)
            itvArea.setHint(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_city));
            // 区域限定城市闪送时选中的区域展示为区县
        else
            itvArea.setHint(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_county));
    }

    /**
     * Each name is looked up by code only when the name is missing and the code is present. A code
     * with no matching region row leaves the name null.
     */
    private Address addressAutoComplete(Address address) {
        if (!XsqTools.isNull(address)) {
            if (XsqTools.isNull(address.getProvinceName())
                    && !XsqTools.isNull(address.getProvinceCode())) {
                Region region = RegionDBManager.getInstance().query(getContext(),
                        address.getProvinceCode());
                if (!XsqTools.isNull(region))
                    address.setProvinceName(region.getRegionName());
            }
            if (XsqTools.isNull(address.getCityName())
                    && !XsqTools.isNull(address.getCityCode())) {
                Region region = RegionDBManager.getInstance().query(getContext(),
                        address.getCityCode());
                if (!XsqTools.isNull(region))
                    address.setCityName(region.getRegionName());
            }
            if (XsqTools.isNull(address.getCountyName())
                    && !XsqTools.isNull(address.getCountyCode())) {
                Region region = RegionDBManager.getInstance().query(getContext(),
                        address.getCountyCode());
                if (!XsqTools.isNull(region))
                    address.setCountyName(region.getRegionName());
            }
        }

        return address;
    }

    /**
     * 拼接出省市
     */
    private String stateCityCounty(@NonNull Address address) {

        // Worked example: province A and city B give "A  B ", with two spaces between them. If
        // both are missing, the result is a single space.
        String areas = TextUtils.isEmpty(address.getProvinceName()) ? "" : address.getProvinceName() + " ";
        areas += " " + (TextUtils.isEmpty(address.getCityName()) ? "" : address.getCityName() + " ");

        return areas;
    }

    /**
     * 校验闪送数据的完整性
     */
    public boolean isVerify(boolean isShowTip) {
        // Checks stop at the first failure, in this order: province and city codes, county code,
        // address text, both times, then start not later than end. Each failure can show a toast
        // and returns false. As a side effect, the trimmed address text is stored into tempAddress
        // on the way.
        boolean isVerify = false;
        if (!XsqTools.isNull(tempAddress)) {
            if (XsqTools.isNull(tempAddress.getProvinceCode())
                    || XsqTools.isNull(tempAddress.getCityCode())) {
                if (isShowTip)
                    ToastUtils.toast("未配置闪送派送的省或市");

            } else if (XsqTools.isNull(tempAddress.getCountyCode())) {
                if (isShowTip)
                    ToastUtils.toast("请选择闪送区域");

            } else {
                tempAddress.setAddress(cetQuhuo.getText().toString().trim());
                if (XsqTools.isNull(tempAddress.getAddress())) {
                    if (isShowTip)
                        ToastUtils.toast("请填写闪送配送地址");

                } else if (XsqTools.isNull(tempAddress.getStartTime())
                        || XsqTools.isNull(tempAddress.getEndTime())) {
                    if (isShowTip)
                        ToastUtils.toast("请选择闪送取件时间");
                } else {
                    // 开始时间不能大于结束时间
                    long diffStartEndDate = TimeUtils.compareDate(tempAddress.getStartTime(), "HH:mm", tempAddress.getEndTime(), "HH:mm");
                    // Only a positive difference from compareDate fails here, matching the rule
                    // that start must not be later than end.
                    if (diffStartEndDate > 0) {
                        if (isShowTip)
                            ToastUtils.toast("取件开始时间不能大于结束时间");
                    } else {
                        isVerify = true;
                    }
                }
            }
        }
        return isVerify;
    }

    private void showSelectStartTime() {

        // The current end time caps the start picker, with 21:00 used when the end label is empty.
        // For example, an end time of 18:45 passes hours 8 to 18 and minutes 30 to 45. The label
        // must be in HH:mm form, or parseInt throws.
        String endTimeStr = tilEndTime.getText().toString();
        String initEndTimeStr = "21:00";
        String[] etimes;
        int ehour;
        int eminute;
        if (XsqTools.isNull(endTimeStr)) {
            etimes = initEndTimeStr.split(":");
            ehour = Integer.parseInt(etimes[0]);
            eminute = Integer.parseInt(etimes[1]);
        } else {
            etimes = endTimeStr.split(":");
            ehour = Integer.parseInt(etimes[0]);
            eminute = Integer.parseInt(etimes[1]);
        }

        // Both time fields share one picker, so its ranges and listener are replaced before each
        // show.
        if (XsqTools.isNull(timePickerView)) {
            timePickerView = new TimePickerView(getContext(), TimePickerView.Type.HOURS_MINS);
        }
        timePickerView.setRangeHour(8, ehour);
        timePickerView.setRangeMinute(30, eminute);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tilBeginTime.setText(TimeUtils.format(date, "HH:mm"));
                setFlashDeliveryTime();
                if (!XsqTools.isNull(onFlashStateListener))
                    onFlashStateListener.onDataChange();
            }
        });

        timePickerView.show();
    }

    private void showSelectEndTime() {
        String startTimeStr = tilBeginTime.getText().toString();
        String initStartTimeStr = "08:30";
        String[] stimes;
        int shour;
        int sminute;
        if (XsqTools.isNull(startTimeStr)) {
            stimes = initStartTimeStr.split(":");
            shour = Integer.parseInt(stimes[0]);
            sminute = Integer.parseInt(stimes[1]);
        } else {
            stimes = startTimeStr.split(":");
            shour = Integer.parseInt(stimes[0]);
            sminute = Integer.parseInt(stimes[1]);
        }

        if (XsqTools.isNull(timePickerView)) {
            timePickerView = new TimePickerView(getContext(), TimePickerView.Type.HOURS_MINS);
        }
        // Mirrors the start picker: the start time sets the lower bound, with 21 as the upper hour
        // and 0 as the upper minute. For example, a start of 10:15 passes hours 10 to 21 and
        // minutes 15 to 0.
        timePickerView.setRangeHour(shour, 21);
        timePickerView.setRangeMinute(sminute, 0);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tilEndTime.setText(TimeUtils.format(date, "HH:mm"));
                setFlashDeliveryTime();
                if (!XsqTools.isNull(onFlashStateListener))
                    onFlashStateListener.onDataChange();
            }
        });

        timePickerView.show();
    }

    public Address getFlashAddress() {
        // Returns the live tempAddress, not a copy, so later edits in the view change the returned
        // object.
        if (isVerify(false)) {
            return tempAddress;
        } else {
            return null;
        }
    }

    public boolean isOpen() {
        return ssFlash.isOpen();
    }

    /**
     * 是否可闪送
     */
    public boolean canFlash(String areaId) {
        // True only if areaId matches, as a string, the id of some region in the FLASH_LIMIT list.
        // A null areaId or an empty or null list gives false.
        boolean canFlash = false;

        if (XsqTools.isNull(regions))
            regions = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<Region>(EnumSystemParam.FLASH_LIMIT));

        if (!XsqTools.isNull(areaId) && !XsqTools.isNull(regions) && !regions.isEmpty()) {
            for (Region region : regions) {
                if (TextUtils.equals(areaId, String.valueOf(region.getRegionId()))) {
                    canFlash = true;
                    break;
                }
            }
        }

        return canFlash;
    }

    public void open() {
        isRawState = true;
        ssFlash.setState(isRawState = true);
    }

    public void close() {
        ssFlash.setState(isRawState = false);
    }

    public void setOnFlashStateListener(OnFlashStateListener onFlashStateListener) {
        this.onFlashStateListener = onFlashStateListener;
    }

    /**
     * onState reports the switch position. onDataChange reports an area or address that differs
     * from the baseline, or any time pick.
     */
    public interface OnFlashStateListener {
        void onState(boolean isOpen);

        void onDataChange();
    }
}
