/*
 * Lists venues near the stored location, or venues that match a search keyword, one page at a
 * time. With no keyword, load goes to loadNear, which asks for 20 venues per page by location and
 * collects them in nearVenues. That field outlives each created view, so onCreateView and a
 * cleared keyword can restore the list without a request. With a keyword, pages of 10 go straight
 * to the adapter. When the cache is empty, onCreateView starts locating through openLocaltion,
 * which saves the coordinates and auto-refreshes. Search-bar events set searchKey, cancel the
 * current call and clear the adapter.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.VenueAdapter;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.VenueModel;
import dalralor.sysazo.seller.model.entity.GetVenueResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.layout.SearchBar;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NearVenueFragment extends ChooseActivityBaseFragment implements OnRefreshListener, OnLoadMoreListener, SearchBar.OnSearchListener, AdapterView.OnItemClickListener{

    /**
     * Created in openLocaltion; a non-null value means locating was started before.
     */
    LocationClient mLocClient;
    private RefreshListView mRefreshListView;
    private VenueAdapter mAdapter;
    private SearchBar mSearchBar;
    private ListView mListVeiw;
    /**
     * Location string sent as "location". It is read from shared storage on create and read again
     * after each fix.
     */
    private String lonLat;
    /**
     * Cache of nearby venues across pages. A refresh clears it and a load-more appends to it.
     */
    private List<VenueModel> nearVenues = new ArrayList<>();
    /**
     * Empty or null means nearby mode; otherwise results come from the keyword search.
     */
    private String searchKey;
    private int mPage = 1;
    /**
     * 控件初始化完成的次数
     */
    private int createNum = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bear_venue, container, false);
        view.setOnTouchListener(this);
        lonLat = ShareValueUtils.getLongitudeAndLatitude(getActivity());
        initView(view);
        createNum++;
        int size = nearVenues.size();
        if(size > 0){
            // Restores from the cache. With 40 cached venues, load-more is on and mPage is 2; with
            // 35 it is off and mPage is 1 by integer division.
            mRefreshListView.setLoadMoreEnabled((size % 20) == 0);
            mPage =  size / 20;
            mAdapter.setDatas(nearVenues);
        }else {
            openLocaltion();
        }
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The search bar starts empty after state restore.
        mSearchBar.clear();
    }

    private void initView(View v){
        mRefreshListView = (RefreshListView) v.findViewById(R.id.fbv_rlv);
        mRefreshListView.setNetworkErrView();
        mListVeiw = mRefreshListView.getListView();
        mListVeiw.setAdapter(mAdapter = new VenueAdapter(getActivity()));
        mListVeiw.setOnItemClickListener(this);
        mSearchBar = (SearchBar) v.findViewById(R.id.fbv_sb);
        mSearchBar.getEditText().setHint("请输入关键词");
        mRefreshListView.setLoadMoreEnabled(false);
        mRefreshListView.setOnLoadMoreListener(this);
        mRefreshListView.setOnRefreshListener(this);
        mSearchBar.setOnSearchListener(this);
    }


    @Override
    public void reset() {
        // Skipped while a keyword is set, so search results are not replaced by nearby venues.
        if (createNum > 0 && TextUtils.isEmpty(searchKey)) {
            cancelCall();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mRefreshListView.autoRefresh();
        }
    }

    @Override
    public boolean isKeycodeBack() {
        boolean canExit = true;
        // A non-empty search is cleared first, and false is returned to mark Back as handled.
        if(mSearchBar != null && !TextUtils.isEmpty(mSearchBar.getText())){
            mSearchBar.clear();
            canExit = false;
        }
        return canExit;
    }

    @Override
    public void onLoadMore() {
        mPage++;
        load(2, searchKey);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        load(1, searchKey);
    }


    /**
     * One call is shared by both modes and is cancelled before it is replaced.
     */
    Call call;
    @Override
    public void onSearch(String keyWord) {
        // An empty keyword is ignored here; clearing the keyword is handled in onChanged.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        searchKey = keyWord;
        cancelCall();
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mRefreshListView.autoRefresh();
    }

    @Override
    public void onChanged(String keyWord) {
        // A non-empty keyword only empties the list here; the search request starts from onSearch.
        searchKey = keyWord;
        cancelCall();
        mAdapter.clear();
        mRefreshListView.hideNetWorkErr();
        if (TextUtils.isEmpty(keyWord)) {
            // 关键词清空时恢复附近场馆列表
            int size = nearVenues.size();
            // Same restore as in onCreateView. Only an empty cache triggers a fresh nearby load.
            if(size > 0){
                mRefreshListView.setLoadMoreEnabled((size % 20) == 0);
                mPage =  size / 20;
                mAdapter.setDatas(nearVenues);
            }else {
                mAdapter.notifyDataSetChanged();
                mRefreshListView.autoRefresh();
            }
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void cancelCall(){
        if(call != null && call.isExecuted() && !call.isCanceled()){
            call.cancel();
        }
    }

    private void load(final int loadMode, String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            loadNear(loadMode);
        }else{
            ParamMap paramMap = new ParamMap();
            paramMap.put("keyWord", searchKey);
            // Search pages hold 10 rows, against 20 for nearby pages.
            paramMap.put("rowNum", 10);
            paramMap.put("page", mPage);
            Request.getInstance().requestCancel(call);

            call = Request.getInstance().getApi().venues(paramMap);
            Request.getInstance().request(104, call, new LoadingCallback<GetVenueResponse>(){
                @Override
                public void onSuccess(GetVenueResponse response) {
                    switch (loadMode){
                        case 1:
                            mAdapter.clear();
                            mAdapter.setDatas(response.getVenues());
                            break;
                        case 2:
                            mAdapter.addDatas(response.getVenues());
                            break;
                    }
                    // A full page of 10 means more may follow. With 7 results, load-more turns
                    // off.
                    mRefreshListView.setLoadMoreEnabled(response.getVenues().size() == 10);
                }

                @Override
                public void onFailure(FlowException t) {
                    // Same failure handling as the nearby mode: a failed refresh turns load-more
                    // off, and a failed load-more undoes the page increment.
                    switch (loadMode){
                        case 1:
                            mRefreshListView.setLoadMoreEnabled(false);
                            break;
                        case 2:
                            mPage--;
                            break;
                    }
                }
            }.addLoader(mRefreshListView));
        }
    }

    private void loadNear(final int loadMode) {
        ParamMap paramMap = new ParamMap();
        paramMap.put("location", lonLat);
        paramMap.put("rowNum", 20);
        paramMap.put("page", mPage);
        Request.getInstance().requestCancel(call);

        call = Request.getInstance().getApi().venues(paramMap);
        Request.getInstance().request(104, call, new LoadingCallback<GetVenueResponse>(){
            @Override
            public void onSuccess(GetVenueResponse response) {
                switch (loadMode){
                    case 1:
                        // Only a refresh empties the cache; load-more adds to it.
                        nearVenues.clear();
                        break;
                }
                nearVenues.addAll(response.getVenues());
                // The adapter receives the whole cache, not just the new page.
                mAdapter.setDatas(nearVenues);
                // A full page of 20 keeps load-more on.
                mRefreshListView.setLoadMoreEnabled(response.getVenues().size() == 20);
            }

            @Override
            public void onFailure(FlowException t) {
                switch (loadMode){
                    case 1:
                        mRefreshListView.setLoadMoreEnabled(false);
                        break;
                    case 2:
                        mPage--;
                        break;
                }
            }
        }.addLoader(mRefreshListView));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if(activity != null && activity instanceof IChooseActivityInterface){
            VenueModel model = mAdapter.getItem(position);
            IChooseActivityInterface i = (IChooseActivityInterface) activity;
            i.onSelectVenue(model);
        }
    }


    private void openLocaltion() {
        // Locating is started again only if there is no client yet or no stored location.
        // Otherwise the list just refreshes.
        if (mLocClient != null && !TextUtils.isEmpty(ShareValueUtils.getLongitudeAndLatitude(getActivity()))) {
            mRefreshListView.autoRefresh();
            return;
        }
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client stops after its first result. A null location is not stored and
                // triggers no load.
                mLocClient.stop();
                if (location != null) {
                    // Longitude and latitude are saved as strings, and lonLat is read back in the
                    // stored format.
                    ShareValueUtils.saveLongitudeAndLatitude(getActivity(), location.getLongitude() + "", location.getLatitude() + "");
                    lonLat = ShareValueUtils.getLongitudeAndLatitude(getActivity());
                    mRefreshListView.autoRefresh();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for bd09ll coordinates with a 1000 scan span, although the listener stops the
        // client after the first result.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
}
