/*
 * Loads the events of the activity model held by BaseAddDistribution and shows one
 * AddDistributionFragment per event in a tabbed ViewPager. getActivityEvents requests them by
 * actId, with the NetworkErrView as both loader and retry trigger. loadSuccess builds the pager;
 * if there are no events, or on error code 102, showNotE shows an error dialog and then the error
 * view. Public helpers open the region picker and a reusable option wheel, and toNext opens
 * AddDistributionPreviewActivity with a settlement response. The call field holds the latest
 * events request so finish can cancel it.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.ADTTransformer;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.distribution.release.AddDistributionFragment;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.entity.ActivieEventsResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSettlementResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 弃用
 */
@Deprecated
public class AddEditDistributionActivity extends BaseAddDistribution {
    private TextView actNm;
    private ViewPager vp;
    private MFragmentPagerAdapter mAdapter;
    private SlidingTabLayout stl;
    private NetworkErrView nev;
    private List<ActivieEventsModel> events;
    private OptionsPickerView wheel;
    /**
     * Holds only the most recent events request; a retry replaces it, and finish cancels whatever
     * is stored here.
     */
    Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_distribution);
        addBackActionButton(this);
        actNm = (TextView) findViewById(R.id.aaed_tv);
        vp = (ViewPager) findViewById(R.id.aaed_vp);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one is
        // still kept alive.
        vp.setOffscreenPageLimit(0);
        vp.setPageTransformer(true, new ADTTransformer());
        stl = (SlidingTabLayout) findViewById(R.id.aaed_stl);
        stl.setMaxLine(2);
        nev = (NetworkErrView) findViewById(R.id.aaed_nev);
        // A retry re-issues the same events request and overwrites call.
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            public void onRetry() {
                getActivityEvents();
            }
        });
        getActivityEvents();
        // Prepares the region data that showSelectAddressAlert later shows through the same
        // SelectAddressUtils singleton.
        SelectAddressUtils.getInstance().initRegions(this);
    }

    private void getActivityEvents() {
        // activity comes from the "activity" extra read in BaseAddDistribution.onCreate and must
        // be non-null here.
        call = Request.getInstance().getApi().activityEvents(activity.getActId());
        Request.getInstance().request(116, call, new LoadingCallback<ActivieEventsResponse>() {
            @Override
            public void onSuccess(ActivieEventsResponse response) {
                loadSuccess(response);
            }

            @Override
            public void onFailure(FlowException error) {
                // The title is set on both success and failure. Code 102 is handled like an empty
                // event list, and other failures are left to the loader view.
                setActionBarTitle("上票信息");
                if (error.getCode() == 102)
                    showNotE();
            }
        }.addLoader(nev));
    }

    private void loadSuccess(ActivieEventsResponse response) {
        setActionBarTitle("上票信息");
        events = response.getEvents();
        // A null or empty list goes straight to showNotE, leaving the tabs, pager and name hidden.
        if (events != null && events.size() > 0) {
            actNm.setText(activity.getName());
            // The page count is fixed at events.size() when the adapter is built, and titles and
            // fragments are looked up in events by position, so the list must not shrink while
            // this adapter is in use.
            vp.setAdapter(mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), events.size()) {
                @Override
                public CharSequence initPageTitle(int position) {
                    return events.get(position).getTitle();
                }

                @Override
                public Fragment initFragment(int position) {
                    ActivieEventsModel event = events.get(position);
                    // Each fragment receives this activity as its host, the shared activity model
                    // and its own event.
                    return AddDistributionFragment.getInstance(AddEditDistributionActivity.this, AddDistributionFragment.class.getName(), activity, event);
                }
            });
            stl.setViewPager(vp);
            stl.setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);
            actNm.setVisibility(View.VISIBLE);
        } else
            showNotE();
    }

    private void showNotE() {
        // The error view with the same message appears only after the dialog's button is pressed.
        ConfirmDialogUtil.instance().showErrorDialog(this, "当前演出暂无场次!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                nev.setText("当前演出暂无场次!");
                nev.show();
            }
        });
    }

    /**
     * 联动地址选择
     * @param options1 省
     * @param options2 市
     * @param options3 区
     */
    public void showSelectAddressAlert(int options1, int options2, int options3, SelectAddressUtils.OnSelectAddressListener listener) {
        SelectAddressUtils.getInstance().showSelectAddressAlert(this, options1, options2, options3,  listener);
    }

    /**
     * 点击出来的筛选弹窗
     */
    public void showSelectWheel(ArrayList<ListPopItem> items, int selectPosition, OptionsPickerView.OnOptionsSelectListener listener) {
        // The picker is created once and reused. Each call resets its items, turns cycling off and
        // replaces the listener; a visible picker is dismissed and shown again, and the selection
        // is applied after show.
        if(wheel == null){
            wheel = new OptionsPickerView<ListPopItem>(this);
        }
        wheel.setPicker(items);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(listener);
        if(wheel.isShowing()){
            wheel.dismiss();
        }
        wheel.show();
        wheel.setSelectOptions(selectPosition);
    }

    public void toNext(DisSettlementResponse response) {
        // Because startActivity is overridden in BaseAddDistribution, the current reqData travels
        // with the response.
        Intent intent = new Intent(this, AddDistributionPreviewActivity.class);
        intent.putExtra("response", response);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Cancels only a request that has started and is not already cancelled, then finishes as
        // usual.
        if (call != null && call.isExecuted()) {
            if (!call.isCanceled())
                call.cancel();
        }
        super.finish();
    }
}
