/*
 * Shows one grab-ticket order and drives it from lock to confirmation or release. onCreate takes
 * an order id, an optional list item and an optional address from the intent, binds the list item
 * at once, then fetches the details. A successful fetch stores tckDetails, fills the remaining
 * views, starts a per-second countdown to the payment deadline and reveals the confirm button.
 * Confirming asks for a password when a deposit is due, or for a plain yes otherwise, then posts
 * an AES-encrypted JSON token and opens GrabTckFinishActivity on success. Backing out after the
 * deadline, or from a list item marked last once the user agrees, releases the order on the
 * server, sets RESULT_CODE_CANSEL_ORDER and finishes.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.activity.wallet.SetPasswordVerifyActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRequest;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.entity.grabtck.SeekTckDetailsResponse;
import dalralor.sysazo.seller.model.grabtck.GrabTckDetails;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.TimeUtils;
import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 抢单详情
 */
public class GrabTckDetailsActivity extends BaseActivity {
    /**
     * Holds every view of the inflated layout plus the payment-deadline state; built once in
     * onCreate and used by all later steps.
     */
    private ViewHolder vh;
    /**
     * Order id used by the details request and the back-out release; taken from the intent extra,
     * else from the list item, and if still empty the activity finishes without any request.
     */
    private String seekTckId;
    /**
     * List item passed from the previous screen, possibly null; its isLast flag decides whether
     * backing out asks to release the order.
     */
    private GrabTckList grabTckList;
    /**
     * Null until the details request succeeds; grabTckConfirm and overtime read it, and both are
     * reached only once it is set, because the confirm button is revealed only by the details
     * binding and onBack checks it for null.
     */
    private GrabTckDetails tckDetails;
    /**
     * Optional address from the intent; when present it fills the address row and adds province
     * and city codes to the confirm token, when null the row is hidden and the key is left out.
     */
    private Address address;
    /**
     * Set as the result whenever the release request returns, whether it succeeded or failed.
     */
    public static final int RESULT_CODE_CANSEL_ORDER = 3;

    /**
     * The list item is bound before the request so its fields show while the details load; the
     * details binding later overwrites the shared views. An id that is still empty after both
     * sources ends the screen with a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = getLayoutInflater().inflate(R.layout.activity_grab_tck_details, null);
        setContentView(contentView);
        vh = new ViewHolder(contentView);

        seekTckId = getIntent().hasExtra("seekTckId") ? getIntent().getStringExtra("seekTckId") : null;
        grabTckList = getIntent().hasExtra("data") ? (GrabTckList) getIntent().getSerializableExtra("data") : null;
        address = getIntent().hasExtra("address") ? (Address) getIntent().getSerializableExtra("address") : null;

        if (null != grabTckList) {
            if (TextUtils.isEmpty(seekTckId)) {
                seekTckId = grabTckList.getSeekTckId();
            }
            vh.bindData(grabTckList);
        }
        if (TextUtils.isEmpty(seekTckId)) {
            ToastUtils.toast("数据异常");
            this.finish();
        } else {
            seekTckDetails();
        }
    }

    /**
     * Hands all three request calls to requestCancel, any of which can still be null if that
     * request never started, and stops the countdown so its ticks stop writing to the title after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call, releaseCall, confirmCall);
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only the first back press (repeat count 0) is routed to onBack and consumed; held-key
     * repeats and all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * tckDetails is checked before isOvertime because, before details load, payEndTimeInMillis and
     * timeDifference are 0, so the remaining time is negative and isOvertime would be true. With
     * details loaded and the deadline passed, the timeout dialog runs the release; a last list
     * item asks first; otherwise the screen just closes.
     */
    private void onBack() {
        if (null != tckDetails && vh.isOvertime()) {
            overtime();
        } else if (null != grabTckList && grabTckList.isLast()) {
            releaseSeekTck();
        } else {
            finish();
        }
    }

