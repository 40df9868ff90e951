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
    private OptionsPickerView BankPicker;
    private ArrayList<ListPopItem> securityAnswers;

    private void initData() {
        // The list is built once per singleton from the stored BANK system parameters. If those
        // parameters are null, an empty list is cached and never rebuilt.
        if (securityAnswers == null) {
            securityAnswers = new ArrayList<>();
            List<SysParamBank> questions = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<>(EnumSystemParam.BANK));
            if (questions != null) {
                for(SysParamBank question : questions) {
                    ListPopItem item = new ListPopItem();
                    // The id is the list position from indexOf. That returns the first equal
                    // element, so equal entries all get the same id.
                    item.setId(questions.indexOf(question));
                    item.setItemID(question.getCode());
                    item.setTitle(question.getName());
                    securityAnswers.add(item);
                }
            }
        }
    }

    public void showBankPicker(Context context, int position, final OnSelectBankListener l) {
        initData();

        if (BankPicker == null) {
            BankPicker = new OptionsPickerView(context);
        } else {
            // The picker is rebuilt when the caller's context differs from the one it was created
            // with.
            if (!context.equals(BankPicker.getActivity())) {
                BankPicker = new OptionsPickerView(context);
            }
        }
        BankPicker.setPicker(securityAnswers);
        BankPicker.setCyclic(false);
        //监听确定选择按钮
        BankPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (l != null) {
                    // options1 indexes securityAnswers. Only the title is passed on; the code in
                    // itemID is not.
                    l.onSelect(options1, securityAnswers.get(options1).getTitle());
                }
            }
        });
        //设置默认位置
        BankPicker.setSelectOptions(position);
        BankPicker.show();
    }

    public interface OnSelectBankListener {
        void onSelect(int position, String title);
    }
}
