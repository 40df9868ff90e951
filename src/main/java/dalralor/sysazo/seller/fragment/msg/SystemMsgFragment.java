package dalralor.sysazo.seller.fragment.msg;

import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.adapter.SystemMsgAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.SystemMsgModel;
import dalralor.sysazo.seller.model.entity.SystemMsgResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.CusListView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import retrofit2.Call;

/**
 * The message center's platform notices (interface 130), ten a page. A notice with a link opens
 * it in WebJSActivity.
 */
public class SystemMsgFragment extends BaseFragment {

    private static final int ROW_NUM = 10;

    private CusListView listView;
    private SystemMsgAdapter adapter;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new CusListView(getActivity());
        adapter = new SystemMsgAdapter(getActivity());
        listView.setAdapter(adapter);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemMsgModel model = adapter.getItem((int) id);
                if (!TextUtils.isEmpty(model.getLink())) {
                    Intent intent = new Intent(getActivity(), WebJSActivity.class);
                    intent.putExtra("WebViewUrl", model.getLink());
                    intent.putExtra("WebViewTitleName", model.getTitle());
                    startActivity(intent);
                }
            }
        });
        listView.refresh();
        return listView;
    }

    private void loadData(final boolean loadMore) {
        Call<SystemMsgResponse> call = Request.getInstance().getApi().systemMsg(page, ROW_NUM);
        addCall(call);
        Request.getInstance().request(130, call, new LoadingCallback<SystemMsgResponse>() {
            @Override
            public void onSuccess(SystemMsgResponse response) {
                listView.onComplete();
                if (!loadMore) {
                    adapter.clear();
                }
                List<SystemMsgModel> models = response.getDatas();
                listView.isHaveMoreDate(models != null && models.size() >= ROW_NUM);
                adapter.addDatas(models);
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
}
