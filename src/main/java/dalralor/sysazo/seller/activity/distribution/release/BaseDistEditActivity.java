/*
 * Provides the shared form for releasing or editing a distribution ticket in price or package
 * mode, while subclasses supply the add/edit flag, the edit screen and the final submission.
 * onCreate reads the edit style and rejects unsupported ones. It makes sure distribution system
 * parameters are cached, fetching them with a retry dialog if not, then binds views and hands off
 * to onSubCreate. The chosen activities live in the DisAddTckSharedUtils singleton and drive the
 * units, totals, delivery-date list, its delivery ways and, for the pickup way, the province/city
 * row. Each selection clears the ones below it and re-checks the submit button; on submit,
 * getParamMap validates and builds the map given to the abstract submit.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.distribution.DisSysDelivery;
import dalralor.sysazo.seller.model.distribution.DisSysDeliveryTime;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.DisEditActInfoListView;
import dalralor.sysazo.seller.widget.layout.DisEditActInfoView;
import dalralor.sysazo.seller.widget.layout.item.SymbolTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;
import dalralor.sysazo.seller.widget.view.flow.FlowParamItemView;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 编辑分销基类
 */
public abstract class BaseDistEditActivity extends ActionBarActivity implements View.OnClickListener, DisEditActInfoView.IDisEditActinfoListtener, TextWatcher {

    protected final String TAG = "dis_add_tck";

    /**
     * Delivery-way code whose configured express name is looked up in isLiveWays; a selected way
     * whose name contains that name requires the province/city row.
     */
    private final String LIVE_WAYS_CODE = "2";

    /**
     * Request code for picking activities; onActivityResult handles it through its default branch,
     * which reloads the activity list and resets every dependent selection.
     */
    private final int REQUEST_CODE_ADD = 99;
    /**
     * Request code passed to toEditAct; in add mode its result fully resets the form, in edit mode
     * only the list and totals are refreshed.
     */
    private final int REQUEST_CODE_EDIT = 100;

    public static final int REQUEST_CODE = 300;
    public static final int EDIT_STYLE_PRICE = 1;//价格编辑模式
    public static final int EDIT_STYLE_PACKAGE = 2;//闪团编辑模式
    /**
     * Read from the "edit_style" extra, which defaults to 0; checkType only accepts
     * EDIT_STYLE_PRICE or EDIT_STYLE_PACKAGE and closes the screen otherwise.
     */
    private int mEditStyle;

    private NestedScrollView vNSV;
    private DisEditActInfoListView vActInfo;
    private View vAddActBtnLayout;
    private TextView vAddActBtn;
    private View vAddActSearchLogo;
    private View vTotalLayout;
    private FlowParamItemView vTotalNum;
    private FlowParamItemView vTotalPrice;
    private TitleItemLayout vTypeName;
    private TitleInputLayout vTckTitle;
    private TitleInputLayout vStore;
    private TitleInputLayout vStartQuantity;
    private TitleInputLayout vPrice;
    private TitleItemLayout vSoldOutTime;
    private TitleInputLayout vGift;
    private TitleItemLayout vDeliveryDate;
    private View vDeliveryDateTipsLayout;
    private SymbolTextView vDeliveryDateTips;
    private TitleItemLayout vDeliveryWays;
    private View vDeliveryWaysDivider;
    private TitleItemLayout vNative;
    private View vNativeDivider;
    private TextView vSubmitBtn;

    private ImageView vAgreementCheckBox;
    private TextView vShowAgreement;
    /**
     * Agreement checkbox state; it starts true in initUi, and the submit button stays disabled
     * while it is false.
     */
    private boolean mSelectAgreement;

    /**
     * One options wheel is reused for both the delivery-date and delivery-way pickers;
     * showSelectWheel swaps its items and listener before each show.
     */
    private OptionsPickerView wheel;
    private TimePickerView timePickerView;

    /**
     * Created lazily on first use and kept, so its callback always reads the current getSendDtData
     * list at selection time.
     */
    private OptionsPickerView.OnOptionsSelectListener sendDtListener;

    private OptionsPickerView.OnOptionsSelectListener patternListener;

    private SelectAddressUtils.OnSelectAddressListener trAddressListener;

    private String mDataSoldOutTime;//闪团截止日期
    /**
     * Empty string means no delivery date is chosen; sumbitBtnEnabledChange treats empty as
     * incomplete, and resets set it back to "".
     */
    private String mDataDeliveryDateCode;//交票日期
    private String mDataDeliveryWaysCode;//交票方式
    private String mDataProvinceCode;//提货省编码
    private String mDataCityCode;//提货城市编码
    /**
     * Index into the getSendDtData list, used to preselect the wheel and, together with
     * mDataDeliveryDateCode, to find the delivery ways in getDeliverieData.
     */
    private int sellectDeliveryDatePosition; //选择的交票后的那个位置
    private int sellectDeliveryWayPosition = 0;
    /**
     * Wheel positions of the last province/city pick, passed back to the address dialog so it
     * reopens on the previous choice.
     */
    private int selectProvincePosition;
    private int selectCityPosition;

    private String dateFormat = "yyyy-MM-dd";

