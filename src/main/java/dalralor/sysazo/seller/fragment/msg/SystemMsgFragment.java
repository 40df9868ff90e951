/*
 * Lists platform notices through the shared paging of MsgPageFragment. It builds the list and its
 * adapter, supplies the page request and the notices of each answer, and starts paging, which
 * loads the first page at once. Tapping a notice opens its link in the in-app web page, titled
 * with the notice title.
 */
package dalralor.sysazo.seller.fragment.msg;

import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.adapter.SystemMsgAdapter;
import dalralor.sysazo.seller.model.SystemMsgModel;
import dalralor.sysazo.seller.model.entity.SystemMsgResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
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
public class SystemMsgFragment extends MsgPageFragment<SystemMsgResponse, SystemMsgModel> {

    private SystemMsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CusListView listView = new CusListView(getActivity());
        adapter = new SystemMsgAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemMsgModel model = adapter.getItem((int) id);
                // A notice with a null or empty link is not opened, so the tap does nothing.
                if (!TextUtils.isEmpty(model.getLink())) {
                    Intent intent = new Intent(getActivity(), WebJSActivity.class);
                    intent.putExtra("WebViewUrl", model.getLink());
                    intent.putExtra("WebViewTitleName", model.getTitle());
                    startActivity(intent);
                }
            }
        });
        // This starts the first load right away, and showPage needs the adapter, so the adapter
        // has to exist before this call.
        startPaging(listView, 130);
        return listView;
    }

    @Override
    Call<SystemMsgResponse> call(int page, int rowNum) {
        return Request.getInstance().getApi().systemMsg(page, rowNum);
    }

    @Override
    List<SystemMsgModel> getDatas(SystemMsgResponse response) {
        return response.getDatas();
    }

    @Override
    void showPage(List<SystemMsgModel> models, boolean loadMore) {
        if (!loadMore) {
            adapter.clear();
        }
        adapter.addDatas(models);
    }
}
