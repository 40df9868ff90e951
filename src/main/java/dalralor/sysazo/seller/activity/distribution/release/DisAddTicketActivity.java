/*
 * Opens a screen for adding a distribution ticket and sends the entered data to a preview request.
 * On creation it asks the server for an unsettled earlier sale. If one comes back, a dialog lets
 * the user either continue to that sale's preview or cancel it. On submit the base class's form
 * data is extended with JSON built from the DisAddTckSharedUtils singleton, which the edit screens
 * fill. In package mode the JSON covers every act, event and price entry; otherwise it covers one
 * ticket. The result is then posted for a preview, and the preview screen opens with the response.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.entity.distribution.DisPreviewResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.DisEditActInfoView;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DisAddTicketActivity extends BaseDistEditActivity {

    /**
     * Both calls are kept in fields so that onDestroy can cancel them while they are still
     * pending.
     */
    private Call addCall;
    private Call saleCall;

    @Override protected void onSubCreate(Bundle savedInstanceState) {
        addBackActionButton(this);
        setActionBarTitle(getResources().getString(R.string.activity_title_dis_add_ticket));
        initUi();
        getSaleTicket();
    }

    @Override protected boolean isAddTicket() {
        return true;
    }

    /**
     * Opens the event editor for a result. The request code comes from the caller, and the editor
     * answers with RESULT_SAVE, RESULT_SAVE_AND_ADD or RESULT_OK.
     */
    @Override protected void toEditAct(int requestCode) {
        startActivityForResult(new Intent(DisAddTicketActivity.this, DisEditEventInfoActivty.class), requestCode);
    }

    /**
     * The JSON must build without a JSONException and must not be empty. Otherwise the same toast
     * is shown and no request is sent, so the user stays on the form.
     */
    @Override protected void submit(ParamMap data) {

        if (isPackage()) {
            String actInfo = null;
            try {
                actInfo = getPackageInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(actInfo)) {
                ToastUtils.toast(getResources().getString(R.string.str_dis_edit_tickt_not_pass));
                return;
            }
            data.put("packageInfo", actInfo);
        } else {
            // These three values must be Strings or the cast throws. Note that the form key
            // disPrice is sent on as dealPrice inside the ticket JSON.
            String minQuantity = (String) data.get("minQuantity");
            String dealPrice = (String) data.get("disPrice");
            String total = (String) data.get("leftQuantity");
            String actInfo = null;
            try {
                actInfo = getTickets(total, minQuantity, dealPrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(actInfo)) {
                ToastUtils.toast(getResources().getString(R.string.str_dis_edit_tickt_not_pass));
                return;
            }
            data.put("tickets", actInfo);
        }
        disAddTicketPreview(data);
    }

    /**
     * The preview response goes straight to the preview screen. A failure only shows an error
     * dialog with the message, and the form stays unchanged.
     */
    private void disAddTicketPreview(ParamMap data) {
        addCall = Request.getInstance().getApi().postPrepareV39(data);
        Request.getInstance().request(
                501,
                addCall,
                new LoadingCallback<DisPreviewResponse>() {
                    @Override public void onSuccess(DisPreviewResponse response) {
                        IntentAction.toDisPreviewActivity(DisAddTicketActivity.this, response);
                    }

                    @Override public void onFailure(FlowException t) {
                        ConfirmDialogUtil.instance()
                                .showErrorDialog(DisAddTicketActivity.this, t.getMessage());
                    }
                }.addLoader(getLoader()));
    }

    private CallbackLoader getLoader() {
        // A new dialog is made for each request. Because it is not cancelable, the back key cannot
        // dismiss it while the preview request runs.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 获取生成门票的价格信息，单活动
     *
     * @param total      总库存
     * @param miniNumber 起售数
     * @param disPrice   分销价
     * @return tickets
     */
    private String getTickets(String total,String miniNumber, String disPrice) throws JSONException {
        // Only the first act, its first event id and that event's first dId are used. For example,
        // acts [A{e1,e2}] with dIds of e1 [d1,d2] give {"total":..,"eventId":"e1","dId":"d1",...}.
        // Any missing level throws a JSONException, which submit turns into the toast.
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        List<DisUniqueMarker> acts = das.getAct();
        if (acts == null || acts.isEmpty()) throw new JSONException("acts null");
        DisUniqueMarker act = acts.get(0);
        List<String> eventIds = act.getEventIds();
        if (eventIds == null || eventIds.isEmpty()) throw new JSONException("eventIds null");
        String eventId = eventIds.get(0);
        ArrayList<String> dids = das.getDidInfo(eventId);
        if (dids == null || dids.isEmpty()) throw new JSONException("eventId[" + eventId + "] dids null");
        String did = dids.get(0);
        JSONObject ticket = new JSONObject();
        ticket.put("total", total);
        ticket.put("eventId", eventId);
        ticket.put("dId", did);
        ticket.put("minQuantity",miniNumber);
        ticket.put("dealPrice",disPrice);

        return ticket.toString();
    }

    /**
     * 获取分销套餐信息
     *
     * @return packageInfo
     */
    private String getPackageInfo() throws JSONException {
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        List<DisUniqueMarker> acts = das.getAct();
        if (acts == null || acts.isEmpty()) new Throwable(new
                JSONException("acts null"));
        // The result stays null when there are no acts, and submit treats that the same as data
        // that did not pass.
        String packageInfo = null;
        if (acts != null && !acts.isEmpty()) {
            JSONArray actInfos = new JSONArray();
            // Each act becomes {"actCode":code,"events":{eventId:[prices]}}. A JSONException from
            // any one act's events aborts the whole package.
            for (DisUniqueMarker act : acts) {
                String actCode = act.getActCode();
                List<String> eventIds = act.getEventIds();
                JSONObject actInfo = new JSONObject();
                actInfo.put("actCode", actCode);
                actInfo.put("events",getEventInfo(eventIds));
                actInfos.put(actInfo);
            }
            packageInfo = actInfos.toString();
        }
        return packageInfo;
    }

    /**
     * 获取 event 信息,即价格相关信息
     * @param eventIds event id s
     * @return event js
     */
    private JSONObject getEventInfo(List<String> eventIds) throws JSONException {
        // An act without event ids throws here, so the whole package fails rather than sending an
        // empty act.
        if (eventIds == null || eventIds.isEmpty()) throw new JSONException("eventIds null");
        int size = eventIds.size();
        JSONObject eventInfo = new JSONObject();
        // Event ids become keys of one JSONObject. If an id is repeated, put replaces the earlier
        // entry, so it appears only once.
        for (int i = 0; i < size; i++) {
            String eventId = eventIds.get(i);
            eventInfo.put(eventId, getPriceInfo(eventId));
        }
        return eventInfo;
    }

    /**
     * Builds one entry for each dId of the event. The quantity is looked up per event and dId,
     * while the face price and unit are looked up by dId alone. For example, e1 with [d1,d2] gives
     * two objects in that order.
     */
    private JSONArray getPriceInfo(String eventId) throws JSONException {
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        ArrayList<String> dids = das.getDidInfo(eventId);
        if (dids == null || dids.isEmpty())
            throw new JSONException("eventId[" + eventId + "] dids null");
        JSONArray priceInfo = new JSONArray();
        for (String did : dids) {
            JSONObject price = new JSONObject();
            price.put("dId", did);
            price.put("quantity", das.getPriceNum(eventId,did));
            price.put("facePrice", das.getPrice(did));
            price.put("priceUnit", das.getPriceUnit(did));
            priceInfo.put(price);
        }
        return priceInfo;
    }

    @Override protected int getActInfoFunction() {
        // bit flags of the act info fields; package mode adds one more
        int functions = 17;
        if (isPackage()) functions |= DisEditActInfoView.FUNCTION_FOLD;
        return functions;
    }

    private void getSaleTicket() {
        // Runs once at creation without a loader, so no dialog blocks the form. A failure is
        // ignored and the user can fill the form as usual.
        saleCall = Request.getInstance().getApi().postUnSettlementV39();
        Request.getInstance().request(
                169,
                saleCall,
                new LoadingCallback<DisPreviewResponse>() {
                    @Override public void onSuccess(DisPreviewResponse response) {
                        showUnSettlementDialog(response);
                    }

                    @Override public void onFailure(FlowException t) {
                    }
                }
        );
    }

    /**
     * Continuing opens the preview of the earlier sale with the response that was already
     * received. Declining cancels that sale by its disSaleId.
     */
    private void showUnSettlementDialog(final DisPreviewResponse response) {
        Resources res = getResources();
        String msg = res.getString(R.string.err_dis_un_settlement);
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                null,
                msg,
                null,
                res.getString(R.string.btn_continue),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IntentAction.toDisPreviewActivity(DisAddTicketActivity.this, response);
                    }
                },
                res.getString(R.string.btn_not_continue),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelSettlement(response.getDisSaleId());
                    }
                },
                null,
                false);
    }

    /**
     * Both outcomes are ignored, and the form stays as it is either way.
     */
    private void cancelSettlement(String disSaleId) {
        Call<BaseModel> call = Request.getInstance().getApi().disCancelSettlement(disSaleId);
        Request.getInstance().request(170,
                call,
                new LoadingCallback<BaseModel>() {
                    @Override public void onSuccess(BaseModel response) {
                    }

                    @Override public void onFailure(FlowException t) {
                    }
                }
        );
    }

    @Override protected void onDestroy() {
        // Cancels the pending preview and unsettled-sale requests before the activity is torn
        // down.
        Request.getInstance().requestCancel(addCall, saleCall);
        super.onDestroy();
    }
}
