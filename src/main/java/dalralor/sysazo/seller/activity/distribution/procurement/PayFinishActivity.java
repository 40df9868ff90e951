/*
 * Confirmation screen shown after a successful payment, displaying the paid amount from the
 * CreateOrderModel handed over by startActivity. Toolbar back, the back key and the detail button
 * all post EventRefreshOrder and open this order's detail, while the other button refreshes and
 * opens the distribution list instead; every path finishes this screen.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.utils.IntentAction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class PayFinishActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra key shared by startActivity and initIntent; callers should use startActivity so the
     * model arrives under this key.
     */
    public final static String DATA = "model";
    private CreateOrderModel model;
    private Button btnBack, btnDetail;
    private TextView tvTip, tvTipSuccess;
    private DecimalFormat df = new DecimalFormat("0.00");

    public static void startActivity(Context context, CreateOrderModel model) {
        Intent intent = new Intent(context, PayFinishActivity.class);
        intent.putExtra(DATA, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);
        initIntent();
        initView();
        initListener();
        // setData needs the model from initIntent and the views from initView, so it must run
        // last.
        setData(model);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to order detail, the same as the toolbar back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoProcurementOrderDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Posts the refresh before leaving so that order lists subscribed to it reload.
                EventBus.getDefault().post(new EventRefreshOrder());
                IntentAction.toDistributionListActivity(this);
                finish();
                break;
            case R.id.btn_to_detail:
                gotoProcurementOrderDetail();
                break;

        }
    }

    private void initIntent() {
        model = (CreateOrderModel) getIntent().getSerializableExtra(DATA);
    }

    private void initView() {
        initActionBar();
        btnBack = (Button) findViewById(R.id.btn_back);
        btnDetail = (Button) findViewById(R.id.btn_to_detail);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTipSuccess = (TextView) findViewById(R.id.tv_tip_success);
    }

    private void initActionBar() {
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoProcurementOrderDetail();
            }
        });
        setActionBarTitle("支付成功");
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
    }

    private void setData(CreateOrderModel model) {
        // The pay fee is formatted to two decimals and inserted into the success_pay string, which
        // is rendered as HTML, e.g. a fee of "30" appears as 30.00.
        tvTip.setText(Html.fromHtml(getResources().getString(R.string.success_pay, df.format(Double.parseDouble(model.getPayFee())))));
        tvTipSuccess.setText(Html.fromHtml(getResources().getString(R.string.finish_tip)));
    }

    /**
     * Shared exit path: posts the refresh, opens detail for this order id and closes the screen.
     */
    private void gotoProcurementOrderDetail() {
        EventBus.getDefault().post(new EventRefreshOrder());
        IntentAction.toProcurementOrderDetailActivity(this, model.getOrderId());
        finish();
    }


}
