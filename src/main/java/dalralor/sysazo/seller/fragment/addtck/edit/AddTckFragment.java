/*
 * Drives the form where a seller fills in a ticket listing: price tier, reference face price, sell
 * price, quantity, paper or electronic type, seat details, seat adjacency, split rule and delivery
 * method. Most fields register as receivers on the price list rvPrices, and the delivery row
 * registers on the ticket-type group instead. Each receiver calls back onReset or onNotifyChange
 * here, keyed by view id, so dependent fields are refilled or relabelled when what they follow
 * changes. Picker choices arrive through onPopItemSelectedCallback and seat edits through
 * notifySeatUI, and both write into preAddTckModel, the model held by the base class. The next
 * button runs a fixed chain of checks: price, overflow verification, seats or count, type,
 * adjacency, split rule and delivery. FLAG_SUCCESS is sent to the inherited handler only at the
 * end of that chain.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.addtck.AdvanceDecoration;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.AddTckRecyclerView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.OnReceiverListener;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.PHNestedScrollView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverAutofitTextView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverEditText;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverRadioGroup;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverTextView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverTitleItemLayout;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.PriceOverflowHandler;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysazo.tools.BigDecimalUtils;

import java.util.List;

/**
 * Serves as the receiver callback for each field it subscribes and as the click listener for the
 * rows and the next button. The item lists, pickers, dialogs and model come from the base class.
 */
public class AddTckFragment extends BaseAddTckFragment implements OnReceiverListener, View.OnClickListener {

    private NetworkErrView errView;
    private PHNestedScrollView svContact;

    /**
     * Price-tier list. Fields registered on it in initView take their defaults and labels from the
     * tier it currently holds, which is read back through getPriceModel() and isPackage().
     */
    private AddTckRecyclerView rvPrices;
    private ReceiverAutofitTextView actvRP;

    private ReceiverEditText etSellPrice;
    private ReceiverTextView tvSellUnit;

    /**
     * Either typed by the seller or filled and locked from seat data in notifySeatUI; its text
     * drives isSellMore through a watcher.
     */
    private ReceiverEditText etCount;
    private ReceiverTextView tvCountUnit;

    private View llpTckTp;
    private ReceiverRadioGroup rgTckTp;
    private RadioButton rbTckTp1, rbTckTp2;
    private ReceiverTitleItemLayout tilSeatInfo;
    private ReceiverTitleItemLayout tilLianZuo;
    private ReceiverTitleItemLayout tilSellWays;
    /**
     * Registered on rgTckTp rather than on rvPrices, so its visibility and default follow the
     * chosen ticket type.
     */
    private ReceiverTitleItemLayout tilDeliveryWays;

    private View btnNext;

    /**
     * Positions passed to the pickers as the preselected row; they start at 0 and change when the
     * user picks an item, and the seat-adjacency one also when its default is reset.
     */
    private int selectedIndexByLianzuo, selectedIndexBySellWays, selectedIndexByDeliveryWays;

