/*
 * Confirms a procurement purchase and submits it as an order. startActivity packs the ticket id, a
 * serialized ProcurementDetailModel and a count into the intent. onCreate closes the screen with
 * an error toast if any of these is missing or the count is not positive; otherwise it embeds a
 * fragment chosen by sell type. The fragment collects the delivery and contact details. Submit
 * validates the input, creates the order, then passes the returned CreateOrderModel, with count
 * and unit added, to ProcurementPayActivity.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailModel;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.fragment.distribution.procurement.BaseProcurementFragment;
import dalralor.sysazo.seller.fragment.distribution.procurement.ProcurementPackageFragment;
import dalralor.sysazo.seller.fragment.distribution.procurement.ProcurementPriceFragment;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.distribution.OrderResponse;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysazo.tools.BigDecimalUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 提交采购订单界面
 */
public class ProcurementConfirmActivity extends ActionBarActivity {
    private static final String INTENT_KEY_TCK_ID = "tckId";
    private static final String INTENT_KEY_DATA = "data";
    private static final String INTENT_KEY_BUY_COUNT = "buyCount";

    private String tckId;
    private ProcurementDetailModel procurementDetailModel;
    private int buyCount;
    private BaseProcurementFragment fragment;

    /**
     * Kept so onDestroy can cancel the create-order request; it stays null until submit is
     * pressed.
     */
    private Call call;

    /**
     * Unit text chosen in initData by sell type; it is copied into the created order for the pay
     * screen.
     */
    private String unit;
    private String num;

    private ItemTextView tvAmount;

    private View btnSubmit;

    /**
     * 入口
     *
     * @param context
     * @param tckId
     * @param procurementDetailModel
     * @param num
     */
    public static void startActivity(Context context, String tckId, ProcurementDetailModel procurementDetailModel, int num) {
        Intent intent = new Intent(context, ProcurementConfirmActivity.class);
        intent.putExtra(INTENT_KEY_TCK_ID, tckId);
        intent.putExtra(INTENT_KEY_DATA, procurementDetailModel);
        intent.putExtra(INTENT_KEY_BUY_COUNT, num);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_confirm);
        readIntent();
        // Must run before initView, which dereferences the model and builds the fragment from it.
        if (XsqTools.isNull(procurementDetailModel) || XsqTools.isNull(tckId) || buyCount <= 0) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    /**
     * 读取intent中的数据
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (XsqTools.isNull(bundle)) {
            return;
        }
        // The finally block clears the bundle whether or not a read or cast throws.
        try {
            if (bundle.containsKey(INTENT_KEY_TCK_ID)) {
                tckId = bundle.getString(INTENT_KEY_TCK_ID);
            }
            if (bundle.containsKey(INTENT_KEY_DATA)) {
                procurementDetailModel = (ProcurementDetailModel) bundle.getSerializable(INTENT_KEY_DATA);
            }
            if (bundle.containsKey(INTENT_KEY_BUY_COUNT)) {
                buyCount = bundle.getInt(INTENT_KEY_BUY_COUNT);
            }
        } finally {
            bundle.clear();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initActionBar();
        // Sell type 1 uses ProcurementPriceFragment and type 2 uses ProcurementPackageFragment,
        // both built from the same model and count.
        switch (procurementDetailModel.getSellType()) {
            case 1:
                fragment = ProcurementPriceFragment.getInstance(procurementDetailModel, buyCount);
                break;
            case 2:
                fragment = ProcurementPackageFragment.getInstance(procurementDetailModel, buyCount);
                break;
        }
        // commitAllowingStateLoss commits the fragment even if the activity state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        tvAmount = (ItemTextView) findViewById(R.id.tv_amount);
        btnSubmit = findViewById(R.id.btn_submit);
    }


    /**
     * 初始化Action Bar
     */
    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.activity_title_order_comfirm);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!verifyParams()) {
                    return;
                }
                // Delivery way, contact and address are read from the fragment at click time, so
                // later edits in the fragment are included.
                Address address = fragment.getAddress();
                createOrder(tckId, String.valueOf(buyCount)
                        , fragment.getDeliveryWays(), fragment.getUserMobile(), fragment.getUserName()
                        , address.getProvinceCode(), address.getCityCode(), address.getCountyCode(), address.getAddress());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The unit price comes from the ticket model for type 1 and from the detail model itself
        // for type 2. The total is count times price, e.g. 3 and 25.5 give ¥76.5.
        String price = null;
        switch (procurementDetailModel.getSellType()) {
            case 1:
                DisTicketModel ticketModel = procurementDetailModel.getTickets();
                price = !XsqTools.isNull(ticketModel) ? ticketModel.getDealPrice() : null;
                unit = ViewUtils.getString(R.string.str_unit_sheet);
                break;
            case 2:
                price = procurementDetailModel.getDealPrice();
                unit = ViewUtils.getString(R.string.str_unit_package);
                break;
        }
        String count = String.valueOf(buyCount);
        tvAmount.setText(new RichTextUtils.MultiBuilder().addSpanText(count + ViewUtils.getString(R.string.str_unit_piece) + "|")
                .addSpanText(ViewUtils.getString(R.string.str_price_sum)).addSpanText("¥" + BigDecimalUtils.mul(count, price), R.style.title_222).build());
        // Submit becomes usable only once the summary has been set.
        btnSubmit.setEnabled(true);
    }

    /**
     * 校验参数
     *
     * @return
     */
    private boolean verifyParams() {
        // Checks the fragment and count held by this activity first, then lets the fragment
        // validate its own fields and show its own messages.
        if (XsqTools.isNull(fragment)) {
            ToastUtils.toast(R.string.tips_data_error);
            return false;
        } else if (buyCount <= 0) {
            ToastUtils.toast(R.string.tips_data_error);
            return false;
        } else if (!fragment.verifyParams()) {
            return false;
        }
        return true;
    }

    /**
     * 创建订单
     *
     * @param ticketsId   门票id
     * @param quantity    张数(数量)
     * @param pattern     配送方式
     * @param mobile      手机号码
     * @param name        姓名
     * @param stateCode   省
     * @param cityCode    城市
     * @param countyCode  县
     * @param street      街道
     */
    private void createOrder(String ticketsId, String quantity, String pattern, String mobile, String name
            , String stateCode, String cityCode, String countyCode, String street) {
        call = Request.getInstance().getApi()
                .createOrder(ticketsId, quantity, pattern, mobile, name, stateCode, cityCode, countyCode, street);
        // On success, FinishEvent lets subscribed screens close. The server's order data gets the
        // count and unit before the pay screen opens, and this screen then closes; a failure only
        // shows the error message.
        Request.getInstance().request(313, call, new LoadingCallback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse response) {
                EventBus.getDefault().post(new FinishEvent());
                CreateOrderModel createOrderModel = response.getData();
                createOrderModel.setNum(String.valueOf(buyCount));
                createOrderModel.setUnit(unit);
                ProcurementPayActivity.startActivity(ProcurementConfirmActivity.this, createOrderModel);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }

}
