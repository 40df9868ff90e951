/*
 * Search screen that hosts a DistributionStockFragment and drives it through the fragment's
 * OnRefreshListener. A submitted non-blank keyword refreshes the fragment with that keyword, and
 * every text change clears its list. When the hang-ticket screen returns RESULT_OK, this screen
 * sets RESULT_OK for its own caller and reruns the last stored keyword.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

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

public class SearchDistributionStockActivity extends BaseActivity{

    private SearchBar searchBar;
    private DistributionStockFragment fragment;
    /**
     * Last submitted key, stored even when blank, and reused to refresh after the hang-ticket
     * screen returns.
     */
    private String keyword;

    public static void startActivityForResult(Activity context, int requestCode){
        Intent intent = new Intent(context, SearchDistributionStockActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_distribution_stock);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the hang-ticket request is handled, and any other request or
        // result code is ignored.
        if (Activity.RESULT_OK == resultCode){
            if (NewDistributionStockActivity.REQUEST_CODE_HANG_TCK == requestCode){
                // Marks this screen's own result OK so the screen that opened it also receives
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                DistributionStockFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null){
                    onRefreshListener.onRefresh(keyword);
                }
            }
        }
    }

    private void initView(){
        initActionBar();
        // Found by its id in the inflated layout; the search callbacks and onActivityResult
        // dereference it, so this lookup must run in onCreate.
        fragment = (DistributionStockFragment) getSupportFragmentManager().findFragmentById(R.id.stock_list);
    }

    private void initActionBar(){
        XsqTools.systemTintPadding(this, findViewById(R.id.agts_systemTint));

        final ActionbarButton back = (ActionbarButton) findViewById(R.id.agts_back);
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
                // For example, "  " is stored as the keyword but triggers no refresh, because its
                // trimmed form is empty.
                keyword = key;
                DistributionStockFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (key != null && !TextUtils.isEmpty(key.trim()) && onRefreshListener != null ){
                    onRefreshListener.onRefresh(key);
                }
            }

            @Override
            public void onChanged(String key) {
                // Any edit empties the fragment's list, and results come back only on an explicit
                // search.
                DistributionStockFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null ){
                    onRefreshListener.clear();
                }
            }
        });
    }
}
