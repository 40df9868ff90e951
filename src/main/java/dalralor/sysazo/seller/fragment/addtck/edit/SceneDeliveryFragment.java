/*
 * Drives the on-site delivery step of ticket-adding: it collects a contact phone, a time window, a
 * visiting address, a compensation choice, an optional same-day option and optional express-pickup
 * details, and writes them into the shared preAddTckModel inherited from BaseDeliveryFragment.
 * onCreateView builds the views, wires listeners and pre-fills them from the event model, whose
 * isPassed flag decides which fields are editable and how dates are shown. The next button runs
 * verifyParams, which copies field values into the model, checks them in a fixed order and calls
 * next() only when every check passes. A contact phone can also arrive through the default
 * EventBus as an EventPhone.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckDeliveryActivity;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.FlashDeliveryView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverEditText;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverRadioGroup;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.DateRangePickerView;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sysazo.tools.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks on the contact picker, the time rows, the compensation row and the next button
 * through the single onClick switch.
 */
public class SceneDeliveryFragment extends BaseDeliveryFragment implements View.OnClickListener {
    // <!-- 收货人 -->
    private ReceiverEditText etPhone;
    private ImageView ivContacts;

    // <!-- 活动日期 -->
    private ItemTextView tilDeliveryDate;

    // <!-- 活动时间 -->
    private View llpBeginTime;
    private ItemTextView tilDeliveryBeginTime;
    private View llpEndTime;
    private ItemTextView tilDeliveryEndTime;

    // <!-- 上门地址 -->
    private ReceiverEditText etDeliveryAddress;

    // <!-- 退赔方式 -->
    private TitleItemLayout tilCompensateWays;

    // <!-- 是否支持当日配送 -->
    private View llpToday;
    private ReceiverRadioGroup rrgTodayWays;

    // <!-- 自动售完 -->
    private TitleItemLayout tilAutoSoldOut;

    // <!-- 快递上门 -->
    private FlashDeliveryView fdvFlash;

    // <!-- 下一步 -->
    private View btnNext;

    /**
     * Both pickers are built lazily on first use and kept for the fragment's lifetime, so repeated
     * taps reuse one dialog.
     */
    private TimePickerView timePickerView;
    private DateRangePickerView dateRangePickerView;

