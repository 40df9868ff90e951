/*
 * Wraps a WheelOptions of up to three columns in a picker with confirm and cancel buttons. Callers
 * set the column lists, the start positions and the look before showing it. Confirm hands the
 * three current wheel positions to the listener and closes; cancel only closes. The positions are
 * indexes into the lists given to setPicker, not the items themselves.
 */
package dalralor.sysazo.seller.widget.pickerview;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.pickerview.view.BasePickerView;
import dalralor.sysazo.seller.widget.pickerview.view.WheelOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Picks one item from each of up to three wheels; "确定" reports the positions and closes,
 * "取消" only closes.
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    private final View btnSubmit;
    private final WheelOptions<T> wheelOptions;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelOptions = new WheelOptions<>(findViewById(R.id.optionspicker));
    }

    /**
     * The text shown between the cancel and confirm buttons.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
    }

    /**
     * With a single list, the second and third wheels are hidden.
     */
    public void setPicker(ArrayList<T> options1Items) {
        wheelOptions.setPicker(options1Items);
    }

    /**
     * Two columns: the third wheel is hidden because no third lists are passed.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, null, linkage);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    /**
     * Columns that are not given start at position 0. With linkage, the second and third lists are
     * first switched to those that belong to option1.
     */
    public void setSelectOptions(int option1) {
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * Each column wraps from its last item back to its first on its own.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    /**
     * Applies the same size, in sp, to all three wheels.
     */
    public void setTextSize(float size) {
        wheelOptions.setTextSize(size);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            // A hidden column still reports its wheel's current position.
            optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
