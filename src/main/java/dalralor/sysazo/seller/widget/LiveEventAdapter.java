/*
 * Binds each live event's name, date, venue and notice to a row and turns the row's two buttons
 * into EventBus posts of EventLiveAct; the adapter never acts on those posts itself. Per-group
 * share state lives in shareStates and the notice lives in the event objects. Both change only
 * through the update methods, which then redraw every row.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.EventLiveAct;
import dalralor.sysazo.seller.model.LiveEvent;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.mellalor.myrecycleview.listview.RecycleViewHolder;
import com.mellalor.myrecycleview.listview.RecyclerUniversalAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 今日活动列表: 每行显示活动, 公告和定位派票状态; 编辑公告和开关定位派票以EventLiveAct发出
 */
public class LiveEventAdapter extends RecyclerUniversalAdapter<LiveEvent> {

    /** 已开启定位派票的群组 */
    private SparseBooleanArray shareStates = new SparseBooleanArray();

    public LiveEventAdapter(Context context, List<LiveEvent> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void setDate(RecycleViewHolder vh, final LiveEvent data, int position) {
        // Groups never put in shareStates read as false, so their button starts in the off state.
        final boolean shareState = shareStates.get(data.getGroupId());
        ((TextView) vh.getView(R.id.tv_act_name)).setText(data.getActNm());
        ((TextView) vh.getView(R.id.tv_act_date)).setText(data.getActDt());
        ((TextView) vh.getView(R.id.tv_venue_name)).setText(data.getVeNm());
        ((TextView) vh.getView(R.id.tv_notice)).setText(data.getNotice());
        TextView tvShare = (TextView) vh.getView(R.id.tv_share_locat);
        tvShare.setText(shareState ? "关闭定位派票" : "开启定位派票");
        tvShare.setSelected(shareState);
        vh.getView(R.id.tv_edit_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 1 with the row's state and event. The state is the value captured
                // when the row was bound.
                EventBus.getDefault().post(new EventLiveAct(1, shareState, data));
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the requested new state, the opposite of the one shown. The row itself
                // changes only once updateShareLocatState is called with the result.
                EventBus.getDefault().post(new EventLiveAct(2, !shareState, data));
            }
        });
    }

    @Override
    public int setBoadyView(LiveEvent data, int position) {
        return 0;
    }

    @Override
    public void setHeadDate(View headView, int number) {
    }

    @Override
    public void setFootDate(View footView, int number) {
    }

    /**
     * 更新群组的定位派票状态
     */
    public void updateShareLocatState(int groupId, boolean shareState) {
        shareStates.put(groupId, shareState);
        notifyDataSetChanged();
    }

    /**
     * 更新群组的公告
     */
    public void updateNotice(int groupId, String notice) {
        // Every row whose group id matches is changed, not only the first.
        for (int i = 0; i < getItemCount(); i++) {
            LiveEvent event = getItem(i);
            if (event.getGroupId() == groupId) {
                event.setNotice(notice);
            }
        }
        notifyDataSetChanged();
    }
}
