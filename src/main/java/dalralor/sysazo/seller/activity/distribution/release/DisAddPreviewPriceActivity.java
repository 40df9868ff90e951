/*
 * Previews a priced distribution sale passed as JSON in the "data" intent extra and lets the
 * seller publish it or back out. onCreate parses it into DisPreviewResponse, initView binds the
 * widgets and sets the commission formatter, and initData fills the title, act name, event line
 * and three key-value panels from getInfo1Data to getInfo3Data. mDisSaleId, taken from the preview
 * data, is what confirm sends to disHandTickets before opening the completion screen, and what the
 * back button and back key send to disCancelSettlement, finishing only on success. The call field
 * lets onDestroy cancel a pending publish request.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.interfaces.IDisAddTicketPreviewInterface;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.entity.distribution.DisCompleteResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisPreviewResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.flow.FlowParamItemView;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分销 - 发布资源（价格专用
 */


public class DisAddPreviewPriceActivity extends ActionBarActivity {

    /**
     * Stays null when no preview data was parsed; confirm and cancelSettlement then send null.
     */
    private String mDisSaleId;

    /**
     * Built on the first confirm and reused; it is not cancelable, so it cannot be dismissed while
     * publishing runs.
     */
    private LoadingDialog loadingDialog;

    private TextView vTitle;
    private TextView vActName;
    private TextView vEventName;
    private FlowParamView vInfo1;
    private FlowParamView vInfo2;
    private FlowParamView vInfo3;
    private TextView vBtn;

    /**
     * Holds only the latest publish request; cancel requests are kept in a local variable.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_add_preview_price);

        // The action bar back button cancels the sale on the server; the activity closes from that
        // request's success callback, not here.
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSettlement(mDisSaleId);
            }
        });
        setActionBarTitle(getResources().getString(R.string.str_add_preview));

        // Must precede initData, which writes into the views found here.
        initView();

        String dataStr = getIntent().getStringExtra("data");
        // A missing extra gives null here, and initData then leaves the views as laid out.
        DisPreviewResponse data = new Gson().fromJson(dataStr, DisPreviewResponse.class);

        initData(data);
    }

    private void initView() {
        vTitle = findViewById(R.id.adapp_title);
        vActName = findViewById(R.id.adapp_actname);
        vEventName = findViewById(R.id.adapp_event_name);
        vInfo1 = findViewById(R.id.adapp_info1);
        vInfo2 = findViewById(R.id.adapp_info2);
        vInfo3 = findViewById(R.id.adapp_info3);
        vBtn = findViewById(R.id.adapp_btn);

        vBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Formats the second panel's values from getInfo2Data: "yj" + rmb + "12" loses its
        // two-character prefix, is struck through and gets the waived hint below; any other value
        // just gains a newline.
        vInfo2.setOnContentTextListener(new FlowParamItemView.OnContentTextListener() {
            @Override
            public CharSequence getContentText(String text) {
                CharSequence sequence;
                // "yj" prefix marks a waived commission: shown struck through with a hint below
                if(text.startsWith("yj")){
                    sequence = new RichTextUtils.MultiBuilder().addDelLineSapnText(text.substring(2), R.style.DisPreviewBlueBoid).addSpanText("\n").addSpanText(R.string.str_mianyongg, R.style.hint_ff67).build();
                }else{
                    sequence = text + "\n";
                }
                return sequence;
            }
        });
    }

    /**
     * Fills the header texts and the three panels; null data sets nothing.
     */
    private void initData(IDisAddTicketPreviewInterface data) {
        if (data != null) {
            mDisSaleId = data.getDisSaleId();
            // 演出名展示逻辑
            vTitle.setText(data.getTitle());
            vActName.setText(data.getPriceActName());

            // Line breaks in the event name become spaces so it is joined after the event label,
            // e.g. "A\nB" shows as "A B"; an empty or null name becomes "", leaving only the
            // label.
            String eventName = data.getPriceEventName();
            if (!TextUtils.isEmpty(eventName)) {
                eventName = eventName.replace("\n", " ");
            } else {
                eventName = "";
            }
            vEventName.setText(getResources().getString(R.string.str_event) + eventName);

            vInfo1.setDatas(getInfo1Data(data));

            vInfo2.setDatas(getInfo2Data(data));

            vInfo3.setDatas(getInfo3Data(data));
        }
    }

    /**
     * The face price row shows its value without the currency prefix that the price row gets;
     * quantity is shown as given.
     */
    public List<? extends KVInterdace> getInfo1Data(IDisAddTicketPreviewInterface data) {
        String rmb = getResources().getString(R.string.str_rmb);
        String facePrice = data.getFacePrice();
        String price = data.getPrice();
        String quantity = data.getQuantity();

        List<KV> kvs = new ArrayList<>();
        kvs.add(new KV(getResources().getString(R.string.str_face_price2), facePrice));
        kvs.add(new KV(getResources().getString(R.string.str_price), rmb + price));
        kvs.add(new KV(getResources().getString(R.string.str_num_tag), quantity));
        return kvs;
    }

