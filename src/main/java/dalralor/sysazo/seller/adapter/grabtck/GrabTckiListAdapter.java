/*
 * Lists ticket requests that a seller can grab, one row per GrabTckList. The rows are held in list
 * and filled by addAll and clear, which do not notify observers, so the caller triggers the
 * redraw. Tapping a row's button starts a lock request for that row's seek ticket id and then
 * reports the tap through onItem. The request's callbacks report success or failure to the same
 * listener. On success the row is removed and either the details screen or the delivery screen
 * opens. The location stored by setAddress is passed on to the delivery screen.
 */
package dalralor.sysazo.seller.adapter.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.grabtck.GrabTckDeliveryActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckDetailsActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRsp;
import dalralor.sysazo.seller.model.entity.grabtck.LockingOrNotPaidSeekTckResponse;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GrabTckiListAdapter extends BaseAdapter {
    private Context mCtx;
    private List<GrabTckList> list;
    /**
     * Stays null until setAddress is called. It is forwarded unchanged to GrabTckDeliveryActivity.
     */
    private LocationCodeRsp locationCodeRsp;
    private OnGrabItemCilckListener mOnGrabItemCilckListener;
    /**
     * Created lazily on the first lock and reused for later ones. It is attached to each request
     * as its loader.
     */
    LoadingDialog loadingDialog;

    public GrabTckiListAdapter(Context context, OnGrabItemCilckListener listener) {
        mCtx = context;
        list = new ArrayList<>();
        mOnGrabItemCilckListener = listener;
    }

    /**
     * Appends without calling notifyDataSetChanged. The list shows the new rows only after the
     * caller notifies.
     */
    public void addAll(List<GrabTckList> tckLists) {
        list.addAll(tckLists);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GrabTckList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHodler = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grab_tck_list, null);
            viewHodler = new ViewHolder(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        viewHodler.bindData(position);
        return convertView;
    }

    public void setAddress(LocationCodeRsp locationCodeRsp) {
        this.locationCodeRsp = locationCodeRsp;
    }


    class ViewHolder {
        private TextView actName,
                tckCt,
                desc,
                tckPrc,
                facePrc,
                sum,
                event,
                veNm,
                emsg,
                tvDeliveryTime;
        /**
         * igtl_rv4 is the extra view shown only under the last row.
         */
        private View btn, igtl_rv4;

        public ViewHolder(View v) {
            btn = (View) v.findViewById(R.id.igtl_l3r3_tv1);
            actName = (TextView) v.findViewById(R.id.igtl_rtv2);
            tckCt = (TextView) v.findViewById(R.id.agtd_ll2r1_tv2);
            desc = (TextView) v.findViewById(R.id.agtd_ll2r1_tv3);
            tckPrc = (TextView) v.findViewById(R.id.agtd_ll2r2_tv2);
            facePrc = (TextView) v.findViewById(R.id.agtd_ll2r2_tv3);
            sum = (TextView) v.findViewById(R.id.agtd_ll2r3_tv2);
            event = (TextView) v.findViewById(R.id.igtl_l3r3_tv2);
            veNm = (TextView) v.findViewById(R.id.igtl_l3r3_tv3);
            igtl_rv4 = v.findViewById(R.id.igtl_rv4);
            emsg = (TextView) v.findViewById(R.id.agtd_ll_ll_tv2);
            tvDeliveryTime = (TextView) v.findViewById(R.id.igtl_l3r3_tv4);
        }

        public void bindData(final int position) {
            final GrabTckList tckList = getItem(position);
            actName.setText(tckList.getActNm());
            tckCt.setText(tckList.getTckCtUnit());
            // Each optional field gets null text when its value is empty or null, so no label or
            // brackets appear. For example, a desc of "VIP" shows "(VIP)".
            desc.setText(TextUtils.isEmpty(tckList.getDesc()) ? null : "(" + tckList.getDesc() + ")");
            tckPrc.setText(TextUtils.isEmpty(tckList.getTckPrc()) ? null : "￥" + tckList.getTckPrc());
            facePrc.setText(TextUtils.isEmpty(tckList.getFacePrc()) ? null : "(票面价￥" + tckList.getFacePrc() + ")");
            emsg.setText(tckList.getExtraMsg());
            sum.setText(TextUtils.isEmpty(tckList.getSum()) ? null : "￥" + tckList.getSum());
            event.setText(TextUtils.isEmpty(tckList.getEvent()) ? null : "场次：" + tckList.getEvent());
            veNm.setText(TextUtils.isEmpty(tckList.getVeNm()) ? null : "场馆：" + tckList.getVeNm());
            // onLockStart fires inside lockingSeekTck before onItem is called, so the listener
            // sees the lock start before the tap itself.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockingSeekTck(tckList, position);
                    mOnGrabItemCilckListener.onItem(position, tckList);
                }
            });

            // With 5 rows, only position 4 shows this view.
            igtl_rv4.setVisibility(position == getCount() - 1 ?
                    View.VISIBLE :
                    View.GONE);


            // An empty delivery time passes an empty string instead of the labelled text.
            ViewUtils.setTvView(tvDeliveryTime, !TextUtils.isEmpty(tckList.getDeliveryTime()) ? "派票时间:" + tckList.getDeliveryTime() : "");

        }
    }

    /**
     * Locks one seek ticket on the server and routes the outcome to the listener and to the next
     * screen. The position must still match the row, because the success callback removes the row
     * by that index.
     */
    private void lockingSeekTck(final GrabTckList grabTckList, final int position) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mCtx);
            // A non-cancelable dialog cannot be dismissed with the back key while the lock request
            // runs.
            loadingDialog.setCancelable(false);
        }
        mOnGrabItemCilckListener.onLockStart();
        Call<LockingOrNotPaidSeekTckResponse> call = Request.getInstance().getApi().lockingSeekTck(grabTckList.getSeekTckId());
        Request.getInstance().request(134, call, new LoadingCallback<LockingOrNotPaidSeekTckResponse>() {
            @Override
            public void onSuccess(LockingOrNotPaidSeekTckResponse lockingOrNotPaidSeekTckResponse) {
                UMengEventUtils.onEvent(mCtx, "v1wyqp_qp");
                // Removes the row by the position captured at bind time, then redraws without it.
                list.remove(position);
                notifyDataSetChanged();

                // When isLast is true, the details screen gets the row and the server-returned
                // seek ticket id as extras. Otherwise the delivery screen gets that id, the row
                // and the stored location.
                if (grabTckList.isLast()) {
                    Intent intent = new Intent(mCtx, GrabTckDetailsActivity.class);
                    intent.putExtra("data", grabTckList);
                    intent.putExtra("seekTckId", lockingOrNotPaidSeekTckResponse.getSeekTckId());
                    mCtx.startActivity(intent);
                } else {
                    GrabTckDeliveryActivity.startActivity(mCtx,lockingOrNotPaidSeekTckResponse.getSeekTckId(),  grabTckList ,locationCodeRsp);
                }
                // onLockSuccess is reported only after the next screen has been started.
                mOnGrabItemCilckListener.onLockSuccess();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the row stays in the list and the listener receives the exception's
                // code and message.
                mOnGrabItemCilckListener.onLockFailure(t.getCode(), t.getMessage());
            }
        }.addLoader(loadingDialog));
    }

    /**
     * Implemented by the host so it can react to taps and to the start, success and failure of
     * each lock request.
     */
    public interface OnGrabItemCilckListener {
        void onItem(int position, GrabTckList grabTckList);

        void onLockStart();

        void onLockSuccess();

        void onLockFailure(int code, String message);
    }
}
