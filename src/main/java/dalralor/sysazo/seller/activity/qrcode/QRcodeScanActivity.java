/*
 * Scans barcodes with a capture fragment and either returns the decoded content to the caller as
 * an invite code (when started with from equal to 1) or sends it to an order code verification
 * request and shows the outcome in a dialog. onCreate reads the extras and then builds the action
 * bar, the views, the scan listener and the initial text, in that order. The latest network call
 * is kept in a field so onDestroy can cancel it. The isCanSure flag (no order id given) and
 * whether the dialog reports an error together decide whether the dialog's buttons resume scanning
 * or close the screen.
 */
package dalralor.sysazo.seller.activity.qrcode;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.activity.account.regist.RegistSetPasswordActivity;
import dalralor.sysazo.seller.activity.order.OrderVerifyCodeConfirmActivity;
import dalralor.sysazo.seller.fragment.ScranDialogFagment;
import dalralor.sysazo.seller.model.order.OrderValidation;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.qrcode.QrcodeSchemeHandler;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zbar.lib.CaptureFragment;
import com.zbar.lib.camera.CameraManager;

import retrofit2.Call;

/**
 * 二维码扫描
 * 监听二维码Action,跳转页面
 */
public class QRcodeScanActivity extends BaseActivity {
    /**
     * 扫描Request Code
     */
    public static final int REQUEST_CODE = 898;

    /**
     * key:来源
     */
    public static final String INTENT_KEY_FROM = "from";

    /**
     * Created in initView and must exist before initListener attaches the analyze callback;
     * restart resumes scanning through it.
     */
    private CaptureFragment captureFragment;

    /**
     * Stays -1 when the extra is absent; only the value 1 selects the invite flow.
     */
    private int from;
    /**
     * Empty string when the extra is absent; also passed to the manual code confirmation screen.
     */
    private String orderId;
    /**
     * Each verification request replaces this, so only the most recent call is cancelled in
     * onDestroy; it is still null if no request was started.
     */
    private Call call;
    private TextView txt_top;

    private ImageView verifyCode;


    private ImageView openLamp;   //打开手电筒
    private TextView openLampText;
    /**
     * Starts false, so the first tap on the lamp button turns the light on.
     */
    boolean isopen;

    /**
     * True when no order id was given; the dialog then labels its confirm button "继续" and rescans
     * instead of finishing.
     */
    private boolean isCanSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Intent it = getIntent();
        from = it.getIntExtra(INTENT_KEY_FROM, -1);
        // Both a missing extra and a null value make isCanSure true, because TextUtils.isEmpty
        // treats null and "" alike.
        orderId = it.hasExtra("orderId") ? it.getStringExtra("orderId") : "";
        isCanSure = TextUtils.isEmpty(orderId);

