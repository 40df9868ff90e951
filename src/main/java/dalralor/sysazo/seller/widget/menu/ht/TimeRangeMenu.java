/*
 * Drop-down menu panel for picking a start day and an end day, which it reports as "yyyy-MM-dd"
 * strings. Tapping either date row opens a TimePickerView that is built on first use, or dismisses
 * it if it is already showing. Each picker's listener rejects a start after the chosen end, or an
 * end before the chosen start, and clears that side. The fields startDate and endDate are shared
 * by both listeners for that check and by reset. Submit hands both trimmed texts to the Callback
 * and closes the attached DropDownMenu; reset clears everything and reports two empty strings.
 */
package dalralor.sysazo.seller.widget.menu.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;
import com.sysazo.ui.ddmenu.DDMenuRadioEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;

import java.util.Date;

public class TimeRangeMenu extends LinearLayout implements DDMenuRadioEntity, View.OnClickListener {

    /**
     * Start-date row; tapping it opens the start picker, and riliTxt1 shows the accepted start.
     * The dateRangeView2 and riliTxt2 fields below are the matching end-date pair.
     */
    private View dateRangeView1;
    private TextView riliTxt1;
    private View dateRangeView2;
    private TextView riliTxt2;
    /**
     * Only referenced by closeCalendar, which hides it.
     */
    private FrameLayout timePicker;
    private TextView reset;
    private TextView submit;


    public TimeRangeMenu(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here; initWidget needs the layout inflated before listeners can be
     * attached to its views.
     */
    public TimeRangeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    /**
     * Order matters: initListener dereferences the views that initView looks up, so running it
     * first would throw a NullPointerException.
     */
    private void initWidget(AttributeSet attrs) {
        initAttribute(attrs);
        initView();
        initListener();
    }

    private void initListener() {
        dateRangeView1.setOnClickListener(this);
        dateRangeView2.setOnClickListener(this);
        reset.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initAttribute(AttributeSet attrs) {
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the menu, which is why the
        // findViewById calls below can resolve its children.
        View.inflate(getContext(), R.layout.menu_time_range, this);
        dateRangeView1 = findViewById(R.id.dateRangeView1);
        riliTxt1 = (TextView) findViewById(R.id.riliTxt1);
        dateRangeView2 = findViewById(R.id.dateRangeView2);
        riliTxt2 = (TextView) findViewById(R.id.riliTxt2);
        timePicker = (FrameLayout) findViewById(R.id.timePicker);
        reset = (TextView) findViewById(R.id.reset);
        submit = (TextView) findViewById(R.id.submit);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; only the four registered in initListener reach here.
        switch (v.getId()) {
            // Submit reports the displayed texts, not the Date fields, so an unset side arrives as
            // an empty string.
            case R.id.submit:
                if (callback != null) {
                    callback.onRange(riliTxt1.getText().toString().trim(),riliTxt2.getText().toString().trim());
                }
                // The menu reference comes from bindDropDownMenu or setDropDownMenu; without one
                // the panel stays open after submitting.
                if(dropDownMenu!=null){
                    dropDownMenu.closeMenu();
                }
                break;
            // Reset clears both text fields and the chosen startDate and endDate.
            case R.id.reset:
                riliTxt1.setText(null);
                riliTxt2.setText(null);
                startDate = null;
                endDate = null;
                // Unlike submit, reset reports two empty strings but leaves the menu open.
                if (callback != null) {
                    callback.onRange(riliTxt1.getText().toString().trim(),riliTxt2.getText().toString().trim());
                }
                break;
            case R.id.dateRangeView1:
                showStartCalendar(dateRangeView1);
                break;
            case R.id.dateRangeView2:
                showEndCalendar(dateRangeView1);
                break;

        }
    }

    /**
     * Start picker, built on first use and then reused; startDate holds the last accepted start,
     * or null after reset or a rejected choice.
     */
    private TimePickerView startPickerView;
    private Date startDate;
    private void showStartCalendar(View v) {
        // The listener is attached only once, at creation, and reads startDate and endDate from
        // the fields when a date is selected, so later changes to either are seen.
        if (startPickerView == null) {
            startPickerView=new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            startPickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // A start later than the chosen end is rejected: the text and startDate are
                    // cleared. after() is strict, so a start equal to the end is accepted.
                    if(endDate!=null&&date.after(endDate)){
                        ToastUtils.toast("请选择正确的日期");
                        riliTxt1.setText(null);
                        startDate = null;
                        startPickerView.dismiss();
                    }else {
                        startDate=date;
                        riliTxt1.setText(TimeUtils.format(startDate, "yyyy-MM-dd"));
                        startPickerView.dismiss();
                    }
                }
            });
        }
        // A tap while the picker is showing closes it; otherwise it reopens at the last accepted
        // start.
        if (!startPickerView.isShow()) {
            startPickerView.setTime(startDate);
           startPickerView.show();
        }else {
            startPickerView.dismiss();
        }

    }

    /**
     * End picker, mirroring the start picker; endDate stays null until an end is accepted, and
     * again after reset or a rejection.
     */
    private TimePickerView endPickerView;
    private Date endDate;
    private void showEndCalendar(View v) {
        if (endPickerView == null) {
            endPickerView=new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            endPickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // An end earlier than the chosen start is rejected in the same way, clearing
                    // endDate. before() is strict, so equal dates pass.
                    if(startDate!=null&&date.before(startDate)){
                        ToastUtils.toast("请选择正确的日期");
                        riliTxt2.setText(null);
                        endDate = null;
                        endPickerView.dismiss();
                    }else {
                        endDate=date;
                        riliTxt2.setText(TimeUtils.format(endDate, "yyyy-MM-dd"));
                        endPickerView.dismiss();
                    }
                }
            });
        }
        // Same toggle as the start picker, reopening at endDate.
        if (!endPickerView.isShow()) {
            endPickerView.setTime(endDate);
           endPickerView.show();
        }else {
            endPickerView.dismiss();
        }
    }


    /**
     * Hides the timePicker container; the picker dialogs themselves are closed through their own
     * dismiss calls.
     */
    private void closeCalendar() {
        ViewUtils.changeVisibility(timePicker, View.GONE);
    }


    /**
     * Two-digit zero padding: pad(7) gives "07" and pad(12) gives "12".
     */
    private static String pad(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
    }

    /**
     * The radio-position hooks of DDMenuRadioEntity do nothing here, since this menu has no list
     * positions.
     */
    @Override
    public void setCheck(int position) {
    }

    @Override
    public void setChecked(int position) {
    }

    /**
     * No position text exists, so every position yields null.
     */
    @Override
    public String getPositionText(int position) {
        return null;
    }

    /**
     * Writes the same field as setDropDownMenu; whichever call comes last decides which menu
     * submit closes.
     */
    @Override
    public void bindDropDownMenu(DropDownMenu dropDownMenu) {
        this.dropDownMenu=dropDownMenu;
    }

    @Override
    public void menuOpen() {
    }

    @Override
    public void menuClose() {
    }

    /**
     * Optional listener; submit and reset skip it when null.
     */
    private Callback callback;

    public void setOnCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the "yyyy-MM-dd" texts of both rows, either of which may be empty.
     */
    public interface Callback {
        public void onRange(String startDate,String endDate);
    }
    private DropDownMenu dropDownMenu;
    public void setDropDownMenu(DropDownMenu dropDownMenu) {
        this.dropDownMenu = dropDownMenu;
    }
}
