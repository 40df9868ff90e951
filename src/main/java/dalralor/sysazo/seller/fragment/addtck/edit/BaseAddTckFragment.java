/*
 * Drives one step of adding a ticket listing: it reads the activity and event models from the
 * fragment arguments, loads the event's price options from the API and hands them to the subclass
 * to render. Loading is lazy: onCreateView and setUserVisibleHint share the isCreate, isVisible
 * and isInit flags so initViewData runs once the view exists and the fragment is visible. Choosing
 * a price fills preAddTckModel and calls onPrice. Seat updates arrive as TckSeatModel events on
 * the default EventBus, pickers are requested by posting EventShowPop, and a FLAG_SUCCESS message
 * to handler opens the delivery screen with preAddTckModel.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckDeliveryActivity;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.fragment.addtck.PrAdapter;
import dalralor.sysazo.seller.fragment.addtck.edit.model.EventShowPop;
import dalralor.sysazo.seller.fragment.addtck.edit.model.PreAddTckModel;
import dalralor.sysazo.seller.fragment.addtck.edit.model.TckSeatModel;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.AddTckRecyclerView;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.addticket.Deliver2Pay;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.addtck.PriceDetailResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.PriceOverflowHandler;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Subclasses supply the layout, bind views in initView, render prices in showView and react to
 * price, seat and picker choices through the abstract callbacks.
 */