        // initView must run before initListener, which uses captureFragment, and before initData,
        // which writes to txt_top.
        initActionBar();
        initView();
        initListener();
        initData();
    }

    /**
     * 扫码成功，返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come from the manual confirmation screen. RESULT_OK and RESULT_HOME_MAX both
        // pass RESULT_OK upward and close; the canceled code closes without a result; any other
        // code leaves the scanner open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == OrderVerifyCodeConfirmActivity.RESULT_CODE_CANCELED) {
            finish();
        } else if (resultCode == OrderVerifyCodeConfirmActivity.RESULT_HOME_MAX) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        captureFragment = new CaptureFragment();
        // replace rather than add, so the container holds a single capture fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        txt_top = (TextView) findViewById(R.id.txt_top);
        verifyCode = (ImageView) findViewById(R.id.as_verify_code);
        verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation screen's outcome returns through onActivityResult.
                IntentAction.toOrderVerifyCodeConfirm(QRcodeScanActivity.this, orderId);
            }
        });
        openLamp = (ImageView) findViewById(R.id.as_open_lamp);
        openLampText = (TextView) findViewById(R.id.as_open_lamp_text);
        openLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLamp();
            }
        });

    }

    /**
     * Flips isopen and the light together, and sets the label to the action the next tap will
     * take.
     */
    private void openLamp() {
        if (isopen) {
            isopen = false;

            CameraManager.get().offLight();
            openLampText.setText("打开手电筒");
        } else {
            isopen = true;
            CameraManager.get().openLight();
            openLampText.setText("关闭手电筒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the outstanding request before the activity is torn down.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void initActionBar() {
        XsqTools.systemTintPadding(this, findViewById(R.id.action_bar_layout));
        ActionBar ab = (ActionBar) findViewById(R.id.action_bar);
        ab.addBackActionButton();
        ab.setActionBarTitle("二维码扫描");
        // The invite flow gets no help button.
        if (!isFrom2Invite()) {
            ActionbarButton ab_explain = new ActionbarButton(this);
            ab_explain.setLeftIconAndText(R.drawable.icon_question, "说明");
            ab_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QRcodeScanActivity.this, WebJSActivity.class);
                    // The help page address is built from the H5 base URL of the current network
                    // environment.
                    intent.putExtra("WebViewUrl", AppNetworkEnvironment.getInstance().getH5BseUrl() + "/app/agent/help/qrhelp.php");
                    startActivity(intent);
                }
            });
            ab.addRightActionButton(ab_explain);
        }
    }

    private void initData() {
        // In the invite flow txt_top keeps its layout text.
        if (!isFrom2Invite()) {
            txt_top.setText("请将条码置于取景框内扫描");
        }
    }

    private void initListener() {
        captureFragment.setAnalyzeCallback(new CaptureFragment.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(String result) {
                // Offline scans are rejected before parsing; that dialog is an error, so its
                // confirm button rescans.
                if (XsqTools.isNetworkAvailable(QRcodeScanActivity.this)) {
                    // Only the one-argument handlerScheme does work here; the four-argument
                    // override is left empty.
                    new QrcodeSchemeHandler(result) {
                        /**
                         * 该方法作废,不需要实现
                         */
                        @Override
                        public void handlerScheme(String qrCode, String sign, int scheme, String content) {
                        }

                        @Override
                        public void handlerScheme(String content) {
                            // In the invite flow, a decoded scan starts no request and shows no
                            // dialog: its content goes back to the caller as the invite code.
                            if (!isFrom2Invite()) {
                                scanToAction(content);
                            } else {
                                action2Invite(content);
                            }

                        }
                    };
                } else {
                    showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, "当前网络可能出现了点问题~", null, null, true);
                }
            }

            @Override
            public void onAnalyzeFailed() {
                // Undecodable images also use the error dialog, so dismissing it rescans.
                showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, "无法识别二维码", null, null, true);
            }
        });
    }

    private void scanToAction(String content) {
        // The scanned content is sent as the verification code with null as the second argument,
        // and the call is kept for cancellation.
        call = Request.getInstance().getApi().orderCodeVerify(content, null);
        // A LoadingDialog is attached as the loader while this request runs.
        Request.getInstance().request(500,
                call, new LoadingCallback<OrderValidation>() {
                    @Override
                    public void onSuccess(OrderValidation response) {
                        setResult(RESULT_OK);
                        OrderValidation.Validation validation = response.getData();
                        setResult(RESULT_OK);
                        // Shown with isErr false, so the button behaviour depends on isCanSure
                        // alone: with an order id the confirm button reads "确定" and closes the
                        // screen, without one it reads "继续" and rescans.
                        showDialog(R.drawable.icon_success, "扫码成功，订单信息如下：",
                                R.color.green_3a6, validation.getActName(),
                                "票面价：" + validation.getFacePrice() + "\n" + validation.getEventTime() + "\n" + validation.getTckDesc(),
                                "请仔细确认订单信息，即可让买家换票或入场", false);

                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // The server's raw message is shown unchanged as the failure text.
                        showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, t.getRawMessage(), null, null, true);

                    }
                }.addLoader(new LoadingDialog(this, false, null)));
    }

    /**
     * 是否是从扫二维码邀请进入
     */
    private boolean isFrom2Invite() {
        // Any other value, including the default -1, means the order verification flow.
        return 1 == from;
    }

    /**
     * 扫码后进入
     *
     * @param qrCode 二维码
     * @param sign   签名
     * @param scheme 二维码类型
     */
    private void scan2Action(String qrCode, String sign, int scheme) {
        // Only scheme 2 leads to a request; every other scheme gets a failure dialog.
        switch (scheme) {
            // 买家核销码
            case 2:
                action2OrderValidation(qrCode, sign);
                break;
            default:
                showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, "仅支持扫描买家核销二维码", null, null, true);
        }
    }

    /**
     * 根据邀请码进入不同页面
     *
     * @param scheme  二维码类型
     * @param content 传递的参数
     */
    private void invite2Action(int scheme, String content) {
        // 请求展示邀请码
        if (scheme == 1) {
            // Only scheme 1 is accepted as an invite code.
            action2Invite(content);
        } else {
            showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, "仅支持扫描邀请码二维码", null, null, "返回", true);
        }
    }

    /**
     * 跳转到浏览器打开
     */
    private void action2OpenBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The URL is parsed into a VIEW intent and left for the system to resolve to a handler.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 验证验证码信息
     *
     * @param qrCode 二维码信息
     * @param sign   签名
     */
    private void action2OrderValidation(String qrCode, String sign) {
        // Unlike scanToAction, this request sends both code and sign and attaches no loading
        // dialog.
        call = Request.getInstance().getApi().orderValidation(qrCode, sign);
        Request.getInstance().request(174, call,
                new LoadingCallback<OrderValidation>() {
                    @Override
                    public void onSuccess(OrderValidation response) {
                        OrderValidation.Validation validation = response.getData();
                        setResult(RESULT_OK);
                        showDialog(R.drawable.icon_success, "扫码成功，订单信息如下：",
                                R.color.green_3a6, validation.getActName(),
                                "票面价：" + validation.getFacePrice() + "\n" + validation.getEventTime() + "\n" + validation.getTckDesc(),
                                "请仔细确认订单信息，即可让买家换票或入场", false);
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        showDialog(R.drawable.icon_failed, "扫码失败", R.color.red_f25, t.getRawMessage(), null, null, true);
                    }
                });
    }

    /**
     * 请求展示邀请码
     *
     * @param content 邀请码
     */
    private void action2Invite(String content) {
        // The invite code travels back in the result intent; the class given here only sets that
        // intent's target component.
        Intent intent = new Intent(this, RegistSetPasswordActivity.class);
        intent.putExtra("invite", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重新扫码
     */
    private void restart() {
        // Called after a dialog closes so the capture fragment decodes again.
        captureFragment.reScan();
    }

    /**
     * 展示对话框
     *
     * @param typeTitle 标题
     * @param msgTitle  提示
     * @param msgBottom 其他信息
     */
    private void showDialog(int titleIcon, String typeTitle, int titleColor, String msgTitle, String msgBody, String msgBottom, boolean isErr) {
        // Defaults the cancel button label to "返回".
        showDialog(titleIcon, typeTitle, titleColor, msgTitle, msgBody, msgBottom, "返回", isErr);
    }

    private void showDialog(int titleIcon, String typeTitle, int titleColor, String msgTitle, String msgBody, String msgBottom, String cancel, boolean isErr) {
        new ScranDialogFagment()
                .setText(titleIcon, typeTitle, msgTitle, msgBody, msgBottom, cancel,(isCanSure||isErr) ? "继续" : "确定")
                .setOnButtonClickLinstener(new ScranDialogFagment.OnButtonClickLinstener() {
                    @Override
                    public void btCancel() {
                        // Cancel always closes the screen, whatever the flags.
                        finish();
                    }

                    @Override
                    public void btSure() {
                        // Same rule as the label: with orderId "A1" a success closes the screen,
                        // while an error or an empty orderId rescans.
                        if (isCanSure || isErr) {

                            restart();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void btDismiss() {
                        // Dismissing the dialog by other means follows the same rule as the
                        // confirm button.
                        if (isCanSure || isErr) {
                            restart();
                        } else {
                            finish();
                        }

                    }
                }).setColor(titleColor, 0, 0, 0, 0, 0, 0, 0)
                .show(getSupportFragmentManager(), null);
    }

}