    /**
     * Created once and reused across retries; cancelling it finishes the activity, because the
     * form cannot work without system parameters.
     */
    private LoadingDialog disSysLoader;
    /**
     * Kept so onDestroy can cancel a system-parameter request that is still pending.
     */
    private Call disSysCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before readIntent and the checks, since checkType and
        // loadSysParmsErr may show dialogs over it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_dist_edit);
        // readIntent must run first: checkType depends on the mEditStyle it sets.
        readIntent();
        if (checkType()) {
            // When parameters are missing this returns false and starts a fetch; init then runs
            // later from the success callback instead of here.
            if (checkSysParms(savedInstanceState)) {
                init(savedInstanceState);
            }
        }
    }

    private void init(Bundle savedInstanceState) {
        initView();
        initListener();
        // Regions are initialised here so that selectNative and the address lookup in initUi have
        // data ready.
        SelectAddressUtils.getInstance().initRegions(this);
        // Subclass setup runs last, after views, listeners and regions exist, so it can call
        // initUi with prefilled values.
        onSubCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the form untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT:
                    // In add mode an edited activity can change delivery options, so the whole
                    // dependent form is reset through onAddActInfo.
                    if (isAddTicket()) {
                        onAddActInfo();
                    } else {
                        // In edit mode only the activity list and totals are refreshed, keeping
                        // the title, price and delivery choices already filled in.
                        vActInfo.initData(isAddTicket());
                        upNumChange();
                    }
                    break;
                default:
                    // Covers REQUEST_CODE_ADD and any other request code.
                    onAddActInfo();
                    break;
            }
        }
    }

    private boolean checkType() {
        boolean isSupported = false;
        // Edit style 0 (the default when the extra is missing) or any other unknown value falls to
        // the else branch.
        if (mEditStyle == EDIT_STYLE_PRICE || mEditStyle == EDIT_STYLE_PACKAGE) {
            isSupported = true;
        } else {
            Resources res = getResources();
            String msg = res.getString(R.string.err_dis_the_version_does_not_support_the_business);
            // Confirming or cancelling this dialog both finish the activity, so an unsupported
            // style never reaches init.
            ConfirmDialogUtil.instance().showConfirmDialog(BaseDistEditActivity.this, null, msg, null, null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null, null, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
        }
        return isSupported;
    }

    private boolean checkSysParms(final Bundle savedInstanceState) {
        boolean hasSysParams = true;
        // A non-null cached response is enough; its contents are not checked here.
        DisSysParamsResponse sysParms = DisSysParamsSharedUtils.getInstance().getDisSysParms();
        if (sysParms == null) {
            hasSysParams = false;
            initDisSysParams(savedInstanceState);
        }
        return hasSysParams;
    }

    private void initDisSysParams(final Bundle savedInstanceState) {
        // The loader is built only on the first attempt; retries from loadSysParmsErr reuse it and
        // its finish-on-cancel listener.
        if (disSysLoader == null) {
            disSysLoader = new LoadingDialog(BaseDistEditActivity.this);
            disSysLoader.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        disSysCall = Request.getInstance().getApi().disSysParams();
        Request.getInstance().request(172, disSysCall, new LoadingCallback<DisSysParamsResponse>() {

            @Override
            public void onSuccess(DisSysParamsResponse response) {
                // Cached before init so that every later DisSysParamsSharedUtils lookup (delivery
                // dates, express names, agreement URL) finds data.
                DisSysParamsSharedUtils.getInstance().saveDisSysParms(response);
                // Uses the Bundle captured at onCreate, so onSubCreate still receives the saved
                // state after the asynchronous load.
                init(savedInstanceState);
            }

            @Override
            public void onFailure(FlowException t) {
                loadSysParmsErr(savedInstanceState);
            }
        }.addLoader(disSysLoader));
    }

    private void loadSysParmsErr(final Bundle savedInstanceState) {
        Resources res = getResources();
        // Retry re-enters initDisSysParams with the same Bundle; cancel closes the screen, leaving
        // no path into the form without parameters.
        ConfirmDialogUtil.instance().showConfirmDialog(BaseDistEditActivity.this, null, res.getString(R.string.err_load_sysparms), res.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initDisSysParams(savedInstanceState);
            }
        }, res.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void readIntent() {
        mEditStyle = getIntent().getIntExtra("edit_style", 0);
        // Passes true for package style and false for price style.
        boolean isEditPrice = mEditStyle == EDIT_STYLE_PACKAGE;
        // isAddTicket is already called here, before onSubCreate, so subclasses must answer it
        // without depending on state set in onSubCreate.
        DisAddTckSharedUtils.getInstance().initEditData(isAddTicket(), isEditPrice);
    }

    private void initView() {
        vNSV = (NestedScrollView) findViewById(R.id.abde_nsv);
        vActInfo = (DisEditActInfoListView) findViewById(R.id.adaii_actinfo);
        vAddActBtnLayout = findViewById(R.id.abde_addactbtn_layout);
        vAddActBtn = (TextView) findViewById(R.id.abde_addactbtn);
        vAddActSearchLogo = findViewById(R.id.abde_search_logo);
        vTotalLayout = findViewById(R.id.abde_total_layout);
        vTotalNum = (FlowParamItemView) findViewById(R.id.abde_total_num);
        vTotalPrice = (FlowParamItemView) findViewById(R.id.abde_total_price);
        vTypeName = (TitleItemLayout) findViewById(R.id.abde_type_name);
        vTckTitle = (TitleInputLayout) findViewById(R.id.abde_tck_title);
        vStore = (TitleInputLayout) findViewById(R.id.abde_store);
        vStartQuantity = (TitleInputLayout) findViewById(R.id.abde_start_quantity);
        vPrice = (TitleInputLayout) findViewById(R.id.abde_price);
        vSoldOutTime = (TitleItemLayout) findViewById(R.id.abde_sold_out_time);
        vGift = (TitleInputLayout) findViewById(R.id.abde_gift);
        vDeliveryDate = (TitleItemLayout) findViewById(R.id.abde_delivery_date);
        vDeliveryDateTipsLayout = findViewById(R.id.abde_delivery_date_tips_layout);
        vDeliveryDateTips = (SymbolTextView) findViewById(R.id.abde_delivery_date_tips);
        vDeliveryWays = (TitleItemLayout) findViewById(R.id.abde_delivery_ways);
        vDeliveryWaysDivider = findViewById(R.id.abde_delivery_ways_divider);
        vNative = (TitleItemLayout) findViewById(R.id.abde_native);
        vNativeDivider = findViewById(R.id.abde_native_divider);
        vSubmitBtn = (TextView) findViewById(R.id.abde_submit);
        vAgreementCheckBox = (ImageView) findViewById(R.id.abde_select_agreement);
        vShowAgreement = (TextView) findViewById(R.id.abde_show_agreement);
    }

    private void initListener() {
        // This activity itself receives the list's delete/edit/fold callbacks, every click in
        // onClick and every text change in afterTextChanged.
        vActInfo.setIDisEditActinfoListtener(this);
        vAddActBtn.setOnClickListener(this);
        vSubmitBtn.setOnClickListener(this);
        vSoldOutTime.setOnClickListener(this);
        vDeliveryDate.setOnClickListener(this);
        vDeliveryWays.setOnClickListener(this);
        vNative.setOnClickListener(this);
        vAgreementCheckBox.setOnClickListener(this);
        vShowAgreement.setOnClickListener(this);
        // Each of these five inputs re-runs sumbitBtnEnabledChange after every edit through
        // afterTextChanged.
        vTckTitle.addTextChangedListener(this);
        vGift.addTextChangedListener(this);
        vStore.addTextChangedListener(this);
        vStartQuantity.addTextChangedListener(this);
        vPrice.addTextChangedListener(this);
    }

    protected void initUi(String soldOutTime, String deliveryDateCode, String deliveryWaysCode, String provinceCode, String cityCode, String titleName, String store, String startQuantity, String price, String gift) {
        // Runs the base setup first; it ends in onAddActInfo, which clears all selections, so the
        // prefilled values below must be applied after it.
        initUi();
        vTckTitle.setContentText(titleName);
        vStore.setContentText(store);
        vStartQuantity.setContentText(startQuantity);
        vPrice.setContentText(price);
        vGift.setContentText(gift);

        mDataSoldOutTime = soldOutTime;
        // Shows the date as stored; no check is made that it lies within the activity's allowed
        // range.
        onSoldOutTime(mDataSoldOutTime);

        mDataDeliveryDateCode = deliveryDateCode;
        // Looks the stored code up in the full parameter set, not in the list filtered by the
        // current activities.
        DisSysDeliveryTime time = DisSysParamsSharedUtils.getInstance().getSendDtsByCode(mDataDeliveryDateCode);
        if (time != null) {
            onDeliveryDate(time.getSelect(), time.getDesc());
        }

        mDataDeliveryWaysCode = deliveryWaysCode;
        if (time != null) {
            String name = DisSysParamsSharedUtils.getInstance().getExpressNameByCode(mDataDeliveryWaysCode);
            onDeliveryWays(name);
        }

        // Finds the stored date code's index in the filtered list so the wheel opens on it, and
        // takes that entry's delivery ways for the next loop.
        List<DisSysDeliveryTime> sendDts = getSendDtData();
        List<DisSysDelivery> pattern = null;

        int size;
        if (sendDts != null) {
            size = sendDts.size();

            for (int i = 0; i < size; i++) {
                DisSysDeliveryTime item = sendDts.get(i);
                // Only the first matching code is used; if none matches, the position keeps its
                // previous value and pattern stays null.
                if (TextUtils.equals(mDataDeliveryDateCode, item.getCode())) {
                    sellectDeliveryDatePosition = i;
                    pattern = item.getDelivery();
                    break;
                }
            }
        }

        if (pattern != null) {
            size = pattern.size();
            for (int i = 0; i < size; i++) {
                DisSysDelivery item = pattern.get(i);
                String title = item.getSelect();
                // Entries carry names, so each is converted to a code via the express table before
                // comparing with the stored way code.
                String code = DisSysParamsSharedUtils.getInstance().getExpressCodeByName(title);
                if (TextUtils.equals(mDataDeliveryWaysCode, code)) {
                    sellectDeliveryWayPosition = i;
                    break;
                }
            }
        }

        //如果是自提
        if (isLiveWays()) {
            mDataProvinceCode = provinceCode;
            mDataCityCode = cityCode;
            // Both codes must be present; otherwise the native row is left cleared and the submit
            // button stays disabled for a pickup way.
            if (!TextUtils.isEmpty(mDataProvinceCode) && !TextUtils.isEmpty(mDataCityCode)) {
                String pName = "";
                String cName = "";
                Region region = RegionDBManager.getInstance().query(BaseDistEditActivity.this, mDataProvinceCode);
                if (region != null) {
                    pName = region.getRegionName();
                }

                region = RegionDBManager.getInstance().query(BaseDistEditActivity.this, mDataCityCode);
                if (region != null) {
                    cName = region.getRegionName();
                }

                int pCode = 0;
                int cCode = 0;
                // Codes are parsed only when both are digits-only; for example "12" and "34"
                // become 12 and 34, while a code such as "A1" leaves both at 0.
                if (TextUtils.isDigitsOnly(mDataProvinceCode) && TextUtils.isDigitsOnly(mDataCityCode)) {
                    pCode = Integer.parseInt(mDataProvinceCode);
                    cCode = Integer.parseInt(mDataCityCode);
                }
                // Converts region ids into wheel positions: index 0 is the province position and
                // index 1 the city position, used to preselect the address dialog.
                int[] addrePosition = SelectAddressUtils.getInstance().getAddressPosition(BaseDistEditActivity.this, pCode, cCode, 0);
                selectProvincePosition = addrePosition[0];
                selectCityPosition = addrePosition[1];
                onNative(pName, cName);
            }
        }
    }

    protected void initUi() {
        Resources res = getResources();
        vNSV.setVisibility(View.VISIBLE);
        // The button label depends on add versus edit mode; it starts disabled until every
        // required field is filled.
        String btnText = res.getString(isAddTicket() ? R.string.str_release : R.string.str_confirm_edit);
        vSubmitBtn.setText(btnText);
        vSubmitBtn.setEnabled(false);
        // The function value comes from the subclass and is forwarded to the activity list.
        vActInfo.setFunction(getActInfoFunction());
        boolean isPackage = isPackage();
        String typeName = res.getString(isPackage() ? R.string.str_type_dis : R.string.str_type_price);
        String contentHint = res.getString(isPackage ? R.string.hint_dis_please_input_package_title : R.string.hint_dis_please_input_price_title);
        vTckTitle.setContentHint(contentHint);
        vTypeName.setContentText(typeName);
        vTckTitle.setMaxByte(60);
        vGift.setMaxByte(20);
        String hint = res.getString(isPackage ? R.string.hint_please_input_package_num : R.string.hint_please_input_num);
        vStore.setContentHint(hint);
        // Four digits cap stock and start quantity at 9999.
        vStore.setMaxLength(4);
        vStore.setInputStyle(ClearEditText.INPUT_INTEGER);
        vStartQuantity.setContentHint(res.getString(R.string.hint_please_input_start_num));
        vStartQuantity.setMaxLength(4);
        vStartQuantity.setInputStyle(ClearEditText.INPUT_INTEGER);
        // Start quantity only exists in price mode; sumbitBtnEnabledChange and getParamMap check
        // it only for EDIT_STYLE_PRICE.
        vStartQuantity.setVisibility(isPackage ? View.GONE : View.VISIBLE);
        hint = res.getString(isPackage ? R.string.hint_please_input_package_price : R.string.hint_please_input_dis_price);
        vPrice.setContentHint(hint);
        vPrice.setMaxLength(11);
        vPrice.setInputStyle(ClearEditText.INPUT_AMT);
        vShowAgreement.setText(Html.fromHtml(res.getString(R.string.dis_show_agreement)));
        // Defaults the agreement to accepted, which also runs the first submit-button check.
        selectAgreement(true);
        // Loads the chosen activities and resets all dependent fields, the units and the add
        // button.
        onAddActInfo();
    }

    /**
     * Set after the first unit update; in package mode the unit is fixed, so later calls skip the
     * work, while price mode recomputes it every time.
     */
    private boolean isSetUnit;

    private void initUnit() {
        // Price mode always passes, because its unit follows the currently chosen activity.
        if (!isPackage() || !isSetUnit) {
            String priceUnit = getPriceUnit();
            Resources res = getResources();
            String rmg = res.getString(R.string.str_unit_yuan);
            vStore.setRigthText(priceUnit);
            vStartQuantity.setRigthText(priceUnit);
            // The price suffix combines currency and unit, e.g. yuan "/" plus the package or
            // ticket unit.
            vPrice.setRigthText(rmg + "/" + priceUnit);
            isSetUnit = true;
        }
    }

    private String getPriceUnit() {
        String unit;
        // Package mode always uses the package unit string.
        if (isPackage()) {
            unit = getResources().getString(R.string.str_unit_package);
        } else {
            DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
            // Price mode takes the unit from the first id of the first event of the first chosen
            // activity.
            List<DisUniqueMarker> markers = das.getAct();
            if (markers != null && !markers.isEmpty()) {
                DisUniqueMarker marker = markers.get(0);
                List<String> eventIds = marker.getEventIds();
                if (eventIds != null && !eventIds.isEmpty()) {
                    ArrayList<String> dids = das.getDidInfo(eventIds.get(0));
                    String id = null;
                    if (dids != null && !dids.isEmpty()) {
                        id = dids.get(0);
                    }

                    if (!TextUtils.isEmpty(id)) {
                        return das.getPriceUnit(id);
                    }
                }
            }
            // Fallback when there is no activity, event or id: the sheet unit string is used.
            unit = getResources().getString(R.string.str_unit_sheet);
        }

        return unit;
    }

    private void initSoldOutTimeUi() {
        mDataSoldOutTime = "";
        vSoldOutTime.setContentText("");
    }

    /**
     * Clearing the date also clears the ways and then the native row through the chained init
     * calls, since each depends on the one above.
     */
    private void initDeliveryDateUi() {
        mDataDeliveryDateCode = "";
        sellectDeliveryDatePosition = 0;
        vDeliveryDate.setContentText("");
        vDeliveryDateTipsLayout.setVisibility(View.GONE);
        vDeliveryDateTips.setVisibility(View.GONE);
        initDeliveryWaysUi();
    }

    private void initDeliveryWaysUi() {
        mDataDeliveryWaysCode = "";
        sellectDeliveryWayPosition = 0;
        vDeliveryWays.setContentText("");
        vDeliveryWays.setVisibility(View.GONE);
        vDeliveryWaysDivider.setVisibility(View.GONE);
        initNativeUi();
    }

    private void initNativeUi() {
        mDataProvinceCode = "";
        mDataCityCode = "";
        selectProvincePosition = 0;
        selectCityPosition = 0;
        vNative.setContentText("");
        vNative.setVisibility(View.GONE);
        vNativeDivider.setVisibility(View.GONE);
    }

    private void chengeAddActBtn() {
        int actNum;
        // In edit mode the activity set is fixed, so the add button is always hidden.
        if (isAddTicket()) {
            actNum = vActInfo.getChildCount();
            switch (mEditStyle) {
                case EDIT_STYLE_PRICE:
                    // Price mode allows a single activity: once one exists the add area
                    // disappears.
                    if (actNum > 0) {
                        vAddActBtnLayout.setVisibility(View.GONE);
                    } else {
                        vAddActBtnLayout.setVisibility(View.VISIBLE);
                        chengeBtnStyle(1);
                    }
                    break;
                case EDIT_STYLE_PACKAGE:
                    vAddActBtnLayout.setVisibility(View.VISIBLE);
                    if (actNum > 0) {
                        // Package mode allows up to 10 activities; at 10 the button switches to
                        // the disabled "max" style.
                        if (actNum >= 10) {
                            chengeBtnStyle(3);
                        } else {
                            // When the first chosen event is a reserve item, adding more is
                            // blocked with a disabled style 4 button.
                            if (DisAddTckSharedUtils.getInstance().isFistEventReserve()) {
                                chengeBtnStyle(4);
                            } else {
                                chengeBtnStyle(2);
                            }
                        }
                    } else {
                        chengeBtnStyle(1);
                    }
                    break;
                default:
                    vAddActBtnLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            vAddActBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param btnStyle 样式：1:选择活动;2:继续添加活动样;3:选择已满样式;4:选择首位是珍藏款
     */
    private void chengeBtnStyle(int btnStyle) {
        // Styles 1 and 2 leave the button clickable; styles 3 and 4 disable it; any other value
        // hides the button and search logo.
        switch (btnStyle) {
            case 1:
                vAddActBtn.setVisibility(View.VISIBLE);
                vAddActSearchLogo.setVisibility(View.VISIBLE);
                vAddActBtn.setBackgroundResource(R.drawable.dw_bg_dis_input_selector);
                vAddActBtn.setTextColor(getResources().getColor(R.color.gray_cc));
                vAddActBtn.setText(R.string.hint_dis_please_input_search_key);
                vAddActBtn.setEnabled(true);
                break;
            case 2:
                vAddActBtn.setVisibility(View.VISIBLE);
                vAddActSearchLogo.setVisibility(View.GONE);
                vAddActBtn.setBackgroundResource(R.drawable.btn_selector);
                vAddActBtn.setTextColor(getResources().getColorStateList(R.color.button_text_color));
                vAddActBtn.setText(R.string.str_add_activity);
                vAddActBtn.setEnabled(true);
                break;
            case 3:
                vAddActBtn.setVisibility(View.VISIBLE);
                vAddActSearchLogo.setVisibility(View.GONE);
                vAddActBtn.setBackgroundResource(R.drawable.btn_selector);
                vAddActBtn.setTextColor(getResources().getColorStateList(R.color.button_text_color));
                vAddActBtn.setText(getResources().getString(R.string.str_dis_select_max));
                vAddActBtn.setEnabled(false);
                break;
            case 4:
                vAddActBtn.setVisibility(View.VISIBLE);
                vAddActSearchLogo.setVisibility(View.GONE);
                vAddActBtn.setBackgroundResource(R.drawable.btn_selector);
                vAddActBtn.setTextColor(getResources().getColorStateList(R.color.button_text_color));
                vAddActBtn.setText(getResources().getString(R.string.str_dis_select_reserve));
                vAddActBtn.setEnabled(false);
                break;
            default:
                vAddActBtn.setVisibility(View.GONE);
                vAddActSearchLogo.setVisibility(View.GONE);
                break;
        }
    }

    private void selectAgreement(boolean select) {
        mSelectAgreement = select;
        int res = mSelectAgreement ? R.drawable.icon_dis_agreement_selected : R.drawable.icon_dis_agreement_unselect;
        vAgreementCheckBox.setImageResource(res);
        // The agreement is a submit requirement, so toggling it re-evaluates the button.
        sumbitBtnEnabledChange();
    }

    private void upNumChange() {
        if (isPackage()) {
            Resources res = getResources();
            DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
            // totals[0] is the ticket count and totals[1] the face amount, each shown with its
            // unit.
            String[] totals = das.getTotalPrice();
            String k = res.getString(R.string.str_total_number);
            String v = totals[0] + " " + res.getString(R.string.str_unit_sheet);
            vTotalNum.bindData(new KV(k, v));
            k = res.getString(R.string.str_face_amount);
            v = totals[1] + " " + res.getString(R.string.str_unit_yuan);
            vTotalPrice.bindData(new KV(k, v));
            int actNum = vActInfo.getChildCount();
            // Totals are shown only in package mode and only while at least one activity is
            // listed.
            vTotalLayout.setVisibility(actNum <= 0 ? View.GONE : View.VISIBLE);
        } else {
            vTotalLayout.setVisibility(View.GONE);
        }
    }

    private void selectSoldOutTime() {
        // A non-positive last time means no activity provides an end date, so the user is asked to
        // choose an activity first.
        long lastTime = DisAddTckSharedUtils.getInstance().getLastTime();
        if (lastTime <= 0) {
            ToastUtils.toast(getResources().getString(R.string.err_select_act));
        } else {
            if (timePickerView == null) {
                timePickerView = new TimePickerView(BaseDistEditActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        mDataSoldOutTime = TimeUtils.format(date, dateFormat);
                        onSoldOutTime(mDataSoldOutTime);
                    }
                });
            }

            // The range is re-set on each open, from now to the activity's last time, because the
            // chosen activities may have changed since the picker was created.
            timePickerView.setRangeDate(new Date(System.currentTimeMillis()), new Date(lastTime));
            Date date = null;
            // Reopens on the previously chosen date, parsed with the same yyyy-MM-dd format used
            // to store it.
            if (!TextUtils.isEmpty(mDataSoldOutTime)) {
                date = TimeUtils.parse(mDataSoldOutTime, dateFormat);
            }
            timePickerView.show(date);
        }
    }

    private void selectDeliveryDate() {
        if (sendDtListener == null) {
            sendDtListener = new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    sellectDeliveryDatePosition = options1;
                    // options1 indexes getSendDtData directly; this works because
                    // getSendDtSelectData builds its items from the same list in the same order.
                    DisSysDeliveryTime item = getSendDtData().get(sellectDeliveryDatePosition);
                    mDataDeliveryDateCode = item.getCode();
                    onDeliveryDate(item.getSelect(), item.getDesc());
                }
            };
        }
        ArrayList<ListPopItem> items = getSendDtSelectData();
        // An empty list means the chosen activities map to no delivery dates, for example when
        // none are chosen.
        if (items.isEmpty()) {
            ToastUtils.toast(getResources().getString(R.string.err_select_act));
        } else {
            showSelectWheel(getSendDtSelectData(), sellectDeliveryDatePosition, sendDtListener);
        }
    }

    private ArrayList<ListPopItem> getSendDtSelectData() {
        List<DisSysDeliveryTime> deliveryTimes = getSendDtData();
        ArrayList<ListPopItem> items = new ArrayList<>();
        // Each item's index is its position, with the delivery-time code as item id.
        if (deliveryTimes != null && !deliveryTimes.isEmpty()) {
            int i = 0;
            for (DisSysDeliveryTime deliveryTime : deliveryTimes) {
                items.add(new ListPopItem(deliveryTime.getSelect(), i, deliveryTime.getCode()));
                i++;
            }
        }
        return items;
    }

    private List<DisSysDeliveryTime> getSendDtData() {
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        // The delivery dates on offer are those matching the price flags of the chosen activities.
        List<String> priceFlags = das.getPriceFlag();
        DisSysParamsSharedUtils ds = DisSysParamsSharedUtils.getInstance();
        return ds.getSendDtsByCodes(priceFlags);
    }

    private void selectDeliveryWays() {
        if (patternListener == null) {
            patternListener = new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    sellectDeliveryWayPosition = options1;
                    // The wheel index maps into a freshly built getPattern list, whose item id
                    // holds the delivery-way code.
                    ListPopItem item = getPattern().get(sellectDeliveryWayPosition);
                    String title = item.getTitle();
                    mDataDeliveryWaysCode = item.getItemID();
                    onDeliveryWays(title);
                }
            };
        }
        ArrayList<ListPopItem> datas = getPattern();
        // Empty when no date is chosen or the stored date no longer matches its position.
        if (datas == null || datas.isEmpty()) {
            ToastUtils.toast(getResources().getString(R.string.err_dis_not_delivery_ways));
        } else {
            showSelectWheel(datas, sellectDeliveryWayPosition, patternListener);
        }
    }

    private ArrayList<ListPopItem> getPattern() {
        ArrayList<ListPopItem> pattern = new ArrayList<>();
        List<DisSysDelivery> deliveries = getDeliverieData();
        if (deliveries != null && !deliveries.isEmpty()) {
            for (DisSysDelivery delivery : deliveries) {
                String deliverySelect = delivery.getSelect();
                // The index field is always 0 here; the item id is the express code looked up from
                // the displayed name.
                pattern.add(new ListPopItem(deliverySelect, 0, DisSysParamsSharedUtils.getInstance().getExpressCodeByName(deliverySelect)));
            }
        }
        return pattern;
    }

    private List<DisSysDelivery> getDeliverieData() {
        int position = sellectDeliveryDatePosition;
        List<DisSysDeliveryTime> deliveryTimes = getSendDtData();
        // Uses the delivery ways only if the entry at the stored position still carries the stored
        // date code, which guards against positions left over after the activity list changes.
        if (deliveryTimes != null && !deliveryTimes.isEmpty() && position < deliveryTimes.size()) {
            DisSysDeliveryTime time = deliveryTimes.get(position);
            if (time != null) {
                if (TextUtils.equals(time.getCode(), mDataDeliveryDateCode)) {
                    return time.getDelivery();
                }
            }
        }
        return null;
    }

    private void selectNative() {
        if (trAddressListener == null) {
            trAddressListener = new SelectAddressUtils.OnSelectAddressListener() {

                @Override
                public void onOptionsSelect(Region province, Region city, Region county) {
                    // Region ids are stored as strings because the request map and the empty
                    // checks work on strings.
                    mDataProvinceCode = "" + province.getRegionId();
                    mDataCityCode = "" + city.getRegionId();
                    onNative(province.getRegionName(), city.getRegionName());
                }

                @Override
                public void onOptionsSelectPosition(int options1, int options2, int options3) {
                    // Stored only so the dialog reopens on the same province and city; the codes
                    // come from onOptionsSelect.
                    selectProvincePosition = options1;
                    selectCityPosition = options2;
                }
            };
        }
        SelectAddressUtils.getInstance().showSelectAddressAlert(this, selectProvincePosition, selectCityPosition, trAddressListener);
    }

    /**
     * 显示滚轮
     */
    private void showSelectWheel(ArrayList<ListPopItem> items, int selectPosition, OptionsPickerView.OnOptionsSelectListener listener) {
        if (wheel == null) {
            wheel = new OptionsPickerView<>(this);
        }

        // Items and listener are replaced on every call, so the shared wheel acts for whichever
        // field opened it.
        wheel.setPicker(items);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(listener);
        // A wheel that is already open is closed first so the new items show from a fresh state.
        if (wheel.isShowing()) {
            wheel.dismiss();
        }
        wheel.show();
        // The default position is applied after show, on the wheel that now holds the new items.
        wheel.setSelectOptions(selectPosition);//默认选中位置
    }


    private void toAddAct() {
        startActivityForResult(new Intent(this, DistributionChooseActivity.class), REQUEST_CODE_ADD);
    }

    private void delAct(final DisUniqueMarker uniqueMarker) {
        // The activity leaves both the shared store and the list view, then everything derived
        // from activities (totals, dates, ways, native, button) is reset.
        DisAddTckSharedUtils.getInstance().removeAct(uniqueMarker);
        vActInfo.remove(uniqueMarker);
        upNumChange();
        initSoldOutTimeUi();
        initDeliveryDateUi();
        sumbitBtnEnabledChange();
        chengeAddActBtn();
    }

    @Override
    public void onClick(View v) {
        if (v == vAddActBtn) {
            toAddAct();
        } else if (v == vSubmitBtn) {
            onSubmit();
        } else if (v == vSoldOutTime) {
            selectSoldOutTime();
        } else if (v == vDeliveryDate) {
            selectDeliveryDate();
        } else if (v == vDeliveryWays) {
            selectDeliveryWays();
        } else if (v == vNative) {
            selectNative();
        } else if (v == vAgreementCheckBox) {
            selectAgreement(!mSelectAgreement);
        } else if (v == vShowAgreement) {
            String url = DisSysParamsSharedUtils.getInstance().getDisAgreement();
            openUrl(url, getResources().getString(R.string.str_dis_agreement), true);
        }
    }

    @Override
    public void onDelActinfo(final DisUniqueMarker uniqueMarker) {
        Resources res = getResources();
        String msg = res.getString(R.string.err_confim_del_act);
        // Deleting resets the sold-out time and delivery choices, so it is guarded by a confirm
        // dialog.
        ConfirmDialogUtil.instance().showConfirmDialog(BaseDistEditActivity.this, null, msg, res.getString(R.string.text_delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delAct(uniqueMarker);
            }
        }, res.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onEditActinfo(DisUniqueMarker uniqueMarker) {
        // Records which activity is being edited in the shared store before the subclass opens its
        // edit screen.
        DisAddTckSharedUtils.getInstance().setEditActInfo(uniqueMarker);
        toEditAct(REQUEST_CODE_EDIT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sumbitBtnEnabledChange();
    }

    @Override
    public void onFoldChange(DisUniqueMarker uniqueMarker, int foldStatus) {

    }

    private void sumbitBtnEnabledChange() {
        // Checks run in order and stop at the first failure; sold-out time and gift are optional
        // and never block submission.
        boolean enabled = true;
        if (TextUtils.isEmpty(vTckTitle.getContextText())) {
            enabled = false;
        } else if (vActInfo.getChildCount() <= 0) {
            enabled = false;
        } else if (TextUtils.isEmpty(vStore.getContextText())) {
            enabled = false;
        } else if (mEditStyle == EDIT_STYLE_PRICE && TextUtils.isEmpty(vStartQuantity.getContextText())) {
            enabled = false;
        } else if (TextUtils.isEmpty(vPrice.getContextText())) {
            enabled = false;
        } else if (TextUtils.isEmpty(mDataDeliveryDateCode)) {
            enabled = false;
        } else if (TextUtils.isEmpty(mDataDeliveryWaysCode)) {
            enabled = false;
        } else if (isLiveWays() && (TextUtils.isEmpty(mDataProvinceCode) || TextUtils.isEmpty(mDataCityCode))) {
            enabled = false;
        } else if (!mSelectAgreement) {
            enabled = false;
        }

        vSubmitBtn.setEnabled(enabled);
    }

    private void onSubmit() {
        ParamMap data = getParamMap();
        // A null map means validation failed and a toast has already been shown, so nothing is
        // submitted.
        if (data != null) {
            submit(data);
        }
    }

    private ParamMap getParamMap() {
        ParamMap data = null;
        String title = vTckTitle.getContextText();
        String store = vStore.getContextText();
        // Stock must be above zero; for example "0" is rejected with a toast and null is returned.
        if (BigDecimalUtils.compareTo(store, "0") <= 0) {
            ToastUtils.toast(getResources().getString(R.string.err_store_not_zero));
        } else {
            String startQuantity = null;
            if (mEditStyle == EDIT_STYLE_PRICE) {
                startQuantity = vStartQuantity.getContextText();
                // In price mode the start quantity may not exceed stock: start "10" with stock "5"
                // compares as greater, shows a toast and returns null.
                if (BigDecimalUtils.compareTo(startQuantity, store) > 0) {
                    ToastUtils.toast(getResources().getString(R.string.err_no_more_than_stock_please_re_enter));
                    return data;
                }
            }
            String price = vPrice.getContextText();
            if (BigDecimalUtils.compareTo(price, "0") <= 0) {
                ToastUtils.toast(getResources().getString(R.string.err_price_not_zero));
            } else {
                data = new ParamMap();
                // sellType is "2" for package mode and "1" for price mode; minQuantity stays null
                // in package mode.
                data.put("sellType", "" + (isPackage() ? 2 : 1));
                data.put("title", title);
                data.put("leftQuantity", store);
                data.put("minQuantity", startQuantity);
                data.put("disPrice", price);
                // Empty strings are sent as-is for an unset sold-out time or for non-pickup
                // province and city.
                data.put("expireTime", mDataSoldOutTime);
                data.put("exInfo", vGift.getContextText());
                data.put("deliveryTime", mDataDeliveryDateCode);
                data.put("salesType", mDataDeliveryWaysCode);
                data.put("trProvinceCode", mDataProvinceCode);
                data.put("trCityCode", mDataCityCode);
            }
        }
        return data;
    }

    protected abstract void submit(ParamMap data);

    private void onSoldOutTime(String time) {
        vSoldOutTime.setContentText(time);
        sumbitBtnEnabledChange();
    }

    private void onDeliveryDate(String date, String tips) {
        // A new date changes the available ways, so the way and native choices are cleared before
        // the date is shown and the ways row revealed.
        initDeliveryWaysUi();
        vDeliveryDate.setContentText(date);
        vDeliveryDateTips.setHtmlText(tips);
        vDeliveryDateTipsLayout.setVisibility(View.VISIBLE);
        vDeliveryDateTips.setVisibility(View.VISIBLE);
        vDeliveryWays.setVisibility(View.VISIBLE);
        vDeliveryWaysDivider.setVisibility(View.VISIBLE);
        sumbitBtnEnabledChange();
    }

    private void onDeliveryWays(String content) {
        // A new way clears the native pick; the row is shown again only for the pickup way.
        initNativeUi();
        vDeliveryWays.setContentText(content);
        if (isLiveWays()) {
            vNative.setVisibility(View.VISIBLE);
            vNativeDivider.setVisibility(View.VISIBLE);
        }
        sumbitBtnEnabledChange();
    }

    private void onNative(String provinceName, String cityName) {
        // Equal names are shown once, e.g. "X" and "X" give "X", while "X" and "Y" give "X Y".
        vNative.setContentText(TextUtils.equals(provinceName, cityName) ? cityName : (provinceName + " " + cityName));
        sumbitBtnEnabledChange();
    }

    private void onAddActInfo() {
        // Central reset after activities change: reloads the list, totals and add button, clears
        // the sold-out time and delivery cascade, and refreshes units.
        vActInfo.initData(isAddTicket());
        upNumChange();
        chengeAddActBtn();
        initSoldOutTimeUi();
        initDeliveryDateUi();
        initUnit();
        sumbitBtnEnabledChange();
    }

    private boolean isLiveWays() {
        String liveName = DisSysParamsSharedUtils.getInstance().getExpressNameByCode(LIVE_WAYS_CODE);
        String selectName = DisSysParamsSharedUtils.getInstance().getExpressNameByCode(mDataDeliveryWaysCode);
        // Matches by containment of names: the selected way's name must contain the name
        // configured for LIVE_WAYS_CODE, and either name being empty gives false.
        return !TextUtils.isEmpty(liveName) && !TextUtils.isEmpty(selectName) && selectName.indexOf(liveName) != -1;
    }

    protected boolean isPackage() {
        return mEditStyle == EDIT_STYLE_PACKAGE;
    }

    protected abstract void onSubCreate(Bundle savedInstanceState);

    protected abstract void toEditAct(int requestCode);

    protected abstract boolean isAddTicket();

    @Override
    protected void onDestroy() {
        // Cancels the parameter request started in initDisSysParams, whose callbacks would
        // otherwise call init or show a dialog on this activity.
        Request.getInstance().requestCancel(disSysCall);
        super.onDestroy();
    }

    protected abstract int getActInfoFunction();
}
