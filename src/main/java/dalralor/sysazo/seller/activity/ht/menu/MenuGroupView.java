/*
 * Titled group of mutually exclusive option buttons built from a list of IMenuOption. setData
 * takes a MenuStatusEntry, copies its group id, title and options, and keeps the entry so later
 * selections can write back the entry's normal checked index. setOptions rebuilds one button per
 * option in list order, and each button's view id is its list index. That is why the checked
 * button id returned by the option container can be used directly as an index into the stored
 * option list.
 */
package dalralor.sysazo.seller.activity.ht.menu;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

public class MenuGroupView<T extends IMenuOption> extends LinearLayout {
    /**
     * Title read from layout attributes; applied once the child views exist.
     */
    private String cTitle;

    private TextView groupTitle;
    private FlowRadioGroup groupOptions;

    /**
     * Options behind the current buttons; position i matches the button with id i.
     */
    private List<T> mgOptions;

    /**
     * Null until setData runs; setChecked writes the chosen index back into it.
     */
    private MenuStatusEntry entry;

    public MenuGroupView(Context context) {
        this(context, null);
    }

    public MenuGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs){
        initAttribute(attrs);
        initView();
        initData();
    }

    private void initAttribute(AttributeSet attrs){
        // Attribute index 0 of the styleable is taken as the title; recycle in finally releases
        // the TypedArray even if reading fails.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.TagLayout,0,0);
        try{
            cTitle          = ta.getString(0);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            ta.recycle();
        }
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_group_view,this);

        groupTitle      = (TextView)        findViewById(R.id.groupTitle);
        groupOptions    = (FlowRadioGroup)  findViewById(R.id.groupOptions);
    }

    private void initData(){
        setTitle(cTitle);
    }

    public void setTitle(String title){
        groupTitle.setText(title);
    }

    /**
     * Each button's initial checked state comes from its option's own flag.
     */
    public synchronized void setOptions(List<T> options){
        mgOptions = options;

        // Clears the old buttons so repeated calls replace the options instead of appending to
        // them.
        if ( getChildCount() > 0 )
            groupOptions.removeAllViews();
        if ( options != null && !options.isEmpty() ) {
            int leftMargin = getResources().getDimensionPixelOffset(R.dimen.button_padding);
            int len = options.size();
            for ( int i=0; i<len; i++ ) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                IMenuOption option = options.get(i);
                MenuOptionView menuOptionView = new MenuOptionView(getContext());
                menuOptionView.setButtonDrawable(null);
                menuOptionView.setBackgroundResource(R.drawable.menu_option_background_selector);
                menuOptionView.setTextColor(getResources().getColorStateList(R.color.menu_option_text_color_selector));
                // The button id equals the option's list index, so getCheckedOptionIndex can
                // return the id unchanged.
                menuOptionView.setId(i);
                menuOptionView.setText(option.getOptionName());
                menuOptionView.setChecked(option.getOptionChecked());
                // Spacing goes only between buttons: the first has no left margin, and each later
                // one is offset by button_padding.
                params.leftMargin = i > 0 ? leftMargin : 0;
                menuOptionView.setLayoutParams(params);
                groupOptions.addView(menuOptionView,params);
            }
        }
    }

    /**
     * Ignores each option's own flag and checks only the button at checkedIndex. A negative or
     * out-of-range value, such as -1, leaves every button unchecked.
     */
    public synchronized void setOptions(List<T> options,int checkedIndex) {
        mgOptions = options;

        if ( getChildCount() > 0 )
            groupOptions.removeAllViews();
        if ( options != null && !options.isEmpty() ) {
            int leftMargin = getResources().getDimensionPixelOffset(R.dimen.button_padding);
            int len = options.size();
            for (int i = 0; i < len; i++) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                IMenuOption option = options.get(i);
                MenuOptionView menuOptionView = new MenuOptionView(getContext());
                menuOptionView.setButtonDrawable(null);
                menuOptionView.setBackgroundResource(R.drawable.menu_option_background_selector);
                menuOptionView.setTextColor(getResources().getColorStateList(R.color.menu_option_text_color_selector));
                menuOptionView.setId(i);

                menuOptionView.setText(option.getOptionName());
                if ( i == checkedIndex ) menuOptionView.setChecked(true);

                params.leftMargin = i > 0 ? leftMargin : 0;
                menuOptionView.setLayoutParams(params);
                groupOptions.addView(menuOptionView, params);
            }
        }
    }

    /**
     * return the checked index of the options,if none checked then return -1
     * @return  -1 none checked . else success
     */
    public int getCheckedOptionIndex(){
        // Valid as an index only because setOptions assigns ids 0..n-1.
        return groupOptions.getCheckedRadioButtonId();
    }

    /**
     * return the checked entity of the options , if none checked then return null
     * @return  null    none checked
     */
    public IMenuOption getCheckedOptionData(){
        IMenuOption iMenuOption = null;
        try {
            // With nothing checked the index is -1, so get(-1) throws and null is returned. Null
            // options also end in null.
            iMenuOption = mgOptions.get(getCheckedOptionIndex());
        }catch (Exception e){
            e.printStackTrace();
        }
        return iMenuOption;
    }

    /**
     * An out-of-range index gives no child, and the failure is caught and only printed.
     */
    public void setChecked(int optionIndex,boolean checked){
        try {
            final RadioButton rb = (RadioButton) groupOptions.getChildAt(optionIndex);
            rb.setChecked(checked);
            // Records the index as the entry's normal selection even when checked is false. It
            // runs after the button change, so a missing entry still leaves the button changed.
            entry.setNormalCheckedIndex(optionIndex);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    public void clearChecked(){
        groupOptions.clearCheck();
    }

    public Integer getGroupId(){
        // Null until setGroupId or setData has stored a tag under menu_group_id.
        return (Integer)getTag(R.id.menu_group_id);
    }

    public void setGroupId(int groupId) {
        setTag(R.id.menu_group_id, groupId);
    }

    public void setData(@NonNull final MenuStatusEntry entry){
        this.entry = entry;
        setGroupId(entry.getGroupId());
        setTitle(entry.getTitle());
        // Uses the one-argument overload, so initial checks follow each option's own flag.
        setOptions(entry.getOptions());
    }

    public MenuStatusEntry getData(){
        return entry;
    }
}
