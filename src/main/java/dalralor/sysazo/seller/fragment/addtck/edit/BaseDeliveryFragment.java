/*
 * Base for ticket-listing delivery screens: it takes a PreAddTckModel from the fragment arguments,
 * lets the seller choose an entry mode and a compensation option on a shared wheel picker, decides
 * whether to show the flash-delivery view, and posts a settlement preview built from the model.
 * Each picker choice writes its code back into preAddTckModel, and next() later reads those codes
 * to assemble the preview request, so selections must happen before next(). Subclasses override
 * isFlashTck and deliveryMode to turn the flash behaviour on. The three network calls are kept in
 * fields so onDestroyView can cancel them.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.model.ExpireDate;
import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRequest;
import dalralor.sysazo.seller.fragment.addtck.edit.model.PreAddTckModel;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.fragment.addtck.edit.model.TckSeatModel;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.FlashDeliveryView;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.addticket.Compensate;
import dalralor.sysazo.seller.model.addticket.Deliver2Pay;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.addticket.Reparation;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.GetReparationResponse;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class BaseDeliveryFragment extends BaseFragment {
    /**
     * Shared state for the whole screen: read from the "Settlement" argument in onCreate, filled
     * in by the picker callbacks, and read back by getPreviewParams. It is null when getInstance
     * was given a null model, and most methods then fail on first use.
     */
    protected PreAddTckModel preAddTckModel;
    private OptionsPickerView wheel;
    /**
     * -1 means nothing has been picked yet; the value is handed to the picker as its initial
     * position and is overwritten with the chosen index.
     */
    private int selectedIntoWaysIndex = -1;
    /**
     * Stores only an index, so it is reused as the initial position even when the compensation
     * list behind it has changed.
     */
    private int selectedReparationIndex = -1;
    private Dialog dialog;
    /**
     * Compensation lists cached by "actCode_eventId_patternCode". Entries are added only by the
     * getReparation callback, so a failed request leaves no entry and the next tap retries.
     */
    private Map<String, ArrayList<ListPopItem>> reparations = new HashMap<>();
    /**
     * Each of these fields holds only the latest call of its kind; starting a second request
     * replaces the reference, and only that one is cancelled later.
     */
    private Call reparationCall;
    private Call expireDateCall;
    private Call settlementCall;

    public static BaseDeliveryFragment getInstance(@NonNull Context context, @NonNull Class clazz,
            @Nullable PreAddTckModel model) {

        // The key "Settlement" must match the one used in readIntent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Settlement", model);
        // The cast fails with ClassCastException if clazz is not a BaseDeliveryFragment subclass.
        BaseDeliveryFragment fragment = (BaseDeliveryFragment) instantiate(context, clazz.getName(), bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any selection or preview method, since they all dereference
        // preAddTckModel.
        readIntent();
    }

    @Override public void onDestroyView() {
        // Cancels pending requests before the view goes away, because their callbacks write into
        // views and open dialogs on the activity.
        Request.getInstance().requestCancel(reparationCall, expireDateCall, settlementCall);
        super.onDestroyView();
    }

    /**
     * Returns null here; subclasses that need an action bar title override it.
     */
    public String getActionBarTitle() {
        return null;
    }

    private void readIntent() {
        preAddTckModel = (PreAddTckModel) getArguments().getSerializable("Settlement");
    }

    /**
     * One picker is created lazily and reused. Items and listener are replaced on every call, and
     * it is dismissed and shown again so the new items take effect. The selection is set only
     * after show().
     */
    protected void showSelectWheel(ArrayList<ListPopItem> items,int selectPosition, OptionsPickerView.OnOptionsSelectListener l) {
        if (XsqTools.isNull(wheel)) {
            wheel = new OptionsPickerView(getActivity());
        }
        wheel.setPicker(items);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(l);
        if (wheel.isShowing()) {
            wheel.dismiss();
        }
        wheel.show();
        wheel.setSelectOptions(selectPosition);
    }

    /**
     * 入场方式
     * @return
     */
    private ArrayList<ListPopItem> getIntoWaysItems() {
        // List order matters: the picker returns an index into this list. For example, index 0
        // stores the code "2" and index 1 stores "1".
        ArrayList<ListPopItem> items = new ArrayList<>();
        items.add(new ListPopItem("凭码验证入场", 2, "2"));
        items.add(new ListPopItem("凭码取票入场", 1, "1"));
        return items;
    }

    /**
     * Returns null when there is no price model or no Deliver2Pay list, and an empty list when no
     * entry's code matches the delivery way. Otherwise it returns the compensations of the first
     * matching entry, each with position 0 and its code as the item ID.
     */
    public ArrayList<ListPopItem> getPaperReparation() {
        ArrayList<ListPopItem> list = null;
        PriceModel priceModel = preAddTckModel.getPriceModel();

        if (!XsqTools.isNull(priceModel)) {
            if (!XsqTools.isNull(priceModel.getDeliver2Pay())) {
                list = new ArrayList<>();
                for (Deliver2Pay data : priceModel.getDeliver2Pay()) {
                    if (TextUtils.equals(preAddTckModel.getDeliveryWaysCode(), data.getCode())) {
                        List<Compensate> compensates = data.getCompensate();
                        for (Compensate compensate : compensates) {
                            list.add(new ListPopItem(compensate.getName(), 0, compensate.getCode()));
                        }
                        return list;
                    }
                }
            }
        }
        return list;
    }

    private ArrayList<ListPopItem> getReparation(EnumTicketAttribute attribute, String actCode, String eventId, String patternCode) {
        ArrayList<ListPopItem> list;
        // Paper tickets take their options from the local price model. Every other type goes
        // through the cached or network path, which can return null while a request is still in
        // flight.
        if (attribute == EnumTicketAttribute.TCK_PAPER) {
            list = getPaperReparation();
        } else {
            list = getEventReparation(attribute, actCode, eventId, patternCode);
        }
        return list;
    }

    public void selectIntoWays(final TitleItemLayout view) {

        final ArrayList<ListPopItem> list = getIntoWaysItems();
        // A null list shows no picker.
        if (XsqTools.isNull(list)) return;

        showSelectWheel(list, selectedIntoWaysIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int options3) {
                selectedIntoWaysIndex = options1;
                ListPopItem item = list.get(selectedIntoWaysIndex);
                preAddTckModel.setIntoWaysCode(item.getItemID());
                view.setContentText(item.getTitle());
            }
        });
    }

    public void selectReparation(final EnumTicketAttribute attribute, final TitleItemLayout view) {

        // For non-paper tickets the first tap on a new key only starts the request and returns
        // null, so nothing opens. A later tap finds the cached list and shows it.
        final ArrayList<ListPopItem> list = getReparation(attribute, preAddTckModel.getActModel().getActId(), preAddTckModel.getEventModel().getEventId(), getPatternCode(attribute));
        if (XsqTools.isNull(list)) return;

        showSelectWheel(list, selectedReparationIndex, new OptionsPickerView.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int options3) {
                // The chosen item's ID becomes the reparation code sent in the preview ticket.
                selectedReparationIndex = options1;
                ListPopItem item = list.get(selectedReparationIndex);
                preAddTckModel.setReparationCode(item.getItemID());
                view.setContentText(item.getTitle());
            }
        });
    }

    private String getPatternCode(EnumTicketAttribute attribute) {
        // Electronic tickets give null; any other type gives the supportToday value, or "" when
        // that is empty. For example, supportToday "1" on a paper ticket gives "1", while on an
        // electronic ticket the key becomes "act_evt_null".
        return attribute != EnumTicketAttribute.TCK_ELECTRONIC ?
                !TextUtils.isEmpty(preAddTckModel.getSupportToday()) ? preAddTckModel.getSupportToday() : ""
                : null;
    }

    /**
     * 是否为预售项目
     */
    private boolean isPreSale() {
        // True only when the price model's isPreSale string is exactly "1". A missing model or
        // price model gives false.
        return !XsqTools.isNull(preAddTckModel)
                && !XsqTools.isNull(preAddTckModel.getPriceModel())
                && TextUtils.equals(preAddTckModel.getPriceModel().getIsPreSale(), "1");
    }


    /**
     * 是否支持限时达
     */
    protected boolean isFlashTck() {
        // Defaults to false; with false, next() posts without the confirmation dialog.
        return false;
    }

    /**
     * 配送模式
     */
    protected int deliveryMode() {
        // Defaults to 0, which falls into the default branch of siteFlash and always hides the
        // flash view.
        return 0;
    }


    /**
     * 配送方式
     */
    protected void siteFlash(FlashDeliveryView flashView, @IntRange(from = 1, to = 2) int flashType, @NonNull Address address) {
        // Pre-sale events, and events outside the allowed time window, never show the flash view.
        if (isPreSale() || !isLimitTime()) {
            closeFlash(flashView);
            return;
        }

        // Mode 1 shows the view only when the address's city passes canFlash. Mode 2 shows it
        // without an address. Any other value hides it.
        switch (deliveryMode()) {
            case 1:
                // address is still null-checked although it is annotated NonNull; a null address
                // in mode 1 hides the view.
                if (!XsqTools.isNull(address) && flashView.canFlash(address.getCityCode())) {
                    openFlash(flashView, flashType, address);
                } else {
                    closeFlash(flashView);
                }
                break;
            case 2:
                openFlash(flashView, flashType, null);
                break;
            default:
                closeFlash(flashView);
                break;
        }
    }

    /**
     * For passed events, the start moment is built from the first token of eventDatetime (the
     * date) and the second token of eventStatDatetime (the time). The result is true only if now
     * is before that moment. A split or parse failure is caught and leaves the result false.
     */
    private boolean isLimitTime() {
        ActivieEventsModel eventModel = preAddTckModel.getEventModel();
        boolean isIn = false;
        if (!XsqTools.isNull(eventModel)) {
            if (eventModel.isPassed()) {
                try {
                    String date = eventModel.getEventDatetime().split(" ")[0];
                    String time = eventModel.getEventStatDatetime().split(" ")[1];
                    String eventDate = date + " " + time;
                    long eventStartTime = TimeUtils.obtainTimestamp(eventDate);
                    isIn = TimeUtils.getCurrentTimeInLong() < eventStartTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other events need more than six hours of lead time: 6*60*60*1000 = 21,600,000
                // ms. For example, an event starting five hours from now gives now + 6h > start,
                // so the result is false.
                long eventStartTime = TimeUtils.obtainTimestamp(eventModel.getEventDatetime());
                long sixHours = 6 * 60 * 60 * 1000L;
                isIn = TimeUtils.getCurrentTimeInLong() + sixHours < eventStartTime;
            }
        }
        return isIn;
    }

    private void openFlash(FlashDeliveryView flashView, @IntRange(from = 1, to = 2) int flashType, final Address address) {
        // The view is configured for the flash type and address before it is made visible.
        flashView.siteLimitCity(flashType, address);
        ViewUtils.changeVisibility(flashView, View.VISIBLE);
    }

    private void closeFlash(FlashDeliveryView flashView) {
        // clear() runs before hiding, so a hidden view does not keep what was set while it was
        // shown.
        flashView.clear();
        ViewUtils.changeVisibility(flashView, View.GONE);
    }

    //-----------------------------预览请求及其必要实体-----------------------------------------------------------------------------------

    /**
     * 预览
     */
    protected void next() {

        // Only non-pre-sale flash tickets get the confirmation dialog. Its button dismisses the
        // dialog and then posts, while every other case posts right away.
        if (!isPreSale() && isFlashTck()) {
            ConfirmDialogUtil.instance()
                    .showConfirmDialog(getActivity(),
                            ViewUtils.getString(R.string.network_tip),
                            ViewUtils.getString(R.string.str_add_tck_scene_tips_new),
                            null,
                            ViewUtils.getString(R.string.str_i_know),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    postSettlementV38();
                                }
                            }, null, null, null, true);
        } else {
            postSettlementV38();
        }
    }

    @NonNull
    private ParamMap getPreviewParams() {
        ParamMap params = new ParamMap();
        params.put("eventId", preAddTckModel.getEventModel().getEventId());
        params.put("dId", preAddTckModel.getPriceModel().getdId());
        params.put("tags", getTags());
        params.put("contactMob", preAddTckModel.getMobile());
        // The deploy window is sent as "begin~end", with the two model values joined by a tilde.
        params.put("deployTm", preAddTckModel.getBeginTime() + "~" + preAddTckModel.getEndTime());
        List<TicketModel> tickets = getTickets();
        // The server receives a JSON array; getTickets always puts exactly one ticket in it.
        params.put("tickets", new Gson().toJson(tickets));
        return params;
    }

    /**
     * 根据标识生成对应字符串
     */
    private String getTags() {
        // Each tag is appended with a leading comma and the first comma is stripped at the end.
        // For example, a last-ticket package event with type code "-1" gives
        // ",<TCK_LAST>,<PACKAGE>", which becomes "<TCK_LAST>,<PACKAGE>".
        String tags = "";
        if (preAddTckModel.getEventModel().isTckLast())
            tags += "," + EnumTicketAttribute.TCK_LAST.getTypeCode();
        if (preAddTckModel.getEventModel().isPassed())
            tags += "," + EnumTicketAttribute.PASSED.getTypeCode();
        String tag = preAddTckModel.getTckTypeCode();
        // The ticket type code is added only when it is non-empty and not "-1".
        tags += !TextUtils.isEmpty(tag) && (!TextUtils.equals("-1", tag)) ? "," + tag : "";
        if (preAddTckModel.getPriceModel().isPackage())
            tags += "," + EnumTicketAttribute.PACKAGE.getTypeCode();
        if (tags.startsWith(","))
            tags = tags.substring(1);
        return tags;
    }

    private List<TicketModel> getTickets() {
        List<TicketModel> tickets = new ArrayList<>();
        TicketModel ticket = new TicketModel();

        // Paper tickets send the delivery way as deliveryTime. Electronic tickets send the
        // electronic delivery way and the entry mode picked in selectIntoWays. Any other type
        // sends neither.
        EnumTicketAttribute enumTckType = EnumTicketAttribute.mapEnum(preAddTckModel.getTckTypeCode());
        if (EnumTicketAttribute.TCK_PAPER == enumTckType) {
            ticket.setDeliveryTime(preAddTckModel.getDeliveryWaysCode());
        } else if (EnumTicketAttribute.TCK_ELECTRONIC == enumTckType) {
            ticket.setElecTckDelivery(preAddTckModel.getElecDeliveryWaysCode());
            ticket.setAdmission(preAddTckModel.getIntoWaysCode());
        }

        // The pattern is set only for passed events: "2" when the delivery way code is "8",
        // otherwise "0".
        if (preAddTckModel.getEventModel().isPassed())
            if (TextUtils.equals("8", preAddTckModel.getDeliveryWaysCode()))
                ticket.setPattern("2");
            else ticket.setPattern("0");

        ticket.setIsTodayPattern(preAddTckModel.getSupportToday());
        ticket.setAccount(preAddTckModel.getSellPrice());
        ticket.setTotal(String.valueOf(preAddTckModel.getSellCount()));

        TckSeatModel seatInfo = preAddTckModel.getSeatInfo();
        if (!XsqTools.isNull(seatInfo) && seatInfo.hasSeat) {
            ticket.setAreaCd(seatInfo.areaCode);
            ticket.setAreaDesc(seatInfo.areaName);
            // Individual seats are sent only for seat type 2; other types send just the area and
            // the line.
            if (2 == seatInfo.type) ticket.setSeats(XsqTools.getDatasInString(seatInfo.seats));
            ticket.setLine(seatInfo.lineNo);
        }

        ticket.setSaleTp(preAddTckModel.getSellWaysCode());
        ticket.setReparation(preAddTckModel.getReparationCode());
        ticket.setCourierType(preAddTckModel.getExpressWaysCode());
        ticket.setSeriseType(preAddTckModel.getLianzuoCode());
        Address address = preAddTckModel.getAddress();
        // Without an address no location block is sent. Flash start and end times, county and
        // address are added only when a flash address exists.
        if (!XsqTools.isNull(address)) {
            LocationCodeRequest locationCodeRequest = new LocationCodeRequest();
            locationCodeRequest.setProvince(address.getProvinceCode());
            locationCodeRequest.setCity(address.getCityCode());
            if (!XsqTools.isNull(preAddTckModel.getFlashAddress())) {
                locationCodeRequest.setStartTime(preAddTckModel.getFlashAddress().getStartTime());
                locationCodeRequest.setEndTime(preAddTckModel.getFlashAddress().getEndTime());
                locationCodeRequest.setCounty(preAddTckModel.getFlashAddress().getCountyCode());
                locationCodeRequest.setAddress(preAddTckModel.getFlashAddress().getAddress());
            }
            ticket.setLocationCode(locationCodeRequest);
            ticket.setSendTckAddress(address.getAddress());
        }

        // The expiry date is always this fixed literal, whatever the model holds.
        ticket.setChooseExpireDT("1900-09-09 09:09:09");
        tickets.add(ticket);
        return tickets;
    }

    private ArrayList<ListPopItem> getEventReparation(final EnumTicketAttribute attribute, final String actCode, final String eventId, final String patternCode) {
        // patternCode may be null, and string concatenation then writes "null" into the key.
        final String key = actCode + "_" + eventId + "_" + patternCode;

        ArrayList<ListPopItem> list;
        // On a cache hit the stored list is returned at once. On a miss a request starts and the
        // method returns null without waiting for it.
        if (reparations.containsKey(key)) {
            list = reparations.get(key);
        } else {
            reparationCall = Request.getInstance().getApi().getReparation(actCode, eventId, patternCode);
            Request.getInstance().request(118, reparationCall,
                    new LoadingCallback<GetReparationResponse>() {
                        @Override public void onSuccess(GetReparationResponse response) {
                            List<Reparation> data = response.getData();
                            ArrayList<ListPopItem> items = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                Reparation model = data.get(i);
                                // Each item's position is its index in the response, and its ID is
                                // the reparation code.
                                items.add(new ListPopItem(model.getName(), i, model.getCode()));
                            }
                            // The first list stored for a key is kept; a later response for the
                            // same key does not replace it.
                            if (!reparations.containsKey(key)) reparations.put(key, items);
                            if (!TextUtils.equals(getPatternCode(attribute), patternCode)) {
                            }
                        }

                        @Override public void onFailure(FlowException t) {
                            if (!TextUtils.equals(getPatternCode(attribute), patternCode)) {
                            }
                        }
                    });
            list = null;
        }
        return list;
    }

    /**
     * The expiry date from the response is written straight into the given view. A failure only
     * shows a toast, and the view keeps its previous text.
     */
    protected void getSysDownTckEXPT(final TitleItemLayout view, String eventId, String deliveryTime) {
        expireDateCall = Request.getInstance().getApi().getSysDownTckEXPT(eventId, deliveryTime);
        Request.getInstance().request(230, expireDateCall,
                new LoadingCallback<ExpireDate>() {

                    @Override public void onSuccess(ExpireDate response) {
                        view.setContentText(response.getExpireDate());
                    }

                    @Override public void onFailure(FlowException t) {
                        ToastUtils.toast(t.getMessage());
                    }
                });
    }

    private void postSettlementV38() {
        // The parameters are built at call time, so they reflect whatever the pickers have written
        // into the model up to this point.
        settlementCall = Request.getInstance().getApi().postSettlementV38(getPreviewParams());
        Request.getInstance().request(settlementCall,
                new LoadingCallback<SettlementPreviewModel>() {
                    @Override public void onSuccess(SettlementPreviewModel response) {
                        // The preview response is filled with the activity's name, image, date and
                        // venue before the preview screen opens.
                        ActivieDetailResponse actModel = preAddTckModel.getActModel();
                        response.setActInfo(actModel.getName(), actModel.getImage(), actModel.getDate(), actModel.getVenuesNm());
                        IntentAction.toAddTckPreview(getActivity(), response);
                    }

                    @Override public void onFailure(FlowException t) {
                        // Error code 2001 opens a prompt showing the server's raw message, and its
                        // change-address button only dismisses it. Any other failure shows a
                        // toast.
                        if (2001 == t.getCode()) {
                            // Kept in a field so the button's click listener can reach the dialog
                            // and dismiss it.
                            dialog = new PromptBuilder(getActivity())
                                    .setPromptTitle(ViewUtils.getString(R.string.str_flash_prompt))
                                    .setPromptContent(t.getRawMessage())
                                    .setPromptTips(ViewUtils.getString(R.string.str_flash_tips),3)
                                    .addButton(ViewUtils.getString(R.string.str_change_address), new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            dialog.show();
                        } else {
                            ToastUtils.toast(t.getMessage());
                        }
                    }
                }.addLoader(new LoadingDialog(getActivity(), false, null)));
    }
}
