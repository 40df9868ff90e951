/*
 * Collects a shipment number for one order and submits it as a delivery. The caller launches it
 * through startActivityForResult with an order id. onCreate checks that id and builds the input
 * and the submit button. submit sends the request and, on success, returns RESULT_OK so the caller
 * can reload. The request held in call is cancelled when the activity is destroyed.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.input.ClearEditText;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import retrofit2.Call;

/**
 * 发货界面
 */
public class DistributionConfigTckActivity extends ActionBarActivity {
    private ClearEditText etSn;//订单号
    private Call call;
    private String orderId;

    /**
     * Key for the order id extra, written by startActivityForResult and read back by readIntent.
     */
    private static String INTENT_KEY_ORDER_ID = "orderId";

    public static void startActivityForResult(Activity context, String orderId, int requestCode){
        Intent intent = new Intent(context, DistributionConfigTckActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_ID, orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_config_tck);
        readIntent();
        // A missing or empty id ends the screen before initView runs, so etSn and the submit
        // listener are never set up.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.toast("数据异常");
            finish();
        } else {
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        // call stays null until submit has run at least once; a later submit replaces it, so only
        // the latest request is cancelled here.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void readIntent(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(INTENT_KEY_ORDER_ID)) {
            orderId = bundle.getString(INTENT_KEY_ORDER_ID);
            bundle.clear();
        }
    }

    private void initView(){
        initActionBar();

        etSn = (ClearEditText) findViewById(R.id.etSn);
        // Limits typing to ASCII letters and digits; the value is still trimmed in submit.
        etSn.setDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

        findViewById(R.id.submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("发货");
    }

    private void submit(){
        String sn = etSn.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            ToastUtils.toast("订单号不得为空");
            return;
        }

        // The order id and the typed number are sent with two fixed "1" arguments; the detail
        // screen sends "2" in the third position for its in-person delivery path.
        call = Request.getInstance().getApi().disOrderDelivery(orderId, sn, "1", "1");
        // On success the caller gets RESULT_OK and this screen closes; on failure only the server
        // message is shown, so the user can edit the number and retry.
        Request.getInstance().request(222, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("发货成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }
}
