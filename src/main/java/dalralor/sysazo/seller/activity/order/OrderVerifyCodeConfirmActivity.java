/*
 * Verifies a buyer's ticket code for a seller. The code is checked against one order passed in as
 * "orderId", or against any order when no id is passed. The code is typed on an on-screen digital
 * keyboard, and a camera capture fragment with a torch toggle shares the screen. A complete code
 * from VerifyCodeInputView goes to verifyCode, which encrypts it with AESCrypt and sends it with
 * the order id; the reply picks a result dialog, a retry prompt or the "code verification
 * unavailable" dialog. isCanSure decides whether a dialog clears the input for the next code or
 * closes the screen, and isVerified keeps RESULT_OK on every later close.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.ScranDialogFagment;
import dalralor.sysazo.seller.model.order.OrderValidation;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.VerifyCodeInputView;
import dalralor.sysazo.seller.widget.view.XsqDigitalKeyboardView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.tools.secret.AESCrypt;
import com.zbar.lib.CaptureFragment;
import com.zbar.lib.camera.CameraManager;

import retrofit2.Call;

public class OrderVerifyCodeConfirmActivity extends ActionBarActivity {

    /**
     * Torch state flipped by openLamp; the label always names the action the next tap will take.
     */
    private boolean isopen = false;
    public static final int RESULT_CODE_CANCELED = 100;

    /**
     * Result used when code verification is unavailable to the user; set only by the dialog in
     * showVerifyCodeNotUseDialog, which then finishes the screen.
     */
    public static final int RESULT_HOME_MAX = 101;

    /**
     * Order to verify against; null when the intent has no "orderId" extra, and then sent as null
     * together with the code.
     */
    private String orderId;

    private TextView lampText;
    private VerifyCodeInputView mInput;
    /**
     * Caller's mode from the "from" extra; 1 hides the QR layout, and any other value shows it.
     */
    private int from;
    /**
     * True when no order id was given: the screen then stays open after each result, so more codes
     * can be checked in a row.
     */
    private boolean isCanSure;
    /** Set once a code checked out; the success result is then kept on every way out. */
    private boolean isVerified;
    /**
     * Latest verification request, kept so onDestroy can pass it to requestCancel.
     */
    private Call call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMActionBar().addBackActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canceled();
            }
        });
        getMActionBar().setActionBarTitle("核验码核销");
        setContentView(R.layout.activity_order_verify_code_confirm);

        Intent intent = getIntent();
        orderId = intent.hasExtra("orderId")?intent.getStringExtra("orderId"):null;
        // The default is the field's own initial value, 0, so a missing extra leaves the QR layout
        // visible.
        from = intent.getIntExtra("from",from);

        isCanSure = TextUtils.isEmpty(orderId);

        ImageView toVerifyQr = (ImageView) findViewById(R.id.aovcc_order_verify_qr);
        toVerifyQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result here, so the caller gets whatever was set
                // before, RESULT_OK after a success.
                finish();
            }
        });
        View verifyLauout = findViewById(R.id.aovcc_order_verify_qr_layout);
        verifyLauout.setVisibility(from==1?View.GONE:View.VISIBLE);
        ImageView openLamp = (ImageView) findViewById(R.id.aovcc_open_lamp);
        lampText = (TextView) findViewById(R.id.aovcc_open_lamp_text);
        openLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLamp();
            }
        });
        mInput = (VerifyCodeInputView) findViewById(R.id.aovcc_vciv);
        XsqDigitalKeyboardView keyboard = (XsqDigitalKeyboardView) findViewById(R.id.aovcc_xdkv);
        keyboard.bindRecipient(mInput);
        mInput.setOnVerifyCodeInputListtener(new VerifyCodeInputView.OnVerifyCodeInputListtener() {
            @Override
            public void onInputVerifyCodeSuccess(String data) {
                verifyCode(data);
            }
        });
        // Only standalone mode checks the stored permission up front. An order-bound screen learns
        // of it only from a 500 reply, and in both cases the dialog ends the screen with
        // RESULT_HOME_MAX.
        if(isCanSure&&!UserSharedValueUtils.getInstance().isCanUseCodeVerify()){
            showVerifyCodeNotUseDialog();
        }

        captureFragment = new CaptureFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_zxing_container, captureFragment)
                .commit();
    }
    /**
     * Every back path, both the key and the action bar button, reports RESULT_CODE_CANCELED, unless a
     * code was already verified: then the RESULT_OK set at that success stays.
     */
    private void canceled() {
        if (!isVerified) {
            setResult(RESULT_CODE_CANCELED);
        }
        finish();
    }

    @Override
    protected boolean onBackKeyDown() {
        canceled();
        return true;
    }

    /**
     * Runs once per completed code and again on each retry. The retry gets the plain code, and the
     * encrypted value is built anew on every run.
     */
    private void verifyCode(final String codeManually) {
        String code = null;
        try {
            code = new AESCrypt().encrypt(codeManually);
        } catch (Exception e) {
            e.printStackTrace();
        }

        call = Request.getInstance().getApi().orderCodeVerify(code, orderId);

        Request.getInstance().request(500, call, new LoadingCallback<OrderValidation>() {
            @Override
            public void onSuccess(OrderValidation response) {
                // Set before the dialog appears, so every later close path (back key, action bar,
                // dialog buttons) keeps RESULT_OK instead of RESULT_CODE_CANCELED.
                isVerified = true;
                setResult(Activity.RESULT_OK);
                OrderValidation.Validation validation = response.getData();
                showDialog(R.drawable.icon_success, "核验成功，订单信息如下：", R.color.green_3a6,
                        validation.getActName(), "票面价：" + validation.getFacePrice() + "\n" + validation.getEventTime() + "\n" + validation.getTckDesc(), "请仔细确认订单信息，即可让买家换票或入场",
                        false);
            }
            @Override
            public void onFailure(FlowException t) {
                // A 500 code stores "-1" and the server message as the user's code-verification
                // info, then shows the unavailable dialog, which closes the screen.
                if(t.getCode()==500){
                    mInput.onKeyboardClear();
                    UserSharedValueUtils.getInstance().saveCanUseCodeVerifyInfo("-1", t.getMessage());
                    showVerifyCodeNotUseDialog();
                }else if(t.getErrTp()==FlowException.ERR_TP_NETWORK){
                    retry(codeManually, t.getMessage());
                }else{
                    // Any other failure clears the input and shows the server's raw message in an
                    // error dialog that leaves the screen open.
                    mInput.onKeyboardClear();
                    showDialog(R.drawable.icon_failed, "核验失败", R.color.red_f25, t.getRawMessage(), null, null, true);
                }
            }
        }.addLoader(new LoadingDialog(this,false,null)));
    }

    /**
     * "再试试" resends the same plain code through verifyCode. "稍后再试" only clears the input, so the
     * screen stays open for a new entry.
     */
    private void retry(final String code,String msg) {
        ConfirmDialogUtil.instance().showConfirmDialog(this, "核验码核销", msg, null,
                "再试试",  new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        verifyCode(code);
                    }
                }, "稍后再试", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mInput.onKeyboardClear();
                    }
                }, null,true);
    }

    private void showVerifyCodeNotUseDialog(){
        ConfirmDialogUtil.instance().showErrorDialog(this,
                UserSharedValueUtils.getInstance().getNoCodeVerifyTips(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing this dialog always sets RESULT_HOME_MAX, replacing any RESULT_OK
                        // set by an earlier success.
                        setResult(RESULT_HOME_MAX);
                        finish();
                    }
                });
    }
    /**
     * Shortcut that fills in "返回" as the cancel button label.
     */
    private void showDialog(int titleIcon,String typeTitle,int titleColor,String msgTitle,String msgBody,String msgBottom,boolean isErr){

        showDialog(titleIcon, typeTitle,titleColor, msgTitle, msgBody,msgBottom, "返回",isErr);
    }

    /**
     * The second button reads "确定" only for a successful order-bound check, and "继续" otherwise.
     * Tapping it and dismissing the dialog both clear the input in standalone mode or on an error,
     * and otherwise close through canceled(). For example, with an orderId and a success, "确定"
     * closes with RESULT_OK. With no orderId and a success, "继续" clears the input for the next
     * code.
     */
    private void showDialog(int titleIcon,String typeTitle,int titleColor,String msgTitle,String msgBody,String msgBottom,String cancel,final boolean isErr){

        new ScranDialogFagment()
                .setText
                        (titleIcon,
                                typeTitle,
                                msgTitle,
                                msgBody,
                                msgBottom,
                                cancel,
                                !isCanSure&&(!isErr)?"确定":"继续")
                .setOnButtonClickLinstener(new ScranDialogFagment.OnButtonClickLinstener() {
                    // The cancel button always closes through canceled(), so the caller sees
                    // RESULT_OK after a success and RESULT_CODE_CANCELED otherwise.
                    @Override
                    public void btCancel() {
                        canceled();
                    }

                    @Override
                    public void btSure() {
                        if(isCanSure||isErr){
                            mInput.onKeyboardClear();
                        }else{
                            canceled();
                        }
                    }

                    @Override
                    public void btDismiss() {
                        if(isCanSure||isErr){
                            mInput.onKeyboardClear();
                        }else{
                            canceled();
                        }
                    }
                }).setColor
                (titleColor,0,0,0,0,0,0,0)
                .show(getSupportFragmentManager(),null);
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    /**
     * 关闭、打开手电筒
     */
    private void openLamp() {
        if (isopen) {
            isopen = false;
            lampText.setText("打开手电筒");
            CameraManager.get().offLight();
        } else {
            isopen = true;
            lampText.setText("关闭手电筒");
            CameraManager.get().openLight();
        }
    }
    /**
     * Camera capture fragment, placed into fl_zxing_container by onCreate.
     */
    private CaptureFragment captureFragment;

}
