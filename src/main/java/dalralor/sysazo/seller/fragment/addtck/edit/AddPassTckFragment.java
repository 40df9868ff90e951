/*
 * Runs a ticket-listing form: a price list, sell price, count, paper or electronic ticket type,
 * seating, sell way and delivery way, ending in a chain of checks that sends FLAG_SUCCESS to the
 * inherited handler. Receiver widgets are registered on rvPrices, except the delivery-way row,
 * which is registered on the ticket-type group, and each has this fragment as its receiver
 * listener. onReset writes a widget's default into preAddTckModel, while onNotifyChange only
 * refreshes what is shown. Pop-up choices come back through onPopItemSelectedCallback, keyed by
 * the row's view id. The next button runs the price checks, then verifyPriceOverflow, then
 * checkParams and checkParamsNext, and dialogs along the way can pause the chain or send the user
 * back to the price field.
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
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.PriceOverflowHandler;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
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

public class AddPassTckFragment extends BaseAddTckFragment implements OnReceiverListener ,View.OnClickListener {

    /**
     * Error view whose retry listener, set in initListener, reloads through initViewData;
     * showErrView only changes its text.
     */
    private NetworkErrView errView;

    private PHNestedScrollView svContact;

    private AddTckRecyclerView rvPrices;
    private ReceiverAutofitTextView actvRP;
    private ReceiverEditText etSellPrice;
    private ReceiverTextView tvSellUnit;
    private ReceiverEditText etCount;
    private ReceiverTextView tvCountUnit;
    private View llpTckTp;
    private ReceiverRadioGroup rgTckTp;
    private RadioButton rbTckTp1;
    private RadioButton rbTckTp2;
    private ReceiverTitleItemLayout tilLianZuo;
    private ReceiverTitleItemLayout tilSellWays;
    private ReceiverTitleItemLayout tilDeliveryWays;
    private View btnNext;

    /**
     * Positions last chosen in each pop or set by a reset. Each is passed as the preselected index
     * the next time that pop opens, and the seating one also picks the item shown in the seating
     * dialog in checkParams.
     */
    private int selectedIndexBySellWays;
    private int selectedIndexByLianzuo;
    private int selectedIndexByDeliveryWays;

    /**
     * True when the count field parses to more than 1; it decides whether the seating reset picks
     * the first or the last seating item.
     */
    private boolean isSellMore = false;

    @NonNull
    @Override
    protected int getLayout() {
        return R.layout.fragment_add_tck;
    }

    @Override
    protected void initView(@NonNull View v) {
        errView = (NetworkErrView) v.findViewById(R.id.aeta_nev);
        errView.setStyle(NetworkErrView.STYLE_FIXED);
        // The content stays hidden until showView receives a price list.
        svContact = (PHNestedScrollView) v.findViewById(R.id.aeta_content);
        svContact.setVisibility(View.GONE);

        // 票价等信息
        rvPrices = (AddTckRecyclerView) v.findViewById(R.id.rv_prices);
        // 增加间隔
        rvPrices.addItemDecoration(new AdvanceDecoration(activity, LinearLayoutManager.HORIZONTAL));
        rvPrices.addItemDecoration(new AdvanceDecoration(activity, LinearLayoutManager.VERTICAL));
        actvRP = (ReceiverAutofitTextView) v.findViewById(R.id.actv_rp);
        // Each price-dependent widget is registered on rvPrices; the matching cases in onReset and
        // onNotifyChange fill it from rvPrices' current price model and package flag.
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
        // 现票类型
        rgTckTp = (ReceiverRadioGroup) v.findViewById(R.id.rg_tck_tp);
        rbTckTp1 = (RadioButton) v.findViewById(R.id.rb_tck_tp_1);
        // The tags hold the ticket attribute enum that configTckType reads back to get the type
        // code, so each button must keep its tag.
        rbTckTp1.setTag(EnumTicketAttribute.TCK_PAPER);
        rbTckTp2 = (RadioButton) v.findViewById(R.id.rb_tck_tp_2);
        rbTckTp2.setTag(EnumTicketAttribute.TCK_ELECTRONIC);
        rvPrices.regiest(rgTckTp);

        ReceiverTitleItemLayout tilSeatInfo = (ReceiverTitleItemLayout) v.findViewById(R.id.til_seat_info);
        // The seat-info row is hidden in this form.
        ViewUtils.changeVisibility(tilSeatInfo, View.GONE);
        // 连坐
        tilLianZuo = (ReceiverTitleItemLayout) v.findViewById(R.id.til_lian_zuo);
        rvPrices.regiest(tilLianZuo);
        // 售卖方式
        tilSellWays = (ReceiverTitleItemLayout) v.findViewById(R.id.til_sell_ways);
        rvPrices.regiest(tilSellWays);
        // 出票方式
        tilDeliveryWays = (ReceiverTitleItemLayout) v.findViewById(R.id.til_delivery_ways);
        // The delivery-way row is registered on the ticket-type group rather than on rvPrices;
        // configTckType ends each type change with obsNotifyChange or obsReset on that group.
        rgTckTp.regiest(tilDeliveryWays);

        // 下一步
        btnNext = v.findViewById(R.id.btn_next);

        // Listeners are attached only after every lookup above, since initListener uses all of
        // these fields.
        initListener();

    }

    @Override
    protected void showView(List<PriceModel> prices) {
        // Scrolls back to the top before showing the content, so a reloaded list starts at the
        // first price.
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
        // The overflow handler is set up from the price model first: face price string, guide face
        // price, max price, and a check flag that is true only when getIsNeedCheck is exactly "1".
        // The sell-price case of onReset reads getOverflow() from this handler, so the price reset
        // is requested afterwards.
        PriceOverflowHandler.getInstance().initHandler(preAddTckModel.getPriceModel().getFacePriceString(), preAddTckModel.getPriceModel()
                .getGuideFacePrice(), preAddTckModel.getPriceModel().getMaxPrice(), TextUtils.equals("1", preAddTckModel.getPriceModel()
                .getIsNeedCheck()));
        etSellPrice.rcvReset();
        initTckTypeData();
    }

    @Override
    protected void onPopItemSelectedCallback(int flag, ListPopItem item, int position) {
        // flag is the view id that the showSelect*Pop method passed to showSelectPop. Each case
        // stores the picked position for the next pop, the item's id as the model code and its
        // title as the row text; an unknown flag is ignored.
        switch (flag) {
            case R.id.til_sell_ways:
                selectedIndexBySellWays = position;
                preAddTckModel.setSellWaysCode(item.getItemID());
                tilSellWays.setContentText(item.getTitle());
                break;
            case R.id.til_lian_zuo:
                selectedIndexByLianzuo = position;
                preAddTckModel.setLianzuoCode(item.getItemID());
                tilLianZuo.setContentText(item.getTitle());
                break;
            case R.id.til_delivery_ways:
                selectedIndexByDeliveryWays = position;
                preAddTckModel.setDeliveryWaysCode(item.getItemID());
                tilDeliveryWays.setContentText(item.getTitle());
                break;
        }
    }

    @Override
    protected void notifySeatUI() {
    }

    @Override
    public void onReset(View view) {
        // Each case puts one widget back to its default and, where the widget holds a form value,
        // writes that default into preAddTckModel.
        switch (view.getId()) {
            case R.id.actv_rp:
                actvRP.setText(null);
                break;
            case R.id.et_sell_price:
                // With an overflow result the price starts at its guide minimum, otherwise it
                // starts empty. The model then takes the trimmed field text, so an empty field
                // stores an empty string.
                if (!XsqTools.isNull(PriceOverflowHandler.getInstance().getOverflow())) {
                    etSellPrice.setText2End(PriceOverflowHandler.getInstance()
                            .getOverflow()
                            .getGuideMinPrice());
                }
                else {
                    etSellPrice.setText2End(null);
                }
                preAddTckModel.setSellPrice(etSellPrice.getText().toString().trim());
                break;
            case R.id.tv_sell_unit:
                // Unit label reads yuan per sheet for single tickets and yuan per series when
                // rvPrices reports a package.
                tvSellUnit.setText(ViewUtils.getUniteString(R.string.str_unit_yuan_and_x, !rvPrices.isPackage() ? R.string.str_unit_sheet
                        : R.string.str_unit_series));
                break;

            case R.id.et_count:
                // The count defaults to 2 and the field is enabled again. Once this text lands in
                // the field, the watcher in initListener parses it, sets isSellMore to true and
                // requests a seating reset.
                int count = 2;
                etCount.setText2End(String.valueOf(count));
                etCount.setEnabled(true);
                preAddTckModel.setSellCount(count);
                break;
            case R.id.tv_count_unit:
                tvCountUnit.setText(rvPrices.isPackage() ? ViewUtils.getString(R.string.str_unit_series) : ViewUtils.getString(R.string
                        .str_unit_sheet));
                break;
            case R.id.til_lian_zuo:
                ListPopItem item;
                // Seating default follows isSellMore: first list item when selling several, last
                // item for a single ticket. This assumes getLianzuoItems() is never empty.
                // selectedIndexByLianzuo is set to the chosen item's position.
                if (isSellMore) {
                    selectedIndexByLianzuo = 0;
                }
                else {
                    selectedIndexByLianzuo = getLianzuoItems().size() - 1;
                }
                item = getLianzuoItems().get(selectedIndexByLianzuo);
                tilLianZuo.setContentText(item.getTitle());
                preAddTckModel.setLianzuoCode(item.getItemID());
                break;
            case R.id.til_sell_ways:
                // The default sell way is the first item, so getSellWaysItems() must return at
                // least one item.
                ListPopItem nomalSellWays = getSellWaysItems().get(0);
                tilSellWays.setContentText(nomalSellWays.getTitle());
                preAddTckModel.setSellWaysCode(nomalSellWays.getItemID());
                break;
            case R.id.rg_tck_tp:
                // setChecked fires the group's checked-change listener only when the check
                // actually changes, so configTckType is also called directly for a paper button
                // that was already checked; the delivery-way row is then reset to match the type.
                rbTckTp1.setChecked(true);
                configTckType(rbTckTp1.getId());
                tilDeliveryWays.rcvReset();
                break;
            case R.id.til_delivery_ways:
                // Only paper tickets get a default delivery way: the first item of the list built
                // from rvPrices' price model. A null or empty list, or any other type code, clears
                // both the row text and the model code. rcvNotifyChange then requests the
                // visibility refresh.
                if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode())) {
                    List<ListPopItem> items = getDeliveryWaysItems(rvPrices.getPriceModel());
                    if (!XsqTools.isNull(items) && !items.isEmpty()) {
                        ListPopItem normalDeliveryWays = getDeliveryWaysItems(rvPrices.getPriceModel()).get(0);
                        tilDeliveryWays.setContentText(normalDeliveryWays.getTitle());
                        preAddTckModel.setDeliveryWaysCode(normalDeliveryWays.getItemID());
                    }
                    else {
                        tilDeliveryWays.setContentText(null);
                        preAddTckModel.setDeliveryWaysCode(null);
                    }
                }
                else {
                    tilDeliveryWays.setContentText(null);
                    preAddTckModel.setDeliveryWaysCode(null);
                }
                tilDeliveryWays.rcvNotifyChange();
                break;

        }
    }

    @Override
    public void onNotifyChange(View view) {
        // Unlike onReset, these cases only refresh what is shown and leave preAddTckModel
        // untouched.
        switch (view.getId()) {
            case R.id.actv_rp:
                actvRP.setText(rvPrices.getPriceModel().getGuideFacePrice());
                break;
            case R.id.tv_sell_unit:
                tvSellUnit.setText(ViewUtils.getUniteString(R.string.str_unit_yuan_and_x, !rvPrices.isPackage() ? R.string.str_unit_sheet
                        : R.string.str_unit_series));
                break;
            case R.id.tv_count_unit:
                tvCountUnit.setText(rvPrices.isPackage() ? ViewUtils.getString(R.string.str_unit_series) : ViewUtils.getString(R.string
                        .str_unit_sheet));
                break;
            case R.id.rg_tck_tp:
                initTckTypeData();
                break;
            case R.id.til_delivery_ways:
                // Delivery ways apply only to paper tickets. The row is visible for the paper type
                // code and gone for electronic, unset or any other code.
                if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode())) {
                    ViewUtils.changeVisibility(tilDeliveryWays, View.VISIBLE);
                }
                else {
                    ViewUtils.changeVisibility(tilDeliveryWays, View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.til_lian_zuo:
                showSelectLianzuoPop();
                break;
            case R.id.til_sell_ways:
                showSelectSellWaysPop();
                break;
            case R.id.til_delivery_ways:
                showSelectDeliveryWaysPop();
                break;
            // Price and count are copied into the model first, and an empty or unparsable count is
            // stored as 0. The price checks run in order: empty, below 0.1, then below face price.
            // A price of 80 against a face price of 100 opens the discount dialog, where one
            // listener goes on to verifyPriceOverflow and the other sends the user back to the
            // price field. A price of 100 or more goes straight to verifyPriceOverflow.
            case R.id.btn_next:
                preAddTckModel.setSellPrice(etSellPrice.getText().toString());
                String strCount = etCount.getText().toString();
                int count = 0;
                try {
                    count = Integer.parseInt(strCount);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                preAddTckModel.setSellCount(count);
                if (TextUtils.isEmpty(preAddTckModel.getSellPrice())) {
                    ToastUtils.toast(R.string.str_sell_price_can_not_null);
                }
                else if (BigDecimalUtils.compareTo(preAddTckModel.getSellPrice(), "0.1") <= -1) {
                    ToastUtils.toast(getString(R.string.str_sell_price_too_low, 0.1));
                }
                else if (BigDecimalUtils.compareTo(preAddTckModel.getSellPrice(), preAddTckModel.getPriceModel().getFacePrice() + "") < 0) {
                    showDisCountDialog(preAddTckModel.getSellPrice(), String.valueOf(preAddTckModel.getPriceModel().getFacePrice()), new DialogInterface
                            .OnClickListener() {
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
                }
                else {
                    verifyPriceOverflow();
                }
                break;
            case R.id.til_seat_info:
                // Opens seat editing with the event id, the current price model's dId and the seat
                // info already held by the model.
                IntentAction.toEditSeatActivity(activity, eventModel.getEventId(), rvPrices.getPriceModel().getdId(), preAddTckModel
                        .getSeatInfo());
                break;
        }
    }

    private void initListener() {
        errView.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the form's data through the outer fragment.
                AddPassTckFragment.this.initViewData();
            }
        });
        setPriceEdit(etSellPrice);
        setPrices(rvPrices);
        actvRP.setOnReceiverListener(this);
        etSellPrice.setOnReceiverListener(this);
        etSellPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On first focus the prefilled price is cleared once, and the first-price flag is
                // turned off so later focus keeps what the user typed.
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
                // The same one-time clearing applies to the prefilled count.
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
                // Empty or unparsable text counts as 0, and 0 or 1 means single selling: "1" gives
                // false and "3" gives true. Every edit then requests a seating reset, so a seating
                // chosen by hand gives way to the default for the new count.
                String countText = s.toString();
                int count = 0;
                if (!XsqTools.isNull(countText)) {
                    try {
                        count = Integer.parseInt(countText);
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isSellMore = count <= 1 ? false : true;
                tilLianZuo.rcvReset();
            }
        });
        tvCountUnit.setOnReceiverListener(this);
        rgTckTp.setOnReceiverListener(this);

        tilLianZuo.setOnReceiverListener(this);
        tilSellWays.setOnReceiverListener(this);
        tilDeliveryWays.setOnReceiverListener(this);

        rgTckTp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Every check change, including the one set by the ticket-type reset, goes through
                // configTckType.
                configTckType(checkedId);
            }
        });

        tilLianZuo.setOnClickListener(this);
        tilSellWays.setOnClickListener(this);
        tilDeliveryWays.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void initTckTypeData() {
        // The electronic option is shown only when the price model's getIsLimitElecTck is true.
        // With no price model, its visibility is left as it was.
        if (!XsqTools.isNull(preAddTckModel.getPriceModel())) {
            ViewUtils.changeVisibility(rbTckTp2, preAddTckModel.getPriceModel().getIsLimitElecTck() ? View.VISIBLE : View.GONE);
        }
    }

    private void configTckType(@IdRes int checkedId) {
        // Paper stores its type code and ends with obsNotifyChange on the group that holds the
        // delivery-way row. Electronic stores its code and ends with obsReset. Any other id clears
        // the type code and also resets.
        switch (checkedId) {
            case R.id.rb_tck_tp_1:
                RadioButton rb = (RadioButton) rgTckTp.findViewById(checkedId);
                EnumTicketAttribute enumTckType = (EnumTicketAttribute) rb.getTag();
                preAddTckModel.setTckTypeCode(enumTckType.getTypeCode());
                rgTckTp.obsNotifyChange();
                break;
            case R.id.rb_tck_tp_2:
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

    private void verifyPriceOverflow() {
        // The shared handler singleton, also set up in onPrice, is initialised again from the
        // model's price model before every verify of the sell price.
        PriceOverflowHandler.getInstance().initHandler(preAddTckModel.getPriceModel().getFacePriceString(), preAddTckModel.getPriceModel()
                .getGuideFacePrice(), preAddTckModel.getPriceModel().getMaxPrice(), TextUtils.equals("1", preAddTckModel.getPriceModel()
                .getIsNeedCheck()));
        PriceOverflowHandler.getInstance().verify(getActivity(), preAddTckModel.getSellPrice(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // -1 lets validation continue in checkParams; 0 sends the user back to edit the
                // price; any other code does nothing.
                switch (msg.what) {
                    case -1:
                        checkParams();
                        break;
                    case 0: {
                        loacationPrice();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each pop opens with its row's view id as the flag echoed back in onPopItemSelectedCallback,
     * plus the last remembered position.
     */
    private void showSelectDeliveryWaysPop() {
        showSelectPop(R.id.til_delivery_ways, getDeliveryWaysItems(rvPrices.getPriceModel()), selectedIndexByDeliveryWays);
    }

    private void showSelectSellWaysPop() {
        showSelectPop(R.id.til_sell_ways, getSellWaysItems(), selectedIndexBySellWays);
    }

    private void showSelectLianzuoPop() {
        showSelectPop(R.id.til_lian_zuo, getLianzuoItems(), selectedIndexByLianzuo);
    }

    private void checkParams() {
        // When seat info has seats, an area is required. Type 1 then needs a positive count, type
        // 2 needs a row number and at least one seat, and other types pass. Without seats, the
        // count from the field must be at least 1 instead.
        if (!XsqTools.isNull(preAddTckModel.getSeatInfo()) && preAddTckModel.getSeatInfo().hasSeat) {
            if (TextUtils.isEmpty(preAddTckModel.getSeatInfo().areaCode)) {
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_area));
                return;
            }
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
                    }
                    if (XsqTools.isNull(preAddTckModel.getSeatInfo().seats) || preAddTckModel.getSeatInfo().seats.isEmpty()) {
                        ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_edit_to_type, R.string.str_unit_seat));
                        return;
                    }
                    break;
            }
        }
        else if (preAddTckModel.getSellCount() <= 0) {
            ToastUtils.toast(ViewUtils.getString(R.string.str_count_too_low, 1));
            return;
        }
        // A ticket type and then a seating code are required next; a missing seating code also
        // opens the seating pop so the user can pick one.
        if (TextUtils.isEmpty(preAddTckModel.getTckTypeCode())) {
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_tck_type));
        }
        else if (TextUtils.isEmpty(preAddTckModel.getLianzuoCode())) {
            showSelectLianzuoPop();
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_seat_ways));
        }
        else if (!TextUtils.equals("0", preAddTckModel.getLianzuoCode())) {
            // Any seating code other than "0" needs a confirmation dialog before checks continue.
            // The shown item is looked up by selectedIndexByLianzuo, the position last picked in
            // the pop or set by the seating reset.
            showSeatWaysDialog(AddPassTckFragment.this.getLianzuoItems().get(AddPassTckFragment.this.selectedIndexByLianzuo), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AddPassTckFragment.this.checkParamsNext();
                        }
                    });
        }
        else {
            checkParamsNext();
        }
    }

    private void checkParamsNext() {
        // A missing sell way opens its pop and stops the chain here.
        if (TextUtils.isEmpty(preAddTckModel.getSellWaysCode())) {
            showSelectSellWaysPop();
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_sell_ways));
        }
        else {
            // Sell way "3" needs an even count: 3 gives 3 % 2 == 1 and is refused, while 4 passes.
            // Sell way "2" needs more than one ticket.
            if (TextUtils.equals("3", preAddTckModel.getSellWaysCode())) {
                if (preAddTckModel.getSellCount() % 2 == 1) {
                    ToastUtils.toast(R.string.str_sell_ways_double_tips);
                    return;
                }
            }
            else if (TextUtils.equals("2", preAddTckModel.getSellWaysCode())) {
                if (preAddTckModel.getSellCount() <= 1) {
                    ToastUtils.toast(R.string.str_sell_ways_un_single);
                    return;
                }
            }
            // Paper tickets also need a delivery way, whose pop is opened when it is missing.
            if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode()) && TextUtils.isEmpty
                    (preAddTckModel.getDeliveryWaysCode())) {
                showSelectDeliveryWaysPop();
                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_delivery_ways1));
            }
            else {
                // Every check has passed, so the inherited handler receives FLAG_SUCCESS.
                handler.sendEmptyMessage(FLAG_SUCCESS);
            }
        }
    }

    /**
     * Sends the user back to the price: clears it, scrolls the content to the field's Y position
     * and opens the keyboard on it.
     */
    private void loacationPrice() {
        etSellPrice.setText(null);
        svContact.scrollTo(0, (int) etSellPrice.getY());
        XsqTools.showSoftInputFromWindow(etSellPrice);
    }
}
