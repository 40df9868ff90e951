/*
 * Dialog with two wheels for choosing a half-hour span from 07:00 to 22:00. Both wheels show the
 * same 31-entry list: options1 is the start and options2 is the end. Their selection listeners
 * call each other and move the opposite wheel to keep the start before the end after a scroll.
 * Submit reports both labels and both indices to OnTimeRangeSelectListener and dismisses, while
 * cancel only dismisses.
 */
package dalralor.sysazo.seller.widget.pickerview;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.pickerview.adapter.ArrayWheelAdapter;
import dalralor.sysazo.seller.widget.pickerview.lib.WheelView;
import dalralor.sysazo.seller.widget.pickerview.listener.OnItemSelectedListener;
import dalralor.sysazo.seller.widget.pickerview.view.BasePickerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 时间段选择器
 */
public class TimeRangePickerView extends BasePickerView implements View.OnClickListener {

    TextView tvTitle;
    WheelView options1;
    WheelView options2;
    Button btnSubmit;
    Button btnCancel;
    LinearLayout optionspicker;
    private ArrayList<String> mOptions1Items;
    /**
     * Set to 4 in initData and passed to every ArrayWheelAdapter the wheels receive.
     */
    int len;

    public TimeRangePickerView(Context context) {
        super(context);
        // Inflated into the base class's contentContainer; the lookups below search the returned
        // view.
        View v = LayoutInflater.from(context).inflate(R.layout.pickerview_time_range, contentContainer);
        //顶部标题
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        //自定义控件
        options1 = (WheelView) v.findViewById(R.id.options1);
        options2 = (WheelView) v.findViewById(R.id.options2);
        optionspicker = (LinearLayout) v.findViewById(R.id.optionspicker);

        // Both buttons share this class's onClick, which switches on their ids.
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        initData();

    }

