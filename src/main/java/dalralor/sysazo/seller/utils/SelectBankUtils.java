/*
 * Builds a bank list once from the stored system parameters and shows it in a single-column
 * picker, reporting the chosen index and bank name to a listener. The singleton keeps both the
 * list and the picker, rebuilding the picker only when a different Context is passed.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择银行
 */
public class SelectBankUtils {

    /**
     * 单例
     */
    private static class Holder{
        /**
         * Holder-class singleton: the JVM creates INSTANCE on the first getInstance call, and
         * every caller shares the cached bank list.
         */
        static final SelectBankUtils INSTANCE = new SelectBankUtils();
    }

    private SelectBankUtils() {

    }

    public static SelectBankUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 选择银行
     */
    private OptionsPickerView bankPicker;
    /**
     * Filled once by initData. If the stored parameter list is null, the list stays empty but
     * non-null, so it is never reloaded.
     */
    private ArrayList<ListPopItem> bankItems;

    private void initData() {
        if (bankItems == null) {
            bankItems = new ArrayList<>();
            List<SysParamBank> banks = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<>(EnumSystemParam.BANK));
            if (banks != null) {
                for(SysParamBank bank : banks) {
                    ListPopItem item = new ListPopItem();
                    // The id is the result of indexOf, which equals the loop position unless an
                    // earlier element counts as equal to this bank.
                    item.setId(banks.indexOf(bank));
                    item.setItemID(bank.getCode());
                    item.setTitle(bank.getName());
                    bankItems.add(item);
                }
            }
        }
    }

    public void showBankPicker(Context context, int position, final OnSelectBankListener l) {
        initData();

        if (bankPicker == null) {
            bankPicker = new OptionsPickerView(context);
        } else {
            // A picker built for another context is replaced rather than reused.
            if (!context.equals(bankPicker.getActivity())) {
                bankPicker = new OptionsPickerView(context);
            }
        }
        bankPicker.setPicker(bankItems);
        bankPicker.setCyclic(false);
        //监听确定选择按钮
        bankPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (l != null) {
                    // options1 indexes bankItems. Only the title is passed on; the code in
                    // itemID is not.
                    l.onSelect(options1, bankItems.get(options1).getTitle());
                }
            }
        });
        //设置默认位置
        bankPicker.setSelectOptions(position);
        // The picker is shown on every call, with the list and selection reset first.
        bankPicker.show();
    }

    public interface OnSelectBankListener {
        void onSelect(int position, String title);
    }
}
