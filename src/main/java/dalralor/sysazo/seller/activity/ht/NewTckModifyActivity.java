/*
 * Lets a seller edit one existing ticket listing (price, ticket count, area, row and flash
 * delivery), preview the settlement amounts as fields change, and submit the edit. onCreate reads
 * the ticket detail and group objects from the intent, finishing at once if either is missing,
 * then builds a bit set of editable sections from the detail. That set decides which controls are
 * shown and prefilled, what verify checks and which values saleConfirm sends. Price, count and row
 * edits queue a delayed Handler message that posts a settle-change preview. Submit runs verify, a
 * face-price comparison with an overflow check or a discount confirm, a password prompt, then the
 * signed change request.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRequest;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.FlashDeliveryView;
import dalralor.sysazo.seller.model.AreaDetailModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.entity.AreaDetaillResponse;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.ht.SettleTicket;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PriceOverflowHandler;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.VerticalLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.IyouLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 修改卖票
 */
public class NewTckModifyActivity extends ActionBarActivity implements AddAndSubView.OnNumChangeListener, View.OnClickListener {

    /**
     * 页面跳转标识
     */
    public static final int MODE_MODIFY = 0x000123;
    /**
     * Bundle keys read by readIntent: the detail and group as Serializable extras, the tips as a
     * String.
     */
    public static final String INTENT_KEY_MODIFY = "ModifyDatas";
    public static final String INTENT_KEY_MODIFY_G = "ModifyGroup";
    public static final String INTENT_KEY_TIPS = "Tips";
    /**
     * 标识功能
     */

    private static final int FLAG_FUNCTION_COUNT = 0x000010;
    /**
     * Section bits tested by masking flagFunc; NONE is zero and only serves as the starting value,
     * so masking with it never selects a section.
     */
    private static final int FLAG_FUNCTION_NONE = 0x000000;
    private static final int FLAG_FUNCTION_AREA = 0x001000;
    private static final int FLAG_FUNCTION_LINE = 0x000100;
    private static final int FLAG_FUNCTION_SEAT = 0x010000;
    private static final int FLAG_FUNCTION_PRICE = 0x0001;
    /**
     * 闪送标识
     */
    private static final int FLAG_FUNCTION_FLASH = 0x100000;

    /**
     * Flash delivery editor; its open state and address feed the isFlash and location request
     * fields.
     */
    private FlashDeliveryView fdvFlash;
    private TextView antmTips;

    /**
     * 网络请求
     */
    private Call call, settleChangeCall, ticketChangeCall;
    /**
     * Filled once by checkChoiceFunc in initData; later read by verify, saleConfirm and the submit
     * success handler.
     */
    private int flagFunc = FLAG_FUNCTION_NONE;
    private TitleInputLayout antmLine;//行控件
    private TextView antmLineTips;

    private View antmPriceChangeP;
    private AddAndSubView antmPriceChange;
    private VerticalLayout antmPriceYl1, antmPriceYl2;

    private TitleItemLayout antmArea;//区域

    private View antmCountP;
    private AddAndSubView antmCount;//票数

    private TitleItemLayout antmGuidePrice;//导价
    private View antmPreviewP;
    private TextView antmSubmit;
    private TextView antmPayment;

    private OptionsPickerView wheel;//区域
    /**
     * Row index of the last area chosen in the picker, restored as the initial selection when the
     * picker is shown again.
     */
    private int areaPosion;
    private ListPopItem currArea;

    /**
     * Area lists cached per "eventId_dId" key; entries are added only by the success callback of
     * the request getArea starts.
     */
    private Map<String, ArrayList<ListPopItem>> areas = new HashMap<>();//区域

    /**
     * Held in a field so the flash prompt's button listener can dismiss the dialog it belongs to.
     */
    private Dialog dialog;

