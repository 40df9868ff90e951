/*
 * Shows the shipment tracking for one order. Callers open it through startActivity, which packs
 * the order id, order type and an optional image URL into the intent. onCreate reads those extras,
 * binds the views and then requests the shipping info. On success the carrier fields are filled
 * and one of two list adapters is chosen. On failure with code 201 an inline tip is shown; any
 * other failure shows an error dialog that closes the screen. A missing order id, or cancelling
 * the loading dialog, also closes it.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.FlashProcessAdapter;
import dalralor.sysazo.seller.adapter.ProcessAdapter;
import dalralor.sysazo.seller.model.ProcessDataList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import retrofit2.Call;

/**
 * 物流流程
 */
public class LogisticsProcessActivity extends ActionBarActivity {

    private static final String INTENT_KEY_ORDER_ID = "orderId";
    private static final String INTENT_KEY_ORDER_TYPE = "orderType";
    private static final String INTENT_KEY_ACT_IMG = "actImgUrl";

    private ListView listView;
    private String orderId;
    private String orderType;
    private String actImgUrl;
    private TextView tvState;
    private TextView tvName;
    private TextView tvCode;
    private ImageView imageView;
    private TextView tvPhoneNo;

    /**
     * Entry point for callers. The three extras are read back in readIntent under the same keys,
     * so a key must be changed in both places together.
     */
    public static void startActivity(Context context, String orderId, String orderType, String actImg) {
        Intent intent = new Intent(context, LogisticsProcessActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_ID, orderId);
        intent.putExtra(INTENT_KEY_ORDER_TYPE, orderType);
        intent.putExtra(INTENT_KEY_ACT_IMG, actImg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistice_process);
        addBackActionButton(this);
        setActionBarTitle(R.string.str_logistics);
        // Order matters here: initData reads the fields filled by readIntent and the views bound
        // by initView, so it must run last.
        readIntent();
        initView();
        initData();

    }

    private void readIntent() {
        Intent it = getIntent();
        // An absent extra leaves the field null, and initData treats that the same as an empty id.
        orderId = it.hasExtra(INTENT_KEY_ORDER_ID) ? it.getStringExtra(INTENT_KEY_ORDER_ID) : null;
        orderType = it.hasExtra(INTENT_KEY_ORDER_TYPE) ? it.getStringExtra(INTENT_KEY_ORDER_TYPE) : null;
        actImgUrl = it.hasExtra(INTENT_KEY_ACT_IMG) ? it.getStringExtra(INTENT_KEY_ACT_IMG) : null;
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageView1);
        tvState = (TextView) findViewById(R.id.textView5);
        tvName = (TextView) findViewById(R.id.textView2);
        tvCode = (TextView) findViewById(R.id.textView4);
        tvPhoneNo = (TextView) findViewById(R.id.textView7);
        listView = (ListView) findViewById(R.id.list);
        // Turns off the overscroll glow only on API levels that support overscroll modes.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    private void initData() {
        // With no order id there is nothing to query, so the screen closes before any network call
        // is made.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.toast(ViewUtils.getString(R.string.str_order_sn_error));
            finish();
        } else {
            // The image row is hidden entirely when there is no URL rather than left blank.
            if (!TextUtils.isEmpty(actImgUrl)) {
                Glide.with(this).load(actImgUrl).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The order type is sent together with the id, so the server decides which shipping
            // record to return.
            Call<ProcessDataList> call = Request.getInstance().getApi().shippingInfo(orderId, orderType);
            addCall(call);
            Request.getInstance().request(156, call, new LoadingCallback<ProcessDataList>() {

                @Override
                public void onSuccess(ProcessDataList t) {
                    tvState.setText(t.getStatus());
                    tvName.setText(t.getExpName());
                    tvCode.setText(t.getExpNum());
                    tvPhoneNo.setText(t.getExpTel());
                    // The logistics block stays hidden until a successful response has filled its
                    // fields.
                    findViewById(R.id.logistice).setVisibility(View.VISIBLE);
                    // Flash orders build the list only from the status code, while other orders
                    // use the step list in getData().
                    if (t.isFlashOrder()) {
                        listView.setAdapter(new FlashProcessAdapter(LogisticsProcessActivity.this, t.getStatusCode()));
                    } else {
                        listView.setAdapter(new ProcessAdapter(LogisticsProcessActivity.this, t.getData()));
                    }
                }

                @Override
                public void onFailure(FlowException t) {
                    // Code 201 is handled as a no-information result that keeps the screen open.
                    // It shows the server's message instead of closing.
                    if (t.getCode() == 201) {
                        findViewById(R.id.noInformation).setVisibility(View.VISIBLE);
                        findViewById(R.id.textView5).setVisibility(View.VISIBLE);
                        TextView tips = (TextView) findViewById(R.id.tipsPt);
                        tips.setMovementMethod(LinkMovementMethod.getInstance());
                        // The message is rendered as HTML, and LinkMovementMethod makes any links
                        // in it clickable. Appending "" turns a null message into the text "null"
                        // rather than passing null.
                        tips.setText(Html.fromHtml(t.getMessage() + ""));
                    } else {
                        // Any other failure leaves nothing useful to show, so confirming the
                        // dialog closes the screen.
                        ConfirmDialogUtil.instance().showErrorDialog(LogisticsProcessActivity.this, t.getMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }
                }
            }.addLoader(new LoadingDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            })));
        }
    }
}
