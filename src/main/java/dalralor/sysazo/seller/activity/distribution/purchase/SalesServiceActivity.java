/*
 * Screen where a user files an after-sales request or an appeal for a distribution order. onCreate
 * reads the request type and one of two order models from the intent, then sets up the action bar,
 * views and listeners, and fills an order summary from whichever model arrived. The radio group
 * and the reason field together decide when the submit button is enabled. The chosen option is
 * kept in cusType and sent with the reason text and the uploaded image list. On success it posts a
 * refresh event and closes; on failure it shows the message in a dialog, and confirming or
 * cancelling that dialog closes the screen.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailModel;
import dalralor.sysazo.seller.activity.distribution.model.DisUserOrderDetail;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView;
import dalralor.sysazo.seller.widget.layout.item.GroupHeaderLayout;
import dalralor.sysazo.seller.widget.view.TwoLayerRadioGroup;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 售后 申诉界面
 */

public class SalesServiceActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Order passed under "sell_intent_key_order". When it is non-null it takes precedence over
     * orderDetailModel, both for the display and for the orderId sent in submit.
     */
    private DisUserOrderDetail orderDetail;
    /**
     * Alternate order passed under "sell_intent_key_order_two". It is read only when the intent
     * has no "sell_intent_key_order" entry.
     */
    private DisOrderDetailModel orderDetailModel;
    /**
     * Stays -1 when the intent lacks the extra. It is sent as faqType and picks the title and the
     * visibility of the reason section.
     */
    private int serviceType; //1 售后，2申诉

    private TextView tvOrder; // 订单id
    private GroupHeaderLayout tvTitle;
    private FlowParamView flowView;
    private TwoLayerRadioGroup radioGroup;

    private ImageUpLoadView upLoad;
    private EditText edCause;
    private LinearLayout llCause;
    private TextView tvSubmit;

    /**
     * Option chosen in the radio group, from 1 to 4. It stays -1 until the user picks one, and in
     * that case custType is left out of the request.
     */
    private int cusType = -1;

    /**
     * Holds the pending submit request so onDestroy can cancel it; it is null until submit runs.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_service);
        readIntent();
        initAction();
        initView();
        initListener();
        // Only one summary path runs. If neither model was passed, the summary views keep their
        // layout contents.
        if (!XsqTools.isNull(orderDetail)) setData();
        else if (!XsqTools.isNull(orderDetailModel)) setOtherData();
    }

    private void initAction() {
        addBackActionButton(this);
        // Any value other than 2, including -1 for a missing extra, shows the after-sales title.
        setActionBarTitle(serviceType == 2 ? getString(R.string.str_title_appeal) : getString(R.string.str_title_service));
    }

    /**
     * Builds the order number, title and key/value rows from orderDetailModel. For sellType 1 the
     * rows are the activity name, event, face price and order sum, all taken from tickets. For
     * other types the rows are package activity names, quantity, total and order sum. This path
     * does not change the reason section or the submit button.
     */
    private void setOtherData() {
        tvOrder.setText(getString(R.string.str_orderId, orderDetailModel.getOrderSn()));
        tvTitle.setText(orderDetailModel.getTitle());
        List<KV> kvs = new ArrayList<>();
        switch (orderDetailModel.getSellType()) {
            case 1: {
                KV kv = new KV();
                kv.setV(orderDetailModel.getTickets().getActName());
                // Orientation 4 rows carry only a value, the activity name, styled as a title.
                // Sell types other than 1 and 2 add no name rows.
                kv.setOrientation(4);
                kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(kv);
            }
            break;
            case 2: {
                DisPackageModel disPackageModel = orderDetailModel.getTicketsPackage();
                KV kv = new KV();
                kv.setV(disPackageModel.getActivities().get(0).getActName());
                kv.setOrientation(4);
                kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(kv);
                // At most two package activity names are shown; any further activities are not
                // listed.
                if (disPackageModel.getActivities().size() > 1) {
                    KV kv1 = new KV();
                    kv1.setV(disPackageModel.getActivities().get(1).getActName());
                    kv1.setOrientation(4);
                    kv1.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                    kvs.add(kv1);
                }
            }
            break;

        }

        if (1 == orderDetailModel.getSellType()) {
            KV kv = new KV(getString(R.string.str_event), orderDetailModel.getTickets().getEventName());
            kv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(kv);
            KV kv1 = new KV(getString(R.string.str_face_price), orderDetailModel.getTickets().getFacePrice());
            kv1.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(kv1);
        } else {
            // Every sellType other than 1 takes this branch. The count is concatenated directly
            // with the price unit text, and the total with the sheet unit string.
            KV kv = new KV(getString(R.string.str_num_tag1), orderDetailModel.getTckCt() + orderDetailModel.getPriceUnit());
            kvs.add(kv);
            KV kv1 = new KV(getString(R.string.str_count_sum), orderDetailModel.getTotal() + getString(R.string.str_unit_sheet));
            kvs.add(kv1);
        }
        // The order sum comes from tickets when sellType is 1 and from the model itself otherwise.
        // It is prefixed with ¥, so 120 shows as "¥120".
        KV kv = new KV(getString(R.string.str_order_sum1), "¥" + (orderDetailModel.getSellType() == 1 ? orderDetailModel.getTickets().getOrderSum() : orderDetailModel.getOrderSum()));
        kv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
        kvs.add(kv);
        flowView.setDatas(kvs);
    }

    /**
     * Same layout as setOtherData, but it reads orderDetail and shows a unit price instead of the
     * order sum. It also sets the reason section and the submit button according to serviceType.
     */
    private void setData() {
        tvOrder.setText(getString(R.string.str_orderId, orderDetail.getOrderSn()));
        tvTitle.setText(orderDetail.getTitle());
        List<KV> kvs = new ArrayList<>();
        switch (orderDetail.getSellType()) {
            case 1: {
                KV kv = new KV();
                kv.setV(orderDetail.getTickets().getActName());
                kv.setOrientation(4);
                kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(kv);
            }
            break;
            case 2: {
                DisPackageModel disPackageModel = orderDetail.getTicketsPackage();
                KV kv = new KV();
                kv.setV(disPackageModel.getActivities().get(0).getActName());
                kv.setOrientation(4);
                kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(kv);
                if (disPackageModel.getActivities().size() > 1) {
                    KV kv1 = new KV();
                    kv1.setV(disPackageModel.getActivities().get(1).getActName());
                    kv1.setOrientation(4);
                    kv1.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                    kvs.add(kv1);
                }
            }
            break;

        }

        if (1 == orderDetail.getSellType()) {
            KV kv = new KV(getString(R.string.str_event), orderDetail.getTickets().getEventName());
            kvs.add(kv);
            KV kv1 = new KV(getString(R.string.str_face_price), orderDetail.getTickets().getFacePrice());
            kvs.add(kv1);
        }

        if (1 == orderDetail.getSellType()) {
            // Builds a price-per-unit string, for example dealPrice 80 gives "¥80/" followed by
            // the unit text.
            KV kv = new KV(getString(R.string.str_price_tag), "¥" + orderDetail.getTickets().getDealPrice() + "/" + orderDetail.getTickets().getPriceUnit());
            kv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(kv);
        } else {
            KV kv = new KV(getString(R.string.str_price_tag), "¥" + orderDetail.getPackageUnitPrice() + "/" + orderDetail.getPriceUnit());
            kv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(kv);
        }
        flowView.setDatas(kvs);
        // Appeals hide the reason section and allow submitting at once. After-sales requests show
        // it and keep submit disabled until an option is chosen. Any other type leaves both as
        // laid out.
        if (serviceType == 2) {
            llCause.setVisibility(View.GONE);
            tvSubmit.setEnabled(true);
        } else if (serviceType == 1) {
            llCause.setVisibility(View.VISIBLE);
            tvSubmit.setEnabled(false);
        }
    }

    private void initListener() {

        // Choosing an option always enables submit first; option 4 then narrows it to require a
        // non-empty reason.
        radioGroup.setOnCheckedChangeListener(new TwoLayerRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TwoLayerRadioGroup group, @IdRes int checkedId) {
                tvSubmit.setEnabled(true);
                switch (checkedId) {
                    case R.id.asme_rb1:
                        cusType = 1;
                        break;
                    case R.id.asme_rb2:
                        cusType = 2;
                        break;
                    case R.id.asme_rb3:
                        cusType = 3;
                        break;
                    case R.id.asme_rb4:
                        cusType = 4;
                        // Covers the case where the reason was typed before option 4 was chosen.
                        tvSubmit.setEnabled(XsqTools.isNull(edCause.getText().toString()) ? false : true);
                        break;

                }
            }
        });


        tvSubmit.setOnClickListener(this);

        edCause.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles submit only for an after-sales request with option 4. For other options,
                // clearing the text leaves submit enabled.
                if (serviceType == 1 && cusType == 4) { //售后
                    if (!XsqTools.isNull(s.toString())) tvSubmit.setEnabled(true);
                    else tvSubmit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Reads the request type and one serialized order. When both order keys are present, only the
     * first one is used.
     */
    private void readIntent() {
        serviceType = getIntent().getIntExtra("service_intent_key_type", -1);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("sell_intent_key_order")) {
            orderDetail = (DisUserOrderDetail) bundle.getSerializable("sell_intent_key_order");
            bundle.clear();
        } else if (bundle != null && bundle.containsKey("sell_intent_key_order_two")) {
            orderDetailModel = (DisOrderDetailModel) bundle.getSerializable("sell_intent_key_order_two");
            bundle.clear();
        }
    }

    private void initView() {
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvTitle = (GroupHeaderLayout) findViewById(R.id.tv_title);
        flowView = (FlowParamView) findViewById(R.id.flowView);
        radioGroup = (TwoLayerRadioGroup) findViewById(R.id.asme_tlrg);
        upLoad = (ImageUpLoadView) findViewById(R.id.upLoad);
        edCause = (EditText) findViewById(R.id.ed_cause);
        llCause = (LinearLayout) findViewById(R.id.ll_cause);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        upLoad.setShowRepeatUrl(false);
        // Allows up to three images; code 23 is handed to the upload view through its From
        // callback.
        upLoad.setPicMaxCount(3);
        upLoad.setFrm(new ImageUpLoadView.From() {
            @Override
            public int uploadFromCode() {
                return 23;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the upload view receives the images the user picked.
        upLoad.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending submit call, if any, before the activity is torn down.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in order: the reason requirement, then upload completion, then the request is
     * built. For example, with cusType -1 and no images the request carries only orderId, faqType
     * and remark.
     */
    private void submit() {
        String msg = edCause.getText().toString();
        // A reason is required only when cusType is 4 or 0; other options may send an empty
        // remark.
        if ((cusType == 4 || cusType == 0) && (msg == null || msg.length() == 0)) {
            ToastUtils.toast(R.string.tips_please_sales_reason);
            return;
        }
        List<String> images = upLoad.getImageList();
        // Stops the submit while any image is still uploading, so the list read above is not sent.
        if (!upLoad.isUploaded()) {
            ToastUtils.toast(R.string.tips_image_loading);
            return;
        }
        ParamMap params = new ParamMap();
        // The id comes from orderDetail when it is present, otherwise from orderDetailModel.
        params.put("orderId", orderDetail != null ? orderDetail.getOrderId() : orderDetailModel.getOrderId());
        if (cusType != -1) params.put("custType", cusType);
        params.put("faqType", serviceType);
        if (!XsqTools.isNull(images)) {
            // The images travel as one JSON array string, for example two URLs become ["u1","u2"].
            // An empty list adds no exFile.
            params.put("exFile", new Gson().toJson(images));
        }
        params.put("remark", msg);
        call = Request.getInstance().getApi().postDisComplaints(params);
        Request.getInstance().request(221, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast(R.string.str_success);
                // Tells event subscribers to reload order data before this screen closes.
                EventBus.getDefault().post(new EventRefreshOrder());
                SalesServiceActivity.this.finish();
            }

            @Override
            public void onFailure(FlowException t) {
                SalesServiceActivity.this.failure(t.getMessage());
            }
        });
    }

    /**
     * Shows the error text with a single confirm button. Both the confirm listener and the cancel
     * listener finish the activity.
     */
    private void failure(String errMSg) {
        ConfirmDialogUtil.instance()
                .showConfirmDialog(this, null, errMSg, null, ViewUtils.getString(R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null, null, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                SalesServiceActivity.this.finish();
                            }
                        }, true);
    }

}