    private HangTicketD hangTckD;
    private HangTicketG hangTckG;//从分组过来传递的数据，用来处理价格溢出等
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tck_modify);
        // Must run before the null checks below, because it is the only place hangTckD and
        // hangTckG are assigned.
        readIntent();//解析
        if (hangTckG == null || hangTckD == null || hangTckD.detail == null || XsqTools.isNull(hangTckD.detail.ticId)) {
            ToastUtils.toast(R.string.err_data_exception);
            finish();
            return;
        }
        // Views are looked up before listeners attach to them, and listeners attach before
        // initData prefills values; initData then undoes the row change that prefilling triggers.
        initView();
        initListener();
        initData();

    }

    @Override
    public void finish() {
        // Closes the price overflow handler and passes the three stored calls to requestCancel
        // before the activity finishes.
        PriceOverflowHandler.getInstance().closeHandler();
        Request.getInstance().requestCancel(call, settleChangeCall, ticketChangeCall);//取消网络请求
        super.finish();
    }

    /**
     * Edit flags: set by the controls, checked by the submit click, and reset when the change
     * request gets a response.
     */
    private boolean isPriceChange, isCountChange, isAreaChange, isLineChange, isSeatChange, isFlashChange;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through finish so the cleanup above runs, then still hands the event
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNumChange(AddAndSubView v, double num) {
        // Both steppers share this listener. The change flag is set even when the value is
        // rejected. A value of zero or less is reset to the floor (0 for price, 1 for count) and
        // no preview is queued. A positive value queues a preview through handleTicketChange.
        switch (v.getId()) {
            case R.id.antm_price_change://修改金额
                isPriceChange = true;
                if (num <= 0) {
                    ToastUtils.toast("售价不能低于0元");
                    antmPriceChange.setNum(0);//最低值
                } else handleTicketChange();
                break;
            case R.id.antm_tck_count://修改票数
                isCountChange = true;
                if (num <= 0) {
                    ToastUtils.toast("票数不能少于1张");
                    antmCount.setText(1);//最低值
                } else handleTicketChange();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.antm_area:
                selectArea();
                break;
            case R.id.antm_submit:
                // Flash changes count here through the flag set by the flash listener, not through
                // the steppers.
                if (isPriceChange || isLineChange || isSeatChange || isCountChange || isAreaChange || isFlashChange)
                    submit();
                else ToastUtils.toast("您未作任何修改");
                break;
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each field is read only when its key is present, so an absent key leaves the field
            // null and onCreate finishes the screen.
            if (bundle.containsKey(INTENT_KEY_MODIFY))
                hangTckD = (HangTicketD) bundle.getSerializable(INTENT_KEY_MODIFY);
            if (bundle.containsKey(INTENT_KEY_MODIFY_G))
                hangTckG = (HangTicketG) bundle.getSerializable(INTENT_KEY_MODIFY_G);
            if (bundle.containsKey(INTENT_KEY_TIPS)) tips = bundle.getString(INTENT_KEY_TIPS);
            bundle.clear();
        }
    }


    private void initView() {
        initActionBar();
        antmGuidePrice = (TitleItemLayout) findViewById(R.id.antm_guide_price);
        antmPriceChangeP = findViewById(R.id.antm_price_change_p);
        antmPriceChange = (AddAndSubView) findViewById(R.id.antm_price_change);
        // Price stepper floor is 0; the count stepper gets the same floor below. onNumChange then
        // raises a non-positive count to 1.
        antmPriceChange.setMinNum(0);
        antmPriceChange.setGranularity(10);
        antmPriceChange.setInputTp(1);
        antmPreviewP = findViewById(R.id.antm_preview_p);
        antmPriceYl1 = (VerticalLayout) findViewById(R.id.antm_price_yl1);
        antmPriceYl2 = (VerticalLayout) findViewById(R.id.antm_price_yl2);
        antmArea = (TitleItemLayout) findViewById(R.id.antm_area);
        antmLine = (TitleInputLayout) findViewById(R.id.antm_line);
        antmLineTips = (TextView) findViewById(R.id.antm_tips1);
        antmCountP = findViewById(R.id.antm_tck_count_p);
        antmCount = (AddAndSubView) findViewById(R.id.antm_tck_count);
        antmCount.setMinNum(0);
        antmPayment = (TextView) findViewById(R.id.antm_payment);
        antmTips = (TextView) findViewById(R.id.antm_tips);
        fdvFlash = (FlashDeliveryView) findViewById(R.id.fdv_flash);
        antmSubmit = (TextView) findViewById(R.id.antm_submit);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.activity_title_goods_modify);
    }

    private void initListener() {
        antmArea.setOnClickListener(this);
        antmPriceChange.setOnNumChangeListener(this);
        antmCount.setOnNumChangeListener(this);
        antmSubmit.setOnClickListener(this);
        // Only afterTextChanged acts. Each edit marks the row as changed and queues another
        // preview message; earlier queued messages stay in the queue, so each edit leads to its
        // own request after one second.
        antmLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeg, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isLineChange = true;
                handleTicketChange();
            }
        });
        fdvFlash.setOnFlashStateListener(new FlashDeliveryView.OnFlashStateListener() {
            @Override
            public void onState(boolean isOpen) {
                // Toggling counts as a change only when the new state differs from the listing's
                // original flash state; toggling back does not clear the flag.
                if (isOpen != hangTckD.isFlash()) {
                    isFlashChange = true;
                }
            }

            @Override
            public void onDataChange() {
                // Any edit of the delivery data marks a flash change unconditionally.
                isFlashChange = true;
            }
        });
    }

    private void initData() {
        String eventId = null, dId = null;
        if (hangTckD != null && hangTckD.detail != null) {
            eventId = hangTckD.detail.eventId;
            dId = hangTckD.detail.dId;
        }
        // Flash editing is shown only when the listing can use flash. The stored location, when
        // present, is copied into an Address. The view is limited to a city when deliveryType is 0
        // and allows all cities otherwise. It is then opened or closed to match the listing's
        // current flash state.
        if (hangTckD.isCanUseFlash()) {
            LocationCodeRequest location = hangTckD.getLocation();
            Address address = null;
            if (!XsqTools.isNull(location)) {
                address = new Address();
                address.setProvinceCode(location.getProvince());
                address.setCityCode(location.getCity());
                address.setCountyCode(location.getCounty());
                address.setAddress(location.getAddress());
                address.setStartTime(location.getStartTime());
                address.setEndTime(location.getEndTime());

            }
            fdvFlash.siteLimitCity(hangTckD.getDeliveryType() == 0 ? FlashDeliveryView.FLASH_TYPE_LIMIT_CITY : FlashDeliveryView.FLASH_TYPE_ALL, address);
            if (!hangTckD.isFlash()) {
                fdvFlash.close();
            } else {
                fdvFlash.open();
            }
            ViewUtils.changeVisibility(fdvFlash, View.VISIBLE);
        } else {
            fdvFlash.clear();
            ViewUtils.changeVisibility(fdvFlash, View.GONE);
        }
        // Starts the area request on a cache miss; the returned list is ignored here, so the call
        // only warms the cache for the area picker.
        getArea(eventId, dId);//请求区域

        // Falls back to a yen amount of zero when the listing has no guide face price.
        String guidePrice = "\u00a50.00";
        if (hangTckD != null && hangTckD.detail != null) {
            if (!XsqTools.isNull(hangTckD.detail.guideFacePrice)) {
                guidePrice = hangTckD.detail.guideFacePrice;
            } else guidePrice = "\u00a50.00";
        }
        antmGuidePrice.setContentHtmlText(guidePrice);
        antmTips.setText("您正在对1条挂票信息进行批量处理，请确认修改内容避免出错。");
        flagFunc = checkChoiceFunc(hangTckD);
        // PRICE is set whenever hangTckD is present. An unparsable tckPrc leaves the stepper at 0.
        if (FLAG_FUNCTION_PRICE == (flagFunc & FLAG_FUNCTION_PRICE)) {
            float price = 0;
            try {
                price = Float.parseFloat(hangTckD.detail.tckPrc);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            antmPriceChange.setText(price);
            ViewUtils.changeVisibility(antmPriceChangeP, View.VISIBLE);//价格
        }
        // Shows the current area description; the area is sent on submit only if the user picks
        // one in the picker.
        if (FLAG_FUNCTION_AREA == (flagFunc & FLAG_FUNCTION_AREA)) {
            String areaNm = null;
            if (hangTckD != null && hangTckD.detail.areaInfo != null)
                areaNm = hangTckD.detail.areaInfo.getDesc();
            antmArea.setContentHtmlText(areaNm);
            ViewUtils.changeVisibility(antmArea, View.VISIBLE);//区域
        }
        if (FLAG_FUNCTION_LINE == (flagFunc & FLAG_FUNCTION_LINE)) {
            // Prefilling the row text fires the TextWatcher. The flag reset and message removal
            // below keep that prefill from counting as an edit or posting a preview.
            if (hangTckD != null && hangTckD.detail.areaInfo != null)
                antmLine.setContentText(hangTckD.detail.areaInfo.getLine());
            isLineChange = false;
            handler.removeMessages(0xc8);
            ViewUtils.changeVisibility(antmLine, View.VISIBLE);//行
            // The seat tip appears only when the ticket has seats and a row value.
            if (FLAG_FUNCTION_SEAT == (flagFunc & FLAG_FUNCTION_SEAT))
                ViewUtils.changeVisibility(antmLineTips, View.VISIBLE);//座位
        }
        // tckCt is comma separated and its second item is the count. For example, "2,3" gives 3.
        // Fewer than two items or a non-number leaves 0.
        if (FLAG_FUNCTION_COUNT == (flagFunc & FLAG_FUNCTION_COUNT)) {
            int count = 0;
            if (!XsqTools.isNull(hangTckD.detail.tckCt)) {
                String[] tckCt = hangTckD.detail.tckCt.split(",");
                if (tckCt != null) {
                    try {
                        if (tckCt.length > 1) count = Integer.parseInt(tckCt[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            antmCount.setText(count);
            ViewUtils.changeVisibility(antmCountP, View.VISIBLE);//票数
        }
    }

    /**
     * When the areas for this event are not cached yet, getArea starts a request and returns null,
     * so the first tap shows the no-area toast. A tap after the response opens the picker. The
     * picker is built once and reused, with its list and selection reset on each show.
     */
    private void selectArea() {
        String eventId = null, dId = null;
        if (hangTckD != null && hangTckD.detail != null) {
            eventId = hangTckD.detail.eventId;
            dId = hangTckD.detail.dId;
        }
        ArrayList<ListPopItem> list = getArea(eventId, dId);
        if (list == null || list.isEmpty()) ToastUtils.toast(R.string.str_no_area_to_select);
        else {
            if (wheel == null) {
                wheel = new OptionsPickerView(this);
                wheel.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Records the choice and updates the label, but queues no preview; a later
                        // price, count or row edit carries the new area id.
                        isAreaChange = true;
                        currArea = getAreaByIndex(areaPosion = options1);
                        if (currArea != null) antmArea.setContentHtmlText(currArea.getTitle());
                        else {
                            antmArea.setContentHtmlText("");
                            antmArea.setContentHint(ViewUtils.getString(R.string.hint_please_select));
                        }
                    }
                });
            }
            wheel.setPicker(list);
            wheel.setSelectOptions(areaPosion);
            wheel.setCyclic(false);
            if (wheel.isShowing()) wheel.dismiss();
            wheel.show();
        }


    }

    /**
     * Resolves an area item from the cached list, or returns null if the list is not loaded or the
     * index is out of range. The only caller assigns areaPosion = index just before the call, so
     * both indexes match.
     */
    private ListPopItem getAreaByIndex(int index) {
        String eventId = null, dId = null;
        if (hangTckD != null && hangTckD.detail != null) {
            eventId = hangTckD.detail.eventId;
            dId = hangTckD.detail.dId;
        }
        ArrayList<ListPopItem> list = getArea(eventId, dId);
        if (list == null || index < 0 || index >= list.size())
            return null;
        return list.get(areaPosion);

    }


    /**
     * Returns the cached list, or starts request 118 and returns null right away. The key joins
     * both ids with "_": eventId "E1" and a null dId give "E1_null". Each miss replaces the stored
     * call. A failure leaves the cache empty, so the next call tries again.
     */
    private ArrayList<ListPopItem> getArea(String eventId, String did) {
        String key = eventId + "_" + did;
        ArrayList<ListPopItem> list;
        if (areas.containsKey(key)) {
            list = areas.get(key);
        } else {
            call = Request.getInstance().getApi().areaDetail(eventId, did);
            Request.getInstance().request(118, call, new LoadingCallback<AreaDetaillResponse>() {
                @Override
                public void onSuccess(AreaDetaillResponse response) {
                    List<AreaDetailModel> data = response.getData();
                    ArrayList<ListPopItem> area = new ArrayList<>();
                    // Each item keeps the area description as its title, its position as index and
                    // the area code as the id later sent as smvId.
                    for (int i = 0; i < data.size(); i++) {
                        AreaDetailModel model = data.get(i);
                        area.add(new ListPopItem(model.getAreaDesc(), i, model.getAreaCd()));
                    }
                    // The first response stored for a key wins; later responses for the same key
                    // are dropped.
                    if (!areas.containsKey(key)) {
                        areas.put(key, area);//缓存
                    }
                }

                @Override
                public void onFailure(FlowException t) {

                }
            });
            list = null;
        }
        return list;
    }

    /**
     * Builds the section bits from the detail. PRICE is set whenever the detail is present;
     * without areaInfo no other bit is set. No seats gives COUNT, and seats give SEAT. Line, area
     * and flash bits follow their data. For example, no seats, row "5" and area "A" give
     * 0x0001|0x0010|0x0100|0x1000 = 0x1111.
     */
    private int checkChoiceFunc(HangTicketD hangTckD) {
        int flag = FLAG_FUNCTION_NONE;
        if (hangTckD != null) {
            flag |= FLAG_FUNCTION_PRICE;
            if (hangTckD.detail.areaInfo != null) {
                if (XsqTools.isNull(hangTckD.detail.areaInfo.getSeats()))
                    flag |= FLAG_FUNCTION_COUNT;
                else flag |= FLAG_FUNCTION_PRICE | FLAG_FUNCTION_SEAT;
                if (!XsqTools.isNull(hangTckD.detail.areaInfo.getLine()))
                    flag |= FLAG_FUNCTION_LINE;
                if (!XsqTools.isNull(hangTckD.detail.areaInfo.getDesc()))
                    flag |= FLAG_FUNCTION_AREA;

                if (hangTckD.isCanUseFlash()) {
                    flag |= FLAG_FUNCTION_FLASH;
                }
            }
        }
        return flag;
    }

    private void submit() {
        // Second guard on the ticket id before verification and the network steps.
        if (hangTckD == null || XsqTools.isNull(hangTckD.detail.ticId)) {
            ToastUtils.toast("无效的订单编号");
            IyouLog.e(NewTckModifyActivity.class.getSimpleName(), "submit(): checkItems is null!");
            return;
        }
        if (verify())
            comparativeAnalysis();
    }

    /**
     * Checks only the shown sections and stops at the first failure. The count must be above zero,
     * the row and area must be non-empty, and an open flash editor must pass its own
     * isVerify(true).
     */
    private boolean verify() {
        if (FLAG_FUNCTION_COUNT == (flagFunc & FLAG_FUNCTION_COUNT)) {
            if (BigDecimalUtils.compareTo(antmCount.getNumdString(), "0") <= 0) {
                ToastUtils.toast("票数不能少于0张");
                return false;
            }
        }
        if (FLAG_FUNCTION_LINE == (flagFunc & FLAG_FUNCTION_LINE)) {
            if (XsqTools.isNull(antmLine.getContextText())) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_input_to_type, R.string.str_unit_row));
                return false;
            }
        }
        if (FLAG_FUNCTION_AREA == (flagFunc & FLAG_FUNCTION_AREA)) {
            if (XsqTools.isNull(antmArea.getContextText())) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_input_to_type, R.string.str_area));
                return false;
            }
        }
        if (FLAG_FUNCTION_FLASH == (flagFunc & FLAG_FUNCTION_FLASH)) {
            if (fdvFlash.isOpen() && !fdvFlash.isVerify(true)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 挂票填写价格&票面价格对比
     */
    private void comparativeAnalysis() {
        // Prices below 0.01 are rejected. A price at or above the face price goes to
        // PriceOverflowHandler, set up with the group's price limits, and proceeds only when its
        // callback delivers what == -1. Any lower price asks for confirmation with a discount
        // estimate.
        String modifyPrice = antmPriceChange.getNumdString();
        if (BigDecimalUtils.compareTo(modifyPrice, "0.01") < 0) {
            ToastUtils.toast("售价不能小于0.01元");
            return;
        } else if (comparePrice(modifyPrice)) {
            if (hangTckG != null)
                PriceOverflowHandler.getInstance().initHandler(hangTckG.price, hangTckG.priceLimit, hangTckG.maxPrice,
                        TextUtils.equals("1", hangTckG.isNeedCheck));
            try {
                PriceOverflowHandler.getInstance().verify(this, modifyPrice, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == -1) next();
                        return false;
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }
        float discount = 0;
        try {
            // Discount in tenths of the group price, rounded. For example, 80 against a group
            // price of 100 gives 80/100*10 = 8, shown as "约8折". A parse failure leaves 0.
            discount = Float.parseFloat(modifyPrice) / Float.parseFloat(hangTckG.price) * 10;
            discount = Math.round(discount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmAmt("售价确认", new RichTextUtils.MultiBuilder().addSpanText("售价低于票面价(").
                addSpanText("约" + (int) discount + "折", R.style.edit_f00).
                addSpanText(")是否确认以此价出售？").
                build(), new DialogInterface.OnClickListener() {//取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {//确认
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                next();
            }
        });
    }

    /**
     * 对比价格
     */
    private boolean comparePrice(String modifyPrice) {
        // A face price that is empty or "-1" means no comparison and returns false. For example,
        // "120" against a face price of "100" returns true. Comparison errors also give false.
        if (hangTckD == null || hangTckD.detail == null)
            throw new NullPointerException("模型为空");
        if (!XsqTools.isNull(hangTckD.detail.facePrice)
                && !TextUtils.equals(hangTckD.detail.facePrice, "-1")) {
            try {
                if (BigDecimalUtils.compareTo(modifyPrice, hangTckD.detail.facePrice) >= 0)
                    return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 弹出框确认二次操作
     */
    public void confirmAmt(String title, CharSequence msg,
                           DialogInterface.OnClickListener negativeButtonListener,
                           DialogInterface.OnClickListener positiveButtonListener) {
        // The confirm button receives the positive listener and the cancel button the negative
        // one, the reverse of the parameter order.
        ConfirmDialogUtil.instance().showConfirmDialog(this, title, msg, null,
                ViewUtils.getString(R.string.btn_confirm), positiveButtonListener,
                ViewUtils.getString(R.string.btn_cancel), negativeButtonListener,
                null, true);
    }

    /**
     * Every path that passes the price checks reaches the password step through here.
     */
    private void next() {
        getPwdStatus();
    }


    private void getPwdStatus() {
        // The password and its type come back through the callback and go straight into
        // saleConfirm.
        PwdStHandle.getPwd(this, new PwdStHandle.GetPwdCallBack() {
            @Override
            public void handleMessage(int pwdTp, String pwd) {
                saleConfirm(pwd, pwdTp);
            }
        });
    }


    /**
     * 提交挂票修改
     */
    private void saleConfirm(String pwd, int pwdType) {
        // Each value is taken from its control when its section is shown, otherwise from the
        // original detail. The area is sent only after a picker selection and stays null
        // otherwise. Seats are always null here.
        String price = null, count = null, line = null, area = null, seats = null;
        LocationCodeRequest location = null;//闪送信息
        int isFlash = 0;
        if (FLAG_FUNCTION_PRICE == (flagFunc & FLAG_FUNCTION_PRICE))
            price = String.valueOf(antmPriceChange.getNumdDouble());
        else price = hangTckD.detail.tckPrc;
        if (FLAG_FUNCTION_COUNT == (flagFunc & FLAG_FUNCTION_COUNT))
            count = antmCount.getNumInt() + "";
        else {
            if (!XsqTools.isNull(hangTckD.detail.tckCt)) {
                String[] tckCt = hangTckD.detail.tckCt.split(",");
                if (tckCt != null) {
                    try {
                        if (tckCt.length > 1) count = tckCt[1];
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (FLAG_FUNCTION_LINE == (flagFunc & FLAG_FUNCTION_LINE))
            line = antmLine.getContextText();
        else if (hangTckD != null && hangTckD.detail.areaInfo != null)
            line = hangTckD.detail.areaInfo.getLine();
        if (FLAG_FUNCTION_AREA == (flagFunc & FLAG_FUNCTION_AREA)) {
            if (currArea != null) area = currArea.getItemID();
        }

        // Flash fields are sent only when the FLASH bit is set. An open editor sends its current
        // address as the location. A closed editor sends the listing's stored location with
        // isFlash 0.
        if (FLAG_FUNCTION_FLASH == (flagFunc & FLAG_FUNCTION_FLASH)) {
            isFlash = fdvFlash.isOpen() ? 1 : 0;
            if (fdvFlash.isOpen()) {
                Address flashAddress = fdvFlash.getFlashAddress();
                if (!XsqTools.isNull(flashAddress)) {
                    location = new LocationCodeRequest();
                    location.setStartTime(flashAddress.getStartTime());
                    location.setEndTime(flashAddress.getEndTime());
                    location.setProvince(flashAddress.getProvinceCode());
                    location.setCity(flashAddress.getCityCode());
                    location.setCounty(flashAddress.getCountyCode());
                    location.setAddress(flashAddress.getAddress());
                    location.setStartTime(flashAddress.getStartTime());
                    location.setEndTime(flashAddress.getEndTime());
                }

            } else {
                location = hangTckD.getLocation();

            }
        }


        // bailTp is always "1" for this screen.
        postTicketChange(hangTckD.detail.ticId, price, count, seats, "1", pwd, pwdType, area, line, isFlash, location);
    }


    /**
     * Queues a preview carrying only the edited fields; unedited fields stay null. The message is
     * delivered after 1000 ms to the handler below.
     */
    private void handleTicketChange() {
        Message msg = handler.obtainMessage();
        msg.what = 0xc8;
        String price = null, count = null, smvId = null, rows = null, seats = null;
        if (isPriceChange) price = String.valueOf(antmPriceChange.getNumdDouble());
        if (isCountChange) count = antmCount.getNumdString();
        if (isAreaChange) smvId = currArea.getItemID();
        if (isLineChange) rows = antmLine.getContextText();
        if (isSeatChange) seats = null;
        msg.obj = new ChangeParam(hangTckD.detail.ticId, price, count, smvId, rows, seats);
        handler.sendMessageDelayed(msg, 1000);
    }


    /**
     * Only message 0xc8 is handled; it unpacks the ChangeParam and posts the preview request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0xc8:
                    ChangeParam param = (ChangeParam) msg.obj;
                    postSettleTicketChange(param.ticId, param.price, param.count, param.smvId, param.rows, param.seats);
                    break;
            }
        }
    };

    /**
     * 申請商品变更金额
     */
    private void postSettleTicketChange(String ticId, String price, String count, String smvId, String rows, String seats) {
        // An exact zero price shows a toast and sends nothing. A null price, meaning unchanged, is
        // still posted.
        if (price != null && BigDecimalUtils.compareTo(price, "0") == 0) {
            ToastUtils.toast("定价不能为 0");
        } else {
            ParamMap params = new ParamMap();
            params.put("ticId", ticId);
            params.put("price", price);
            params.put("count", count);
            params.put("smvId", smvId);
            params.put("rows", rows);
            params.put("seats", seats);
            settleChangeCall = Request.getInstance().getApi().postSettleTicketChange(params);
            Request.getInstance().request(214, settleChangeCall, new LoadingCallback<SettleTicket>() {
                @Override
                public void onSuccess(SettleTicket response) {
                    // The offset fills the payment text. The preview block is shown only when the
                    // first price layout reports content after refreshing.
                    antmPayment.setText(response.getOffset());
                    ViewUtils.changeVisibility(antmPreviewP, antmPriceYl1.refreshView(response.getSlePrice()) ? View.VISIBLE : View.GONE);
                    antmPriceYl2.refreshView(response.getSltPrice());
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                }
            });
        }
    }

    /**
     * Sends the signed change request. The location is serialized to JSON with Gson. The security
     * value is md5(ticId + md5(psw)) when the price is empty, otherwise md5(ticId + price +
     * md5(psw)), so the price string must match what was sent.
     */
    public void postTicketChange(final String ticId, final String price, String count, String seats, String bailTp,
                                 String psw, int pwdType, String smvId, String rows, int isFlash, LocationCodeRequest location) {
        ParamMap params = new ParamMap();
        params.put("ticId", ticId);
        params.put("price", price);
        params.put("count", count);
        params.put("smvId", smvId);
        params.put("rows", rows);
        params.put("bailTp", bailTp);
        params.put("pwdType", pwdType);
        params.put("isFlash", isFlash);
        if (!XsqTools.isNull(location)) {
            params.put("location", new Gson().toJson(location));
        }
        String security;
        if (XsqTools.isNull(price)) {
            security = MD5Tool.md5(ticId + MD5Tool.md5(psw));
        } else {
            security = MD5Tool.md5(ticId + price + MD5Tool.md5(psw));
        }
        params.put("security", security);
        ticketChangeCall = Request.getInstance().getApi().postTicketChange(params);
        Request.getInstance().request(215, ticketChangeCall, new LoadingCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                // Edit flags are cleared on every successful response, including the 201 and
                // unknown codes, so resubmitting needs a new edit.
                isPriceChange = false;
                isCountChange = false;
                isAreaChange = false;
                isLineChange = false;
                isSeatChange = false;
                isFlashChange = false;
                // Code 201 shows the server's limit message in a single-button dialog and keeps
                // the screen open.
                if (TextUtils.equals("201", response.getRspCd())) {
                    ConfirmDialogUtil.instance().showConfirmDialog(NewTckModifyActivity.this, "超出数量限制",
                            response.getRspDesc(), null, null, null, "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                } else if (TextUtils.equals("200", response.getRspCd())) {
                    ToastUtils.toast("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("TicPrice", price);
                    String resultCount = null;
                    if ((flagFunc & FLAG_FUNCTION_COUNT) != 0) resultCount = count;

                    intent.putExtra("TckCount", resultCount);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.toast(response.getRspDesc());
                }
            }

            @Override
            public void onFailure(FlowException t) {
                // Error code 2001 shows a flash delivery prompt whose button only dismisses it;
                // other failures show the error message.
                if (2001 == t.getCode()) {
                    dialog = new PromptBuilder(NewTckModifyActivity.this).setPromptTitle(ViewUtils.getString(R.string.str_flash_prompt))
                            .setPromptContent(t.getRawMessage()).setPromptTips(ViewUtils.getString(R.string.str_flash_tips), 3)
                            .addButton(ViewUtils.getString(R.string.str_change_address), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).build();
                    dialog.show();

                } else {
                    ToastUtils.toast(t.getMessage());
                }
            }
        }.addLoader(new LoadingDialog(this)));
    }

    /**
     * Payload of the delayed preview message; a null field means that value was not edited.
     */
    class ChangeParam {                 //变更参数
        public String ticId;
        public String price;
        public String count;
        public String smvId;
        public String rows;
        public String seats;

        public ChangeParam(String ticId, String price, String count, String smvId, String rows, String seats) {
            this.ticId = ticId;
            this.price = price;
            this.count = count;
            this.smvId = smvId;
            this.rows = rows;
            this.seats = seats;
        }
    }

}
