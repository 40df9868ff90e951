/*
 * Search screen for purchase orders. It hosts a PurchaseOrderFragment from the layout and drives
 * it only through the fragment's refresh listener. Submitting a search refreshes the list with the
 * keyword, and editing the query clears the list. The keyword is cached, so an OK result from
 * payment or request 10010 re-runs the same search and reports RESULT_OK back to the caller.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.SearchBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * 买已界面,搜索
 */
public class SearchPurchaseOrderListActivity extends BaseActivity {

    /**
     * Found by id in initView, so it must be declared in the layout before any listener uses it.
     */
    private PurchaseOrderFragment fragment;//列表即内容

    private SearchBar searchBar;//搜索
    /**
     * Last submitted key, kept even when it is blank, and reused by initData.
     */
    private String keyword;//搜索词缓存

    /**
     * Started for a result so the caller learns through RESULT_OK that orders may have changed.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, SearchPurchaseOrderListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_purchase_order_list);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result marks this screen's own result as OK. Only the two listed request codes
        // reload the list.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            switch (requestCode) {
                case PurchaseOrderMainActivity.REQUEST_CODE_ORDER_PAY:
                case 10010:
                    initData();
                    break;
            }
        }
    }

    private void initView() {
        initActionBar();
        fragment = (PurchaseOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderList);
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        XsqTools.systemTintPadding(this, findViewById(R.id.agts_systemTint));

        ActionbarButton back = (ActionbarButton) findViewById(R.id.agts_back);
        back.setIconImg(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBar = (SearchBar) findViewById(R.id.ls_search_bar);
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                keyword = key;
                // Null, empty or whitespace-only keys are cached but trigger no search.
                if (key == null || TextUtils.isEmpty(key.trim())) {
                    return;
                }
                PurchaseOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null)
                    onRefreshListener.onRefresh(key);
            }

            @Override
            public void onChanged(String key) {
                PurchaseOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null)
                    onRefreshListener.clear();
            }
        });
    }

    /**
     * Reloads with the cached keyword, which is null if no search was submitted yet, and passes it
     * on as it is.
     */
    private void initData() {
        PurchaseOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
        if (onRefreshListener != null)
            onRefreshListener.onRefresh(keyword);
    }
}