    /**
     * True when the typed count is above 1. It is set by the count watcher and decides which
     * adjacency item onReset picks as the default.
     */
    private boolean isSellMore = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_tck;
    }

    @Override
    protected void initView(@NonNull View v) {
        // The content stays hidden until showView receives prices, so a failed load leaves only
        // the error view in sight.
        errView = (NetworkErrView) v.findViewById(R.id.aeta_nev);
        errView.setStyle(NetworkErrView.STYLE_FIXED);
        svContact = (PHNestedScrollView) v.findViewById(R.id.aeta_content);
        svContact.setVisibility(View.GONE);
        //Prices
        rvPrices = (AddTckRecyclerView) v.findViewById(R.id.rv_prices);
        rvPrices.addItemDecoration(new AdvanceDecoration(activity, LinearLayoutManager.HORIZONTAL));
        rvPrices.addItemDecoration(new AdvanceDecoration(activity, LinearLayoutManager.VERTICAL));
        actvRP = (ReceiverAutofitTextView) v.findViewById(R.id.actv_rp);
        // Each regiest call subscribes a field to the price list. That field's reset and change
        // callbacks then land in onReset and onNotifyChange here, where they are told apart by
        // view id.
        rvPrices.regiest(actvRP);
        etSellPrice = (ReceiverEditText) v.findViewById(R.id.et_sell_price);
        rvPrices.regiest(etSellPrice);
        tvSellUnit = (ReceiverTextView) v.findViewById(R.id.tv_sell_unit);
        rvPrices.regiest(tvSellUnit);
        etCount = (ReceiverEditText) v.findViewById(R.id.et_count);
        rvPrices.regiest(etCount);
        tvCountUnit = (ReceiverTextView) v.findViewById(R.id.tv_count_unit);
        rvPrices.regiest(tvCountUnit);

        llpTckTp = v.findViewById(R.id.llp_tck_tp);
        rgTckTp = (ReceiverRadioGroup) v.findViewById(R.id.rg_tck_tp);
        rbTckTp1 = (RadioButton) v.findViewById(R.id.rb_tck_tp_1);
        // The tags carry the ticket-type enum, which configTckType reads back from the checked
        // button to get the type code.
        rbTckTp1.setTag(EnumTicketAttribute.TCK_PAPER);
        rbTckTp2 = (RadioButton) v.findViewById(R.id.rb_tck_tp_2);
        rbTckTp2.setTag(EnumTicketAttribute.TCK_ELECTRONIC);
        rvPrices.regiest(rgTckTp);
        tilSeatInfo = (ReceiverTitleItemLayout) v.findViewById(R.id.til_seat_info);
        rvPrices.regiest(tilSeatInfo);
        tilLianZuo = (ReceiverTitleItemLayout) v.findViewById(R.id.til_lian_zuo);
        rvPrices.regiest(tilLianZuo);
        tilSellWays = (ReceiverTitleItemLayout) v.findViewById(R.id.til_sell_ways);
        rvPrices.regiest(tilSellWays);
        tilDeliveryWays = (ReceiverTitleItemLayout) v.findViewById(R.id.til_delivery_ways);
        // Delivery subscribes to the ticket-type group rather than the price list, because
        // delivery is shown only for paper tickets (see onNotifyChange).
        rgTckTp.regiest(tilDeliveryWays);

        btnNext = v.findViewById(R.id.btn_next);

        // Listeners are attached only after every field is bound, since initListener dereferences
        // all of them.
        initListener();
    }

    @Override
    protected void showView(List<PriceModel> prices) {
        // Scrolls back to the top before the content is revealed and the tiers are handed to the
        // list.
        svContact.scrollTo(0, 0);
        ViewUtils.changeVisibility(svContact, View.VISIBLE);
        rvPrices.setDatas(prices);
    }

    @Override
    protected void showErrView(String text) {
        errView.setDefaultText(text);
    }


    @Override
    protected void onPrice() {
        // Primes the singleton overflow checker with the current tier's face price string, guide
        // price, maximum price, and whether checking is on ("1" means on). It then resets the sell
        // price to its default and shows or hides the electronic option.
        PriceOverflowHandler.getInstance().initHandler(preAddTckModel.getPriceModel().getFacePriceString(), preAddTckModel.getPriceModel().getGuideFacePrice(), preAddTckModel.getPriceModel().getMaxPrice(),
                TextUtils.equals("1", preAddTckModel.getPriceModel().getIsNeedCheck()));
        etSellPrice.rcvReset();
        initTckTypeData();
    }

    @Override
    protected void onPopItemSelectedCallback(int flag, ListPopItem item, int position) {
        // flag is the row id that was passed to showSelectPop. The position is kept so that
        // reopening the picker preselects it, the item id goes to the model, and the title goes to
        // the row. Unknown flags are ignored.
        switch (flag) {
            case R.id.til_delivery_ways:
                selectedIndexByDeliveryWays = position;
                preAddTckModel.setDeliveryWaysCode(item.getItemID());
                tilDeliveryWays.setContentText(item.getTitle());
                break;
            case R.id.til_lian_zuo:
                selectedIndexByLianzuo = position;
                preAddTckModel.setLianzuoCode(item.getItemID());
                tilLianZuo.setContentText(item.getTitle());
                break;
            case R.id.til_sell_ways:
                selectedIndexBySellWays = position;
                preAddTckModel.setSellWaysCode(item.getItemID());
                tilSellWays.setContentText(item.getTitle());
                break;
        }
    }

    @Override
    protected void notifySeatUI() {
        // The model receives the seat info even when it is null. When seats exist, the count is
        // derived from them and locked: type 1 shows its own count, type 2 with three seats shows
        // 3, and any other type shows 0.
        preAddTckModel.setSeatInfo(tckSeatModel);
        if (!XsqTools.isNull(tckSeatModel) && tckSeatModel.hasSeat) {
            tilSeatInfo.setContentText(getSeatInfoViewText(true));
            etCount.setEnabled(false);
            String strCount;
            switch (tckSeatModel.type) {
                case 1:
                    strCount = String.valueOf(tckSeatModel.count);
                    break;
                case 2:
                    strCount = String.valueOf(!XsqTools.isNull(tckSeatModel.seats) ? tckSeatModel.seats.size() : 0);
                    break;
                default:
                    strCount = "0";
                    break;
            }
            etCount.setText(strCount);
        } else {
            // Without seat data the seller types the count again; the existing text is left as it
            // is.
            etCount.setEnabled(true);
            tilSeatInfo.setContentText(getSeatInfoViewText(false));
        }
    }

    @Override
    public void onReset(View view) {

        // Reset callbacks put a field back to its default for the current tier or ticket type. Ids
        // not listed here fall through and are ignored.
        switch (view.getId()) {
            case R.id.et_count:
                // The default count is 2. It is also written to the model here, because otherwise
                // the model only receives the count when next is pressed.
                etCount.setText2End(String.valueOf(2));
                etCount.setEnabled(true);
                preAddTckModel.setSellCount(2);
                break;
            case R.id.tv_count_unit:
                tvCountUnit.setText(rvPrices.isPackage() ? ViewUtils.getString(R.string.str_unit_series) : ViewUtils.getString(R.string.str_unit_sheet));
                break;
            case R.id.til_delivery_ways:
                // Paper tickets default to the first delivery option for the current tier, or to
                // none when that list is null or empty. Electronic or unset types clear delivery.
                // rcvNotifyChange then refreshes the row, which is where its visibility is
                // decided.
                if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode())) {
                    List<ListPopItem> items = getDeliveryWaysItems(rvPrices.getPriceModel());
                    if (!XsqTools.isNull(items) && !items.isEmpty()) {
                        ListPopItem normalDeliveryWays = getDeliveryWaysItems(rvPrices.getPriceModel()).get(0);
                        tilDeliveryWays.setContentText(normalDeliveryWays.getTitle());
                        preAddTckModel.setDeliveryWaysCode(normalDeliveryWays.getItemID());
                    } else {
                        tilDeliveryWays.setContentText(null);
                        preAddTckModel.setDeliveryWaysCode(null);
                    }
                } else {
                    tilDeliveryWays.setContentText(null);
                    preAddTckModel.setDeliveryWaysCode(null);
                }
                tilDeliveryWays.rcvNotifyChange();
                break;
            case R.id.rg_tck_tp:
                // Checking a button that is already checked does not fire the group's change
                // listener. configTckType is therefore also called directly, so that the model
                // always gets the paper type code before seat info and delivery are reset.
                rbTckTp1.setChecked(true);
                configTckType(rbTckTp1.getId());
                tilSeatInfo.rcvReset();
                tilDeliveryWays.rcvReset();
                break;
            case R.id.til_seat_info:
                // A disabled count means seat data filled it, so the count is reset along with the
                // seat info.
                if (!etCount.isEnabled()) {
                    etCount.rcvReset();
                }
                tilSeatInfo.setContentText(getSeatInfoViewText(false));
                preAddTckModel.setSeatInfo(null);
                break;
            case R.id.til_lian_zuo:
                ListPopItem item;
                // A multi-ticket sale defaults to the first adjacency item and a single ticket to
                // the last. For example, with three items and a count of 1, index 2 is chosen.
                if (isSellMore) {
                    selectedIndexByLianzuo = 0;
                } else {
                    selectedIndexByLianzuo = getLianzuoItems().size() - 1;
                }
                item = getLianzuoItems().get(selectedIndexByLianzuo);
                tilLianZuo.setContentText(item.getTitle());
                preAddTckModel.setLianzuoCode(item.getItemID());
                break;
            case R.id.til_sell_ways:
                // The first sell-way item is the default.
                ListPopItem nomalSellWays = getSellWaysItems().get(0);
                tilSellWays.setContentText(nomalSellWays.getTitle());
                preAddTckModel.setSellWaysCode(nomalSellWays.getItemID());
                break;
            case R.id.actv_rp:
                actvRP.setText(null);
                break;
            case R.id.et_sell_price:
                // The price defaults to the overflow checker's guide minimum when the checker has
                // an overflow object, and is empty otherwise. The model stores the trimmed text.
                if (!XsqTools.isNull(PriceOverflowHandler.getInstance().getOverflow())) {
                    etSellPrice.setText2End(PriceOverflowHandler.getInstance().getOverflow().getGuideMinPrice());
                } else {
                    etSellPrice.setText2End(null);
                }
                preAddTckModel.setSellPrice(etSellPrice.getText().toString().trim());
                break;
            case R.id.tv_sell_unit:
                // The unit label joins the yuan string with sheet for single tiers or series for
                // package tiers.
                tvSellUnit.setText(ViewUtils.getUniteString(R.string.str_unit_yuan_and_x, !rvPrices.isPackage() ? R.string.str_unit_sheet : R.string.str_unit_series));
                break;
        }
    }

    @Override
    public void onNotifyChange(View view) {
        // Change callbacks only refresh labels, visibility or options; the seller's entered values
        // are left alone.
        switch (view.getId()) {
            case R.id.tv_count_unit:
                tvCountUnit.setText(rvPrices.isPackage() ? ViewUtils.getString(R.string.str_unit_series) : ViewUtils.getString(R.string.str_unit_sheet));
                break;
            case R.id.til_delivery_ways:
                // The delivery row is visible only while the model's type code equals the paper
                // code.
                if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode())) {
                    ViewUtils.changeVisibility(tilDeliveryWays, View.VISIBLE);
                } else {
                    ViewUtils.changeVisibility(tilDeliveryWays, View.GONE);
                }
                break;
            case R.id.rg_tck_tp:
                initTckTypeData();
                break;
            case R.id.actv_rp:
                // The reference field shows the current tier's guide face price.
                actvRP.setText(rvPrices.getPriceModel().getGuideFacePrice());
                break;
            case R.id.tv_sell_unit:
                tvSellUnit.setText(ViewUtils.getUniteString(R.string.str_unit_yuan_and_x, !rvPrices.isPackage() ? R.string.str_unit_sheet : R.string.str_unit_series));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Price and count are copied into the model when the button is pressed. Count text
                // that does not parse, such as empty text, becomes 0 and is rejected later in
                // checkParams.
                preAddTckModel.setSellPrice(etSellPrice.getText().toString());
                String strCount = etCount.getText().toString();
                int count = 0;
                try {
                    count = Integer.parseInt(strCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                preAddTckModel.setSellCount(count);
                // An empty price is rejected, and so is a price whose comparison with "0.1" gives
                // -1 or less. A price below the face price, such as 80 against 100, opens the
                // discount dialog: its first listener continues to verifyPriceOverflow and its
                // second clears and refocuses the price field. Any other price goes straight to
                // verification.
                if (android.text.TextUtils.isEmpty(preAddTckModel.getSellPrice())) {
                    ToastUtils.toast(R.string.str_sell_price_can_not_null);
                } else if (BigDecimalUtils.compareTo(preAddTckModel.getSellPrice(), "0.1") <= -1) {
                    ToastUtils.toast(getString(R.string.str_sell_price_too_low, 0.10));
                } else if (BigDecimalUtils.compareTo(preAddTckModel.getSellPrice(), preAddTckModel.getPriceModel().getFacePrice() + "") < 0) {
                    showDisCountDialog(preAddTckModel.getSellPrice(), String.valueOf(preAddTckModel.getPriceModel().getFacePrice()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            verifyPriceOverflow();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loacationPrice();
                        }
                    });
                } else {
                    verifyPriceOverflow();
                }
                break;
            case R.id.til_seat_info:
                // For a seated event, the seat editor opens with the event id, the tier's dId and
                // the current seat info. Otherwise a tip dialog is shown and hidden two seconds
                // later by startCountDown.
                if (eventModel.hasSeat()) {
                    IntentAction.toEditSeatActivity(activity, eventModel.getEventId(), rvPrices.getPriceModel().getdId(), preAddTckModel.getSeatInfo());
                } else {
                    ConfirmDialogUtil.instance().showConfirmDialog(getActivity(), null, ViewUtils.getString(R.string.str_seat_tip), null, null).show();
                    startCountDown();
                }
                break;
            case R.id.til_lian_zuo://连座
                showSelectLianzuoPop();
                break;
            case R.id.til_sell_ways:
                showSelectSellWaysPop();
                break;
            case R.id.til_delivery_ways:
                showSelectDeliveryWaysPop();
                break;
        }
    }

    private void initListener() {
        errView.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retrying reloads the whole form through initViewData.
                initViewData();
            }
        });
        setPriceEdit(etSellPrice);
        setPrices(rvPrices);


        actvRP.setOnReceiverListener(this);

        etSellPrice.setOnReceiverListener(this);
        etSellPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus clears the prefilled price once. The flag is kept by the base
                // class, so later focuses keep whatever the seller typed.
                if (hasFocus && isFirstPrice()) {
                    etSellPrice.setText(null);
                    setFirstPrice(false);
                }
            }
        });
        tvSellUnit.setOnReceiverListener(this);

        etCount.setOnReceiverListener(this);
        etCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The count gets the same clear-once treatment on first focus, with its own flag.
                if (hasFocus && isFirstCount()) {
                    etCount.setText(null);
                    setFirstCount(false);
                }
            }
        });
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text counts as 0. Adjacency is reset after every edit so
                // its default tracks the count: typing 4 makes isSellMore true, while 1, 0 or
                // empty make it false.
                String countText = s.toString();
                int count = 0;
                if (!XsqTools.isNull(countText)) {
                    try {
                        count = Integer.parseInt(countText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isSellMore = count > 1 ? true : false;
                tilLianZuo.rcvReset();
            }
        });
        tvCountUnit.setOnReceiverListener(this);

        rgTckTp.setOnReceiverListener(this);
        tilSeatInfo.setOnReceiverListener(this);
        tilLianZuo.setOnReceiverListener(this);
        tilSellWays.setOnReceiverListener(this);
        tilDeliveryWays.setOnReceiverListener(this);

        rgTckTp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each type change updates the model's type code and then resets the seat info.
                configTckType(checkedId);
                tilSeatInfo.rcvReset();
            }
        });
        tilSeatInfo.setOnClickListener(this);
        tilLianZuo.setOnClickListener(this);
        tilSellWays.setOnClickListener(this);
        tilDeliveryWays.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void initTckTypeData() {
        if (!XsqTools.isNull(preAddTckModel.getPriceModel())) {//根据票种信息处理电子票的逻辑
            // The electronic option is visible only when the tier's getIsLimitElecTck() is true.
            // Nothing changes when there is no price model yet.
            ViewUtils.changeVisibility(rbTckTp2, preAddTckModel.getPriceModel().getIsLimitElecTck() ? View.VISIBLE : View.GONE);
        }
    }

    private void configTckType(@IdRes int checkedId) {
        RadioButton rb;
        EnumTicketAttribute enumTckType;
        // The type code comes from the enum tag on the checked button. Paper calls obsNotifyChange
        // so that the row registered on the group, delivery, is refreshed and shown. Electronic
        // calls obsReset, which clears delivery. Any other id clears the type code as well.
        switch (checkedId) {
            case R.id.rb_tck_tp_1://纸票
                rb = (RadioButton) rgTckTp.findViewById(checkedId);
                enumTckType = (EnumTicketAttribute) rb.getTag();
                preAddTckModel.setTckTypeCode(enumTckType.getTypeCode());
                rgTckTp.obsNotifyChange();
                break;
            case R.id.rb_tck_tp_2://电子票
                rb = (RadioButton) rgTckTp.findViewById(checkedId);
                enumTckType = (EnumTicketAttribute) rb.getTag();
                preAddTckModel.setTckTypeCode(enumTckType.getTypeCode());
                rgTckTp.obsReset();
                break;
            default:
                preAddTckModel.setTckTypeCode(null);
                rgTckTp.obsReset();
                break;
        }
    }

    private void startCountDown() {
        // Runs for 2000 ms with 1000 ms ticks. The ticks do nothing; when the timer finishes, it
        // hides the shared confirm dialog.
        new CountDownTimer(2000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ConfirmDialogUtil.instance().hideConfirmDialog();
            }
        }.start();
    }

    private void verifyPriceOverflow() {
        // The checker is primed again before each verify, so the singleton checks against the
        // current tier's limits. In the callback, what -1 continues to checkParams and 0 sends the
        // seller back to the price field; other codes do nothing.
        PriceOverflowHandler.getInstance().initHandler(preAddTckModel.getPriceModel().getFacePriceString(), preAddTckModel.getPriceModel().getGuideFacePrice(), preAddTckModel.getPriceModel().getMaxPrice(),
                TextUtils.equals("1", preAddTckModel.getPriceModel().getIsNeedCheck()));
        PriceOverflowHandler.getInstance().verify(getActivity(), preAddTckModel.getSellPrice(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case -1://继续售卖
                        checkParams();
                        break;
                    case 0:
                        loacationPrice();
                        break;
                }
                return false;
            }
        });
    }

    private void showSelectDeliveryWaysPop() {
        // Each picker opens with its remembered index preselected, and its row id is the flag that
        // onPopItemSelectedCallback receives.
        showSelectPop(R.id.til_delivery_ways, getDeliveryWaysItems(rvPrices.getPriceModel()), selectedIndexByDeliveryWays);
    }

    private void showSelectSellWaysPop() {
        showSelectPop(R.id.til_sell_ways, getSellWaysItems(), selectedIndexBySellWays);
    }

    private void showSelectLianzuoPop() {
        showSelectPop(R.id.til_lian_zuo, getLianzuoItems(), selectedIndexByLianzuo);
    }

    private void checkParams() {
        // With seat data, an area code is required. Type 1 then needs a count of at least 1, and
        // type 2 needs a row number and a non-empty seat list; other types pass. Without seat
        // data, the typed count must be at least 1.
        if (!XsqTools.isNull(preAddTckModel.getSeatInfo()) && preAddTckModel.getSeatInfo().hasSeat) {
            if (TextUtils.isEmpty(preAddTckModel.getSeatInfo().areaCode)) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_area));
                return;
            } else {
                switch (preAddTckModel.getSeatInfo().type) {
                    case 1:
                        if (preAddTckModel.getSeatInfo().count <= 0) {
                            ToastUtils.toast(ViewUtils.getString(R.string.str_count_too_low, 1));
                            return;
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(preAddTckModel.getSeatInfo().lineNo)) {
                            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_edit_to_type, R.string.str_unit_row));
                            return;
                        } else if (XsqTools.isNull(preAddTckModel.getSeatInfo().seats) || preAddTckModel.getSeatInfo().seats.isEmpty()) {
                            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_edit_to_type, R.string.str_unit_seat));
                            return;
                        }
                        break;
                }
            }
        } else {
            if (preAddTckModel.getSellCount() <= 0) {
                ToastUtils.toast(ViewUtils.getString(R.string.str_count_too_low, 1));
                return;
            }
        }

        // A ticket type is required. An empty adjacency code opens its picker with a hint. Any
        // code other than "0" asks for confirmation of the chosen item, and the chain continues
        // only from that dialog's click; "0" continues directly.
        if (TextUtils.isEmpty(preAddTckModel.getTckTypeCode())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_tck_type));
            return;
        } else if (TextUtils.isEmpty(preAddTckModel.getLianzuoCode())) {
            showSelectLianzuoPop();

            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_seat_ways));
            return;
        } else {
            if (!TextUtils.equals("0", preAddTckModel.getLianzuoCode())) {
                showSeatWaysDialog(getLianzuoItems().get(selectedIndexByLianzuo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkParamsNext();
                    }
                });
                return;
            }
            checkParamsNext();
        }
    }

    private void checkParamsNext() {
        // A missing split rule opens its picker. Rule "3" needs an even count: 3 fails because 3 %
        // 2 == 1, while 4 passes. Rule "2" needs more than one ticket, so 1 fails. Other codes
        // have no count rule.
        if (TextUtils.isEmpty(preAddTckModel.getSellWaysCode())) {
            showSelectSellWaysPop();
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_sell_ways));
            return;
        } else {
            if (TextUtils.equals("3", preAddTckModel.getSellWaysCode())) {//双数
                if (preAddTckModel.getSellCount() % 2 == 1) {//是奇数
                    ToastUtils.toast(R.string.str_sell_ways_double_tips);
                    return;
                }
            } else if (TextUtils.equals("2", preAddTckModel.getSellWaysCode())) {//非单张现出
                if (preAddTckModel.getSellCount() <= 1) {//只能单张卖出
                    ToastUtils.toast(R.string.str_sell_ways_un_single);
                    return;
                }
            }
        }

        // Paper tickets need a delivery method. When every check passes, FLAG_SUCCESS goes to the
        // inherited handler to move the flow on.
        if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode()) && TextUtils.isEmpty(preAddTckModel.getDeliveryWaysCode())) {//纸票 && 未选择配送方式
            showSelectDeliveryWaysPop();
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_delivery_ways1));
        } else {
            handler.sendEmptyMessage(FLAG_SUCCESS);
        }
    }

    private void loacationPrice() {
        // Clears the price, scrolls the content to the field's y offset and opens the soft
        // keyboard on it, so the seller can type a new price.
        etSellPrice.setText(null);
        svContact.scrollTo(0, (int) etSellPrice.getY());
        XsqTools.showSoftInputFromWindow(etSellPrice);
    }


    private CharSequence getSeatInfoViewText(boolean imgIsInfo) {
        // Builds two styled spans: the seat present or absent label, followed by the bracketed
        // optional hint.
        return new RichTextUtils.MultiBuilder().addSpanText(imgIsInfo ? R.string.add_tck_seat_have : R.string.add_tck_seat_none, R.style.title_3be)
                .addSpanText("[" + ViewUtils.getString(R.string.str_optional) + "]", R.style.title_7b)
                .build();
    }
}
