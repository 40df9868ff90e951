/*
 * Shows the ticket-selection screen for one distributed activity. It reads a DisListModel from the
 * intent, asks the server for that activity's session list, and builds one tab per session, each
 * page a DisTickFragment given that session's model. Once the tabs exist, two action-bar buttons
 * appear: one flips a sort flag between "0" and "1" and passes it to the visible page's fragment;
 * the other fetches prices for the visible session and opens a price dialog whose choice goes to
 * that same fragment. The seat icon opens a seat map for the visible session, and a FinishEvent on
 * the EventBus closes the screen.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.distribution.buy.DisTickFragment;
import dalralor.sysazo.seller.model.DisEventModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.distribution.DisListModel;
import dalralor.sysazo.seller.model.distribution.PriceResponse;
import dalralor.sysazo.seller.model.distribution.SessionResponse;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.dialog.silde.SeatMapDialog;
import dalralor.sysazo.seller.widget.dialog.silde.SelectPriceDialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 选择票品
 */
public class SelectTicketActivity extends ActionBarActivity implements View.OnClickListener {
    private ImageView ivSeat;
    private ViewPager nvpTicket;
    private SlidingTabLayout sltSession;
    /**
     * Intent extra key under which the caller passes the whole serialized DisListModel, not a
     * plain code string; actCode and actName are read from it.
     */
    public static final String ACTCODE = "actCode";
    /**
     * Activity-wide sort flag. It starts at "0", so the first press of the sort button sends "1"
     * to the visible page.
     */
    private String typePrice = "0";
    private SeatMapDialog mapDialog;
    private SelectPriceDialog priceDialog;
    /**
     * Replaced on each successful price request and read by pricePop right after.
     */
    private List<PriceModel> priceModels;
    private String actCode;
    private String actName;
    private DisListModel disListModel;
    /**
     * Session list backing the tabs. It stays null until the first non-empty session response,
     * which is what seatPop and the price button check.
     */
    private List<DisEventModel> eventsModels;
    private MFragmentPagerAdapter sessionTabAdapter;