public abstract class BaseAddTckFragment extends BaseFragment {
    /**
     * Message code handled by handler; receiving it runs request, which logs an event and starts
     * AddTckDeliveryActivity.
     */
    public static final int FLAG_SUCCESS = 200;
    private static final String INTENT_KEY_ACT_MODEL = "actModel";
    private static final String INTENT_KEY_EVENT_MODEL = "eventModel";
    protected ActivieDetailResponse actModel;
    protected ActivieEventsModel eventModel;
    protected PreAddTckModel preAddTckModel;
    protected TckSeatModel tckSeatModel;
    protected AddTckActivity activity;
    private Call call;
    private List<PriceModel> prices;
    private boolean isInit;//标示,initViewData方法调用后为true
    private boolean isVisible;//当前fragment是可是状态为true
    private boolean isCreate;//标示,onCreateView方法调用结束后为true
    private ArrayList<ListPopItem> sellWaysItems;
    private ArrayList<ListPopItem> lianzuoItems;
    private int selectionBefore = -1;//内容改变前光标位置
    private int selectionAfter = -1;//内容改变后光标位置
    /**
     * Set while afterTextChanged rewrites the price text, so the watcher calls caused by that
     * rewrite do nothing.
     */
    private boolean isChanged;
    /**
     * Price text before the current edit; a rejected edit is replaced by this value.
     */
    private String beforeCs;
    private int decimalDigits = 2;// 标识精度
    /**
     * Delivery texts from the price response, copied into preAddTckModel each time a price is
     * chosen.
     */
    private HashMap<String, String> elecTckdeliveryTxts;
    /**
     * Both flags are set true when a price is chosen and cleared again in onResume.
     */
    private boolean isFirstPrice = true;
    private boolean isFirstCount = true;
    /**
     * Created with no Looper, so it posts to the looper of the thread that builds the fragment.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_SUCCESS:
                    request();
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isFirstPrice() {
        return isFirstPrice;
    }

    public void setFirstPrice(boolean firstPrice) {
        isFirstPrice = firstPrice;
    }

    public boolean isFirstCount() {
        return isFirstCount;
    }

    public void setFirstCount(boolean firstCount) {
        isFirstCount = firstCount;
    }

    /**
     * Stores both models as Serializable arguments and builds the named fragment by reflection;
     * the cast fails if fragmentName is not a subclass of this class.
     */
    public static BaseAddTckFragment getInstance(Context context, String fragmentName, ActivieDetailResponse actModel, ActivieEventsModel eventsModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_KEY_ACT_MODEL, actModel);
        bundle.putSerializable(INTENT_KEY_EVENT_MODEL, eventsModel);
        return (BaseAddTckFragment) instantiate(context, fragmentName, bundle);
    }

    @Override
    public void onResume() {
        setFirstPrice(false);
        setFirstCount(false);
        super.onResume();
    }

    @Subscribe
    public void onEvent(TckSeatModel tckSeatModel) {
        this.tckSeatModel = tckSeatModel;
        notifySeatUI();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroyView unregisters, so a recreated view registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The host must be an AddTckActivity, otherwise this cast throws.
        activity = (AddTckActivity) getActivity();

        // A new model per view creation, so a price chosen in an earlier view is dropped.
        preAddTckModel = new PreAddTckModel();
        isCreate = false;
        View v = inflater.inflate(getLayout(), null);
        // Arguments are read before initView so subclasses can use actModel and eventModel while
        // binding views.
        readIntent();
        initView(v);
        // If the visible hint came before the view existed, data loads here; otherwise
        // setUserVisibleHint loads it later.
        if (isVisible && !isInit) {
            initViewData();
        }
        // Set only after initView, so a visibility change during creation does not touch unbound
        // views.
        isCreate = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        PriceOverflowHandler.getInstance().closeHandler();
        EventBus.getDefault().unregister(this);
        isInit = false;
        isCreate = false;
        Request.getInstance().requestCancel(call);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the view exists, becoming visible loads or re-renders data, and becoming hidden
        // re-renders the cached prices if there are any.
        isVisible = getUserVisibleHint();
        if (isCreate) {
            if (isVisible) {
                initViewData();
            } else {
                if (!XsqTools.isNull(prices) && prices.size() > 0) {
                    showView(prices);
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After a state restore, data is shown again only if it had already been loaded and the
        // fragment is visible.
        if (isVisible && isCreate && isInit) {
            initViewData();
        }
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (!XsqTools.isNull(bundle)) {
            if (bundle.containsKey(INTENT_KEY_ACT_MODEL)) {
                actModel = (ActivieDetailResponse) bundle.getSerializable(INTENT_KEY_ACT_MODEL);
            }
            if (bundle.containsKey(INTENT_KEY_EVENT_MODEL)) {
                eventModel = (ActivieEventsModel) bundle.getSerializable(INTENT_KEY_EVENT_MODEL);
            }
            // The arguments are kept, so a fragment restored from saved state reads them again.
        }
    }

    /**
     * prices is not cleared in onDestroyView, so a recreated view reuses the cached list; only the
     * first load calls the API.
     */
    protected void initViewData() {
        isInit = true;
        if (!XsqTools.isNull(prices)) {
            showView(prices);
        } else {
            getPricesByApi();
        }
    }

    protected void setPrices(AddTckRecyclerView rvPrices) {
        // Each price chosen in the adapter refills preAddTckModel with the current models and
        // delivery texts, sets both flags, then calls onPrice.
        rvPrices.setOnPrAdapterListener(new PrAdapter.OnPrAdapterListener() {
            @Override
            public void onChange(PriceModel obj) {
                if (XsqTools.isNull(preAddTckModel))
                    preAddTckModel = new PreAddTckModel();
                preAddTckModel.setActModel(actModel);
                preAddTckModel.setEventModel(eventModel);
                preAddTckModel.setPriceModel(obj);
                preAddTckModel.setElecTckdeliveryTxts(elecTckdeliveryTxts);
                setFirstPrice(true);
                setFirstCount(true);
                onPrice();
            }
        });
    }

    protected void showSelectPop(final int flag, @NonNull final ArrayList<ListPopItem> items, int oldPosition) {
        // The picker is shown by whichever EventBus subscriber handles EventShowPop; the chosen
        // index is looked up in items, and flag is passed back unchanged so the subclass can tell
        // its pickers apart.
        EventBus.getDefault().post(new EventShowPop(items, oldPosition, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ListPopItem item = items.get(options1);
                onPopItemSelectedCallback(flag, item, options1);
            }
        }));
    }


    /**
     * Checks each edit of a focused, non-empty price field: at most 8 digits before the decimal
     * point, at most decimalDigits after it, and the text must parse as a number; a rejected edit
     * brings back beforeCs and the cursor position before the edit.
     */
    protected void setPriceEdit(final EditText priceEdit) {
        priceEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isChanged) {
                    beforeCs = s.toString();
                    selectionBefore = priceEdit.getSelectionStart();
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Programmatic changes while the field is unfocused are not checked, because of
                // the isFocused test.
                if (!isChanged && !XsqTools.isNull(s.toString()) && priceEdit.isFocused() && s.length() > 0) {
                    isChanged = true;
                    selectionAfter = priceEdit.getSelectionStart();
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        isChanged = false;
                        return;
                    }

                    // Only one dot is allowed. If first == last and both are at least 0, there is
                    // exactly one dot; any other case with a dot has two or more, and parsing it
                    // below fails.
                    int first = str.indexOf(".");
                    int last = str.lastIndexOf(".");
                    if ((last == first) && (last >= 0)) {
                        // Digits after the dot; for "12.3" last is 2 and dotl is 3 - 2 = 1.
                        int dotl = (str.length() - 1) - last;
                        // first > 8 means more than 8 integer digits, as in "123456789.5" where
                        // first is 9, so the edit is undone.
                        if (first > 8) {
                            s.clear();
                            s.append(beforeCs);
                            isChanged = false;
                            return;
                        }
                        if (dotl < decimalDigits) {
                            // Typing "." into an empty field gives last 0, and the text becomes
                            // "0.".
                            if (last == 0) {
                                s.clear();
                                s.append("0.");
                                isChanged = false;
                                return;
                            } else if (last == (s.length() - 1)) {
                                isChanged = false;
                                return;
                            }
                        } else if (dotl > decimalDigits) {
                            s.clear();
                            s.append(beforeCs);
                            isChanged = false;
                            return;
                        }

                    } else if (str.length() > 8) {
                        s.clear();
                        s.append(beforeCs);
                        isChanged = false;
                        return;
                    }


                    String thisNumStr = s.toString();
                    // Text that cannot be parsed leaves this marker in place, for example "1.2.3"
                    // with two dots, and the text is then restored.
                    double thisNum = -20000; // marker for text that is not a number
                    try {
                        // String to double
                        thisNum = Double.parseDouble(thisNumStr);
                    } catch (Exception e) {

                    }
                    int sel = selectionBefore;
                    if (thisNum == -20000) {
                        s.clear();
                        s.append(beforeCs);
                    } else {
                        sel = selectionAfter;
                    }

                    isChanged = false;
                    // The cursor moves only to a position inside the text; a rejected edit uses
                    // the position before the edit, an accepted one the position after it.
                    if (s instanceof Spannable) {
                        if ((sel >= 0) && (sel < s.length())) {
                            Selection.setSelection(s, sel);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null, not an empty list, when the price or its delivery list is missing or empty, so
     * callers must handle null; each Deliver2Pay entry becomes one item.
     */
    protected ArrayList<ListPopItem> getDeliveryWaysItems(PriceModel priceModel) {
        ArrayList<ListPopItem> list = null;
        if (!XsqTools.isNull(priceModel) && !XsqTools.isNull(priceModel.getDeliver2Pay()) && !priceModel.getDeliver2Pay().isEmpty()) {
            list = new ArrayList<>();
            for (Deliver2Pay data : priceModel.getDeliver2Pay()) {
                list.add(new ListPopItem(data.getName(), 0, data.getCode(), data.getTips(), data.getCompensate()));
            }
        }
        return list;
    }

    /**
     * Built once and cached. Position and number differ for the last two entries (3 at position 2,
     * 2 at position 3), so a caller should read the item rather than its index.
     */
    protected ArrayList<ListPopItem> getSellWaysItems() {
        if (XsqTools.isNull(sellWaysItems)) {
            sellWaysItems = new ArrayList<>();
            sellWaysItems.add(new ListPopItem(getString(R.string.str_sell_ways_op1), 0, "0"));
            sellWaysItems.add(new ListPopItem(getString(R.string.str_sell_ways_op2), 1, "1"));
            sellWaysItems.add(new ListPopItem(getString(R.string.str_sell_ways_op3), 3, "3"));
            sellWaysItems.add(new ListPopItem(getString(R.string.str_sell_ways_op4), 2, "2"));
        }
        return sellWaysItems;
    }

    /**
     * Built once and cached; only the first two entries carry a title and tips.
     */
    protected ArrayList<ListPopItem> getLianzuoItems() {
        if (XsqTools.isNull(lianzuoItems)) {
            lianzuoItems = new ArrayList<>();
            lianzuoItems.add(new ListPopItem(getString(R.string.str_lianzuo_op1), 1, "1", getString(R.string.str_lianzuo_op1_title), getString(R.string.str_lianzuo_op1_tips)));
            lianzuoItems.add(new ListPopItem(getString(R.string.str_lianzuo_op2), 2, "2", getString(R.string.str_lianzuo_op2_title), getString(R.string.str_lianzuo_op2_tips)));
            lianzuoItems.add(new ListPopItem(getString(R.string.str_lianzuo_op3), 0, "0"));
        }
        return lianzuoItems;
    }

    private void request() {
        next();
    }

    /**
     * Called after a TckSeatModel event has replaced tckSeatModel.
     */
    protected abstract void notifySeatUI();

    protected abstract void initView(@NonNull View v);

    @LayoutRes
    @NonNull
    protected abstract int getLayout();

    /**
     * Receives either the list just loaded from the API or the cached one.
     */
    protected abstract void showView(List<PriceModel> prices);

    protected abstract void showErrView(String msg);

    /**
     * Called after preAddTckModel has been filled with the chosen price.
     */
    protected abstract void onPrice();

    /**
     * flag is the value given to showSelectPop; position is the picker index into its item list.
     */
    protected abstract void onPopItemSelectedCallback(int flag, ListPopItem item, int position);

    protected void showSeatWaysDialog(ListPopItem seatWays, DialogInterface.OnClickListener positiveButtonListener) {
        showConfirmDialog(seatWays.getTips(), (String) seatWays.getObj(), null, ViewUtils.getString(R.string.str_i_know), positiveButtonListener, null, null);
    }

    protected void showDisCountDialog(String sellPrice, String facePrice, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        // Discount in tenths of face price, rounded: selling at 80 with face 100 gives round(0.8 *
        // 10) = 8. If either price fails to parse, it stays 0.
        float discount = 0;
        try {
            discount = Math.round(Float.parseFloat(sellPrice) / Float.parseFloat(facePrice) * 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showConfirmDialog(getString(R.string.str_les_than_face_price),
                new RichTextUtils.MultiBuilder()
                        .addSpanText(R.string.str_sell_price_too_low_tips)
                        .addSpanText("（")
                        .addSpanText(ViewUtils.getString(R.string.str_about_discount, (int) discount), R.style.edit_f00)
                        .addSpanText("）")
                        .addSpanText(R.string.str_confirm_sell_price)
                        .build(),
                null, ViewUtils.getString(R.string.str_next_to_add_tck), positiveButtonListener, ViewUtils.getString(R.string.str_modify_price), negativeButtonListener);
    }

    /**
     * title and the button texts become Strings, while msg and tips are passed as given, so spans
     * built by RichTextUtils reach the dialog.
     */
    protected void showConfirmDialog(CharSequence title, CharSequence msg, CharSequence tips, CharSequence positive,
                                     DialogInterface.OnClickListener positiveButtonListener, CharSequence nagative,
                                     DialogInterface.OnClickListener negativeButtonListener) {

        ConfirmDialogUtil.instance().showConfirmDialog(getActivity(), title == null ? null : title.toString(), msg, tips,
                positive == null ? null : positive.toString(), positiveButtonListener,
                nagative == null ? null : nagative.toString(), negativeButtonListener, null, true);
    }

    /**
     * Logs the analytics event before starting the delivery screen.
     */
    private void next() {
        UMengEventUtils.onEvent(getActivity(), "v38_mpt_selectticketinfo_next");
        activity.startActivity(getIntentAction());
    }

    private Intent getIntentAction() {
        // The delivery screen receives preAddTckModel under the "Settlement" extra.
        Intent intent = new Intent(activity, AddTckDeliveryActivity.class);
        intent.putExtra("Settlement", preAddTckModel);
        return intent;
    }

    /**
     * The call is kept in a field so onDestroyView can cancel it. On success the prices and
     * delivery texts are cached before rendering, and a failure shows the exception message.
     */
    private void getPricesByApi() {
        call = Request.getInstance().getApi().price(eventModel.getEventId(), eventModel.getPId());
        Request.getInstance().request(117, call, new LoadingCallback<PriceDetailResponse>() {
            @Override
            public void onSuccess(PriceDetailResponse response) {
                prices = response.getData();
                elecTckdeliveryTxts = response.getElecTckdeliveryTxt();
                showView(prices);
            }

            @Override
            public void onFailure(FlowException t) {
                showErrView(t.getMessage());
            }
        });
    }
}