    /**
     * Order matters: initView must fill every field before initListener and initData touch them,
     * and initData relies on preAddTckModel already being set by the base class.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_delivery, null);

        // The isRegistered guard stops a second registration when the view is recreated, because
        // EventBus rejects a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);

        initListener();

        initData();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so the destroyed view no longer receives
        // EventPhone events.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    protected boolean isFlashTck() {
        // Reports express pickup as on whenever the express switch view is open.
        return fdvFlash.isOpen();
    }

    @Override
    protected int deliveryMode() {
        return 2;
    }

    @Override
    public String getActionBarTitle() {
        // Joins the "please set" prompt with the scene-info label into one title.
        return ViewUtils.getUniteString(R.string.str_pls_site_to_type, R.string.str_scene_info);
    }

    /**
     * Any EventPhone posted on the default bus overwrites the phone field, even if the user has
     * already typed a number.
     */
    @Subscribe
    public void onEvent(EventPhone eventPhone) {
        etPhone.setText(eventPhone.phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contacts:
                // Asked by the activity, whose onActivityResult reads request code 100.
                getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), AddTckDeliveryActivity.REQUEST_CODE_GET_CONTACTS);
                break;
            case R.id.til_delivery_date:
                showSelectDateRange(tilDeliveryDate);
                break;
            case R.id.llp_begin_time:
                showSelectTime(tilDeliveryBeginTime);
                break;
            case R.id.llp_end_time:
                showSelectTime(tilDeliveryEndTime);
                break;
            case R.id.til_compensate_ways:
                selectReparation(EnumTicketAttribute.TCK_PAPER, tilCompensateWays);
                break;
            case R.id.btn_next:
                // The analytics event name depends on whether the event is passed, so the two
                // flows are counted separately, and it is sent before validation whatever the
                // result.
                UMengEventUtils.onEvent(getActivity(), preAddTckModel.getEventModel().isPassed() ? "v38_mpt_selectsend04_next" : "v38_mpt_selectsend01_next");
                verifyParams();
                break;
        }
    }

    /**
     * Looks up every view and decides, from the event model, whether the same-day delivery block
     * and its "unsupported" option are shown.
     */
    private void initView(View v) {
        // <!-- 收货人 -->
        etPhone = (ReceiverEditText) v.findViewById(R.id.et_phone);
        ivContacts = (ImageView) v.findViewById(R.id.iv_contacts);

        // <!-- 活动日期 -->
        tilDeliveryDate = (ItemTextView) v.findViewById(R.id.til_delivery_date);

        // <!-- 活动时间 -->
        llpBeginTime = v.findViewById(R.id.llp_begin_time);
        tilDeliveryBeginTime = (ItemTextView) v.findViewById(R.id.til_begin_time);
        tilDeliveryBeginTime.setRightImgDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
        llpEndTime = v.findViewById(R.id.llp_end_time);
        tilDeliveryEndTime = (ItemTextView) v.findViewById(R.id.til_end_time);

        // <!-- 上门地址 -->
        etDeliveryAddress = (ReceiverEditText) v.findViewById(R.id.et_delivery_address);

        // <!-- 退赔方式 -->
        tilCompensateWays = (TitleItemLayout) v.findViewById(R.id.til_compensate_ways);

        // <!-- 是否支持当日配送 -->
        llpToday = v.findViewById(R.id.llp_today);
        rrgTodayWays = (ReceiverRadioGroup) v.findViewById(R.id.rrg_today_ways);
        // The same-day block is shown only for a passed event whose delivery-ways code is "8";
        // otherwise it stays hidden and no same-day choice is collected.
        if (preAddTckModel.getEventModel().isPassed() && TextUtils.equals("8", preAddTckModel.getDeliveryWaysCode())) {
            ViewUtils.changeVisibility(llpToday, View.VISIBLE);

            // The "unsupported" option is removed when the last day has passed or, below, when
            // start and end fall on one date, leaving only "support" to pick.
            if (preAddTckModel.getEventModel().isLastDayThePassed()) {
                ViewUtils.changeVisibility(v.findViewById(R.id.rb_unsupported), View.GONE);
            }

            // Compares only the date part before the first space; a null datetime throws here, the
            // stack trace is printed and the "unsupported" option stays visible.
            try {
                String startDate = preAddTckModel.getEventModel().getEventStatDatetime().split(" ")[0];
                String endDate = preAddTckModel.getEventModel().getEventDatetime().split(" ")[0];
                if (TextUtils.equals(startDate, endDate)) {
                    ViewUtils.changeVisibility(v.findViewById(R.id.rb_unsupported), View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.changeVisibility(llpToday, View.GONE);
        }

        // <!-- 自动售完 -->
        tilAutoSoldOut = (TitleItemLayout) v.findViewById(R.id.til_auto_sold_out);

        // <!-- 快递上门 -->
        fdvFlash = (FlashDeliveryView) v.findViewById(R.id.fdv_flash);

        // <!-- 下一步 -->
        btnNext = v.findViewById(R.id.btn_next);
    }

    /**
     * The begin-time row is always clickable, the end-time row only for passed events, where the
     * end time is chosen by the user.
     */
    private void initListener() {
        ivContacts.setOnClickListener(this);

        llpBeginTime.setOnClickListener(this);
        if (preAddTckModel.getEventModel().isPassed()) {
            llpEndTime.setOnClickListener(this);
        }

        tilCompensateWays.setOnClickListener(this);

        // Maps the radio choice to "0" or "1" in the model; any other id clears it to null, which
        // verifyParams then treats as not yet selected.
        rrgTodayWays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_unsupported:
                        preAddTckModel.setSupportToday("0");
                        break;
                    case R.id.rb_support:
                        preAddTckModel.setSupportToday("1");
                        break;
                    default:
                        preAddTckModel.setSupportToday(null);
                        break;
                }
            }
        });

        btnNext.setOnClickListener(this);
    }

    /**
     * Fills the date label, the default times and any previously saved phone and address, then
     * sets up the express view and the auto-sold-out row.
     */
    private void initData() {
        ActivieEventsModel eventModel = preAddTckModel.getEventModel();

        tilDeliveryDate.setText(obtainDeliveryDate(
                eventModel.isPassed(),
                eventModel.getEventStatDatetime(),
                eventModel.getEventDatetime()));

        // For passed events the end time is editable; otherwise both times are fixed from the
        // event's last end time and the end field is disabled.
        if (eventModel.isPassed()) {
            tilDeliveryEndTime.setRightImgDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
            tilDeliveryEndTime.setEnabled(true);
        } else {
            // 3600000 + 2700000 ms is 1 h 45 min, so a last end time of 20:00 gives a begin time
            // of 18:15.
            tilDeliveryBeginTime.setText(TimeUtils.format(new Date(TimeUtils.obtainTimestamp(eventModel.getIsLastEndtime()) - 3600000 - 2700000), "HH:mm"));

            tilDeliveryEndTime.setText(TimeUtils.format(new Date(TimeUtils.obtainTimestamp(eventModel.getIsLastEndtime())), "HH:mm"));
            tilDeliveryEndTime.setEnabled(false);
        }

        ActivieDetailResponse activieDetailResponse = preAddTckModel.getActModel();
        ActivieDetailResponse.SendTckData sendTckData = activieDetailResponse.getSendTckData();
        // Saved sending data is optional; when present it pre-fills the phone and visiting
        // address.
        if (!XsqTools.isNull(sendTckData)) {
            etPhone.setText(sendTckData.getTckMobile());
            etDeliveryAddress.setText(sendTckData.getSendTckAddress());
        }

        siteFlash();
        getSysDownTckEXPT(tilAutoSoldOut, eventModel.getEventId(), preAddTckModel.getDeliveryWaysCode());
    }

    /**
     * Sets up the express view with the all-types flag and no extra argument, using the base-class
     * helper.
     */
    private void siteFlash() {
        siteFlash(fdvFlash, FlashDeliveryView.FLASH_TYPE_ALL, null);
    }

    /**
     * Copies every field into preAddTckModel before validating, so the model holds the latest
     * input even when a check fails.
     */
    private void verifyParams() {
        // <!-- 收货人 -->
        preAddTckModel.setMobile(etPhone.getText().toString().trim());

        // <!-- 活动时间 -->
        preAddTckModel.setBeginTime(tilDeliveryBeginTime.getText().toString().trim());
        preAddTckModel.setEndTime(tilDeliveryEndTime.getText().toString().trim());

        // <!-- 快递上门地址 -->
        Address flashAddress = fdvFlash.getFlashAddress();
        // The express address is stored as returned, even when null.
        preAddTckModel.setFlashAddress(flashAddress);

        // <!-- 上门地址 -->
        Address address = new Address();
        // The visiting address takes province and city codes from the express address when there
        // is one; the street text always comes from the address field.
        if (!XsqTools.isNull(flashAddress)) {
            address.setProvinceCode(flashAddress.getProvinceCode());
            address.setCityCode(flashAddress.getCityCode());
        }

        address.setAddress(etDeliveryAddress.getText().toString().trim());
        preAddTckModel.setAddress(address);

        // Checks run in a fixed order and stop at the first failure with a toast; some failures
        // also reopen the matching picker through performClick.
        if (TextUtils.isEmpty(preAddTckModel.getMobile())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_write_to_type, R.string.str_contact_ways));
        } else if (!XsqTools.isMobileNO(preAddTckModel.getMobile())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_write_to_type, R.string.str_passed_contact_ways));
        } else if (TextUtils.isEmpty(preAddTckModel.getBeginTime())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_begin_time));
            // Opens the time picker right away so the user can fill the missing begin time.
            llpBeginTime.performClick();
        } else if (preAddTckModel.getEventModel().isPassed() && TextUtils.isEmpty(preAddTckModel.getEndTime())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_end_time));
            llpEndTime.performClick();
        } else {
            // For passed events each time is prefixed with the event's own start or end date
            // before it is parsed into a timestamp.
            String sTm = getTime(preAddTckModel.getEventModel().getEventStatDatetime(), preAddTckModel.getBeginTime());
            String eTm = getTime(preAddTckModel.getEventModel().getEventDatetime(), preAddTckModel.getEndTime());

            long sTmMillis = TimeUtils.obtainTimestamp(sTm);
            long eTmMillis = TimeUtils.obtainTimestamp(eTm);

            // An end at or before the begin is rejected first; for code "8" the window must also
            // exceed 30 minutes, so 18:00 to 18:30 fails and 18:00 to 18:31 passes.
            if (eTmMillis <= sTmMillis) {
                ToastUtils.toast(ViewUtils.getString(R.string.str_time_range_error));
            } else if (TextUtils.equals("8", preAddTckModel.getDeliveryWaysCode()) && eTmMillis <= sTmMillis + 30 * 60 * 1000) {
                ToastUtils.toast(ViewUtils.getString(R.string.str_delivery_time_error));
            } else if (TextUtils.isEmpty(preAddTckModel.getAddress().getAddress())) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_write_to_type, R.string.str_scene_delivery_addr));
            } else if (TextUtils.isEmpty(preAddTckModel.getReparationCode())) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_compensate_ways));
                tilCompensateWays.performClick();
            } else if (preAddTckModel.getEventModel().isPassed() && TextUtils.equals("8", preAddTckModel.getDeliveryWaysCode()) && TextUtils.isEmpty(preAddTckModel.getSupportToday())) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_delivery_for_today));
            } else {
                // With express pickup open, the express view must pass its own check before next()
                // runs.
                if (fdvFlash.isOpen()) {
                    if (fdvFlash.isVerify(true)) {
                        next();
                    }
                } else {
                    next();
                }
            }
        }
    }

    /**
     * Returns "date time" by taking the text before the first space of datetime, for example
     * "2020-01-05 10:00:00" with "18:00" gives "2020-01-05 18:00"; for events that are not passed,
     * or a null datetime, the time is returned unchanged.
     */
    private String getTime(String datetime, String time) {
        if (preAddTckModel.getEventModel().isPassed() && !XsqTools.isNull(datetime)) {
            String[] dates = datetime.split(" ");
            if (!XsqTools.isNull(dates) && dates.length > 0) {
                time = dates[0] + " " + time;
            }
        }

        return time;
    }

    /**
     * Builds the date label; for passed events it prints the start date, then a dash and only the
     * parts of the end date that differ, and other events get the single end date in full.
     */
    private String obtainDeliveryDate(boolean isPassed, String eventStartDatetime, String eventEndDatetime) {
        String s;

        if (isPassed) {
            Date startDt = TimeUtils.getDate(TimeUtils.obtainTimestamp(eventStartDatetime));
            Date endDt = TimeUtils.getDate(TimeUtils.obtainTimestamp(eventEndDatetime));

            StringBuffer startSb = new StringBuffer();
            StringBuffer endSb = new StringBuffer();

            boolean isSameYear = false;
            // The year is printed on both sides only when the years differ.
            if (startDt.getYear() == endDt.getYear()) {
                isSameYear = true;
            } else {
                Calendar c = Calendar.getInstance();

                c.setTime(startDt);
                startSb.append(c.get(Calendar.YEAR)).append(ViewUtils.getString(R.string.str_unit_year));

                c.setTime(endDt);
                endSb.append(c.get(Calendar.YEAR)).append(ViewUtils.getString(R.string.str_unit_year));
            }

            // The start always shows its month; the end shows its month when the month differs or
            // the years differ.
            startSb.append(startDt.getMonth() + 1).append(ViewUtils.getString(R.string.str_unit_mouth));
            if (startDt.getMonth() != endDt.getMonth()) {
                endSb.append(endDt.getMonth() + 1).append(ViewUtils.getString(R.string.str_unit_mouth));
            } else {
                if (!isSameYear) {
                    endSb.append(endDt.getMonth() + 1).append(ViewUtils.getString(R.string.str_unit_mouth));
                }
            }

            startSb.append(startDt.getDate()).append(ViewUtils.getString(R.string.str_unit_day));
            // The end shows its day when the day differs or it already has a month or year, so
            // days 5 and 7 of one month give "3<month>5<day>-7<day>".
            if (startDt.getDate() != endDt.getDate() || endSb.length() > 0) {
                endSb.append(endDt.getDate()).append(ViewUtils.getString(R.string.str_unit_day));
            }

            // An empty end part means start and end are the same day, so only the start is shown.
            if (endSb.length() <= 0) {
                s = startSb.toString();
            } else {
                s = startSb.toString() + "-" + endSb.toString();
            }
        } else {
            // Events that are not passed show only the end date, with the year, month and day
            // characters as literal text.
            s = TimeUtils.format(new Date(TimeUtils.obtainTimestamp(eventEndDatetime)), "yyyy年MM月dd日");
        }

        return s;
    }

    /**
     * Shared by the begin and end rows; the picker opens at the time already in the row, or at the
     * current time when the row is empty.
     */
    private void showSelectTime(final ItemTextView view) {
        if (XsqTools.isNull(timePickerView)) {
            timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        }

        // The listener is replaced on every call so the chosen time goes to the row that opened
        // the picker, not to the one picked earlier.
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                view.setText(TimeUtils.format(date, "HH:mm"));
            }
        });

        String timeDate = view.getText().toString();
        if (TextUtils.isEmpty(timeDate)) {
            timePickerView.setTime(new Date());
        } else {
            timePickerView.setTime(TimeUtils.parse(timeDate, "HH:mm"));
        }

        timePickerView.show();
    }

    /**
     * The range listener is attached only when the picker is first built, so it keeps writing to
     * the view passed on that first call.
     */
    private void showSelectDateRange(final ItemTextView view) {
        if (XsqTools.isNull(dateRangePickerView)) {
            dateRangePickerView = new DateRangePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
            dateRangePickerView.setOnTimeRangeSelectedListener(new DateRangePickerView.OnTimeRangeSelectedListener() {
                @Override
                public void onTimeRangeSelected(Date beginDate, Date endDate) {
                    // Shows the range as two yyyy-MM-dd dates joined by the "至" character.
                    view.setText(TimeUtils.format(beginDate, "yyyy-MM-dd") + "至" + TimeUtils.format(endDate, "yyyy-MM-dd"));
                }
            });
        }
        dateRangePickerView.show();
    }

    /**
     * Carries a phone number over the default EventBus to onEvent, which writes it into the phone
     * field.
     */
    public static class EventPhone {
        public String phone;

        public EventPhone(String phone) {
            this.phone = phone;
        }
    }
}