    /**
     * Second panel: total deal price with its own title and content styles, then commission and
     * received amount.
     */
    public List<? extends KVInterdace> getInfo2Data(IDisAddTicketPreviewInterface data) {
        String rmb = getResources().getString(R.string.str_rmb);
        String totalPrice = data.getTotalPricel();
        String broker = data.getBroker();
        String realMoney = data.getRealMoney();

        List<KV> kvs = new ArrayList<>();
        KV kv = new KV(getResources().getString(R.string.str_total_deal_price), rmb + totalPrice);
        kv.setTextStyle(R.style.DisItemTitleTextStyle, R.style.DisItemContentTextStyle);
        kvs.add(kv);

        // When isBroke is false the commission is marked with "yj", e.g. broker "12" gives "yj" +
        // rmb + "12", which the vInfo2 formatter renders struck through with the waiver hint.
        String brokerText = DisSysParamsSharedUtils.getInstance().isBroke() ? (rmb + broker) : ("yj" + rmb + broker);
        kvs.add(new KV(getResources().getString(R.string.str_broke1), brokerText));

        kvs.add(new KV(getResources().getString(R.string.str_real_money1), rmb + realMoney));
        return kvs;

    }

    /**
     * Optional rows appear only for non-empty values, in the order gift, minimum quantity,
     * delivery way, region, delivery date, sold-out time.
     */
    public List<? extends KVInterdace> getInfo3Data(IDisAddTicketPreviewInterface data) {
        String exInfo = data.getExInfo();
        String sendType = data.sendType();
        String trProvinceCode = data.getTrProvinceCode();
        String trCityCode = data.getTrCityCode();
        String deliveryTime = data.getDeliveryTime();
        String expireTime = data.getExpireTime();
        String minQuantity = data.getMinQuantity();

        List<KV> kvs = new ArrayList<>();

        Resources res = getResources();

        if (!TextUtils.isEmpty(exInfo)) {
            kvs.add(new KV(res.getString(R.string.str_gift), exInfo));
        }

        if (!TextUtils.isEmpty(minQuantity)) {
            // The minimum is joined to the unit with no space, e.g. "2" and unit "x" show as "2x".
            kvs.add(new KV(res.getString(R.string.str_min), minQuantity + data.getUnit()));
        }

        if (!TextUtils.isEmpty(sendType)) {
            kvs.add(new KV(res.getString(R.string.str_delivery_ways), DisSysParamsSharedUtils.getInstance().getExpressNameByCode(sendType)));
        }

        // Either code triggers a single region row; queryName gets a null third code and the
        // format "p s".
        if (!TextUtils.isEmpty(trProvinceCode) || !TextUtils.isEmpty(trCityCode)) {
            String name = RegionDBManager.getInstance().queryName(this, trProvinceCode, trCityCode, null, "p s");
            kvs.add(new KV(res.getString(R.string.str_native), name));
        }

        // The delivery date row is always added, even when deliveryTime is empty, with the code
        // mapped by getSendDtNameByCode.
        kvs.add(new KV(res.getString(R.string.delivery_date), DisSysParamsSharedUtils.getInstance().getSendDtNameByCode(deliveryTime)));

        if (!TextUtils.isEmpty(expireTime)) {
            kvs.add(new KV(res.getString(R.string.str_dis_sold_out_time), expireTime));
        }

        return kvs;
    }

    /**
     * Publishes with request code 171 using the shared dialog; success opens the completion
     * screen, failure toasts and keeps this screen.
     */
    private void confirm() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }

        // Replaces the previous call, so only the newest can be cancelled in onDestroy.
        call = Request.getInstance().getApi().disHandTickets(mDisSaleId);
        Request.getInstance().request(171, call, new LoadingCallback<DisCompleteResponse>() {
            @Override
            public void onSuccess(DisCompleteResponse response) {
                toComplete(response.getShare());
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(loadingDialog));

    }


    private void toComplete(ShareModel share) {
        // Mode 1 marks the price preview; the package preview passes 2.
        IntentAction.toDisAddTckComPleteActivity(this, share, 1);
    }


    /**
     * Uses request code 170 and a fresh loading dialog each time; finish runs only on success,
     * otherwise the message is toasted.
     */
    private void cancelSettlement(String disSaleId) {

        Call<BaseModel> call = Request.getInstance().getApi().disCancelSettlement(disSaleId);
        Request.getInstance().request(170, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this)));
    }

    @Override
    protected boolean onBackKeyDown() {
        // The cancel request starts before the base handling; the returned value comes from the
        // base class, not from the request outcome.
        cancelSettlement(mDisSaleId);
        return super.onBackKeyDown();
    }

    @Override
    protected void onDestroy() {
        // Hands the latest publish call to requestCancel; it is null if confirm was never pressed.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }
}
