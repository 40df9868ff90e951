/*
 * Lists user messages under pinned section headers, through the paging shared in MsgPageFragment.
 * Each answer's messages go to the adapter, which groups them. After the first page, the first
 * child of the first group is the newest message, and if it is flagged unread its id is sent as a
 * read receipt. The list pins a header view built here and retitles it with the first visible
 * group's title while scrolling.
 */
package dalralor.sysazo.seller.fragment.msg;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.UserMsgAdapter;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.UserMsgModel;
import dalralor.sysazo.seller.model.entity.UserMsgResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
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
public class UserMsgFragment extends MsgPageFragment<UserMsgResponse, UserMsgModel>
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private UserMsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PinnedHeaderExpandableListView listView = new PinnedHeaderExpandableListView(getActivity());
        adapter = new UserMsgAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        listView.setOnHeaderUpdateListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so a tap on a group does not collapse it.
                return true;
            }
        }, false);
        startPaging(listView, 129);
        return listView;
    }

    @Override
    Call<UserMsgResponse> call(int page, int rowNum) {
        return Request.getInstance().getApi().userMsg(page, rowNum);
    }

    @Override
    List<UserMsgModel> getDatas(UserMsgResponse response) {
        return response.getDatas();
    }

    @Override
    void showPage(List<UserMsgModel> models, boolean loadMore) {
        if (!loadMore) {
            adapter.clear();
        }
        if (models != null && models.size() > 0) {
            adapter.addAll(models);
            // After a refresh the adapter holds only this page, so child 0 of group 0 is the
            // newest message.
            UserMsgModel newest = adapter.getChild(0, 0);
            // Only the exact value "1" counts as unread, and only a first-page load sends a
            // receipt.
            if (!loadMore && "1".equals(newest.getUnread())) {
                msgReceipt(newest.getId());
            }
        }
    }

    private void msgReceipt(String lastId) {
        Call<BaseModel> call = Request.getInstance().getApi().msgReceipt(lastId);
        addCall(call);
        // Both outcomes are ignored: a failed receipt shows nothing and is not retried, though the
        // next refresh sends it again if the message is still flagged unread.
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
        // The header gets list-row layout params, full width and as tall as its content.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is visible, and the header keeps its last title.
        if (firstVisibleGroupPos >= 0) {
            ((TextView) headerView.findViewById(R.id.title)).setText(adapter.getGroupTitle(adapter.getGroup(firstVisibleGroupPos)));
        }
    }
}
