/*
 * Shows a bottom-sliding dialog with a single wheel of ProvinceBean options and confirm and cancel
 * buttons. show(selectSVId, items) loads the items into the wheel and preselects the item whose
 * getOthers() equals selectSVId, falling back to the first item, before showing the dialog.
 * Confirm gives the registered listener the item at the wheel's current index and closes the
 * dialog; cancel only closes it. The wheel stays hidden until data has been loaded.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.dialog.silde.BaseSildeBottomDialog;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;
import dalralor.sysazo.seller.widget.pickerview.view.WheelOptions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class SingleRollerPop extends BaseSildeBottomDialog {
    /**
     * 确定和取消按钮
     */
    private View btnSubmit, btnCancel;

    private OnOptionsSelectListener optionsSelectListener;
    private View optionspicker;
    private WheelOptions wheelOptions;

    private ArrayList<ProvinceBean> optionsItems;


    public SingleRollerPop(Activity activity) {
        super(activity);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_single_roller_pop, null);
    }

    @Override
    public void onInitContentView(View cv) {
        btnSubmit = cv.findViewById(R.id.btnSubmit);
        btnCancel = cv.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                    // The wheel position indexes the list stored by setData, so confirm depends on
                    // show having run first; only the first index is used because there is a
                    // single wheel.
                    optionsSelectListener.onOptionsSelect(optionsItems.get(optionsCurrentItems[0]));
                }
                // The dialog closes on confirm even when no listener is registered.
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        optionspicker = cv.findViewById(R.id.optionspicker);
        wheelOptions = new WheelOptions(optionspicker);
        // Kept hidden until setPicker makes the wheel visible, so an empty wheel is never shown.
        optionspicker.setVisibility(View.GONE);
    }

    /**
     * 设置选项选择的监听
     *
     * @param listener
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    /**
     * 设置选项的数据源
     *
     * @param optionsItems
     */
    private void setPicker(ArrayList<ProvinceBean> optionsItems) {
        // 选项
        wheelOptions.setPicker(optionsItems);
        // 是否循环滚动
        wheelOptions.setCyclic(false);
        // Shown only after the wheel has its items and cyclic scrolling is turned off.
        optionspicker.setVisibility(View.VISIBLE);

    }

    /**
     * 设置默认选中的项目
     */

    public void setSelectOptions(int option1) {
        // Only the first level is used; the second and third level positions are always passed as
        // 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    /**
     * 显示选择框
     */
    public void show(String selectSVId, ArrayList<ProvinceBean> optionsItems) {
        setData(selectSVId, optionsItems);
        super.show();
    }

    /**
     * 设置数据并选中与selectSVId对应的项目
     *
     * @param selectSVId
     * @param optionsItems
     */
    private void setData(String selectSVId, ArrayList<ProvinceBean> optionsItems) {
        this.optionsItems = optionsItems;
        setPicker(optionsItems);
        // The items must be in the wheel before a position is selected, which is why setPicker
        // runs first.
        setSelectOptions(getVSIdposition(selectSVId, optionsItems));
    }

    /**
     * Searches linearly for the first item whose getOthers() equals selectSVId. For example, id
     * "b" against others ["a","b"] returns 1. A null id, a null list or no match returns 0, the
     * first item.
     */
    private int getVSIdposition(String selectSVId, ArrayList<ProvinceBean> data) {
        if (selectSVId != null && data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (selectSVId.equals(data.get(i).getOthers())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public interface OnOptionsSelectListener {
        public void onOptionsSelect(ProvinceBean options);
    }
}
