/*
 * Lists tickets for the history state. It gives the base fragment a ticket adapter, a callback for
 * the USER_ACTIVITIES request, and routes from adapter clicks to HangTicketsActivity. Each route
 * passes the tapped HangTicket with TCK_TYPE_HISTORY. The request's actTp still comes from the
 * inherited getTckType, which this class does not override.
 */
package dalralor.sysazo.seller.fragment.homepage.wh;

import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.adapter.TckWareHouseAdapter;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.model.hptwh.surface.TckietWHModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * @Description: 历史票券
 */
public class WhHistoryTckFragment extends WhBaseFragment {

    /**
     * Created in onCreate so it exists before the base onCreateView attaches it to the list.
     */
    private TckWareHouseAdapter tckWareHouseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tckWareHouseAdapter = new TckWareHouseAdapter(getActivity());
        // Clicks come from controls inside the adapter's rows, not from the list's item listener.
        tckWareHouseAdapter.setOnItemClickListener(new TckWareHouseAdapter.OnItemClickListener() {

            @Override
            public void onClick4TableItem(View parentView, int position, View childView, int tckIndex) {
                HangTicket hangTicket = tckWareHouseAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), HangTicketsActivity.class);
                intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_FILTER);
                intent.putExtra("HangTicketMSGIndex", tckIndex);
                intent.putExtra("UserTicketsState", TCK_TYPE_HISTORY);
                // The extra key is TckSign's simple class name, so the receiving screen must read
                // with that same key.
                intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onClick4SeeAll(View view, int position) {
                HangTicket hangTicket = tckWareHouseAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), HangTicketsActivity.class);
                intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_EVENT);
                intent.putExtra("UserTicketsState", TCK_TYPE_HISTORY);
                intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
                startActivity(intent);
            }

            @Override
            public void onClick4Enter(View view, int position) {
                HangTicket hangTicket = tckWareHouseAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), HangTicketsActivity.class);
                intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_ALL);
                intent.putExtra("UserTicketsState", TCK_TYPE_HISTORY);
                intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
                startActivity(intent);
            }

        });
    }

    @Override
    protected BaseAdapter getAdapter() {
        return tckWareHouseAdapter;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // Returning null makes the base skip setOnItemClickListener.
        return null;
    }

    @Override
    protected XsqBaseJsonCallback getRequestCallback() {
        // A new callback is built for every page request.
        return new XsqBaseJsonCallback<TckietWHModel>(getActivity(), TckietWHModel.class) {
            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> request, TckietWHModel result) {
                // Queued before the adapter update. The base checks the row count in a runnable
                // posted 100 ms later, so it sees the rows set below.
                handler.sendEmptyMessage(HANDLER_LOAD_DATA_COMPLETE);
                // Load-more appends the page; a reload sets the adapter status first and then
                // replaces all rows.
                if (isLoadmore()) {
                    tckWareHouseAdapter.addDatas(result.tickets);
                } else {
                    tckWareHouseAdapter.setStatus(TCK_TYPE_HISTORY);
                    tckWareHouseAdapter.setDatas(result.tickets);
                }
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> request, Throwable error, int errorNo, String strMsg) {
                // Failure still ends the refresh. The rows stay unchanged, so the pull mode is
                // decided on the old count.
                handler.sendEmptyMessage(HANDLER_LOAD_DATA_COMPLETE);
                ToastUtils.toast(strMsg);
            }

        };
    }

    @Override
    protected ENetworkAction getENetworkAction() {
        // The same action the other two ticket-list fragments use; only actTp could tell their
        // requests apart.
        return ENetworkAction.USER_ACTIVITIES;
    }

}
