/*
 * Collects on-site ticket delivery details for a listing: a contact mobile plus, except for
 * electronic tickets, a delivery start and end time picked as hours and minutes on the show's day.
 * Setup reads the ticket type and show date from the shared reqModel, and an optional
 * PostponeStateModel extra switches the screen to postponing an existing order. On submit, a
 * normal listing writes contact and delivery time into reqModel and opens AddTicketPreview. A
 * postponement instead requests a deposit preparation and opens PaymentBaoActivity, finishing with
 * RESULT_OK when that returns OK.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.PaymentOrderModel;
import dalralor.sysazo.seller.model.addticket.PostponeStateModel;
import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;

public class AddLastTicketSendInfo extends BaseAddTck implements View.OnClickListener{

    private ClearEditText contactMob;
    private TextView next_btn;
    private ItemTextView staTm;
    private ItemTextView endTm;

    private String actId;
    private String eventId;
    private String dId;

    private Call call;
    private String activityDT;

    TimePickerView  timePickerView;
    /**
     * Type 3 hides the time rows (electronic ticket), type 1 fixes the end time before the show,
     * and type 2 stores the times as bare "HH:mm" text.
     */
    private int tp;			//是否选座 电子票
    /**
     * Distinguishes the payment screen's result from AddTicketPreview's, which is started with
     * request code 0.
     */
    private final int REQUEST_CODE = 10011;


    /**
     * Pattern for the full date-time strings that getTime builds and that verification parses and
     * compares.
     */
    private String dateFormt = "yyyy-MM-dd HH:mm";
    /**
     * Non-null only when the screen was opened to postpone an order; it changes the show date,
     * fixes the end time and reroutes submit.
     */
    private PostponeStateModel postponeStateModel;
    private String orderId;
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_last_ticket_send_info);
        readIntent();
        initView();
        initActionBar();
        initListener();
        getModelIntent();
    }

    /**
     * 获取延迟信息
     */
    private void getModelIntent() {
        // eventData is a string of Unix seconds, multiplied by 1000 to get milliseconds; text that
        // does not parse as a number throws NumberFormatException here.
        postponeStateModel = (PostponeStateModel) getIntent().getSerializableExtra(PostponeStateModel.class.getSimpleName());
        orderId = getIntent().getStringExtra("orderId");
        if (postponeStateModel!=null){
            activityDT = TimeUtils.getTime(Long.parseLong(postponeStateModel.getEventData()) * 1000, "yyyy-MM-dd");
            endTm.setText(postponeStateModel.getIsLastEndtime());
            endTm.setEnabled(false);
        }
    }


    private void readIntent() {
         tp = reqModel.temporaryInfo.sceneInfoTp;
        actId = reqModel.temporaryInfo.actCode;
        eventId = reqModel.getEventId();
        dId = reqModel.getdId();
        // Only the day is kept; the chosen hours and minutes are appended to it later to form full
        // times.
        activityDT = TimeUtils.format(new Date(reqModel.temporaryInfo.activityDT), "yyyy-MM-dd");
    }

    private void initActionBar() {
        switch (tp) {
            case 3:
                setActionBarTitle("电子票现场联络人信息");
                contactMob.setHint("请输入现场联络人手机号");
                // Electronic tickets need no delivery window, so the whole time section is hidden.
                findViewById(R.id.aaltsi_itv_ll).setVisibility(View.GONE);
                break;
            default:
                setActionBarTitle("现场派票信息");
                break;
        }

        addBackActionButton(this);
    }

    private void initView() {
        contactMob = (ClearEditText) findViewById(R.id.aaltsi_cd);
        // InputType.TYPE_CLASS_PHONE brings up the phone keypad.
        contactMob.setInputType(InputType.TYPE_CLASS_PHONE);
        staTm = (ItemTextView) findViewById(R.id.aaltsi_itv1);
        endTm = (ItemTextView) findViewById(R.id.aaltsi_itv2);
        next_btn = (TextView) findViewById(R.id.next_btn);
    }

    private void initListener() {
        next_btn.setOnClickListener(this);
        staTm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(staTm);
            }
        });

        if (tp != 1) {
            endTm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerDialog(endTm);
                }
            });
        } else {
            // The end time is fixed at 15 minutes before the show, for example a 19:30 show gives
            // 19:15, and the end row gets no click listener.
            long endDtMillis = reqModel.temporaryInfo.activityDT - 15*60*1000;//结束时间为演出时间-15分钟
            String endDT = TimeUtils.format(new Date(endDtMillis), "yyyy-MM-dd HH:mm");
            endTm.setText(endDT);
            endTm.setRightImgDrawable(null);
        }
    }

    /**
     * Opens the picker at the field's current time, parsed with dateFormt; when getTime gives
     * null, the current time is used instead.
     */
    private void showDatePickerDialog(final ItemTextView fv) {
        final Calendar clr;
        final String dateStr = getTime(fv);
        if (dateStr == null) {
            clr = TimeUtils.getCurrCalendar();
        } else {
            clr = TimeUtils.formatToCalendar(dateStr, dateFormt);
        }
        showTimePickerDialog(fv, clr);
    }

    private void showTimePickerDialog(final TextView fv, Calendar clr) {

        // One picker is reused, and its select listener is replaced on every call so each choice
        // goes to the field that opened it.
        if (timePickerView == null) {
            timePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        }
        timePickerView.setTime(clr.getTime());
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                fv.setText(getShowTime(date));
            }
        });
        timePickerView.show();

    }

    /**
     * Type 2 fields show only "HH:mm"; other types show the show date followed by the time, such
     * as activityDT + " 18:30", which getTime then reads back unchanged.
     */
    private String getShowTime(Date date) {
        String time = TimeUtils.format(date, "HH:mm");
        String shown;
        if (tp == 2) {
            shown = time;
        } else {
            shown = activityDT + " " + time;
        }
        return shown;
    }

    /**
     * Gives a full "yyyy-MM-dd HH:mm" string in every case: for type 2 it adds the show date to
     * the bare time in the field.
     */
    private String getTime(ItemTextView fv) {
        String dateTime;
        if (tp == 2) {
            dateTime = activityDT + " " + fv.getText().toString();
        } else {
            dateTime = fv.getText().toString();
        }
        return dateTime;
    }

    @Override
    public void onClick(View v) {

        if (v == next_btn) {
            if (verification()) {
                sumbit();
            }
        }
    }

    /**
     * Returns true only when the mobile starts with "1" and has at least 11 characters, and,
     * unless tp is 3, both times are filled and correctly ordered. Each failure shows a toast.
     */
    private boolean verification() {
        String mob = contactMob.getText().toString();
        if (TextUtils.isEmpty(mob)) {
            ToastUtils.toast(getString(R.string.not_null_is_mobile));
        } else {
            if (!mob.startsWith("1") || mob.length() < 11) {
                ToastUtils.toast("请输入正确手机号");
            } else {
                if (tp == 3) {

                } else {
                    if (TextUtils.isEmpty(staTm.getText())) {
                        ToastUtils.toast("请选择开始时间");
                        return false;
                    }
                    String sTm = getTime(staTm);
                    if (TextUtils.isEmpty(endTm.getText())) {
                        ToastUtils.toast("请选择结束时间");
                        return false;
                    }
                    String eTm = getTime(endTm);
                    // Type 1 also needs a gap of at least half an hour: for a start of 18:00 the
                    // earliest end is 18:30, so an end of 18:20 is rejected.
                    if (tp == 1) {
                        long minEndMillis = TimeUtils.parseTime(sTm, dateFormt) + 30 * 60 * 1000;//开始时间加半小时
                        String minEndTm = TimeUtils.format(new Date(minEndMillis), "yyyy-MM-dd HH:mm");
                        if (TimeUtils.compareDate(eTm, dateFormt, sTm, dateFormt) <= 0) {
                            ToastUtils.toast("开始时间需小于结束时间");
                            return false;
                        } else if (TimeUtils.compareDate(minEndTm, dateFormt, eTm, dateFormt) > 0) {
                            ToastUtils.toast("派票开始时间与结束时间间隔需在半小时以上");
                            return false;
                        }
                    } else {
                        // Any result other than -1 (start before end) is rejected, which includes
                        // equal times.
                        if (TimeUtils.compareDate(sTm, dateFormt, eTm, dateFormt) > -1) {
                            ToastUtils.toast("开始时间需小于结束时间");
                            return false;
                        }
                    }
                }

                return true;
            }
        }

        return false;
    }

    private void sumbit() {
        // Postponement sends the raw field text rather than getTime's full date-time, and it
        // leaves reqModel unchanged.
        if (postponeStateModel!=null){
            toPostponeNext(1, "",staTm.getText().toString(), endTm.getText().toString(), contactMob.getText().toString());
        }else {
            // Reusing the launching intent carries its extras on to the preview screen.
            Intent it = getIntent();
            reqModel.setContactMob(contactMob.getText().toString());
            if (tp != 3) {
                String start = getTime(staTm);
                String end = getTime(endTm);
                // When isTckPassed is true, the delivery window is sent as times only, e.g. "...
                // 18:30" becomes "18:30:00"; otherwise the full date-times are sent.
                if (isTckPassed()) {
                    start = TimeUtils.format(start+":00","yyyy-MM-dd HH:mm:ss","HH:mm:ss");
                    end = TimeUtils.format(end+":00","yyyy-MM-dd HH:mm:ss","HH:mm:ss");
                }
                // The two times are joined with a comma; electronic tickets send null instead.
                reqModel.setDeployTm(start + "," + end);
            } else {
                reqModel.setDeployTm(null);
            }
            it.setClass(this, AddTicketPreview.class);
            startActivityForResult(it, 0);
        }
    }

    /**
     * 现场票，延期操作
     */
    private void toPostponeNext(final int postponeType, String date,String deliveryStartTime,String deliveryEndTime,String deliveryMobile) {
        // Request 177 prepares the deposit for orderId; on success the payment screen is started
        // with REQUEST_CODE so its result comes back here, and a failure shows the server message.
        call = Request.getInstance().getApi().postDepositPrepare(orderId);
        Request.getInstance().request(177, call, new LoadingCallback<PaymentOrderModel>() {
            @Override
            public void onSuccess(PaymentOrderModel response) {
                PaymentBaoActivity.startActivity(AddLastTicketSendInfo.this,REQUEST_CODE,orderId,postponeType,date,response,deliveryStartTime,deliveryEndTime,deliveryMobile);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen closes this screen, passing RESULT_OK back to
        // the caller.
        if (RESULT_OK == resultCode ){
            if (REQUEST_CODE ==requestCode){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
