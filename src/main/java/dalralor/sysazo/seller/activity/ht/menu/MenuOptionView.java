/*
 * Radio button styled as a menu option, with a transparent button drawable and selector-based
 * background and text colour set in the constructor. setOption copies an option's label and
 * checked flag onto the button. MenuGroupView sets the same background and colour again when it
 * creates these buttons.
 */
package dalralor.sysazo.seller.activity.ht.menu;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MenuOptionView extends RadioButton {

    public MenuOptionView(Context context) {
        this(context, null);
    }

    public MenuOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs) {
        initAttribute(attrs);
        initView();
    }

    private void initAttribute(AttributeSet attrs) {

    }

    private void initView() {
        setButtonDrawable(android.R.color.transparent);
        setBackgroundResource(R.drawable.menu_option_background_selector);
        setTextColor(getResources().getColorStateList(R.color.menu_option_text_color_selector));
    }

    public void setOption(@NonNull final IMenuOption option) {
        setText(option.getOptionName());
        setChecked(option.getOptionChecked());
    }

}
