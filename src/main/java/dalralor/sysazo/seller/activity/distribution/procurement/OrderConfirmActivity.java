/*
 * Shows a confirmation screen for buying a selected quantity of a ticket item passed in by intent,
 * then submits the order to the server. onCreate reads the DisTckModel, binds views, wires
 * listeners and fills the screen. setData picks the starting delivery way into wayIndex, which
 * then decides which address rows are visible and which fields checkData requires before the buy
 * button is enabled. The text watchers, the delivery-way picker and the region picker all call
 * back into checkData. On a successful order the activity opens PayActivity, posts a RefreshEvent
 * and finishes; it also finishes on any FinishEvent received while registered on the EventBus.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.model.distribution.OrderResponse;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.model.event.RefreshEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.center.DisExpressDescDialog;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.item.AutoSplitTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.view.RitioImageView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysazo.tools.BigDecimalUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class OrderConfirmActivity extends ActionBarActivity implements View.OnClickListener, SelectAddressUtils.OnSelectAddressListener {


    /**
     * Intent extra key for the ticket model; initIntent reads the same literal "order".
     */
    public static final String ORDER = "order";


    private RitioImageView img;
    private TextView tvTitle;
    private AutoSplitTextView tvSession, tvTckPrice, tvUnitPrice;
    private TextView tvNum, tvTotal;
    private Button btnBuy;

    private TitleItemLayout dealCity;//交易城市

    private TitleItemLayout selectWay;//取货方式 选择框
    private TitleInputLayout consignee;//收货人
    private TitleItemLayout locationCity;// 所在地区
    private TitleInputLayout detailAddress;//详细地址
    private TitleInputLayout mobile;//联系电话


    private DisTckModel model;


    private ArrayList<ListPopItem> deliveryWays;
    private OptionsPickerView wayPicker;
    /**
     * Positions of the last region choice, so the region picker reopens where the user left it;
     * all start at 0.
     */
    private int provinceIndex = 0, cityIndex = 0, countyIndex = 0;// 选中的index
    /**
     * wayIndex holds the item ID of the chosen delivery way as a string. The three codes are
     * region IDs filled by onOptionsSelect; until a region is chosen they stay empty strings and
     * are sent that way.
     */
    private String wayIndex, stateCode = "", cityCode = "", countyCode = "";


    /**
     * Shared by the consignee, detail address and mobile inputs, so every edit re-evaluates
     * whether the buy button may be enabled.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkData();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Guards against registering twice if the subscriber is already known to the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initIntent must set model before setData reads it, and initView must bind
        // the views before initListener and setData touch them.
        initIntent();
        initView();
        initListener();
        setData();

        SelectAddressUtils.getInstance().initRegions(this);
    }


    private void initListener() {
        locationCity.setOnClickListener(this);
        selectWay.setOnClickListener(this);
        btnBuy.setOnClickListener(this);

        consignee.addTextChangedListener(watcher);
        detailAddress.addTextChangedListener(watcher);
        mobile.addTextChangedListener(watcher);

        // The description tap on the delivery-way row opens an explanatory dialog, separate from
        // the row click that onClick handles.
        selectWay.setOnClickDescListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpressDescDialog();
            }
        });

    }


    private DisExpressDescDialog disExpressDescDialog;

    /**
     * The dialog is created on first use and reused on later taps.
     */
    private void showExpressDescDialog() {
        if (disExpressDescDialog == null) {
            disExpressDescDialog = new DisExpressDescDialog(this);
        }
        disExpressDescDialog.show();
    }


    /**
     * Enables the buy button only when the fields required by the current delivery way are filled.
     * For way "1", consignee, region, detail address and mobile must all be non-blank after
     * trimming. For way "2", consignee and mobile are enough, since the address rows are hidden.
     * Any value not listed goes to default and leaves the button as it was.
     */
    private void checkData() {
        switch (wayIndex) {
            case "1":
                if (!TextUtils.isEmpty(consignee.getContextText().trim()) && !TextUtils.isEmpty(locationCity.getContextText().trim()) && !TextUtils.isEmpty(detailAddress.getContextText().trim()) && !TextUtils.isEmpty(mobile.getContextText().trim())) {
                    btnBuy.setEnabled(true);
                } else {
                    btnBuy.setEnabled(false);
                }
                break;
            case "2":
                if (!TextUtils.isEmpty(consignee.getContextText().trim()) && !TextUtils.isEmpty(mobile.getContextText())) {
                    btnBuy.setEnabled(true);
                } else {
                    btnBuy.setEnabled(false);
                }
                break;
            case "3":
                if (!TextUtils.isEmpty(consignee.getContextText().trim()) && !TextUtils.isEmpty(mobile.getContextText()) && !TextUtils.equals("3", wayIndex)) {
                    btnBuy.setEnabled(true);
                } else {
                    btnBuy.setEnabled(false);
                }
                break;
            default:
                break;
        }

    }


    private void setData() {
        Glide.with(this).load(model.getActImgUrl()).into(img);
        tvTitle.setText(Html.fromHtml(model.getTitle()));
        tvSession.setText(String.format(getResources().getString(R.string.session_tag), model.getSession()));
        tvTckPrice.setText(String.format(getResources().getString(R.string.face_price_tag), model.getFacePrice()));
        tvUnitPrice.setText(String.format(getResources().getString(R.string.unit_price_tag), model.getDisPrice()));
        tvNum.setText(String.format(getResources().getString(R.string.num_tag), model.getSelectNum()));

        // Shows the trading region, resolved from the model's province, city and county codes
        // through the region database.
        dealCity.setContentHtmlText(RegionDBManager.getInstance().queryName(this, model.getTrProvinceCode(), model.getTrCityCode(), model.getTrCounty(), "p s S"));


        // 计算总价
        String total = BigDecimalUtils.mul(model.getSelectNum(), model.getDisPrice());
        // The total is selectNum times disPrice, computed by BigDecimalUtils on strings; for
        // example, 3 tickets at 25.5 give a value of 76.5 without binary floating-point rounding.
        String totalString = getResources().getString(R.string.total_tag, model.getSelectNum(), total);
        tvTotal.setText(Html.fromHtml(totalString));

        // 配送方式只有 为3 时; 才能修改; 为均 只能是固定值
        deliveryWays = DisSysParamsSharedUtils.getInstance().getExpressTypeByCode(model.getSalesType());

        // For any sales type other than "3" the row's arrow icon is removed, matching onClick,
        // which opens the picker only for type "3".
        if (!TextUtils.equals("3", model.getSalesType())) {
            selectWay.setRightImgResource(0);
        }

        // For sales types below 3 the way is fixed. With two or more configured ways the second is
        // taken, with exactly one the first, and with none wayIndex falls back to "3" with the
        // address rows hidden. For example, a list [id "2", id "1"] gives wayIndex "1" and shows
        // the address rows. Types 3 and above start at "3" with a prompt until the user picks a
        // way.
        if (Integer.parseInt(model.getSalesType()) < 3) {
            if (deliveryWays != null && deliveryWays.size() > 1) {
                wayIndex = deliveryWays.get(1).getItemID();
                editItem(TextUtils.equals("1", wayIndex));
                selectWay.setContentHtmlText(deliveryWays.get(1).getTitle());
            } else if (deliveryWays != null && !deliveryWays.isEmpty()) {
                wayIndex = deliveryWays.get(0).getItemID();
                editItem(TextUtils.equals("1", wayIndex));
                selectWay.setContentHtmlText(deliveryWays.get(0).getTitle());
            } else {
                wayIndex = "3";
                editItem(false);
                selectWay.setContentHtmlText("请选择");
            }
        } else {
            wayIndex = "3";
            editItem(false);
            selectWay.setContentHtmlText("请选择");
        }

    }


    private void initView() {

        img = (RitioImageView) findViewById(R.id.ial_riv);
        tvTitle = (TextView) findViewById(R.id.ial_tv1);
        tvSession = (AutoSplitTextView) findViewById(R.id.tv_session);
        tvTckPrice = (AutoSplitTextView) findViewById(R.id.tv_tck_price);
        tvUnitPrice = (AutoSplitTextView) findViewById(R.id.tv_unit_price);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        btnBuy = (Button) findViewById(R.id.btn_buy);

        dealCity = (TitleItemLayout) findViewById(R.id.deal_city);

        selectWay = (TitleItemLayout) findViewById(R.id.select_way);
        consignee = (TitleInputLayout) findViewById(R.id.consignee);
        locationCity = (TitleItemLayout) findViewById(R.id.location_city);
        detailAddress = (TitleInputLayout) findViewById(R.id.detail_address);
        mobile = (TitleInputLayout) findViewById(R.id.mobile);
        // Restricts the mobile field to digits and a phone keypad.
        mobile.getEditText().setDigits("0123456789");
        mobile.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        addBackActionButton(this);
        setActionBarTitle("订单确认");
        // The button starts disabled; only checkData turns it on.
        btnBuy.setEnabled(false);
    }


    private void initIntent() {
        model = (DisTckModel) getIntent().getSerializableExtra("order");
    }


    /**
     * 控制隐藏
     */
    public void editItem(boolean isShow) {
        // Callers pass true only when wayIndex equals "1", so the region and detail address rows
        // appear only for that way.
        if (isShow) {
            locationCity.setVisibility(View.VISIBLE);
            detailAddress.setVisibility(View.VISIBLE);
        } else {
            locationCity.setVisibility(View.GONE);
            detailAddress.setVisibility(View.GONE);
        }
    }


    public void showWay() {
        // The picker and its listener are built once. The listener reads the deliveryWays field at
        // the moment of selection.
        if (wayPicker == null) {
            wayPicker = new OptionsPickerView(this);
            wayPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes deliveryWays because the same list is handed to the picker in
                    // setPicker below.
                    wayIndex = deliveryWays.get(options1).getItemID();
                    // 只有物流运输，才会有 详细地址
                    editItem(TextUtils.equals("1", wayIndex));
                    selectWay.setContentHtmlText(deliveryWays.get(options1).getTitle());
                    checkData();
                }
            });
        }
        // Reloads the list if setData stored null because no ways were configured.
        if (deliveryWays == null) {
            deliveryWays = DisSysParamsSharedUtils.getInstance().getExpressTypeByCode(model.getSalesType());
        }
        // The list is handed to the picker on every show, so the picker reflects the current
        // deliveryWays.
        wayPicker.setPicker(deliveryWays);
        wayPicker.setCyclic(false);
        wayPicker.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_way:
                // Only sales type "3" may change the way; other types keep the way fixed in
                // setData.
                if (TextUtils.equals("3", model.getSalesType())) {
                    showWay();
                }
                break;
            case R.id.location_city:
                // Passes the remembered positions so the picker reopens at the last choice. This
                // activity receives both callbacks below as the listener.
                SelectAddressUtils.getInstance().showSelectAddressAlert(this, provinceIndex, cityIndex, countyIndex, this);
                break;
            case R.id.btn_buy:
                // Region codes are passed in city, county, state order; createOrder reorders them
                // for the API call.
                createOrder(model.getTicketsId(), model.getSelectNum(), wayIndex, mobile.getContextText().trim().toString(), consignee.getContextText().toString(), cityCode, countyCode, stateCode, detailAddress.getContextText().trim().toString());
                break;
            default:
                break;
        }
    }

    private void createOrder(String ticketsId,
                             String quantity,
                             String pattern,
                             String mobile, String name, String cityCode, String countyCode, String stateCode, String address) {
        // The API receives the codes in state, city, county order, with the address last. Mobile
        // and address were trimmed by the caller, but the consignee name was not.
        Call<OrderResponse> call = Request.getInstance().getApi().createOrder(ticketsId, quantity,
                pattern, mobile, name, stateCode, cityCode, countyCode, address
        );
        // A LoadingDialog is attached as the loader for the duration of the request.
        Request.getInstance().request(313, call, new LoadingCallback<OrderResponse>() {

            @Override
            public void onSuccess(OrderResponse response) {
                // If the server returns no data, nothing happens: the screen stays open and no
                // message is shown.
                CreateOrderModel orderModel = response.getData();
                if (orderModel != null) {
                    // Copies face price and quantity from this screen's model into the order, so
                    // PayActivity receives them along with the server data.
                    orderModel.setFacePrice(model.getFacePrice());
                    orderModel.setNum(model.getSelectNum());
                    Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                    intent.putExtra("pay", orderModel);
                    startActivity(intent);
                    // Posts a RefreshEvent before finishing, so subscribers can reload after the
                    // order is created.
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));


    }


    @Override
    public void onOptionsSelect(Region province, Region city, Region area) {
        // Displays "province city area" separated by spaces. It stores the region IDs as strings
        // for createOrder, then re-runs checkData because the region is required for way "1".
        locationCity.setContentHtmlText(province.getRegionName() + " " + city.getRegionName() + " " + area.getRegionName());
        stateCode = String.valueOf(province.getRegionId());
        cityCode = String.valueOf(city.getRegionId());
        countyCode = String.valueOf(area.getRegionId());
        checkData();
    }

    @Override
    public void onOptionsSelectPosition(int provincePosition, int cityPosition, int countyPosition) {
        // Arrives as a separate callback and only remembers the picker positions for the next time
        // it opens.
        provinceIndex = provincePosition;
        cityIndex = cityPosition;
        countyIndex = countyPosition;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no events are delivered to the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Any BaseEvent other than FinishEvent is ignored.
        if (event instanceof FinishEvent) {
            finish();
        }
    }

}
