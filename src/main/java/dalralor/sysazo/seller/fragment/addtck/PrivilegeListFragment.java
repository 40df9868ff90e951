/*
 * Lists the privilege codes fetched for one sale and tp, and builds its whole view in code.
 * onCreateView reads the arguments packed by newInstance, stacks a NetworkErrView above a ListView
 * and starts the first load. Each successful load replaces the shared datas list and notifies the
 * adapter, whose rows read that list. The error view is registered as the request's loader, and
 * its retry runs load again. The last request is kept in call so that leaving the view cancels it.
 */
package dalralor.sysazo.seller.fragment.addtck;

import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.addticket.PrivilegeModel;
import dalralor.sysazo.seller.model.addticket.PrivilegeRespModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One tab of the privilege codes of a sale (interface 126): tp 0 the usable ones, 1 the others.
 * Tapping a usable code hands it back to the hosting screen as "priCode"; the code chosen before
 * is marked.
 */
public class PrivilegeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 0 lists codes that can be picked; any other value lists them read-only and grey.
     */
    private int tp;
    private String saleId;
    /**
     * The code picked earlier, if any; rows with the same code are drawn in blue.
     */
    private String selectPriCode;
    /**
     * Backs the adapter and changes only on a successful load, so a failed retry keeps the rows
     * already shown.
     */
    private final List<PrivilegeModel> datas = new ArrayList<>();
    private PrivilegeAdapter adapter;
    private NetworkErrView nev;
    /**
     * Each load overwrites it, so onDestroyView cancels the latest request.
     */
    private Call<PrivilegeRespModel> call;

    public static PrivilegeListFragment newInstance(int tp, String saleId, String selectPriCode) {
        PrivilegeListFragment fragment = new PrivilegeListFragment();
        Bundle b = new Bundle();
        b.putInt("tp", tp);
        b.putString("saleId", saleId);
        b.putString("selectPriCode", selectPriCode);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        tp = b.getInt("tp");
        saleId = b.getString("saleId");
        selectPriCode = b.getString("selectPriCode");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        nev = new NetworkErrView(getActivity());
        nev.setStyle(NetworkErrView.STYLE_FIXED);
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                load();
            }
        });
        root.addView(nev);
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setAdapter(adapter = new PrivilegeAdapter());
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        load();
        return root;
    }

    /**
     * Sends saleId and tp as interface 126. nev is attached as the loader, and its retry listener
     * set in onCreateView calls this method again.
     */
    private void load() {
        ParamMap params = new ParamMap();
        params.put("saleId", saleId);
        params.put("tp", tp);
        call = Request.getInstance().getApi().getPrivilegeList(params);
        Request.getInstance().request(126, call, new LoadingCallback<PrivilegeRespModel>() {
            @Override
            public void onSuccess(PrivilegeRespModel response) {
                // The list is cleared before adding, so a reload never doubles the rows; a null
                // data list leaves the tab empty.
                datas.clear();
                if (response.getData() != null) {
                    datas.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(FlowException t) {
            }
        }.addLoader(nev));
    }

    @Override
    public void onDestroyView() {
        Request.getInstance().requestCancel(call);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // Only the usable tab (tp 0) returns a code. The other tab ignores taps, and so does a tap
        // after the fragment has lost its activity.
        if (tp != 0 || activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("priCode", datas.get(position).getPriCode());
        // The host receives the picked code under priCode, and finishing the activity closes the
        // picker with that result.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private class PrivilegeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public PrivilegeModel getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position alone, since the list is rebuilt on each load.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The only views this adapter returns are TextViews made below, so the cast holds for
            // recycled rows.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(getActivity());
                // 16 dp of padding converted to pixels, e.g. 48 px on a screen of density 3.
                int pad = (int) (getResources().getDisplayMetrics().density * 16);
                tv.setPadding(pad, pad, pad, pad);
            }
            PrivilegeModel m = getItem(position);
            // The row shows the name, the validity range and the remaining count; the remark gets
            // its own line only when it is set.
            tv.setText(m.getName() + "\n有效期：" + m.getTimeFrom() + " 至 " + m.getToFrom()
                    + "\n剩余：" + m.getLeftOver()
                    + (TextUtils.isEmpty(m.getPrivilegRemark()) ? "" : "\n" + m.getPrivilegRemark()));
            boolean selected = !TextUtils.isEmpty(selectPriCode) && selectPriCode.equals(m.getPriCode());
            // Grey for the read-only tab; otherwise blue for the code picked before and dark grey
            // for the rest.
            tv.setTextColor(tp != 0 ? Color.parseColor("#999999")
                    : selected ? Color.parseColor("#1e88e5") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
