/*
 * Shows a searchable, paged list of venues. Tapping a venue slides in a second paged list with
 * that venue's activities, and tapping an activity hands its id to
 * ChooseActivieActivity.LoadActivieDetail. Venue paging is kept in params and isLoadMore, and
 * activity paging in activiesParams and activitiesLoadMore. The refresh and load-more listeners
 * set these before load() or loadActivie() sends a request, and the shared callbacks read them
 * again when the reply arrives. interfaceStatus records which list is in front and is reported to
 * the activity through locationSwitch. tagId numbers each venue selection so that replies
 * belonging to an earlier venue are dropped.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ChooseActivieActivity;
import dalralor.sysazo.seller.adapter.ActivieAdapter;
import dalralor.sysazo.seller.adapter.VenueAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.ActiviesRequest;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.model.VenueModel;
import dalralor.sysazo.seller.model.entity.GetVenueResponse;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.layout.SearchLayout;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ActivieVenueFragment extends BaseFragment implements
        View.OnClickListener {
    private SearchLayout searchLayout;
    private View activitie_lsit_layout, back_to_venue;
    private TextView venue_name, activie_totel, error_tip;

    private ChooseActivieActivity activity;
    private CusListView venueLv, activitLv;
    private VenueAdapter venueAdapter;
    private ActivieAdapter activitieAdapter;
    /**
     * True while the current venue request appends a further page. It is false for the first page,
     * a refresh or a search. Both venue callbacks branch on it, so it must be set before load() is
     * called.
     */
    private boolean isLoadMore;
    /**
     * Plays the same role for activity requests, and loadActivie's callbacks branch on it.
     */
    private boolean activitiesLoadMore;
    /**
     * The current venue query. Its page is raised before a load-more request and lowered again
     * when that page fails or comes back with a null venue list.
     */
    private ActivieVneueRequest params;
    private ActiviesRequest activiesParams;
    /**
     * Starts on the venue list and is changed by interfaceSwitch. The activity callbacks ignore
     * replies while it equals INTERFACE_STATUS_VENUE.
     */
    public int interfaceStatus = INTERFACE_STATUS_VENUE;
    public static final int INTERFACE_STATUS_VENUE = 1;
    public static final int INTERFACE_STATUS_ACTIVITIE = 2;
    /**
     * Page size for venue requests. The has-more checks in both callbacks compare against a
     * literal 10, not against this field.
     */
    int rowNum = 10;
    /**
     * Incremented on every venue tap. The activity callback is stamped with it when created, and
     * its handlers act only when the callback's tag still equals it. Example: venue A gives tag 2;
     * going back and tapping venue B gives 3, so a late reply tagged 2 is ignored.
     */
    int tagId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (ChooseActivieActivity) this.getActivity();
        // Reset on each new view, because the field can keep the value it had before the view was
        // destroyed.
        interfaceStatus = INTERFACE_STATUS_VENUE;
        View contentView = inflater.inflate(R.layout.fragment_activitie_venue,
                container, false);
        contentView.setOnTouchListener(this);
        initView(contentView);
        initListener();
        initData();
        tagId = 1;
        return contentView;
    }

    private void initView(View contentView) {
        searchLayout = (SearchLayout) contentView
                .findViewById(R.id.search_input_layout);
        activitie_lsit_layout = contentView
                .findViewById(R.id.activitie_lsit_layout);
        back_to_venue = contentView.findViewById(R.id.back_to_venue);
        venue_name = (TextView) contentView.findViewById(R.id.venue_name);
        activie_totel = (TextView) contentView.findViewById(R.id.activie_totel);
        venueLv = (CusListView) contentView.findViewById(R.id.venue_listview);
        activitLv = (CusListView) contentView
                .findViewById(R.id.activite_listview);
        error_tip = (TextView) contentView.findViewById(R.id.error_tip);
    }

    private void initListener() {
        back_to_venue.setOnClickListener(this);
        activitie_lsit_layout.setOnClickListener(this);
        searchLayout.setOnSearchListener(new SearchLayout.OnSearchListener() {

            @Override
            public void onSearch() {
                search();

            }
        });
        // region 更新場地列表數據
        venueLv.setOnItemClickListener(venueOnItemClickListener);
        venueLv.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with isLoadMore false, so the success handler
                // replaces the rows instead of appending. Passing false shows no loading dialog.
                isLoadMore = false;
                params.setPage(1);
                load(false);
            }
        });
        venueLv.setonLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so the callbacks must lower it again if
                // the page brings nothing.
                isLoadMore = true;
                params.setPage(params.getPage() + 1);
                load(false);
            }
        });
        // Load-more stays off until a reply returns a full page.
        venueLv.isHaveMoreDate(false);
        // endregion
        // region 活動列表數據
        activitLv.setOnItemClickListener(activiteOnItemClickListener);
        activitLv.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts activities at page 1, so the reply replaces the rows.
                activitiesLoadMore = false;
                activiesParams.setPage(1);
                loadActivie();
            }
        });
        activitLv.setonLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is raised before the request and rolled back by the callbacks on
                // failure or a null list.
                activitiesLoadMore = true;
                activiesParams.setPage(activiesParams.getPage() + 1);
                loadActivie();
            }
        });
        activitLv.isHaveMoreDate(false);

        // The adapters are created after the listeners are set. This is fine because the listeners
        // only run on later events.
        venueAdapter = new VenueAdapter(activity);
        activitieAdapter = new ActivieAdapter(activity);
        venueLv.setAdapter(venueAdapter);
        activitLv.setAdapter(activitieAdapter);
        // endregion
    }

    private void initData() {
        String location = ShareValueUtils
                .getLongitudeAndLatitude(getActivity());
        isLoadMore = false;
        // The first query filters by location only, with no keyword, at page 1.
        params = new ActivieVneueRequest(location, null, 1, rowNum);
        // No request is sent directly here; loading is left to venueLv.refresh().
        venueLv.refresh();
    }

    // region 場地Item的點擊
    AdapterView.OnItemClickListener venueOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The venue is looked up by the row id cast to int, not by position.
            VenueModel model = venueAdapter.getItem((int) id);
            venue_name.setText(model.getName());
            // Clears the old total until the new venue's reply writes one.
            activie_totel.setText(null);
            interfaceSwitch(INTERFACE_STATUS_ACTIVITIE);
            activitiesLoadMore = false;
            // The new activity query is filtered only by this venue's id, starting at page 1 with
            // 10 rows; the other arguments are left null.
            activiesParams = new ActiviesRequest(null, null, null,
                    model.getVenuesId(), null, 1, 10);
            // Dropping the callback makes loadActivie build a new one stamped with the incremented
            // tagId. Any reply still pending on the old callback keeps the old tag and is ignored.
            callback = null;
            tagId++;
            activitLv.refresh();
        }
    };
    XsqBaseJsonCallback<GetVenueResponse> jsonCallback;
    XsqBaseJsonCallback<ActiviesResponse> callback;
    Animation inAnimation, outAnimation;

    // endregion
    // region 選中活動跳轉到活動介紹
    AdapterView.OnItemClickListener activiteOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ActivieModel model = activitieAdapter.getItem((int) id);
            ((ChooseActivieActivity) getActivity())
                    .LoadActivieDetail(model.getActId());

        }
    };

    @Override
    public void onClick(View v) {
        // Clicks on the activity panel itself also arrive here and are consumed without effect.
        if (v == back_to_venue) {
            interfaceSwitch(INTERFACE_STATUS_VENUE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // When the fragment is shown again, the activity is told again whether the venue list
            // is in front.
            activity.locationSwitch(interfaceStatus == INTERFACE_STATUS_VENUE);
        }
        super.onHiddenChanged(hidden);
    }

    @SuppressWarnings("deprecation")
    private void search() {
        isLoadMore = false;
        // A search replaces the whole query: keyword only, no location, page 1. It is also the
        // only venue load that asks for a loading dialog.
        params = new ActivieVneueRequest(null, searchLayout.getText()
                .toString(), 1, rowNum);
        load(true);
    }

    class ActivieVneueRequest {
        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getRowNum() {
            return rowNum;
        }

        public void setRowNum(int rowNum) {
            this.rowNum = rowNum;
        }


        private String location;
        private String keyWord;
        private int page;
        private int rowNum;

        public ActivieVneueRequest(String location, String keyword, int page,
                                   int rowNum) {
            this.location = location;
            this.keyWord = keyword;
            this.page = page;
            this.rowNum = rowNum;
        }

    }

    // region 刷新場地數據
    private void load(boolean showLoadDialog) {
        int rownum = params.getRowNum();
        int pagenum = params.getPage();
        // A request is sent only when the page and row count are both positive.
        if (params != null && rownum > 0 && pagenum > 0) {
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            // Location and keyword are optional keys left out when null, so a search sends no
            // location and the first load sends no keyword.
            if (params.getLocation() != null) {
                mapParams.put("location", params.getLocation());
            }
            if (params.getKeyWord() != null) {
                mapParams.put("keyWord", params.getKeyWord());
            }
            mapParams.put("rowNum", rownum);
            mapParams.put("page", pagenum);
            // Built once and reused for every venue request. It reads isLoadMore and params when
            // the reply arrives, so it follows whichever request set them last.
            if (jsonCallback == null) {
                jsonCallback = new XsqBaseJsonCallback<GetVenueResponse>(
                        this.getActivity(), GetVenueResponse.class, false) {
                    @Override
                    public void onSuccessImpl(
                            XsqBaseJsonCallback<?> serivceJsonCallback,
                            GetVenueResponse venueResponse) {
                        if (isLoadMore) {
                            if (venueResponse.getVenues() == null) {
                                // An empty load-more page steps back. Example: page 3 returns
                                // null, page goes back to 2, and the next load-more asks for 3
                                // again.
                                params.setPage(params.getPage() - 1);
                            } else {
                                venueAdapter.addDatas(venueResponse.getVenues());
                            }
                        } else {
                            // On a first page or search, the old rows are cleared. An empty result
                            // shows the no-data text in error_tip.
                            venueAdapter.clear();
                            venueAdapter.setDatas(venueResponse.getVenues());
                            if (venueResponse.getVenues() != null
                                    && venueResponse.getVenues().size() > 0) {
                                venueLv.setSelection(0);
                            } else {
                                error_tip.setText("暂无信息");
                                error_tip.setVisibility(View.VISIBLE);
                            }
                        }
                        // More pages are assumed only when at least 10 venues came back. For
                        // example, 7 turns load-more off.
                        venueLv.isHaveMoreDate((venueResponse.getVenues() != null && venueResponse
                                .getVenues().size() >= 10) ? true : false);
                        venueLv.onComplete();
                    }

                    @Override
                    public void onFailureImpl(
                            XsqBaseJsonCallback<?> serivceJsonCallback,
                            Throwable throwable, int strResId, String strMsg) {
                        venueLv.onRefreshComplete();
                        // A failed load-more only rolls back the page and keeps the rows already
                        // shown. A failed first page clears the list and shows strMsg when it
                        // matches one of the two network messages, otherwise the no-data text.
                        if (isLoadMore) {
                            params.setPage(params.getPage() - 1);
                        } else {
                            venueLv.isHaveMoreDate(false);
                            venueAdapter.clear();
                            String networkError = getString(R.string.network_error);
                            String networkNotCon = getString(R.string.network_not_connection);
                            error_tip
                                    .setText(networkNotCon.equals(strMsg)
                                            || networkError.equals(strMsg) ? strMsg
                                            : "暂无信息");
                            error_tip.setVisibility(View.VISIBLE);
                        }
                        venueLv.onComplete();
                    }
                };
            }
            // Set on every call because the callback is shared. Only a first-page search gets a
            // loading dialog, while refresh and load-more rely on the list's own indicator.
            if (showLoadDialog && !isLoadMore) {
                jsonCallback.setNetworkLoader(RequestUtil.getLoadDialog(
                        getActivity(), false));
            } else {
                jsonCallback.setNetworkLoader(null);
            }
            // The error text is hidden before each request; the callbacks show it again when
            // needed.
            error_tip.setVisibility(View.GONE);
            HttpUtils.requestHttp(HttpUtils
                                    .createUrl(ENetworkAction.VENUES), HttpUtils.RequestType.POST,
                    mapParams, jsonCallback);
        }
    }

    // endregion
    // region 糾正
    @Override
    public void onVerifyFailed(Message msg) {
        // Both lists are completed so neither is left waiting for an onComplete that will not come
        // from this request.
        activitLv.onComplete();
        venueLv.onComplete();
        super.onVerifyFailed(msg);
    }

    // endregion
    // region 刷新活動數據
    private void loadActivie() {
        // Created lazily and reused until a venue tap sets it back to null.
        if (callback == null) {
            callback = new XsqBaseJsonCallback<ActiviesResponse>(activity,
                    ActiviesResponse.class, false) {
                @Override
                public void onSuccessImpl(
                        XsqBaseJsonCallback<?> serivceJsonCallback,
                        ActiviesResponse activiesResponse) {
                    // Replies for an older venue, or ones arriving after returning to the venue
                    // list, change nothing.
                    if (tagId == serivceJsonCallback.getTagId() && interfaceStatus != INTERFACE_STATUS_VENUE) {
                        // The total shows 0 when the response or its total is null.
                        String totel = "0";
                        if (activiesResponse != null) {
                            if (activiesResponse.getTotal() != null)
                                totel = activiesResponse.getTotal();
                        }
                        List<ActivieModel> datas = activiesResponse == null ? null
                                : activiesResponse.getActivities();
                        // Load-more appends the new rows, or steps the page back when the list is
                        // null. A first page always clears the old rows, even if no new ones
                        // arrive.
                        if (activitiesLoadMore) {
                            if (datas != null) {
                                activitieAdapter.addDatas(datas);
                            } else {
                                activiesParams.setPage(activiesParams.getPage() - 1);
                            }

                        } else {
                            activitieAdapter.clear();
                            if (datas != null) {
                                activitieAdapter.setDatas(datas);
                            }
                        }
                        // More pages are assumed only when at least 10 activities came back.
                        activitLv
                                .isHaveMoreDate((datas == null || datas.size() < 10) ? false
                                        : true);

                        // The count is wrapped by XsqTools.getOrangeTxt and the text is rendered
                        // as HTML through Html.fromHtml.
                        String content = "总计";
                        content += XsqTools.getOrangeTxt(totel);
                        content += "场演出";
                        activie_totel.setText(Html.fromHtml(content));
                        activitLv.onComplete();
                    }
                }

                @Override
                public void onFailureImpl(
                        XsqBaseJsonCallback<?> serivceJsonCallback,
                        Throwable throwable, int strResId, String strMsg) {
                    // Uses the same guard as the success handler, so stale failures are dropped
                    // too.
                    if (tagId == serivceJsonCallback.getTagId() && interfaceStatus != INTERFACE_STATUS_VENUE) {
                        if (activitiesLoadMore) {
                            // A failed load-more keeps the rows and undoes the page step. A failed
                            // first page clears the rows and shows a total of 0.
                            activiesParams.setPage(activiesParams.getPage() - 1);
                        } else {
                            activitieAdapter.clear();
                            String content = "总计";
                            content += XsqTools.getOrangeTxt("0");
                            content += "场演出";
                            activie_totel.setText(Html.fromHtml(content));
                            activitLv.isHaveMoreDate(false);
                        }
                        activitLv.onComplete();
                    }
                }
            };
            // The tag is stamped only when the callback is created, so it keeps the tagId of the
            // venue tap that cleared the previous callback.
            callback.setTagId(tagId);
        }
        RequestUtil.getActivies(getActivity(), activiesParams, callback, false);
    }

    // endregion
    // region 切换界面
    public void interfaceSwitch(int switchParam) {
        // The status is set before anything else, so the activity and the activity callbacks see
        // the new view at once.
        interfaceStatus = switchParam;
        activity.locationSwitch(interfaceStatus == INTERFACE_STATUS_VENUE);
        switch (interfaceStatus) {
            case INTERFACE_STATUS_VENUE:
                // Loaded once. The panel is hidden only when the slide-out ends, so it stays
                // visible while it moves.
                if (outAnimation == null) {
                    outAnimation = AnimationUtils.loadAnimation(activity,
                            R.anim.slide_right_out);
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            activitie_lsit_layout.setVisibility(View.GONE);
                        }
                    });

                }
                activitie_lsit_layout.startAnimation(outAnimation);

                break;
            case INTERFACE_STATUS_ACTIVITIE:
                // The previous venue's activities are cleared before the panel slides in, so they
                // are not shown under the new venue's name.
                activitieAdapter.clear();
                if (inAnimation == null) {
                    inAnimation = AnimationUtils.loadAnimation(activity,
                            R.anim.slide_right_in);
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The keyboard is hidden once the panel has fully slid in, for example
                            // after typing a search.
                            XsqTools.hideSoftInputFromWindow(activity);

                        }
                    });
                }
                activitie_lsit_layout.startAnimation(inAnimation);
                // The panel is made visible right after its slide-in starts.
                activitie_lsit_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // endregion
}
