/*
 * Bank picker: loads the bank list from SysParamsSharedUtils, shows it in a recycler list, filters
 * it by name as the user types, and returns the tapped bank. A selection is delivered two ways: as
 * an extra under INTENT_KEY_BANK in the result intent, and as a BankEvent carrying the bank's name
 * on the default EventBus. bankList keeps the full set, while temporaryList is reused as the
 * filtered list handed to the adapter.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.MyBankListAdapter;
import dalralor.sysazo.seller.model.ebus.BankEvent;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.layout.SearchBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellalor.myrecycleview.listview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择银行卡
 */

public class SelectBankActivity extends ActionBarActivity {
    /**
     * Key the chosen SysParamBank is stored under in the result intent; callers must read the
     * extra with this same key.
     */
    public static String INTENT_KEY_BANK = "bank";//获取数据key

    private SearchBar sbSearch;
    private MyRecycleView mrvBankList;
    private View tips;
    private MyBankListAdapter adapter;

    private List<SysParamBank> bankList;
    /**
     * Cleared and refilled on every search, so the adapter may hold this same instance between
     * searches.
     */
    private List<SysParamBank> temporaryList = new ArrayList<>();//从bankList过滤出来的list

    /**
     * Started without a result, the caller learns the selection only through the posted BankEvent.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SelectBankActivity.class);
        context.startActivity(intent);
    }

    /**
     * Started for a result, the caller also receives the bank as an extra in onActivityResult.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelectBankActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        addBackActionButton(this);
        setActionBarTitle(R.string.str_select_bank_list);
        sbSearch = (SearchBar) findViewById(R.id.sb_search);
        sbSearch.setBackgroundResource(android.R.color.transparent);
        mrvBankList = (MyRecycleView) findViewById(R.id.mrv_bank_list);
        // Paging is turned off because the whole list is loaded at once in initData().
        mrvBankList.setNeedLoadingMore(false);//关闭加载更多
        mrvBankList.canNotLoad();
        // The adapter starts with a null list; initData() supplies the real one after the
        // listeners are attached.
        mrvBankList.setAdapter(adapter = new MyBankListAdapter(this, null, R.layout.item_bank_list));
        tips = findViewById(R.id.tips);
    }

    private void initListener() {
        //搜索
        sbSearch.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyWord) {
                searchBankList(keyWord);
            }

            @Override
            public void onChanged(String keyWord) {
                searchBankList(keyWord);
            }
        });

        //选择
        adapter.setOnItemClickLinstener(new MyBankListAdapter.OnItemClickLinstener() {
            @Override
            public void setOnItemClick(SysParamBank paramBank) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_BANK, paramBank);
                setResult(RESULT_OK, intent);
                // Posted in addition to setting the result, so listeners that did not start this
                // screen for a result still receive the bank name.
                EventBus.getDefault().post(new BankEvent(paramBank.getName()));
                finish();
            }
        });

        mrvBankList.setOnRecyclerViewScollledLinstener(new MyRecycleView.RecyclerviewOnScrollLinstener() {
            @Override
            public void onScrollTopUp() {

            }

            @Override
            public void onScrollTopDown() {

            }

            @Override
            public void onScrollY(int y) {

            }

            @Override
            public void onMyScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll hides the keyboard; horizontal-only movement (dy == 0)
                // leaves it open.
                if (dy != 0) {
                    XsqTools.hideSoftInputFromWindow(SelectBankActivity.this);
                }
            }
        });
    }

    //查找银行
    private void searchBankList(String key) {
        temporaryList.clear();//清空
        // An empty key, or no loaded banks, shows the full list (or an empty one) and always hides
        // the no-result tip.
        if (XsqTools.isNull(key) || XsqTools.isNull(bankList)) {//如果此刻是空，则显示全部
            if (!XsqTools.isNull(bankList)) {
                adapter.setList(bankList);
            } else {
                // Passes an empty list rather than null when no bank data exists.
                adapter.setList(new ArrayList<SysParamBank>());
            }
            ViewUtils.changeVisibility(tips, View.GONE);
        } else {
            temporaryList.clear();
            for (SysParamBank sysParamBank : bankList) {
                String name = sysParamBank.getName();
                // Case-sensitive substring match: key "abc" matches a name "xabcy" but not "ABC".
                if (name.contains(key)) {
                    temporaryList.add(sysParamBank);
                }
            }//从bankList过滤出来的list
            adapter.setList(temporaryList);
            // The tip becomes visible only when a non-empty key matched no bank.
            ViewUtils.changeVisibility(tips, temporaryList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void initData() {
        sbSearch.setText(getString(R.string.str_pls_bank_name2));
        bankList = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamBank>(EnumSystemParam.BANK));
        // Shows the unfiltered list first; filtering only starts from search callbacks.
        adapter.setList(bankList);
    }
}
