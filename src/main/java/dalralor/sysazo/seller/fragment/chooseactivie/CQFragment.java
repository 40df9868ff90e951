/*
 * Shows a paged list of activities, filtered by a category picked from a drop-down menu and
 * ordered by one of four fixed sort options. onCreateView builds the list and the menu, then calls
 * reset, which clears the list and asks the RefreshListView to auto-refresh. onRefresh and
 * onLoadMore are registered as that view's listeners; they set or advance mPage and call load.
 * load sends the current category, sort and page, then replaces or appends the adapter rows.
 * Picking a menu entry changes mCqCode or mSortCode and calls reset again, and tapping a row hands
 * the activity to the host activity.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.ActivieAdapter;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamActivityGroup;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.ui.ddmenu.BaseTabDataModle;
import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;
import com.sysazo.ui.ddmenu.GirdDropDownView;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class CQFragment extends ChooseActivityBaseFragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Latest request, kept so reset can cancel it before starting a new load.
     */
    Call call;
    private DropDownMenu dropDownMenu;
    private ListView listView;
    private RefreshListView mRefreshListView;
    private ActivieAdapter mAdapter;

    private List<View> popupViews = new ArrayList<>();
    /**
     * Tab labels, in the same order as popupViews: category first, then sort.
     */
    private String headers[] = {"分类","排序"};

    /**
     * 分类id，"-1"表示全部分类
     */
    private String mCqCode = "-1";
    /**
     * Sent as sortId. "0" is the id of the first fixed sort option.
     */
    private String mSortCode = "0";
    /**
     * 控件初始化完成的次数
     */
    private int createNum = 0;
    /**
     * 1-based page number. onRefresh sets it to 1, onLoadMore raises it, and a failed load-more
     * lowers it back.
     */
    private int mPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drop_down_menu, null);

        dropDownMenu = (DropDownMenu) v.findViewById(R.id.dropDownMenu);
        // The list view is built in code here and is later given to the drop-down menu as its
        // content view.
        mRefreshListView = new RefreshListView(getActivity());
        listView = mRefreshListView.getListView();
        listView.setAdapter(mAdapter = new ActivieAdapter(getActivity()));
        listView.setOnItemClickListener(this);
        // Load-more stays off until a successful load shows that fewer rows than the total are
        // loaded.
        mRefreshListView.setLoadMoreEnabled(false);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
        mRefreshListView.setNetworkErrView("没有数据");
        // Both filters go back to the ids of each tab's first entry every time the view is
        // created.
        mCqCode = "-1";
        mSortCode = "0";
        initDropDownMenu();
        // Counted before reset, because reset does nothing while createNum is zero.
        createNum++;
        //数据加载
        reset();
        return v;
    }


    /**
     * 添加筛选选项卡，排序选项写死
     */
    private void initDropDownMenu(){
        // Category entries come from stored system params. A "-1" entry meaning all categories is
        // put in front of them.
        List<SysParamActivityGroup> cqGroups = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamActivityGroup>(EnumSystemParam.ACTIVITY_GROUP));
        List<DDMenuTabDataEntity> cqEntities = new ArrayList<>();
        // Choosing this entry makes load leave groupId out of the request.
        cqEntities.add(new SysParamActivityGroup("-1","全部分类"));
        for (int i = 0; i < cqGroups.size(); i++) {
            cqEntities.add(cqGroups.get(i));
        }
        GirdDropDownView cq = new GirdDropDownView(getActivity());
        cq.setDatta(cqEntities);
        List<DDMenuTabDataEntity> sortEntities = new ArrayList<>();
        // These ids, "0" to "3", are sent unchanged as sortId.
        sortEntities.add(new BaseTabDataModle("0","综合排序"));
        sortEntities.add(new BaseTabDataModle("1","点击最高"));
        sortEntities.add(new BaseTabDataModle("2","票价最高"));
        sortEntities.add(new BaseTabDataModle("3","票价最低"));
        GirdDropDownView sort = new GirdDropDownView(getActivity());
        sort.setDatta(sortEntities);

        cq.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DDMenuTabDataEntity dataEntity) {
                mCqCode = dataEntity.getDDMenuId();
                reset();
            }
        });

        sort.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                mSortCode = dataEntity.getDDMenuId();
                reset();
            }
        });


        // Cleared first so that a recreated view does not add the two popups a second time.
        popupViews.clear();
        popupViews.add(cq);
        popupViews.add(sort);

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRefreshListView);
        dropDownMenu.setChecked(0,0);
        dropDownMenu.setChecked(1,0);

    }



    /**
     * 控件加载完成后，重新加载数据
     */
    @Override
    public void reset() {
        // Before the first onCreateView there is no adapter or list to reset, so nothing happens.
        if (createNum > 0) {
            mPage = 1;
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            // Only a call that has started and is not already cancelled is cancelled, so a reply
            // for the old filters does not reach the cleared adapter.
            if(call != null && call.isExecuted() && !call.isCanceled()){
                call.cancel();
            }
            mRefreshListView.autoRefresh();
        }
    }


    @Override
    public boolean isKeycodeBack() {
        // Returns false when an open menu was closed, which tells the caller that Back was handled
        // here.
        boolean canExit = true;
        if(dropDownMenu != null && dropDownMenu.isShowing()){
            dropDownMenu.closeMenu();
            canExit = false;
        }
        return canExit;
    }




    @Override
    public void onLoadMore() {
        mPage++;
        load(2);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        load(1);
    }


    /**
     * 执行具体的数据加载操作
     * @param loadMode 1 刷新，2 加载更多
     */
    private void load(final int loadMode) {
        ParamMap paramMap = new ParamMap();
        // "-1" stands for all categories, so no groupId is sent.
        if (!"-1".equals(mCqCode)) {
            paramMap.put("groupId", mCqCode);
        }
        paramMap.put("page", mPage);
        paramMap.put("sortId", mSortCode);
        // Each page asks for 10 rows, given as a string.
        paramMap.put("rowNum", "10");
        paramMap.put("queryLocation", "1");

        call = Request.getInstance().getApi().activies(paramMap);
        Request.getInstance().request(102, call, new LoadingCallback<ActiviesResponse>(){
            @Override
            public void onSuccess(ActiviesResponse response) {
                List<ActivieModel> models = response.getActivities();
                String totel = response.getTotal();
                // Mode 1 (refresh) replaces the rows and mode 2 (load more) appends them.
                switch (loadMode){
                    case 1:
                        mAdapter.setDatas(models);
                        break;
                    case 2:
                        mAdapter.addDatas(models);
                        break;
                }
                // The adapter count, as a string, is compared with the total, and load-more is
                // enabled only on -1. With 10 of 25 rows loaded, more pages can follow; with 25 of
                // 25 it turns off.
                mRefreshListView.setLoadMoreEnabled(BigDecimalUtils.compareTo("" + mAdapter.getCount(), totel) == -1);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh turns load-more off and hides the soft keyboard. A failed
                // load-more undoes the page increment, so a retry asks for the same page.
                switch (loadMode){
                    case 1:
                        mRefreshListView.setLoadMoreEnabled(false);
                        XsqTools.hideSoftInputFromWindow(getActivity());
                        break;
                    case 2:
                        mPage--;
                        break;
                }
            }
        }.addLoader(mRefreshListView));
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // If the host does not implement IChooseActivityInterface, the tap is ignored.
        if(activity != null && activity instanceof IChooseActivityInterface){
            ActivieModel model = mAdapter.getItem(position);
            IChooseActivityInterface i = (IChooseActivityInterface) activity;
            i.onSelelctActivity(model);
        }
    }
}