    private TextView tvTitle;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tic);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initIntent must run first, because initView puts actName into the title and getSession
        // needs actCode.
        initIntent();
        initView();
        iniListener();
        // With an empty actCode no request is made, so there are no tabs and no sort or price
        // buttons.
        if (!TextUtils.isEmpty(actCode))
            getSession(actCode);
    }

    private void iniListener() {
        ivSeat.setOnClickListener(this);
        nvpTicket.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //viewpager 切屏刷新
                Fragment fragment = sessionTabAdapter.getFragments()[nvpTicket.getCurrentItem()];
                if (fragment != null) {
                    DisTickFragment disfragment = (DisTickFragment) fragment;
                    disfragment.rePostDisTicList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 根据actCode获得场次信息列表
     */
    private void getSession(String actCode) {
        Call<SessionResponse> call = Request.getInstance().getApi().postDisEvnList(actCode);
        // Sessions come back through the shared Request helper under tag 310. Non-null data builds
        // the tabs, and a failure only shows the error text.
        Request.getInstance().request(310, call, new LoadingCallback<SessionResponse>() {

            @Override
            public void onSuccess(SessionResponse response) {
                List<DisEventModel> models = response.getData();
                if (models != null)
                    initTab(models);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());

            }
        });
    }

    /**
     * 根据场次信息刷新tab
     *
     * @param models 场次列表
     */
    private void initTab(List<DisEventModel> models) {
        // An empty list returns before any adapter is set, so eventsModels and the tabs keep their
        // earlier state.
        if (models == null || models.isEmpty()) {
            return;
        }
        eventsModels = models;
        // The page count is fixed to the session count. Titles are rendered from HTML. Each
        // fragment is built for its position with that session's model, after it is stamped with
        // actName and the activity image URL, under the "ticket" key.
        nvpTicket.setAdapter(sessionTabAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), eventsModels.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return Html.fromHtml(eventsModels.get(position).getTitle());
            }

            @Override
            public Fragment initFragment(int position) {
                DisEventModel model = eventsModels.get(position);
                model.setActName(actName);
                model.setActImgUrl(disListModel.getActImgUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("ticket", model);
                DisTickFragment fragment = new DisTickFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        });
        sltSession.setViewPager(nvpTicket);

        // The right-hand buttons exist only after sessions load. Existing ones are removed before
        // the sort and price buttons are added.
        mActionBar.removeRightActionButton();
        mActionBar.addRightActionButtonDrawable(R.drawable.icon_sort_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" becomes "1" and "1" becomes "0". Because the flag is shared, switching tabs
                // and pressing again sends the flipped value to the new page, not that page's own
                // last value.
                typePrice = TextUtils.equals(typePrice, "0") ? "1" : "0";
                Fragment fragment = sessionTabAdapter.getFragment(nvpTicket.getCurrentItem());
                if (fragment != null) {
                    ((DisTickFragment) fragment).setSort(typePrice);
                }
            }
        });

        mActionBar.addRightActionButtonDrawable(R.drawable.icon_price_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prices are requested for the session of the tab shown at the moment of the
                // click.
                if (eventsModels != null)
                    postDisPricList(eventsModels.get(nvpTicket.getCurrentItem()).getEventId());
            }
        });

    }


    private void initIntent() {
        // The cast expects the extra to be a DisListModel; actCode and actName both come from it.
        disListModel = (DisListModel) getIntent().getSerializableExtra(ACTCODE);
        actCode = disListModel.getActCode();
        actName = disListModel.getActName();
    }

    private void initView() {
        ivSeat = (ImageView) findViewById(R.id.iv_seat);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sltSession = (SlidingTabLayout) findViewById(R.id.stl_session);
        nvpTicket = (ViewPager) findViewById(R.id.nvp_ticket);


        tvTitle.setText(actName);
        mActionBar = getMActionBar();
        mActionBar.addBackActionButton();
        mActionBar.setActionBarTitle("选择票品");
    }

    /**
     * 价格获取
     */
    private void postDisPricList(String eventId) {
        Call<PriceResponse> call = Request.getInstance().getApi().postDisPricList(eventId);
        Request.getInstance().request(312, call, new LoadingCallback<PriceResponse>() {

            @Override
            public void onSuccess(PriceResponse response) {
                // Each success stores the new list and reopens the dialog. Null data makes
                // pricePop show nothing.
                priceModels = response.getData();
                pricePop();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());

            }
        });
    }

    private void seatPop() {
        // The seat map dialog is created once and reused; each show passes the event id of the
        // visible session.
        if (eventsModels != null) {
            DisEventModel model = eventsModels.get(nvpTicket.getCurrentItem());
            if (model != null) {
                String id = model.getEventId();
                if (mapDialog == null) mapDialog = new SeatMapDialog(this);
                mapDialog.show(id);
            }
        }
    }

    private void pricePop() {
        if (priceModels != null) {
            // The dialog and its listener are built once. The listener reads the current page when
            // a price is checked, so the choice applies to whichever tab is visible then, not the
            // tab whose prices were loaded.
            if (priceDialog == null) {
                priceDialog = new SelectPriceDialog(this);
                priceDialog.setOnPriceCheckListener(new SelectPriceDialog.OnPriceCheckListener() {

                    @Override
                    public void check(String did) {
                        Fragment fragment = sessionTabAdapter.getFragments()[nvpTicket.getCurrentItem()];
                        if (fragment != null) {
                            DisTickFragment disfragment = (DisTickFragment) fragment;
                            disfragment.setSelectPrice(did);
                        }

                    }
                });
            }

            // Each show gets the latest price list, so a reused dialog reflects the last request.
            priceDialog.setPrice(priceModels);
            priceDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seat:
                seatPop();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Only FinishEvent closes the screen; other BaseEvent types are ignored.
        if (event instanceof FinishEvent) {
            finish();
        }
    }


}
