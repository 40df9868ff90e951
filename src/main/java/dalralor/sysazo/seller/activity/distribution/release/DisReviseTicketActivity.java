/*
 * Lets a seller revise an existing distribution ticket. The ticket id and a Gson-serialised goods
 * detail arrive in the intent, the current change data is fetched from the server, and both are
 * merged into the shared DisAddTckSharedUtils state before initUi fills the inherited edit form.
 * Session editing is handed to DisReviseEventInfoActivty. When the base class calls submit, the
 * ticket id is posted, plus the changed per-price counts and the face price for packages; success
 * returns RESULT_OK and posts EventRefreshOrder. Any load or parse error shows a dialog whose
 * confirmation closes the screen.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.entity.distribution.DisTicketChangeResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.DisEditActInfoView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DisReviseTicketActivity extends BaseDistEditActivity {
    /**
     * Ticket id from the intent, used both to load the change data and as ticketsId on submit.
     */
    private String mTicketId;
    /**
     * Goods detail parsed from the intent's data extra; it stays null when that extra is empty,
     * which makes onSubCreate close the screen.
     */
    private DisGoodsDetailModel tckDetal;
    /**
     * Retrofit calls kept for the load (ticketCall) and for the submit (call).
     */
    private Call ticketCall, call;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        addBackActionButton(this);
        readIntent();
        // Without the goods detail there is nothing to merge the server data into, so the screen
        // shows an error toast and finishes instead of loading.
        if (tckDetal == null) {
            ToastUtils.toast(getResources().getString(R.string.err_data_exception));
            finish();
        } else {
            setActionBarTitle(getResources().getString(R.string.activity_title_dis_revise_ticket));
            getTicketData();
        }
    }

    /**
     * 从intent读取渠道商品ID和商品详情
     */
    private void readIntent() {
        Intent it = getIntent();
        mTicketId = it.getStringExtra("ticket_id");
        String tckDataStr = it.getStringExtra("data");
        // The empty check leaves tckDetal null rather than passing Gson an empty string.
        if (!TextUtils.isEmpty(tckDataStr)) {
            tckDetal = new Gson().fromJson(tckDataStr, DisGoodsDetailModel.class);
        }
    }

    /**
     * 获取渠道商品详情
     */
    private void getTicketData() {
        final LoadingDialog dialog = new LoadingDialog(this);
        // The loading dialog can be cancelled so the user can back out of a slow load; cancelling
        // finishes the activity because the form cannot be shown without this data.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        ticketCall = dalralor.sysazo.seller.okhttpnetwork.core.Request.getInstance().getApi().getDisTicketChange(mTicketId);
        // Request tag 503, with the loading dialog attached to the callback through addLoader;
        // success merges the response and failure goes to the error dialog.
        dalralor.sysazo.seller.okhttpnetwork.core.Request.getInstance().request(503, ticketCall,
                new LoadingCallback<DisTicketChangeResponse>() {
                    @Override
                    public void onSuccess(final DisTicketChangeResponse response) {
                        readTicketData(response);
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        readDataErr(t.getMessage());
                    }
                }.addLoader(dialog));
    }

    /**
     * Combines server fields (expiry, delivery time and sales type codes, extra info, province and
     * city) with the intent's goods detail. It picks stock, start quantity and price by sell type,
     * then hands everything to initUi. Sell type 1 reads them from the single ticket. Sell type 2
     * reads stock and price from the goods itself and leaves start quantity empty. Any other type,
     * or a failed readActInfo into the shared state, ends in readDataErr and initUi is not called.
     */
    private void readTicketData(DisTicketChangeResponse ticket) {
        DisGoodsDetailModel act = tckDetal;
        String soldOutTime = ticket.getExpireTime();
        String deliveryDateCode = ticket.getDeliveryTimeCode();
        String deliveryWaysCode = ticket.getSalesTypeCode();
        String gift = ticket.getExInfo();
        String provinceCode = ticket.getTrProvinceCode();
        String cityCode = ticket.getTrCityCode();
        String titleName = act.getTitle();
        String store = "", startQuantity = "", price = "";
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        // The sell type is compared as text, so an object value of null becomes "null" and falls
        // through to the error branch.
        if (TextUtils.equals("1", act.getSellType() + "")) {
            DisTicketModel actInfo = act.getTickets();
            store = actInfo.getLeftQuantity();
            startQuantity = actInfo.getMinQuantity();
            price = actInfo.getDealPrice();
            // readActInfo loads the ticket's price data into the shared singleton together with
            // the server's price flag; false means the data could not be read.
            if (!das.readActInfo(ticket.getPriceFlag(), actInfo)) {
                readDataErr(getResources().getString(R.string.err_analysis_data_fail));
                return;
            }
        } else if (TextUtils.equals("2", act.getSellType() + "")) {
            store = act.getLeftQuantity();
            price = act.getDealPrice();
            DisPackageModel actInfos = act.getTicketsPackage();
            if (!das.readActInfo(ticket.getPriceFlag(), actInfos)) {
                readDataErr(getResources().getString(R.string.err_analysis_data_fail));
                return;
            }
        } else {
            readDataErr(getResources().getString(R.string.err_analysis_data_fail));
            return;
        }
        initUi(soldOutTime, deliveryDateCode, deliveryWaysCode, provinceCode, cityCode, titleName, store, startQuantity, price, gift);
    }

    /**
     * Shared by all load failures: the dialog's button dismisses it and finishes the activity, so
     * the user never stays on a half-filled form.
     */
    private void readDataErr(String msg) {
        ConfirmDialogUtil.instance().showErrorDialog(this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected boolean isAddTicket() {
        // Tells the base class that this screen revises an existing ticket rather than adding one.
        return false;
    }

    @Override
    protected void toEditAct(int requestCode) {
        // Revision uses DisReviseEventInfoActivty for session editing; the base class supplies the
        // request code.
        startActivityForResult(new Intent(this, DisReviseEventInfoActivty.class), requestCode);
    }

    @Override
    protected void submit(ParamMap data) {
        data.put("ticketsId", mTicketId);
        if (isPackage()) {
            String packageInfo = null;
            try {
                // A JSONException here means the shared state lacks acts, sessions or prices, so
                // the submit is abandoned with a toast and no request is sent.
                packageInfo = getPackage();
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.toast(getResources().getString(R.string.err_data_exception));
                return;
            }
            // getPackage returns null when no count changed, so the package field is sent only
            // when something differs.
            if (!TextUtils.isEmpty(packageInfo)) {
                data.put("package", packageInfo);
            }
            // Index 1 of getTotalPrice() is sent as the face price.
            data.put("facePrice", DisAddTckSharedUtils.getInstance().getTotalPrice()[1]);
        }
        changeTicketInfo(data);
    }

    private void changeTicketInfo(ParamMap data) {
        call = dalralor.sysazo.seller.okhttpnetwork.core.Request.getInstance().getApi().postTicketChangeNew(data);
        // Request tag 502 with a non-cancelable loader. On success the screen returns RESULT_OK,
        // finishes and posts EventRefreshOrder so that subscribers can reload orders. On failure
        // only an error dialog is shown and the form stays open for another try.
        dalralor.sysazo.seller.okhttpnetwork.core.Request.getInstance().request(502, call,
                new LoadingCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        setResult(RESULT_OK);
                        finish();
                        EventBus.getDefault().post(new EventRefreshOrder());
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        ConfirmDialogUtil.instance().showErrorDialog(DisReviseTicketActivity.this,
                                t.getMessage());
                    }
                }.addLoader(getLoader()));
    }

    private CallbackLoader getLoader() {
        LoadingDialog dialog = new LoadingDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it while the submit request
        // is running.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 收集数量有变化的价格，按场次组成JSON
     */
    private String getPackage() throws JSONException {
        // Walks every act, each of its session ids and each price id of that session, and records
        // the current count of any price whose count differs from its saved old count. The changes
        // are grouped as {eventId: {did: count}}. For example, old count 2 and current count 3 for
        // did d1 in session e1, with d2 unchanged, gives {"e1":{"d1":"3"}}. Returns null when
        // nothing changed.
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        List<DisUniqueMarker> acts = das.getAct();
        // Empty acts, session lists or price lists throw JSONException so that submit can abort
        // instead of sending an incomplete package.
        if (acts == null || acts.isEmpty()) throw new JSONException("DisReviseTicketActivity getPackage acts null");
        ArrayMap<String, String> oldPriceNums = das.getOldPriceNums();
        JSONObject eventInfo = null;
        for (DisUniqueMarker act : acts) {
            List<String> eventIds = act.getEventIds();
            if (eventIds == null || eventIds.isEmpty()) throw new JSONException("DisReviseTicketActivity getPackage  eventIds null");
            JSONObject didInfo = null;
            for (String eventId : eventIds) {
                ArrayList<String> dids = das.getDidInfo(eventId);
                if (dids == null || dids.isEmpty()) throw new JSONException("DisReviseTicketActivity getPackage dids null");
                for (String did : dids) {
                    String curNum = das.getPriceNum(eventId, did);
                    // Old counts are looked up by the key getDidKey builds from session and price
                    // id; when there is no old map, every count is compared with the empty string.
                    if (!TextUtils.equals(curNum, oldPriceNums != null ? oldPriceNums.get(das.getDidKey(eventId, did)) : "")) {
                        if (didInfo == null) didInfo = new JSONObject();
                        didInfo.put(did, curNum);
                    }
                }
                if (didInfo != null) {
                    if (eventInfo == null) eventInfo = new JSONObject();
                    eventInfo.put(eventId, didInfo);
                    // Reset so that the next session starts its own price object and is skipped if
                    // it has no changes.
                    didInfo = null;
                }
            }
        }
        return eventInfo == null ? null : eventInfo.toString();
    }

    @Override
    protected int getActInfoFunction() {
        // Package tickets get the edit function in the act info view; single tickets get 0.
        return isPackage() ? DisEditActInfoView.FUNCTION_EDIT : 0;
    }
}
