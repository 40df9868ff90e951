/*
 * Lets the user redeem a chosen number of top-placement uses. It reads a ticket id and an Exchange
 * from the intent and closes at once if either is missing. It shows the remaining and obtainable
 * counts, and checks the typed number against the parsed obtainable count before sending
 * getTopNum. On success it returns the redeemed number to the caller through a result intent and
 * closes.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ht.TckExchangeInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;

/**
 * 置顶兑换
 */
public class TopTicketExchangeActivity extends ActionBarActivity {

    private static final String INTENT_KEY_TCKID = "ticket_id";
    /**
     * Public so the starting activity can read the redeemed number from the result intent.
     */
    public static final String INTENT_KEY_EXCHANGE_COUNT = "exchange_count";

    private String ticketId;
    private TckExchangeInfo.Exchange exchange;

    private TitleItemLayout lastCount;
    private TitleItemLayout canObtainCount;
    private TextView tips;
    private EditText exchangeCountEdit;
    private TextView exchangeBtn;
    private Call<BaseModel> call;
    /**
     * Upper limit for the typed count; it stays 0 when the Exchange's count is not an integer, and
     * then every positive entry is rejected as too many.
     */
    private int excNum = 0;

    public static void startActivityForResult(Activity context, String ticketId, TckExchangeInfo.Exchange exchange, int requestCode) {
        Intent intent = new Intent(context, TopTicketExchangeActivity.class);
        intent.putExtra(INTENT_KEY_TCKID, ticketId);
        // Stored under the class's simple name, which is the key readIntent looks up.
        intent.putExtra(TckExchangeInfo.Exchange.class.getSimpleName(), exchange);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ticket_exchange);
        readIntent();
        // On this path initView never runs, so the views stay null; onDestroy still runs with call
        // null.
        if (TextUtils.isEmpty(ticketId) || exchange == null) {
            ToastUtils.toast("数据异常");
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

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read only if its key is present; an absent one leaves the field null,
            // which onCreate then rejects.
            if (bundle.containsKey(INTENT_KEY_TCKID)) {
                ticketId = bundle.getString(INTENT_KEY_TCKID);
            }
            if (bundle.containsKey(TckExchangeInfo.Exchange.class.getSimpleName())) {
                exchange = (TckExchangeInfo.Exchange) bundle.getSerializable(TckExchangeInfo.Exchange.class.getSimpleName());
            }
        }
    }

    private void initView() {
        initActionBar();
        lastCount = (TitleItemLayout) findViewById(R.id.lastCount);
        canObtainCount = (TitleItemLayout) findViewById(R.id.canObtainCount);
        tips = (TextView) findViewById(R.id.tips);
        exchangeCountEdit = (EditText) findViewById(R.id.exchangeCount);
        exchangeBtn = (TextView) findViewById(R.id.exchangeBtn);
    }

    private void initActionBar() {
        ActionBar actionBar = getMActionBar();
        actionBar.addBackActionButton();
        actionBar.setActionBarTitle("置顶兑换");
    }

    private void initListener() {
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int exchangeCount = 0;
                try {
                    // Empty or non-numeric input leaves exchangeCount at 0, which getTopNum
                    // rejects with the prompt to enter a count.
                    exchangeCount = Integer.parseInt(exchangeCountEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                getTopNum(exchangeCount);
            }
        });
    }

    private void initData() {
        if (exchange != null) {
            // The raw server string is displayed, while the number used for checks is parsed
            // separately below.
            lastCount.setContentHtmlText(exchange.getStillHaveNum());

            try {
                excNum = Integer.parseInt(exchange.getExcNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            canObtainCount.setContentHtmlText(exchange.getExcNum());
        }
    }

    private void getTopNum(final int num) {
        // Valid counts are 1 to excNum; with excNum 3, entering 0 or 4 is rejected and 3 is sent.
        if (num <= 0) {
            ToastUtils.toast("请输入兑换次数");
            return;
        }
        if (num > excNum) {
            ToastUtils.toast("可领取次数不足");
            return;
        }
        // Only the count is sent; the ticket id read from the intent is not part of this request.
        call = Request.getInstance().getApi().getTopNum(num);
        Request.getInstance().request(208, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("领取成功");
                Intent intent = new Intent();
                // num is final so this callback can return the exact count that was requested.
                intent.putExtra(INTENT_KEY_EXCHANGE_COUNT, num);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the screen stays open with the entered count, so the user can try
                // again.
                ToastUtils.toast(t.getMessage());
            }
        });
    }
}
