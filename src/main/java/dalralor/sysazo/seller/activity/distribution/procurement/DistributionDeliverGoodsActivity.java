/*
 * Marks a distribution order as shipped by sending the order id together with a tracking number
 * the user types in. The order id arrives as an intent extra under order_id, written by
 * startActivity and read once in readIntent; without it the screen closes at once. A successful
 * delivery request posts EventRefreshOrder so order lists elsewhere can reload, then closes this
 * screen.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.SymbolTextView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 分销发货
 */

public class DistributionDeliverGoodsActivity extends ActionBarActivity {
    /**
     * Last delivery request sent from the button; it is cancelled in onDestroy.
     */
    private Call call;

    private String orderId;

    /**
     * Opens this screen with the order id stored under exactly the order_id key that readIntent
     * looks for.
     */
    public static void startActivity(Context context, String orderId){
        Intent intent = new Intent(context, DistributionDeliverGoodsActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_deliver_goods);
        readIntent();
        // A missing id leaves nothing to deliver, so the views and listeners are never set up.
        if (XsqTools.isNull(orderId)) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
        } else {
            initView();
            initListener();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void readIntent(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                if (bundle.containsKey("order_id")) {
                    this.orderId = bundle.getString("order_id");
                }

            } finally {
                // The extras are cleared in finally, so they are emptied even if reading throws;
                // from here on orderId is the only source of the id.
                bundle.clear();
            }
        }
    }


    private SymbolTextView tsbTips;
    private ClearEditText cetSmsSn;
    private View btnNext;

    private void initView() {
        initActionBar();
        tsbTips = (SymbolTextView) findViewById(R.id.tsb_tips);
        cetSmsSn = (ClearEditText) findViewById(R.id.cet_sms_sn);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.activity_title_deliver_goods);
    }

    private void initListener() {
        //监听输入框
        cetSmsSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the field has text, and whitespace counts,
                // which is why the click handler checks again after trimming.
                btnNext.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an input of three spaces enables the button but trims to an empty
                // string, so no request is sent and a toast is shown.
                String smSn = cetSmsSn.getText().toString().trim();
                if (TextUtils.isEmpty(smSn)) {
                    ToastUtils.toast(R.string.tips_not_order_id);
                    return;
                }
                call = Request.getInstance().getApi().disOrderDelivery(orderId, smSn, "1", "1");
                Request.getInstance().request(222, call, new LoadingCallback<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.toast(R.string.str_deliver_goods_success);
                        // Lets subscribers that show this order refresh their lists before the
                        // screen closes.
                        EventBus.getDefault().post(new EventRefreshOrder());
                        finish();
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // On failure the screen stays open with the typed number, so the user can
                        // send it again.
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(new LoadingDialog(DistributionDeliverGoodsActivity.this)));
            }
        });
    }

    private void initData() {
        tsbTips.setText(ViewUtils.getString(R.string.tips_delivery_goods));
    }

}
