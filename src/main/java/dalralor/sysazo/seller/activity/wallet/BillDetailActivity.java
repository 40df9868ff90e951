/*
 * Shows one wallet bill, passed in as a serialized WalletDataModel extra keyed by the class's
 * simple name. setData colours the amount by its sign and fills the time and type rows. For
 * order-related types it also shows an order row, and tapping that row opens the matching order
 * detail screen.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionOrderDetailActivity;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BillDetailActivity extends ActionBarActivity implements View.OnClickListener {

    private WalletDataModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        initData();
        setData();
    }

    private void initData() {
        setActionBarTitle("账单详情");
        addBackActionButton(this);
        // setData reads model directly, so the launching intent must carry this extra.
        model = (WalletDataModel) getIntent().getSerializableExtra(WalletDataModel.class.getSimpleName());
    }

    private void setData() {
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TitleItemLayout itemType = (TitleItemLayout) findViewById(R.id.type);
        TitleItemLayout itemTime = (TitleItemLayout) findViewById(R.id.time);
        String amountStr = model.getAmount() + "";
        // A leading "+" is wrapped in orange and a "-" in green as HTML, then drawn through
        // Html.fromHtml; any other text is shown plain.
        if (amountStr.startsWith("+")) {
            amountStr = XsqTools.getOrangeTxt(amountStr);
        } else if (amountStr.startsWith("-")) {
            amountStr = XsqTools.getGreenTxt(amountStr);
        }
        tvContent.setText(Html.fromHtml(amountStr));

        String type = model.getTypeCd();
        // Only type codes "6" and "8" with a non-empty order number reveal the order row, its
        // divider and its click handling.
        if ((TextUtils.equals("6", type)
                || TextUtils.equals("8", type))
                && !TextUtils.isEmpty(model.getOrderSn())) {
            TitleItemLayout itemOrder = (TitleItemLayout) findViewById(R.id.order);
            itemOrder.setContentHtmlText(model.getOrderSn());
            itemOrder.setVisibility(View.VISIBLE);
            itemOrder.setOnClickListener(this);
            findViewById(R.id.abd_order_line).setVisibility(View.VISIBLE);
        }
        itemTime.setContentHtmlText(model.getDate() + " " + model.getTime());
        // The type label comes from the cached accounting types by matching code; with no list or
        // no match the type row is left unset.
        List<SysParamAccountingType> list = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamAccountingType>(EnumSystemParam.ACCOUNTING_TYPE));
        if(list != null) {
            for(SysParamAccountingType sysParamAccountingType : list) {
                if (sysParamAccountingType.getCode().equals(type + "")){
                    itemType.setContentHtmlText(sysParamAccountingType.getDesc());
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //订单详情
            case R.id.order:
                toNextActivity();
                break;

        }
    }

    private void toNextActivity() {
        // Distribution orders open their own detail screen through an OrderModel that carries
        // transNo as the order id; other orders open the generic order details with transNo.
        if (model.isDisOrder()) {
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderId(model.getTransNo());
            DistributionOrderDetailActivity.startActivity(this, orderModel);
        } else {
            IntentAction.toOrderDetails(BillDetailActivity.this, model.getTransNo());
        }
    }
}
