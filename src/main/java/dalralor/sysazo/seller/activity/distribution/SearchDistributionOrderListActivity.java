/*
 * Lets the user search distribution orders by keyword, driving a DistributionOrderFragment found
 * by id in its layout through that fragment's OnRefreshListener. A non-blank search submits the
 * keyword, and any text change clears the rows shown. A RESULT_OK from a started screen is passed
 * on to this screen's caller and reloads the list.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.SearchBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public class SearchDistributionOrderListActivity extends BaseActivity {

    private DistributionOrderFragment fragment;
    private SearchBar searchBar;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchDistributionOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_distribution_order_list);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload passes null, so it runs without the search keyword and shows all orders for
        // the fragment's state.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            if (fragment != null) {
                DistributionOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(null);
                }
            }
        }
    }

    private void initView() {
        initActionBar();
        // The search listeners below read this field, so it must be set before any search event
        // arrives.
        fragment = (DistributionOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderList);
    }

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
                // The listener is null until the fragment has created its view, so a search before
                // then is dropped.
                DistributionOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                // Blank or whitespace-only keys are ignored and the current rows stay. For any
                // other key, the untrimmed text is what gets sent.
                if (key != null && !TextUtils.isEmpty(key.trim())) {
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(key);
                    }
                }
            }

            @Override
            public void onChanged(String key) {
                DistributionOrderFragment.OnRefreshListener onRefreshListener = fragment.getOnRefreshListener();
                if (onRefreshListener != null) {
                    // Every text change empties the list, so rows from an earlier keyword never
                    // sit next to different search text.
                    onRefreshListener.clear();
                }
            }
        });

    }

}