    private void initData() {
        len = 4;
        //选项1
        mOptions1Items = getOptionDatas();
        // Both wheels take the same list instance, so an index means the same label on either
        // wheel.
        options1.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));//设置显示数据
        options1.setCurrentItem(0);//初始化时显示的数据
        // Cyclic scrolling is on for both wheels; the listeners below treat index 0 and the last
        // index as special cases.
        options1.setCyclic(true);
        //选项2
        options2.setAdapter(new ArrayWheelAdapter(mOptions1Items,len)); //设置显示数据
        // Start begins at index 0 (07:00) and end at index 1 (07:30). Ordering is only enforced by the selection
        // listeners once a wheel is scrolled.
        options2.setCurrentItem(1);
        options2.setCyclic(true);

        // Same text size on both wheels.
        int textSize = 25;
        options1.setTextSize(textSize);
        options2.setTextSize(textSize);

        // Runs when the start wheel settles on index. If the start passes the end, the end moves
        // to the entry after the start and its listener rechecks. At the last entry, 22:00,
        // nothing follows, so the start steps back through getUpIndex and the end takes index
        // instead. Equal indices move the end forward, except at the last entry, where the start
        // steps back and this listener rechecks.
        wheelListener_option1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int opt2Select = options2.getCurrentItem();
                // Example: end at 5 (09:30), start scrolled to 8 (11:00). Since 8 is not the last
                // index, 30, the end is set to options1.getNextIndex(8) and the end listener
                // checks that against start 8.
                if(index >opt2Select){
                    if(mOptions1Items.size()-1 == index){
                        int upIndex = options1.getUpIndex(index);
                        options1.setCurrentItem(upIndex);
                        options2.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        options2.setCurrentItem(index);
                    }else{
                        options2.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        int nextIndex = options1.getNextIndex(index);
                        options2.setCurrentItem(nextIndex);
                        // The listeners may call each other repeatedly; a call does nothing once
                        // the start index is below the end index.
                        wheelListener_option2.onItemSelected(nextIndex);
                    }
                }else if(index == opt2Select){
                    if(mOptions1Items.size()-1 == index){
                        int upIndex = options1.getUpIndex(index);
                        options1.setCurrentItem(upIndex);
                        wheelListener_option1.onItemSelected(upIndex);
                    }else{
                        options2.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        int nextIndex = options2.getNextIndex(index);
                        options2.setCurrentItem(nextIndex);
                        wheelListener_option2.onItemSelected(nextIndex);
                    }
                }
            }
        };

        // Runs when the end wheel settles on index. If the end falls below the start at index 0,
        // 07:00, the end moves to the next entry and the start goes to 0. Otherwise the start
        // moves to the entry before the end and the start listener rechecks. Equal indices move
        // the end forward and recheck at 0; anywhere else the start steps back.
        wheelListener_option2 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int opt1Select = options1.getCurrentItem();
                // Example: start at 6 (10:00), end scrolled to 3 (08:30). Since 3 is not 0, the
                // start is set to options2.getUpIndex(3) and the start listener rechecks it
                // against end 3.
                if(index < opt1Select){
                    if(index == 0){
                        int nextIndex = options2.getNextIndex(index);
                        options2.setCurrentItem(nextIndex);
                        options1.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        options1.setCurrentItem(index);
                    }else{
                        options1.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        int upIndex = options2.getUpIndex(index);
                        options1.setCurrentItem(upIndex);
                        wheelListener_option1.onItemSelected(upIndex);
                    }
                }else if(index == opt1Select){
                    if(index == 0){
                        int nextIndex = options2.getNextIndex(index);
                        options2.setCurrentItem(nextIndex);
                        wheelListener_option2.onItemSelected(nextIndex);
                    }else{
                        options1.setAdapter(new ArrayWheelAdapter(mOptions1Items,len));
                        int upIndex = options1.getUpIndex(index);
                        options1.setCurrentItem(upIndex);
                        wheelListener_option1.onItemSelected(upIndex);
                    }
                }
            }
        };

        //设置联动监听
        options1.setOnItemSelectedListener(wheelListener_option1);
        options2.setOnItemSelectedListener(wheelListener_option2);

    }

    /**
     * Each listener reaches the other through these fields; both are assigned in initData before
     * either is registered.
     */
    private OnItemSelectedListener wheelListener_option1;
    private OnItemSelectedListener wheelListener_option2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (timeRangeSelectListener != null) {
                    // Labels are looked up by the current indices, so indices 2 and 5 report
                    // "08:00" and "09:30".
                    timeRangeSelectListener.onTimeRangeSelect(mOptions1Items.get(options1.getCurrentItem()), options1.getCurrentItem(),
                            mOptions1Items.get(options2.getCurrentItem()), options2.getCurrentItem());
                }
                dismiss();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * Indices into the 31-entry list, 0 for 07:00 up to 30 for 22:00; setTimeRange(2, 5) selects
     * 08:00 to 09:30.
     */
    public void setTimeRange(int fromDate, int toDate){
        options1.setCurrentItem(fromDate);
        options2.setCurrentItem(toDate);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    private OnTimeRangeSelectListener timeRangeSelectListener;

    public void setOnTimeSelectListener(OnTimeRangeSelectListener timeRangeSelectListener) {
        this.timeRangeSelectListener = timeRangeSelectListener;
    }

    /**
     * fromDate and toDate carry list indices, not dates, beside the matching labels.
     */
    public interface OnTimeRangeSelectListener {
        void onTimeRangeSelect(String fromOption1, int fromDate, String toOption2, int toDate);
    }

    /**
     * Thirty-one half-hour labels from 07:00 to 22:00; index i is 07:00 plus i times 30 minutes.
     */
    private ArrayList<String> getOptionDatas() {
        ArrayList<String> options = new ArrayList<>();
        options.add("07:00");
        options.add("07:30");
        options.add("08:00");
        options.add("08:30");
        options.add("09:00");
        options.add("09:30");
        options.add("10:00");
        options.add("10:30");
        options.add("11:00");
        options.add("11:30");
        options.add("12:00");
        options.add("12:30");
        options.add("13:00");
        options.add("13:30");
        options.add("14:00");
        options.add("14:30");
        options.add("15:00");
        options.add("15:30");
        options.add("16:00");
        options.add("16:30");
        options.add("17:00");
        options.add("17:30");
        options.add("18:00");
        options.add("18:30");
        options.add("19:00");
        options.add("19:30");
        options.add("20:00");
        options.add("20:30");
        options.add("21:00");
        options.add("21:30");
        options.add("22:00");
        return options;
    }

}
