package dalralor.sysazo.seller.fragment.msg;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.UserMsgAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.UserMsgModel;
import dalralor.sysazo.seller.model.entity.UserMsgResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.PinnedHeaderExpandableListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;

/**
 * The message center's user messages (interface 129), newest unread first, ten a page. Loading
 * the first page confirms the newest unread message as read (interface 131).
 */
public class UserMsgFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private static final int ROW_NUM = 10;

    private PinnedHeaderExpandableListView listView;
    private UserMsgAdapter adapter;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PinnedHeaderExpandableListView(getActivity());
        adapter = new UserMsgAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        listView.setOnHeaderUpdateListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        }, false);
        listView.setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(false);
            }
        });
        listView.setonLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                loadData(true);
            }
        });
        listView.refresh();
        return listView;
    }

    private void loadData(final boolean loadMore) {
        Call<UserMsgResponse> call = Request.getInstance().getApi().userMsg(page, ROW_NUM);
        addCall(call);
        Request.getInstance().request(129, call, new LoadingCallback<UserMsgResponse>() {
            @Override
            public void onSuccess(UserMsgResponse response) {
                listView.onComplete();
                if (!loadMore) {
                    adapter.clear();
                }
                List<UserMsgModel> models = response.getDatas();
                listView.isHaveMoreDate(models != null && models.size() >= ROW_NUM);
                if (models != null && models.size() > 0) {
                    adapter.addAll(models);
                    UserMsgModel newest = adapter.getChild(0, 0);
                    if (!loadMore && "1".equals(newest.getUnread())) {
                        msgReceipt(newest.getId());
                    }
                }
            }

            @Override
            public void onFailure(FlowException t) {
                if (loadMore) {
                    page -= 1;
                }
                listView.onComplete();
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void msgReceipt(String lastId) {
        Call<BaseModel> call = Request.getInstance().getApi().msgReceipt(lastId);
        addCall(call);
        Request.getInstance().request(131, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
            }

            @Override
            public void onFailure(FlowException t) {
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_wallet_detail_group_layout, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if (firstVisibleGroupPos >= 0) {
            ((TextView) headerView.findViewById(R.id.title)).setText(adapter.getGroupTitle(adapter.getGroup(firstVisibleGroupPos)));
        }
    }
}
