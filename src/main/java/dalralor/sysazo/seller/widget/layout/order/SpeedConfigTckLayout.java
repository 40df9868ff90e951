/*
 * Builds an express-shipping form in code: a tappable label that opens a picker of express
 * companies, a waybill number field and a submit button, all routed through one onClick. The
 * company list is read once in the constructor from the stored EXPRESS system parameters. The
 * picked company is kept in currExpress, and its code is the value that gets sent. submit checks
 * both inputs, then posts orderId, company code and waybill to the endpoint that the last flag
 * selects, shows a loading dialog during the call and disables the button after success.
 */
package dalralor.sysazo.seller.widget.layout.order;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamExpress;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ships an order's paper tickets by express: the seller picks the express company and types the
 * waybill number. Last tickets (尾票) are sent as a last-ticket delivery (interface 213), others as
 * a normal one (interface 212).
 */
public class SpeedConfigTckLayout extends LinearLayout implements View.OnClickListener {

    private final Activity activity;
    private final OrderInfo orderInfo;
    private final boolean last;
    private final TextView tvExpress;
    private final EditText etSn;
    private final Button btnSubmit;
    /**
     * Picker rows built from the system parameters in their stored order, with each company code
     * kept in the bean's others slot.
     */
    private final ArrayList<ProvinceBean> expresses = new ArrayList<>();
    /**
     * Null until the user confirms a pick; submit refuses to send while it is null.
     */
    private ProvinceBean currExpress;

    public SpeedConfigTckLayout(Activity activity, OrderInfo orderInfo) {
        this(activity, orderInfo, false);
    }

    public SpeedConfigTckLayout(Activity activity, OrderInfo orderInfo, boolean last) {
        super(activity);
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.last = last;
        setOrientation(VERTICAL);
        // 16dp in pixels, e.g. 32px at density 2.0; also reused as the label's vertical padding.
        int pad = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(pad, pad, pad, pad);
        tvExpress = new TextView(activity);
        tvExpress.setHint("请选择快递公司");
        tvExpress.setPadding(0, pad, 0, pad);
        tvExpress.setOnClickListener(this);
        etSn = new EditText(activity);
        etSn.setHint("请输入快递单号");
        btnSubmit = new Button(activity);
        btnSubmit.setText("确认发货");
        btnSubmit.setOnClickListener(this);
        addView(tvExpress);
        addView(etSn);
        addView(btnSubmit);
        List<SysParamExpress> list = SysParamsSharedUtils.getInstance()
                .getListSysParam(new ParamLoader<SysParamExpress>(EnumSystemParam.EXPRESS));
        for (SysParamExpress item : list) {
            // The code goes where getOthers() later reads it back as the dlyCp value.
            expresses.add(new ProvinceBean(0, item.getName(), null, item.getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvExpress) {
            chooseExpress();
        } else if (v == btnSubmit) {
            submit();
        }
    }

    private void chooseExpress() {
        if (expresses.isEmpty()) {
            ToastUtils.toast("暂无可选的快递公司");
            return;
        }
        OptionsPickerView<ProvinceBean> picker = new OptionsPickerView<>(activity);
        picker.setPicker(expresses);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes expresses directly because setPicker was given that same list;
                // the other two levels are ignored.
                currExpress = expresses.get(options1);
                tvExpress.setText(currExpress.getName());
            }
        });
        picker.show();
        // Preselects the current company; indexOf gives -1 before any pick, and the clamp turns
        // that into the first row.
        picker.setSelectOptions(Math.max(expresses.indexOf(currExpress), 0));
    }

    private void submit() {
        if (currExpress == null) {
            ToastUtils.toast("还未选择快递公司");
            return;
        }
        // Trimmed, so a waybill of only spaces counts as empty.
        String dlySn = etSn.getText().toString().trim();
        if (TextUtils.isEmpty(dlySn)) {
            ToastUtils.toast("还未输入快递单号");
            return;
        }
        ParamMap params = new ParamMap();
        params.put("orderId", orderInfo.getOrderId());
        params.put("dlyCp", currExpress.getOthers());
        params.put("dlySn", dlySn);
        // The interface number and the endpoint both switch on last, so they always match: 213
        // with the last-ticket call, 212 with the normal one.
        Request.getInstance().request(last ? 213 : 212,
                last ? Request.getInstance().getApi().postDeployLastTickets(params)
                        : Request.getInstance().getApi().postSendTickets(params),
                new LoadingCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.toast("发货成功");
                        // Disabling after success keeps a second tap from sending the same
                        // delivery again; a failure leaves the button enabled for a retry.
                        btnSubmit.setEnabled(false);
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(new LoadingDialog(activity)));
    }
}
