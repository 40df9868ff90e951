/*
 * Hosts the ticket-adding screen for one activity: it reads the activity detail from the intent,
 * builds the tab and page views, then loads the activity's events and turns each one into a tab.
 * It also checks for an unfinished unpaid settlement, and either reopens its preview or cancels
 * it. Sale ids whose cancel failed are kept in a comma-separated shared value under
 * "cancelSettlement" and are cancelled again, without asking, on the next launch. Fragments ask
 * for the shared option wheel by posting EventShowPop on EventBus, which reaches showSelectWheel.
 * On first use per account the screen shows a reparation description dialog once.
 */
package dalralor.sysazo.seller.activity.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.ADTTransformer;
import dalralor.sysazo.seller.activity.addtck.BaseAddTck;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.addtck.edit.AddPassTckFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.AddTckFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.BaseAddTckFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.model.EventShowPop;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.ActivieEventsResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamsReparationDesc;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.sysazo.tools.IyouLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 创建门票TP
 */
public class AddTckActivity extends BaseAddTck {

    private SlidingTabLayout stl;
    private ViewPager vp;
    /**
     * Set by loadSuccess; every pager position indexes into this list for both the tab title and
     * the fragment.
     */
    private List<ActivieEventsModel> events;
    private NetworkErrView nev;
    /**
     * Stays null if the intent lacks the "addTckTpData" extra; it is passed as is to every page
     * fragment.
     */
    private ActivieDetailResponse actModel;
    /**
     * Pending calls are kept so onDestroy can cancel them.
     */
    private Call activityEventsCall;
    private Call cancelSettlementCall;
    private Call unpaySettlementCall;
    /**
     * Cached reparation tip text, filled lazily by showReparationDesc.
     */
    private String tips;
    /**
     * Created on first use and reused for every EventShowPop.
     */
    private OptionsPickerView wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tck);

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // readIntent must run before initData, because actModel is handed to page fragments;
        // initView must also run first, because the events request attaches nev as its loader.
        readIntent();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops fragment events from reaching a destroyed activity, and cancelling
        // stops late callbacks from touching its views.
        EventBus.getDefault().unregister(this);

        Request.getInstance().requestCancel(activityEventsCall, unpaySettlementCall);

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventShowPop event) {
        showSelectWheel(event.listPopItems, event.selectedIndex, event.onOptionsSelectListener);
    }

    private void readIntent() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("addTckTpData")) {
            actModel = (ActivieDetailResponse) b.getSerializable("addTckTpData");
            b.clear();
        }
    }

    private void initView() {
        addBackActionButton(this);
        initContentView();
    }

    private void initContentView() {
        vp = (ViewPager) findViewById(R.id.aaet_vp);
        // ViewPager raises values below 1 to 1, so the neighbouring pages are still built.
        vp.setOffscreenPageLimit(0);
        vp.setPageTransformer(true, new ADTTransformer());
        stl = (SlidingTabLayout) findViewById(R.id.aaet_stl);
        // Lets long event titles wrap onto two lines in the tabs.
        stl.setMaxLine(2);
        nev = (NetworkErrView) findViewById(R.id.aaet_nev);
        // Retry reissues the events request, which reattaches nev as its loader.
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {

            @Override
            public void onRetry() {
                getActivityEvents();
            }
        });
    }

    private void initData() {
        // Both requests start together; neither response waits for the other.
        unpaySettlement();
        getActivityEvents();
        // The key is the fixed prefix followed by the account, so each account on this device sees
        // the dialog once, and the flag is saved as soon as the dialog is shown, not when it is
        // dismissed.
        String key = "firt_add_tck" + UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        boolean shownBefore = ShareValueUtils.getBoolean(this, key, false);
        if (!shownBefore) {
            showReparationDesc();
            ShareValueUtils.saveBoolean(this, key, true);
        }
    }

    private void getActivityEvents() {
        activityEventsCall = Request.getInstance().getApi().activityEvents(reqModel.temporaryInfo.actCode);
        // onFailure is empty; nev, attached through addLoader, offers the retry that calls this
        // method again.
        Request.getInstance().request(116, activityEventsCall,
                new LoadingCallback<ActivieEventsResponse>() {

                    @Override
                    public void onSuccess(ActivieEventsResponse data) {
                        loadSuccess(data);
                    }

                    @Override
                    public void onFailure(FlowException e) {
                    }
                }.addLoader(nev));
    }

    /**
     * Replaces any earlier adapter, so a retry rebuilds all pages; an empty event list gives zero
     * tabs.
     */
    private void loadSuccess(ActivieEventsResponse data) {
        // Uses the activity name from the inherited reqModel, not actModel.
        setActionBarTitle(reqModel.temporaryInfo.actName);
        events = data.getEvents();
        vp.setAdapter(new MFragmentPagerAdapter(
                getSupportFragmentManager(), events.size()) {

            @Override
            public CharSequence initPageTitle(int position) {
                return events.get(position).getTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                ActivieEventsModel eventModel = events.get(position);
                Fragment fragment;
                // Passed events get the AddPassTckFragment page and all others get AddTckFragment;
                // both receive the same two models.
                if (eventModel.isPassed()) {
                    fragment = BaseAddTckFragment.getInstance(AddTckActivity.this,
                            AddPassTckFragment.class.getName(),
                            actModel, eventModel);
                } else {
                    fragment = BaseAddTckFragment.getInstance(AddTckActivity.this,
                            AddTckFragment.class.getName(),
                            actModel, eventModel);
                }
                return fragment;
            }
        });
        // Binding must follow setAdapter so the tabs read the new page titles.
        stl.setViewPager(vp);

        stl.setVisibility(View.VISIBLE);
        vp.setVisibility(View.VISIBLE);
        // Pager and tabs stay hidden until the first load succeeds; the pager is then stretched to
        // fill its FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        vp.setLayoutParams(lp);
    }

    /**
     * Each call replaces the items and listener on the shared wheel; if it is already open it is
     * closed and reopened so the new data shows, and the selection is applied after show, so
     * selectPosition 2 highlights the third item.
     */
    public void showSelectWheel(ArrayList<ListPopItem> items,
                                int selectPosition,
                                OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        if (wheel == null)
            wheel = new OptionsPickerView<>(this);
        wheel.setPicker(items);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(onOptionsSelectListener);
        if (wheel.isShowing())
            wheel.dismiss();
        wheel.show();
        wheel.setSelectOptions(selectPosition);
    }

    /**
     * Asks the server for an unpaid settlement left from an earlier session.
     */
    private void unpaySettlement() {
        unpaySettlementCall = Request.getInstance().getApi().postUnPaySettlementV38();
        Request.getInstance().request(232,unpaySettlementCall,new LoadingCallback<SettlementPreviewModel>() {
            @Override
            public void onSuccess(final SettlementPreviewModel response) {
                final String saleId = response.getSaleId();
                // The stored list grows by saleId plus a comma on each failed cancel, so failures
                // for "A" then "B" leave "A,B,".
                String cancelSettlementFailureCd = ShareValueUtils.getString(AddTckActivity.this,"cancelSettlement","");
                // 如果曾经全部项取消失败的saleId
                if(ShareValueUtils.hasListedId(cancelSettlementFailureCd, saleId)){
                    cancelSettlement(saleId);
                } else {
                    // Otherwise the user chooses between continuing to the preview with this
                    // response and cancelling the sale.
                    ConfirmDialogUtil.instance().showConfirmDialog(AddTckActivity.this, null, "上次上票操作未完成，\n需要继续进行吗？",
                            null, "继续", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    IntentAction.toAddTckPreview(AddTckActivity.this, response);
                                }
                            }, "不继续", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cancelSettlement(saleId);
                                }
                            },null, false);
                }
            }

            @Override
            public void onFailure(FlowException e) {
                // A failed check is only logged; the screen carries on.
                IyouLog.e("ApiEnum.UNPAY_SETTLEMENT", e.getMessage());
            }
        });
    }

    //取消未支付销售，并记录取消失败的saleId
    private void cancelSettlement(final String saleId) {
        cancelSettlementCall = Request.getInstance().getApi().cancelSettlement(saleId);
        Request.getInstance().request(122,cancelSettlementCall,new LoadingCallback() {
            @Override
            public void onSuccess(Object response) {
                // On success the id is dropped from the failure list, and the list is saved back
                // even when unchanged.
                String cancelSettlementFailureCd = ShareValueUtils.getString(AddTckActivity.this,"cancelSettlement","");
                if(ShareValueUtils.hasListedId(cancelSettlementFailureCd, saleId)){
                    cancelSettlementFailureCd = ShareValueUtils.withoutListedId(cancelSettlementFailureCd, saleId);
                }
                ShareValueUtils.saveString(AddTckActivity.this,"cancelSettlement",cancelSettlementFailureCd);
            }

            @Override
            public void onFailure(FlowException e) {
                String cancelSettlementFailureCd = ShareValueUtils.getString(AddTckActivity.this,"cancelSettlement","");
                // The check keeps each id in the list at most once, however many times its cancel
                // fails.
                if(!ShareValueUtils.hasListedId(cancelSettlementFailureCd, saleId)){
                    cancelSettlementFailureCd += saleId+",";
                }
                ShareValueUtils.saveString(AddTckActivity.this,"cancelSettlement",cancelSettlementFailureCd);
            }
        });
    }

    public void showReparationDesc() {
        // The tip is read from system params only while still empty; if that param is missing,
        // tips stays empty and the dialog shows no message.
        if (XsqTools.isNull(tips)) {
            SysParamsReparationDesc reparationDesc = SysParamsSharedUtils.getInstance()
                    .getObjectSysParam(new ParamLoader<>(EnumSystemParam.REPARATION_DESC));
            if (reparationDesc != null) {
                tips = reparationDesc.getTip();
            }
        }
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                ViewUtils.getString(R.string.str_reparation_desc),
                tips,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
    }
}
