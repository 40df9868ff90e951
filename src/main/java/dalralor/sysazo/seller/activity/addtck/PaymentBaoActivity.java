/*
 * Shows a summary of the order passed in by the caller (price, count, compensation, total and
 * amount due) and, on submit, posts a deposit confirmation for that order. When the amount due is
 * above zero, a password is first gathered through PwdStHandle and hashed together with the order
 * id; otherwise the request goes out with password type 0 and no password. On success a dialog
 * shows the server's data and tips, and dismissing it returns RESULT_OK to the caller and closes
 * the screen. The intent is read once in onCreate, and a missing order id or model ends the screen
 * before any view is set up.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.addticket.PaymentOrderModel;
import dalralor.sysazo.seller.model.addticket.PostponeStateModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.IyouLog;
import com.sysazo.ui.dialog.CaptainDialog;

import retrofit2.Call;

public class PaymentBaoActivity extends ActionBarActivity {

    /**
     * Extra keys shared by startActivity and readIntent; both sides must use the same constants or
     * readIntent leaves the field unset.
     */
    private static final String INTENT_KEY_PAYMENT_ORDER = "payment_order";
    private static final String INTENT_KEY_ORDER_ID = "order_id";
    private static final String INTENT_KEY_POSTPONETYPE = "postpone_type";
    private static final String INTENT_KEY_DATE = "date";
    private static final String INTENT_KEY_DELIVERYSTARTTIME = "deliveryStartTime";
    private static final String INTENT_KEY_DELIVERYENDTIME = "deliveryEndTime";
    private static final String INTENT_KEY_DELIVERYMOBILE = "deliveryMobile";

    /**
     * Passes empty strings for the three delivery fields, so readIntent stores "" for them rather
     * than leaving them null.
     */
    public static void startActivity(Activity activity, int requestcode, String orderId,
                                     int postponeType, String date, PaymentOrderModel model){
        startActivity(activity,requestcode,orderId,postponeType,date,model,"","","");
    }

    /**
     * Started for result: the caller receives RESULT_OK with this requestcode only after a
     * successful submit and the dismissal of the tips dialog. readIntent reads the model back with
     * getSerializable.
     */
    public static void startActivity(Activity activity, int requestcode, String orderId,
                                     int postponeType, String date, PaymentOrderModel model,
                                     String deliveryStartTime, String deliveryEndTime, String deliveryMobile){
        Intent intent = new Intent(activity,PaymentBaoActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_ID,orderId);
        intent.putExtra(INTENT_KEY_PAYMENT_ORDER,model);
        intent.putExtra(INTENT_KEY_POSTPONETYPE,postponeType);
        intent.putExtra(INTENT_KEY_DATE,date);
        intent.putExtra(INTENT_KEY_DELIVERYSTARTTIME,deliveryStartTime);
        intent.putExtra(INTENT_KEY_DELIVERYENDTIME,deliveryEndTime);
        intent.putExtra(INTENT_KEY_DELIVERYMOBILE,deliveryMobile);
        activity.startActivityForResult(intent,requestcode);
    }

    private TitleItemLayout tilPrice,tilCount,tilSettlement,tilSum,tilSettle;
    private TextView tv_payment,tv_submit;

    private PaymentOrderModel paymentModel;
    private String orderId;
    private int postponeType;
    private String date;
    private String deliveryStartTime, deliveryEndTime, deliveryMobile;

    private Call call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_bao);
        readIntent();
        // Both values are required: initData dereferences paymentModel and submit hashes orderId.
        // Returning after finish skips initView, initListener and initData.
        if( TextUtils.isEmpty(orderId) || paymentModel == null ){
            ToastUtils.toast("数据异常");
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // call is still null if the user leaves without submitting. After several submits only
        // the latest call is held here.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void readIntent(){
        Bundle bundle = getIntent().getExtras();
        // Each key is read only when present, so an absent key leaves its field at the default
        // (null, or 0 for postponeType).
        if( bundle != null ) {
            try {
                if( bundle.containsKey(INTENT_KEY_PAYMENT_ORDER) )
                    paymentModel = (PaymentOrderModel) bundle.getSerializable(INTENT_KEY_PAYMENT_ORDER);
                if( bundle.containsKey(INTENT_KEY_ORDER_ID) )
                    orderId = bundle.getString(INTENT_KEY_ORDER_ID);
                if( bundle.containsKey(INTENT_KEY_POSTPONETYPE) )
                    postponeType = bundle.getInt(INTENT_KEY_POSTPONETYPE);
                if( bundle.containsKey(INTENT_KEY_DATE) )
                    date = bundle.getString(INTENT_KEY_DATE);
                if( bundle.containsKey(INTENT_KEY_DELIVERYSTARTTIME) )
                    deliveryStartTime = bundle.getString(INTENT_KEY_DELIVERYSTARTTIME);
                if( bundle.containsKey(INTENT_KEY_DELIVERYENDTIME) )
                    deliveryEndTime = bundle.getString(INTENT_KEY_DELIVERYENDTIME);
                if( bundle.containsKey(INTENT_KEY_DELIVERYMOBILE) )
                    deliveryMobile = bundle.getString(INTENT_KEY_DELIVERYMOBILE);
            }finally {
                // Runs whether or not a read throws, for instance a ClassCastException from the
                // model cast.
                bundle.clear();
            }
        }
    }

    private void initView(){
        initActionBar();
        tilPrice = (TitleItemLayout) findViewById(R.id.til_price);
        tilCount = (TitleItemLayout) findViewById(R.id.til_count);
        tilSettlement = (TitleItemLayout) findViewById(R.id.til_settlement);
        tilSum = (TitleItemLayout) findViewById(R.id.til_sum);
        tilSettle = (TitleItemLayout) findViewById(R.id.til_settle);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initActionBar(){
        addBackActionButton(this);
        setActionBarTitle("补缴保证金");
    }

    private void initListener(){
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void initData(){
        // Price, total and amount due get a "¥" prefix; count and compensation are shown as the
        // model returns them.
        tilSettle.setHtmlTitle(getString(R.string.string_settle_key));
        tilPrice.setContentHtmlText("¥"+paymentModel.getDealPrice());
        tilCount.setContentHtmlText(paymentModel.getTckNum());
        tilSettlement.setContentHtmlText(paymentModel.getCompensateOld());
        tilSum.setContentHtmlText("¥"+paymentModel.getTotalMoney());
        tv_payment.setText("¥"+paymentModel.getDebatCash());
    }

    private void submit(){
        // The callback hashes the password as md5(orderId + md5(pwd)), so requestApi only sees the
        // salted hash and never the plain password.
        if( checkPayBao() ) {
            PwdStHandle.getPwd(this, new PwdStHandle.GetPwdCallBack() {
                @Override
                public void handleMessage(int pwdTp, String pwd) {
                    requestApi(pwdTp, MD5Tool.md5(orderId + MD5Tool.md5(pwd)));
                }
            });
        }else {
            // Nothing is due, so no password is asked for and type 0 with a null password is sent.
            requestApi(0,null);
        }
    }

    private boolean checkPayBao(){
        // Compares as decimals, not strings: "12.50" gives 1 and needs a password, while "0.00"
        // gives 0 and skips it.
        return BigDecimalUtils.compareTo(paymentModel.getDebatCash(),"0") > 0;
    }

    /**
     * Built lazily on the first successful submit and reused for later ones.
     */
    private Dialog dialog;
    private CaptainDialog.Builder builder;

    private void requestApi(int pwdTp,String pwd){
        // Each submit replaces call, so onDestroy cancels only the most recent request.
        call = Request.getInstance().getApi().postDepositConfirm(orderId, date, postponeType, pwd, pwdTp,deliveryStartTime, deliveryEndTime, deliveryMobile);
        // Failure leaves the screen open, so the user can press submit again and issue a new
        // request.
        Request.getInstance().request( 176, call, new LoadingCallback<PostponeStateModel>() {
            @Override
            public void onSuccess(PostponeStateModel response) {
                // Only a title (from getData) and tips are shown; content is passed as null.
                showTipsDialog(response.getData(), null, response.getTips(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                IyouLog.e("",t.getRawMessage());
            }
        });
    }

    /**
     * The dismiss listener is attached only when the dialog is first built, so on reuse the
     * listener from the first call stays in effect. The close button dismisses, which fires that
     * listener and so sets the result and finishes.
     */
    private void showTipsDialog(String title,String content,String tips, DialogInterface.OnDismissListener onDismissListener){
        if( dialog == null || builder == null ){
            // Must run before getScreenW; the dialog width is 80% of the screen, e.g. 1080 px wide
            // gives 864 px.
            ScreenUtils.initScreen(this);
            builder = new CaptainDialog.Builder(this);
            dialog = builder.cancelTouchout(true)
                    .view(R.layout.dialog_smooth)
                    .heightpx(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .widthpx((int) (ScreenUtils.getScreenW() * 0.8))
                    .style(R.style.dialog_fs).build();
            dialog.setOnDismissListener(onDismissListener);
            builder.addViewOnclick(android.R.id.closeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // A null text is passed through as null instead of being parsed with Html.fromHtml.
        ViewUtils.setTvView((TextView) builder.getView(android.R.id.title), title != null ? Html.fromHtml(title) : title);
        ViewUtils.setTvView((TextView) builder.getView(android.R.id.content), content != null ? Html.fromHtml(content) : content);
        ViewUtils.setTvView((TextView) builder.getView(R.id.tips), tips != null ? Html.fromHtml(tips) : tips);
        // Guarded so that a second success while the dialog is open only refreshes its texts.
        if( !dialog.isShowing() ) dialog.show();
    }

}
