/*
 * Confirms shipment of electronic tickets for an order. The caller passes ticket numbers and an
 * order id, the screen lists the numbers as bullets, and the next button posts them to the
 * send-tickets endpoint. On success it sets RESULT_OK, posts ticket and order status events on
 * EventBus and closes; on failure it shows the error message and posts a failed ticket state. The
 * pending call is kept so that onDestroy can cancel it.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.model.event.ConfigTckState;
import dalralor.sysazo.seller.model.event.EventOrderStatusChange;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AffirmElscTckActivity extends ActionBarActivity implements View.OnClickListener {

    public static final String INTENT_ELSC_NO_KEY = "ELSC_NO";

    private String orderId;
    private String[] elscNo;
    private TextView elecTckNo;
    private Call<BaseModel> call;

    /**
     * The request code comes back to the caller's onActivityResult, with RESULT_OK after a
     * successful submit.
     */
    public static void startActivityForResult(Activity context, String[] elscNos, String orderId, int requestCode) {
        Intent intent = new Intent(context, AffirmElscTckActivity.class);
        intent.putExtra(INTENT_ELSC_NO_KEY, elscNos);
        intent.putExtra("orderId", orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_elsc_tck);
        readIntent();
        initActionBar();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the last submit call if one was made, so no callback runs after the screen is
        // gone.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                submit();
                break;
            case R.id.cancel_btn:
                this.finish();
                break;
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        // orderId is read only when the ticket-number key is present, so without that key both
        // fields stay null.
        if (bundle != null && bundle.containsKey(INTENT_ELSC_NO_KEY)) {
            elscNo = bundle.getStringArray(INTENT_ELSC_NO_KEY);
            orderId = bundle.getString("orderId");
        }
    }

    private void initView() {
        elecTckNo = (TextView) findViewById(R.id.elecTckNo);
    }

    private void initActionBar() {
        setActionBarTitle("电子票发货确认");
        addBackActionButton(this);
    }

    private void initListener() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    private void initData() {
        elecTckNo.setText(modifyData(elscNo));
    }

    private void submit() {
        ArrayList<ConfigTckInfo> tckInfos = null;
        // tckInfo is built only when the numbers exist and the order id is non-empty; otherwise
        // the request goes out without a tckInfo entry.
        if (elscNo != null && !TextUtils.isEmpty(orderId)) {
            tckInfos = new ArrayList<>();
            for (String str : elscNo) {
                // Only the fourth constructor argument, the ticket number, is filled.
                tckInfos.add(new ConfigTckInfo(null, null, null, str));
            }
        }
        ParamMap params = new ParamMap();
        params.put("orderId", orderId);
        params.put("isTckElectronic", true);
        params.put("electronicSendTp", 0);
        if (tckInfos != null) {
            params.put("tckInfo", new Gson().toJson(tckInfos));
        }
        // Kept in the field so onDestroy can cancel it if the screen closes mid-request.
        call = Request.getInstance().getApi().postSendTickets(params);
        Request.getInstance().request(212, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("配票成功");
                setResult(RESULT_OK);
                EventBus.getDefault().post(new ConfigTckState(false, true));
                EventBus.getDefault().post(new EventOrderStatusChange(2));
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                EventBus.getDefault().post(new ConfigTckState(false, false));
            }
        });
    }

    /**
     * Joins the numbers with CRLF, each with a bullet prefix: {"A1","B2"} gives "●  A1\r\n●  B2",
     * while a null or empty array shows "--".
     */
    private String modifyData(String[] elscNo) {
        String text;
        if(elscNo != null && elscNo.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : elscNo) {
                if(sb.length() > 0){
                    sb.append("\r\n");
                }
                sb.append("●  ").append(str);
            }
            text = sb.toString();
        } else {
            text = "--";
        }
        return text;
    }
}