    /**
     * Staying only dismisses the dialog; leaving logs an analytics event and sends the release
     * request, whose callback finishes the screen.
     */
    private void releaseSeekTck() {
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, "返回上页此订单会被取消，您确定吗？", null, "停留此页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "返回上页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UMengEventUtils.onEvent(GrabTckDetailsActivity.this, "v1qpdd_fh");
                releaseSeekTckHttp(seekTckId, true);
            }
        }, null, false);
    }

    /**
     * Call of the details request, kept so onDestroy can cancel it; a retry overwrites it.
     */
    private Call call;

    /**
     * Success stores the response data in tckDetails in the same statement that binds it. Codes
     * -401 and -402 show the server message with one button that closes the screen; any other
     * failure offers a retry that reissues this request, or a button that closes the screen.
     */
    private void seekTckDetails() {
        call = Request.getInstance().getApi().seekTckDetails(seekTckId);
        Request.getInstance().request(132, call, new LoadingCallback<SeekTckDetailsResponse>() {
            @Override
            public void onSuccess(SeekTckDetailsResponse response) {
                vh.bindData(tckDetails = response.getData());
            }

            @Override
            public void onFailure(FlowException e) {
                switch (e.getCode()) {
                    case -401:
                    case -402: {
                        ConfirmDialogUtil.instance().showConfirmDialog(GrabTckDetailsActivity.this, null, e.getMessage(), null, "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                GrabTckDetailsActivity.this.finish();
                            }
                        }, null, null, null, false);
                        break;
                    }
                    default: {
                        ConfirmDialogUtil.instance().showConfirmDialog(GrabTckDetailsActivity.this, null, e.getMessage(), null, "重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                seekTckDetails();
                            }
                        }, "返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                GrabTckDetailsActivity.this.finish();
                            }
                        }, null, false);
                        break;
                    }
                }
            }
        }.addLoader(new LoadingDialog(this)));
    }

    /**
     * Call of the release request, kept for cancellation in onDestroy.
     */
    private Call releaseCall;

    /**
     * Both outcomes set RESULT_CODE_CANSEL_ORDER and finish, so the caller receives the same
     * result even when the server call fails; only a failure also toasts the server message.
     */
    private void releaseSeekTckHttp(String seekTckId, boolean isF) {
        releaseCall = Request.getInstance().getApi().releaseSeekTck(seekTckId);
        Request.getInstance().request(113, releaseCall, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                setResult(RESULT_CODE_CANSEL_ORDER);
                finish();
            }

            @Override
            public void onFailure(FlowException e) {
                setResult(RESULT_CODE_CANSEL_ORDER);
                finish();
                ToastUtils.toast(e.getMessage());
            }
        });
    }

    /**
     * Call of the confirm request, kept for cancellation in onDestroy.
     */
    private Call confirmCall;

    /**
     * Rechecks the deadline first, since the password or confirm dialog may have stayed open past
     * it. The payload is a JSON object with seekTckId, plus payPwd and pwdType only when
     * non-empty, plus locationCode when an address exists; the whole object is AES-encrypted into
     * one token. Without a deposit it is called with two nulls, so only seekTckId and any
     * locationCode are sent.
     */
    private void grabTckConfirm(String pwdTp, String payPwd) {
        if (vh.isOvertime()) {
            overtime();
        } else {
            String seekTckId = tckDetails.getSeekTckId();
            String token = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("seekTckId", seekTckId);
                if (!TextUtils.isEmpty(payPwd)) {
                    jsonObject.put("payPwd", payPwd);
                }
                if (!TextUtils.isEmpty(pwdTp)) {
                    jsonObject.put("pwdType", pwdTp);
                }

                if (null != address) {
                    // locationCode holds the Gson JSON of the province and city codes as a string
                    // value inside the outer object, not as a nested object.
                    jsonObject.put("locationCode", new Gson().toJson(obtainRqAddress(address)));
                }
                // A failure while building or encrypting leaves token null, which the empty check
                // below turns into a toast instead of a request.
                token = new AESCrypt().encrypt(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(token)) {
                ToastUtils.toast("数据处理失败，请重试");
            } else {
                LoadingDialog loadingDialog = new LoadingDialog(this);
                // The loader cannot be cancelled by the user, so it stays up until the confirm
                // request returns.
                loadingDialog.setCancelable(false);

                confirmCall = Request.getInstance().getApi().grabTckConfirm(token);
                Request.getInstance().request(133, confirmCall, new LoadingCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        UMengEventUtils.onEvent(GrabTckDetailsActivity.this, "v1qpdd_ljqp");

                        Intent intent = new Intent(GrabTckDetailsActivity.this, GrabTckFinishActivity.class);

                        // tckBkg,realSum,payAmt
                        String payNum = vh.isBailPay() ? tckDetails.getBailPayAmt() : "0";
                        // For example, commission 10, real sum 200 and a deposit of 50 give the
                        // extra "10,200,50"; without a deposit the last field is "0".
                        String data = tckDetails.getTckBkg() + "," + tckDetails.getRealSum() + "," + payNum;

                        intent.putExtra("data", data);
                        startActivity(intent);
                        GrabTckDetailsActivity.this.finish();
                    }

                    @Override
                    public void onFailure(FlowException e) {
                        // -401 and -402 close the screen after acknowledgment; -403 offers either
                        // a retry through clickConfirm, which reopens the password or confirm
                        // prompt, or SetPasswordVerifyActivity; any other code only shows the
                        // error and leaves the screen open for another attempt.
                        switch (e.getCode()) {
                            case -401:
                            case -402: {
                                ConfirmDialogUtil.instance().showConfirmDialog(GrabTckDetailsActivity.this, null, e.getMessage(), null, "知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        GrabTckDetailsActivity.this.finish();
                                    }
                                }, null, null, null, false);
                                break;
                            }

                            case -403: {
                                ConfirmDialogUtil.instance().showConfirmDialog(GrabTckDetailsActivity.this, null, e.getMessage(), null, "重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        clickConfirm();
                                    }
                                }, "忘记密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(GrabTckDetailsActivity.this, SetPasswordVerifyActivity.class));
                                    }
                                }, null, false);
                                break;
                            }
                            default: {
                                ConfirmDialogUtil.instance().showErrorDialog(GrabTckDetailsActivity.this, e.getMessage());
                                break;
                            }
                        }
                    }
                }.addLoader(loadingDialog));

            }
        }
    }

    /**
     * Copies only the province and city codes into a LocationCodeRequest and returns null for a
     * null address, although grabTckConfirm calls it only when address is non-null.
     */
    private LocationCodeRequest obtainRqAddress(Address address) {
        LocationCodeRequest myAddress = null;
        if (null != address) {
            myAddress = new LocationCodeRequest();

            myAddress.setProvince(address.getProvinceCode());
            myAddress.setCity(address.getCityCode());
        }
        return myAddress;
    }

    /**
     * Countdown started by the details binding; null until then, which is why onDestroy checks it.
     */
    CountDownTimer timer;

    /**
     * Runs for the remaining time computed at start and ticks every second. Each tick recomputes
     * the remaining time from the clock instead of using millisUntilFinished, and the finish
     * callback shows zero.
     */
    private void countDownTimerPayTime() {
        long time = vh.getResidualPaymentTime();
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                GrabTckDetailsActivity.this.setTimerPayTime(vh.getResidualPaymentTime());
            }

            @Override
            public void onFinish() {
                GrabTckDetailsActivity.this.setTimerPayTime(0L);
            }
        };
        timer.start();
    }

    /**
     * Reformats the milliseconds with the pattern 00:mm:ss, so the hours always read 00 and only
     * minutes and seconds change; the colored font tag is HTML that setTitle renders through
     * Html.fromHtml.
     */
    private void setTimerPayTime(long time) {
        String remaining = TimeUtils.format(TimeUtils.getTime(time) , "yyyy-MM-dd HH:mm:ss", "00:mm:ss");
        String title = "订单已锁定，请在<font color='#fdf36d'>" + remaining + "</font>内支付保证金";
        vh.setTitle(title);
    }

    /**
     * Joins the province and city names, each followed by a space when present, with one extra
     * space between them; for example names A and B give "A  B ", and a missing province gives " B
     * ".
     */
    private String stateCityCounty(@NonNull Address address) {
        String label = XsqTools.isNull(address.getProvinceName()) ? "" : address.getProvinceName() + " ";
        label += " ";
        label += XsqTools.isNull(address.getCityName()) ? "" : address.getCityName() + " ";
        return label;
    }

    /**
     * Finds and keeps the layout's views, and keeps the deposit flag and the two times that define
     * the payment deadline. Sections v1 and v2 are shown by either binding; v3, v4, the deposit
     * row and the confirm button are shown only by the details binding.
     */
    class ViewHolder implements View.OnClickListener {

        private ActionbarButton back;
        private View btn;
        private TextView actName, tckCt, desc, tckPrc, facePrc, sum, event, veNm,
                realSum, tckBkg, seekTckSn, createTime,
                reparations;
        private View reparationsDesc;
        private TextView bailPayAmt;
        private View bailPayAmtLayout;
        private View v1, v2, v3, v4;
        private TextView title;

        private TextView emsg;
        private View rlpAddress;
        private TextView tvAddress;//<!-- 收货地址 -->
        /**
         * payEndTimeInMillis is the parsed pay end time; timeDifference is local time minus server
         * time. Both stay 0 until details are bound.
         */
        private long payEndTimeInMillis, timeDifference;//时间差


        /**
         * Casts the view's context to Activity for the status-bar padding, so the view must be
         * inflated with an activity context, as onCreate does.
         */
        public ViewHolder(@NonNull View contentView) {

            btn = contentView.findViewById(R.id.agts_btn);
            actName = (TextView) contentView.findViewById(R.id.agtd_lr1_tv1);
            tckCt = (TextView) contentView.findViewById(R.id.agtd_ll2r1_tv2);
            desc = (TextView) contentView.findViewById(R.id.agtd_ll2r1_tv3);
            tckPrc = (TextView) contentView.findViewById(R.id.agtd_ll2r2_tv2);
            facePrc = (TextView) contentView.findViewById(R.id.agtd_ll2r2_tv3);
            sum = (TextView) contentView.findViewById(R.id.agtd_ll2r3_tv2);

            event = (TextView) contentView.findViewById(R.id.agtd_lr1_tv2);
            veNm = (TextView) contentView.findViewById(R.id.agtd_lr1_tv3);

            realSum = (TextView) contentView.findViewById(R.id.agtd_ll3r2_tv2);
            tckBkg = (TextView) contentView.findViewById(R.id.agtd_ll3r2_tv3);

            seekTckSn = (TextView) contentView.findViewById(R.id.agtd_ll4_tv1);
            createTime = (TextView) contentView.findViewById(R.id.agtd_ll4_tv2);

            reparations = (TextView) contentView.findViewById(R.id.agtd_ll3r1_tv2);
            reparationsDesc = contentView.findViewById(R.id.agtd_ll3r1_v3);

            bailPayAmt = (TextView) contentView.findViewById(R.id.agtd_lr5r2_tv1);
            bailPayAmtLayout = contentView.findViewById(R.id.agtd_lr5);

            back = (ActionbarButton) contentView.findViewById(R.id.agtd_back);
            back.setIconImg(R.drawable.icon_back);

            title = (TextView) contentView.findViewById(R.id.agtd_title);

            emsg = (TextView) contentView.findViewById(R.id.agtd_ll_ll_tv2);
            rlpAddress = contentView.findViewById(R.id.rlp_address);
            tvAddress = (TextView) contentView.findViewById(R.id.agtd_ll_ll_tv3);//<!-- 收货地址 -->

            v1 = contentView.findViewById(R.id.agtd_l_r1);
            v2 = contentView.findViewById(R.id.agtd_l_l2);
            v3 = contentView.findViewById(R.id.agtd_l_l3);
            v4 = contentView.findViewById(R.id.agtd_l_l4);

            XsqTools.systemTintPadding((Activity) contentView.getContext(), contentView.findViewById(R.id.agtd_systemTint));

            initListener();
        }

        /**
         * 来自 grabTckList
         */
        public void bindData(GrabTckList grabTckList) {

            // Fills only the summary fields the list item carries; an empty value sets the text to
            // null rather than showing a bare prefix such as the currency sign.
            actName.setText(grabTckList.getActNm());
            tckCt.setText(grabTckList.getTckCtUnit());

            desc.setText(TextUtils.isEmpty(grabTckList.getDesc()) ? null : "(" + grabTckList.getDesc() + ")");
            tckPrc.setText(TextUtils.isEmpty(grabTckList.getTckPrc()) ? null : "￥" + grabTckList.getTckPrc());
            facePrc.setText(TextUtils.isEmpty(grabTckList.getFacePrc()) ? null : "(票面价￥" + grabTckList.getFacePrc() + ")");

            emsg.setText(grabTckList.getExtraMsg());

            // Address visibility is set here and again in the details binding, so the row matches
            // address on both paths.
            if (null != address) {
                tvAddress.setText(stateCityCounty(address));
                ViewUtils.changeVisibility(rlpAddress, View.VISIBLE);
            } else {
                ViewUtils.changeVisibility(rlpAddress, View.GONE);
            }

            sum.setText(TextUtils.isEmpty(grabTckList.getSum()) ? null : "￥" + grabTckList.getSum());
            event.setText(TextUtils.isEmpty(grabTckList.getEvent()) ? null : "场次：" + grabTckList.getEvent());
            veNm.setText(TextUtils.isEmpty(grabTckList.getVeNm()) ? null : "场馆：" + grabTckList.getVeNm());

            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
        }

        public void bindData(GrabTckDetails tckDetails) {
            // Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss; the countdown is started
            // before any view is filled.
            payEndTimeInMillis = TimeUtils.formatToCalendar(tckDetails.getPayEndTime(),
                    "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
            timeDifference = TimeUtils.getCurrentTimeInLong() - TimeUtils.formatToCalendar(tckDetails.getServerTime(),
                    "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
            // For example, a 999 ms gap becomes 0, while a 1000 ms gap is kept.
            if (Math.abs(timeDifference) <= 999) {//时间小于1s 算是本地于后台时间同步
                timeDifference = 0L;
            }
            // Each call creates and starts a new timer and stores it in the timer field.
            countDownTimerPayTime();

            actName.setText(tckDetails.getActNm());
            tckCt.setText(tckDetails.getTckCtUnit());

            desc.setText(TextUtils.isEmpty(tckDetails.getDesc()) ? null : "(" + tckDetails.getDesc() + ")");
            tckPrc.setText(TextUtils.isEmpty(tckDetails.getTckPrc()) ? null : "￥" + tckDetails.getTckPrc());
            facePrc.setText(TextUtils.isEmpty(tckDetails.getFacePrc()) ? null : "(票面价" + tckDetails.getFacePrc() + ")");

            emsg.setText(tckDetails.getExtraMsg());

            if (null != address) {
                tvAddress.setText(stateCityCounty(address));
                ViewUtils.changeVisibility(rlpAddress, View.VISIBLE);
            } else {
                ViewUtils.changeVisibility(rlpAddress, View.GONE);
            }

            sum.setText(TextUtils.isEmpty(tckDetails.getSum()) ? null : "￥" + tckDetails.getSum());
            event.setText(TextUtils.isEmpty(tckDetails.getEvent()) ? null : "场次：" + tckDetails.getEvent());
            veNm.setText(TextUtils.isEmpty(tckDetails.getVeNm()) ? null : "场馆：" + tckDetails.getVeNm());

            realSum.setText(TextUtils.isEmpty(tckDetails.getRealSum()) ? null : "￥" + tckDetails.getRealSum());
            tckBkg.setText(TextUtils.isEmpty(tckDetails.getTckBkg()) ? null : "(西十区佣金：￥" + tckDetails.getTckBkg() + ")");

            seekTckSn.setText(TextUtils.isEmpty(tckDetails.getSeekTckSn()) ?
                    null : "订单号码  " + tckDetails.getSeekTckSn());
            createTime.setText(TextUtils.isEmpty(tckDetails.getCreateTime()) ?
                    null : "下单时间  " + tckDetails.getCreateTime());

            reparations.setText(tckDetails.getReparationNm());

            // Concatenating with an empty string makes any flag type comparable; a null flag
            // becomes "null" and counts as no deposit, and only a value that prints as 1 enables
            // it.
            isBailPay = "1".equals("" + tckDetails.getIsBailPay());

            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
            v4.setVisibility(View.VISIBLE);

            // The deposit row is only ever made visible here, never hidden, so without a deposit
            // it keeps whatever visibility the layout gives it.
            if (isBailPay) {
                bailPayAmtLayout.setVisibility(View.VISIBLE);
                bailPayAmt.setText("￥" + tckDetails.getBailPayAmt());
            }

            // The confirm button appears only now, so tckDetails is always set when a click on it
            // reaches grabTckConfirm or overtime.
            btn.setVisibility(View.VISIBLE);
        }

        private void initListener() {
            btn.setOnClickListener(this);
            reparationsDesc.setOnClickListener(this);
            back.setOnClickListener(this);
        }

        public void setTitle(String txt) {
            title.setText(Html.fromHtml(txt));
        }

        /**
         * Deadline minus current local time minus timeDifference; before details load both fields
         * are 0, so the result is a large negative number.
         */
        public long getResidualPaymentTime() {
            return (payEndTimeInMillis - TimeUtils.getCurrentTimeInLong() - timeDifference);
        }

        private boolean isBailPay;

        public boolean isBailPay() {
            return isBailPay;
        }

        public boolean isOvertime() {
            // Anything under one second counts as expired; for example 999 ms left is overtime,
            // while 1000 ms is not.
            return getResidualPaymentTime() < 1000L;
        }

        /**
         * The confirm button rechecks the deadline before prompting; the deposit-description view
         * shows the deposit rules in an error-style dialog; the back button shares onBack with the
         * hardware back key.
         */
        @Override
        public void onClick(View v) {
            if (v == btn) {
                if (vh.isOvertime()) {
                    overtime();
                } else {
                    clickConfirm();
                }
            } else if (v == reparationsDesc) {
                String msg = "卖家抢单需支付保证金，订单完成后，保证金额与票款一同交付。买家违约，将赔付卖家定金。卖家违约，保证金将赔付给买家。";
                ConfirmDialogUtil.instance().showErrorDialog(GrabTckDetailsActivity.this, msg);
            } else if (v == back) {
                onBack();
            }
        }

    }

    /**
     * Shared entry point for the confirm button and the -403 retry.
     */
    private void clickConfirm() {
        grabTckAlertConfirm();
    }

    /**
     * With a deposit, PwdStHandle supplies a password type and password, and the type is passed on
     * as a decimal string; without one, a cancelable yes/no dialog leads to grabTckConfirm with no
     * password fields.
     */
    private void grabTckAlertConfirm() {
        if (vh.isBailPay()) {
            PwdStHandle.getPwd(GrabTckDetailsActivity.this, new PwdStHandle.GetPwdCallBack() {
                @Override
                public void handleMessage(int pwdTp, String pwd) {
                    grabTckConfirm(pwdTp + "", pwd);
                }
            });
        } else {
            ConfirmDialogUtil.instance().showConfirmDialog(this, null, "请确保您有现票后再抢单哦！确定要抢单吗？", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    grabTckConfirm(null, null);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, true);
        }
    }

    private void next() {

    }

    private boolean isVip() {
        boolean isVip;
        try {
            UserSharedValueUtils userUtils = UserSharedValueUtils.getInstance();
            isVip = TextUtils.equals("1", userUtils.getUserInfo().getUserTp());
        } catch (Exception e) {
            e.printStackTrace();
            isVip = false;
        }
        return isVip;
    }

    /**
     * Its only button sends the release request for the id in tckDetails, and that request's
     * callback sets the result and closes the screen.
     */
    private void overtime() {
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, "订单已超时，已自动取消", null, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                releaseSeekTckHttp(tckDetails.getSeekTckId(), false);//超时 调用释放票订单接口
            }
        }, null, null, null, false);
    }
}
