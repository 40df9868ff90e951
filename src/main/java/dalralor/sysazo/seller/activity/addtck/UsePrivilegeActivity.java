/*
 * Reads a sale id and a preselected privilege code from the intent, asks the server for privilege
 * counts for that sale, and only then builds the screen. On success it makes two tabs titled with
 * the usable and unusable counts, and binds them to a ViewPager whose fragments come from
 * FragmentFactory by tab index with the same sale id and code. The action bar title and a
 * right-hand button that opens a usage page in the web view are set in that success step too.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.homepage.FragmentFactory;
import dalralor.sysazo.seller.model.TabMode;
import dalralor.sysazo.seller.model.addticket.PrivilegeNumRespModel;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 选择特权码页面
 */
public class UsePrivilegeActivity extends ActionBarActivity {

    /**
     * Index 0 is the usable tab and 1 the unusable tab; these positions are the indexes passed to
     * FragmentFactory.
     */
    private ArrayList<CustomTabEntity> mTabEntities;
    private CommonTabLayout tab;
    private ViewPager viewPager;
    private NetworkErrView nev;

    private String saleId;
    private String selectPriCode;

    {
        // Created at construction so initTab can clear and refill it.
        mTabEntities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_privilege);
        saleId = getIntent().getStringExtra("saleId");
        selectPriCode = getIntent().getStringExtra("selectPriCode");
        addBackActionButton(this);
        nev = (NetworkErrView) findViewById(R.id.aup_nev);
        tab = (CommonTabLayout) findViewById(R.id.aup_ctl);
        viewPager = (ViewPager) findViewById(R.id.aup_vp);

        getTotalNum();
    }

    private void initTab(PrivilegeNumRespModel data) {
        setActionBarTitle("使用特权码");
        // Removing any right button first keeps a single one if initTab runs again.
        removeRightActionButton();
        addRightActionButtonText(this, "使用说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(
                        AppNetworkEnvironment.getInstance().getH5BseUrl() + "/app/agent/member/useDesc.html",
                        "使用说明"
                );
            }
        });

        // Counts go into the titles, e.g. canUseTotal 3 gives "可用特权码(3)".
        String canuse = "可用特权码(" + data.getCanUseTotal() + ")";
        String notuse = "不可用特权码(" + data.getNonUseTotal() + ")";

        mTabEntities.clear();
        mTabEntities.add(new TabMode("0", canuse));
        mTabEntities.add(new TabMode("1", notuse));

        // The page count is fixed to the list size, two, when the adapter is made.
        viewPager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                return FragmentFactory.getInstance().getPrivilegeTabInstanceByIndex(position, saleId, selectPriCode);
            }
        });
        tab.setTabData(mTabEntities, viewPager);
        tab.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void getTotalNum() {
        Call<PrivilegeNumRespModel> call = Request.getInstance().getApi().getPrivilegeNum(saleId);
        Request.getInstance().request(125, call, new LoadingCallback<PrivilegeNumRespModel>() {
            @Override
            public void onSuccess(PrivilegeNumRespModel response) {
                initTab(response);
            }

            // Does nothing, so tabs and pager keep their layout visibility; nev is attached as
            // this request's loader.
            @Override
            public void onFailure(FlowException t) {

            }
        }.addLoader(nev));
    }
}
