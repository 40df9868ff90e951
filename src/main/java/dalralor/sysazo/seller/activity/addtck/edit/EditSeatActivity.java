/*
 * Edits the seat information of a ticket: an area picked from a list fetched per event and DID, a
 * row number, and either a seat count or a list of seat numbers. The activity reads a TckSeatModel
 * from its intent as oldTckSeatModel and fills the widgets from it through obsReset and
 * obsNotifyChange, while all edits go into a separate newTckSeatModel. Save validates the new
 * model and, after a confirm dialog, replaces the old one with it. finish always recomputes
 * hasSeat and posts oldTckSeatModel on EventBus, so backing out posts the unedited model. Area
 * lists are cached per event and DID and loaded on first demand.
 */
package dalralor.sysazo.seller.activity.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.SeatMapErrorsActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.TckSeatModel;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.IObserver;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.IReceiver;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.OnReceiverListener;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverEditText;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverRadioGroup;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverSeatEditView;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverTitleItemLayout;
import dalralor.sysazo.seller.model.AreaDetailModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.entity.AreaDetaillResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.dialog.silde.SeatMapDialog;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.view.addtck.InputSeatView;
import dalralor.sysazo.seller.widget.view.addtck.SeatEditView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Acts as observer for the receiver widgets and as their listener; onReset and onNotifyChange, set
 * on each receiver widget, dispatch by view id.
 */
public class EditSeatActivity extends ActionBarActivity implements IObserver, OnReceiverListener {

    /**
     * Extras read by readIntent; each one is optional, and a missing model yields an empty
     * TckSeatModel.
     */
    public static final String INTENT_KEY_TCK_SEAT_MODEL = "TckSeatModel";
    public static final String INTENT_KEY_EVENT_ID = "EventId";
    public static final String INTENT_KEY_DID = "DID";

    /**
     * Cache of area lists keyed by eventId + "_" + dId; filled only by a successful request in
     * getArea and never evicted.
     */
    private HashMap<String, ArrayList<ListPopItem>> areas = new HashMap<>();

    /**
     * Bit set recording which fields have been reset during the current initialization round; see
     * onReset.
     */
    private int initializeFlag;
    /**
     * False until the first full round of resets has completed; while false, resets copy values
     * from oldTckSeatModel, and afterwards they write defaults.
     */
    private boolean initializeData;
    /**
     * Set by the Clear action so that resets write defaults even before initializeData is true;
     * set back to false when a round completes.
     */
    private boolean clearData;
    /**
     * The bits are distinct, so a completed round sums to 0x1110 in count mode (area, line, count)
     * or 0x11100 in seat mode (area, line, seat).
     */
    private static final int FLAG_INIT_NORMAL = 0;
    private static final int FLAG_INIT_AREA = 0x1000;
    private static final int FLAG_INIT_LINE = 0x100;
    private static final int FLAG_INIT_COUNT = 0x10;
    private static final int FLAG_INIT_SEAT = 0x10000;

    /**
     * Values stored in TckSeatModel.type: no seat, seat given as a count, or seat given as a list
     * of seat numbers.
     */
    public final static int FLAG_EDIT_NORMAL = 0;
    public final static int FLAG_EDIT_COUNT = 1;
    public final static int FLAG_EDIT_SEATS = 2;

    /**
     * oldTckSeatModel is the model passed in and posted on finish; newTckSeatModel holds the edits
     * and replaces it only when the save dialog is confirmed.
     */
    private TckSeatModel oldTckSeatModel;
    private TckSeatModel newTckSeatModel;

    /**
     * Receivers called by obsReset and obsNotifyChange in registration order: area, row, then the
     * mode radio group.
     */
    private ArrayList<IReceiver> receivers;

    private OptionsPickerView wheel;

    private String _eventId;
    private String _dId;

    private ReceiverTitleItemLayout tilArea;
    private ReceiverEditText cetPai;
    private ReceiverRadioGroup rrgWays;
    private View llpPai;
    private View llpCount;
    private ReceiverEditText cetCount;
    private View llpSeat;
    private ReceiverSeatEditView sevSeat;
    private InputSeatView inputSeatView;
    private TextView tilSeeSeat;
    private View btnSave;
    private SeatMapDialog mapDialog;
    private ConfirmDialog confirmDialog;
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_seat);
        receivers = new ArrayList<>();
        readIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // hasSeat is recomputed before posting so that subscribers see it match the fields; the
        // posted model is the edited one only if showConfigDialog assigned it just before.
        notifySeatFlag();
        EventBus.getDefault().post(oldTckSeatModel);
        super.finish();
    }

    private void notifySeatFlag() {
        // Any single filled field is enough for hasSeat to be true; for example, a model with only
        // count 3 set keeps the flag.
        if (null != oldTckSeatModel) {
            // 区域、排号为空，个数小于等于0且无座位时移除座位标示
            if (
                    (TextUtils.isEmpty(oldTckSeatModel.areaCode))
                            && (TextUtils.isEmpty(oldTckSeatModel.lineNo))
                            && oldTckSeatModel.count <= 0
                            && (null == oldTckSeatModel.seats
                                    || oldTckSeatModel.seats.isEmpty()
                            )
                    ) {
                oldTckSeatModel.hasSeat = false;
            } else {
                oldTckSeatModel.hasSeat = true;
            }
        }
    }

    @Override
    public void obsReset() {
        if (!receivers.isEmpty()) {
            for (IReceiver receiver : receivers) {
                receiver.rcvReset();
            }
        }
    }

    @Override
    public void obsNotifyChange() {
        if (!receivers.isEmpty()) {
            for (IReceiver receiver : receivers) {
                receiver.rcvNotifyChange();
            }
        }
    }

    @Override
    public void regiest(IReceiver receiver) {
        // Duplicates are not filtered, so a receiver registered twice is called twice.
        receivers.add(receiver);
    }

    @Override
    public void onReset(View view) {
        // During the first round each case copies the value from oldTckSeatModel, unless Clear was
        // pressed; otherwise it writes the default. The value goes into both newTckSeatModel and
        // the widget.
        if (null != oldTckSeatModel) {
            switch (view.getId()) {
                case R.id.til_area:
                    initializeFlag |= FLAG_INIT_AREA;
                    newTckSeatModel.areaCode = (clearData || initializeData) ? null : oldTckSeatModel.areaCode;
                    tilArea.setContentText(newTckSeatModel.areaName = (clearData || initializeData) ? null : oldTckSeatModel.areaName);
                    // setArea applies the index only once the area list is cached; on a cache miss
                    // it starts the load, and the name set above stays shown.
                    setArea(
                            _eventId, _dId,
                            newTckSeatModel.selectedAreaIndex = (clearData || initializeData) ? -1 : oldTckSeatModel.selectedAreaIndex
                    );
                    break;
                case R.id.cet_pai:
                    initializeFlag |= FLAG_INIT_LINE;
                    cetPai.setText((newTckSeatModel.lineNo = (clearData || initializeData) ? null : oldTckSeatModel.lineNo));
                    break;
                case R.id.rrg_ways:
                    // A cleared or later reset defaults to count mode. Both inputs are then reset
                    // and only the active one is notified, because the onReset cases for the
                    // inputs hide their containers and the onNotifyChange cases show them.
                    newTckSeatModel.type = (clearData || initializeData) ? FLAG_EDIT_COUNT : oldTckSeatModel.type;
                    int currentID = (FLAG_EDIT_SEATS == newTckSeatModel.type) ? R.id.rb_seat : R.id.rb_count;
                    rrgWays.check(currentID);
                    cetCount.rcvReset();
                    sevSeat.rcvReset();
                    switch (currentID) {
                        case R.id.rb_count:
                            cetCount.rcvNotifyChange();
                            break;
                        case R.id.rb_seat:
                            sevSeat.rcvNotifyChange();
                            break;
                    }
                    break;
                case R.id.cet_count:
                    // The count bit counts toward the round only in count mode, so in seat mode
                    // the round completes with the seat bit instead.
                    if (FLAG_EDIT_COUNT == newTckSeatModel.type) {
                        initializeFlag |= FLAG_INIT_COUNT;
                    }
                    // A count of zero shows as empty text rather than "0".
                    newTckSeatModel.count = (clearData || initializeData) ? 0 : oldTckSeatModel.count;
                    String count = (newTckSeatModel.count > 0) ? String.valueOf(newTckSeatModel.count) : null;
                    cetCount.setText(count);
                    ViewUtils.changeVisibility(llpCount, View.GONE);
                    break;
                case R.id.sev_seat:
                    if (FLAG_EDIT_SEATS == newTckSeatModel.type) {
                        initializeFlag |= FLAG_INIT_SEAT;
                    }
                    sevSeat.setData((newTckSeatModel.seats = (clearData || initializeData) ? null : oldTckSeatModel.seats));
                    ViewUtils.changeVisibility(llpSeat, View.GONE);
                    break;
            }
            // 区域、排号及个数或座位均已初始化
            if (FLAG_INIT_NORMAL + FLAG_INIT_AREA + FLAG_INIT_LINE + FLAG_INIT_COUNT == initializeFlag
                    || FLAG_INIT_NORMAL + FLAG_INIT_AREA + FLAG_INIT_LINE + FLAG_INIT_SEAT == initializeFlag
                    ) {
                // 还原值
                initializeFlag = FLAG_INIT_NORMAL;
                // Example: in seat mode the resets add 0x1000, 0x100 and 0x10000 to reach 0x11100,
                // so the round ends here. Later resets, including those from the Clear action,
                // start from defaults.
                initializeData = true;
                clearData = false;
            }
        }
    }

    @Override
    public void onNotifyChange(View view) {
        // Only the count and seat inputs react; each shows its container again and reloads its
        // value from newTckSeatModel.
        switch (view.getId()) {
            case R.id.cet_count:
                String count = (newTckSeatModel.count > 0) ? String.valueOf(newTckSeatModel.count) : null;
                cetCount.setText(count);
                ViewUtils.changeVisibility(llpCount, View.VISIBLE);
                break;
            case R.id.sev_seat:
                sevSeat.setData(newTckSeatModel.seats);
                ViewUtils.changeVisibility(llpSeat, View.VISIBLE);
                break;
        }
    }

    private void readIntent() {
        // Each extra is optional, and the bundle is cleared after reading.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey(INTENT_KEY_TCK_SEAT_MODEL)) {
                oldTckSeatModel = (TckSeatModel) bundle.getSerializable(INTENT_KEY_TCK_SEAT_MODEL);
            }
            if (bundle.containsKey(INTENT_KEY_EVENT_ID)) {
                _eventId = bundle.getString(INTENT_KEY_EVENT_ID);
            }
            if (bundle.containsKey(INTENT_KEY_DID)) {
                _dId = bundle.getString(INTENT_KEY_DID);
            }
            bundle.clear();
        }
        // Guarantees that oldTckSeatModel is non-null for the rest of the activity, so the null
        // checks in onReset and initData always pass.
        if (null == oldTckSeatModel) {
            oldTckSeatModel = new TckSeatModel();
        }
        newTckSeatModel = new TckSeatModel();
    }

    private void initView() {
        initActionBar();
        tilArea = (ReceiverTitleItemLayout) findViewById(R.id.til_area);
        regiest(tilArea);
        llpPai = findViewById(R.id.llp_pai);
        cetPai = (ReceiverEditText) findViewById(R.id.cet_pai);
        regiest(cetPai);
        rrgWays = (ReceiverRadioGroup) findViewById(R.id.rrg_ways);
        regiest(rrgWays);
        llpCount = findViewById(R.id.llp_count);
        cetCount = (ReceiverEditText) findViewById(R.id.cet_count);
        // The count and seat inputs are registered on the radio group rather than on the activity,
        // so obsReset and obsNotifyChange do not call them directly; onReset and the radio
        // listener drive them.
        rrgWays.regiest(cetCount);
        llpSeat = findViewById(R.id.llp_seat);
        sevSeat = (ReceiverSeatEditView) findViewById(R.id.sev_seat);
        sevSeat.setShowTips(false);
        rrgWays.regiest(sevSeat);
        tilSeeSeat = (TextView) findViewById(R.id.til_c_seat);
        // LinkMovementMethod makes the clickable span built in initListener respond to taps.
        tilSeeSeat.setMovementMethod(LinkMovementMethod.getInstance());
        btnSave = findViewById(R.id.btn_save);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.add_tck_seat_have);
        addRightActionButtonText(this, R.string.str_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh model plus clearData makes every following reset write defaults, even
                // during the first round.
                newTckSeatModel = new TckSeatModel();
                clearData = true;
                obsReset();
            }
        });
    }

    private void initListener() {
        tilArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current index preselects the picker; it is -1 when no area is chosen.
                selectArea(newTckSeatModel.selectedAreaIndex);
            }
        });
        rrgWays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching mode records the type, notifies the chosen input and resets the other
                // one.
                switch (checkedId) {
                    case R.id.rb_count:
                        newTckSeatModel.type = FLAG_EDIT_COUNT;
                        cetCount.rcvNotifyChange();
                        sevSeat.rcvReset();
                        break;
                    case R.id.rb_seat:
                        newTckSeatModel.type = FLAG_EDIT_SEATS;
                        cetCount.rcvReset();
                        sevSeat.rcvNotifyChange();
                        break;
                    default:
                        newTckSeatModel.type = FLAG_EDIT_NORMAL;
                        cetCount.rcvReset();
                        sevSeat.rcvReset();
                        break;
                }
            }
        });
        sevSeat.setOnEditSeatListener(new SeatEditView.OnEditSeatListener() {
            @Override
            public void onAdd() {
                showEditSeat();
            }

            @Override
            public void onDel() {
                // Keeps the model's seat list in step with the view after a seat is removed.
                newTckSeatModel.seats = sevSeat.getDatas();
            }
        });
        tilArea.setOnReceiverListener(this);
        cetPai.setOnReceiverListener(this);
        rrgWays.setOnReceiverListener(this);
        cetCount.setOnReceiverListener(this);
        sevSeat.setOnReceiverListener(this);
        tilSeeSeat.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(R.string.str_lock_seat_map, R.style.title_7b)
                .addSpanText(" [" + ViewUtils.getString(R.string.str_seat_map) + "]", R.style.title_3be, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatPop();
                    }
                }).build());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    private void onSave() {
        // Row and count are read from the text fields at save time, while area, type and seats are
        // already held in newTckSeatModel.
        newTckSeatModel.lineNo = cetPai.getText().toString().trim();
        try {
            String count = cetCount.getText().toString().trim();
            // Empty or non-numeric text, such as "" or "3a", falls into the catch and gives count
            // 0, which count mode then rejects.
            newTckSeatModel.count = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
            newTckSeatModel.count = 0;
        }
        if (TextUtils.isEmpty(newTckSeatModel.areaCode)) {
            // 区域不能为空
            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_area));
        } else {
            switch (newTckSeatModel.type) {
                // 按个数设置
                case FLAG_EDIT_COUNT:
                    // In count mode the row may be empty. If given, it must not consist only of
                    // zeros, so "0" and "000" are rejected while "10" passes.
                    if (TextUtils.isEmpty(newTckSeatModel.lineNo) || !isAll0(newTckSeatModel.lineNo)) {
                        // Seat numbers are dropped so that the saved model carries only the count.
                        newTckSeatModel.seats = null;
                        // 个数小于1
                        if (newTckSeatModel.count <= 0) {
                            ToastUtils.toast(ViewUtils.getString(R.string.str_count_too_low, 1));
                        } else {
                            showConfigDialog();
                        }
                    } else {
                        ToastUtils.toast(ViewUtils.getUniteString(R.string.str_type_to_type, R.string.str_row_format_error, R.string.str_pls_reedit));
                    }
                    break;
                // 按座位设置
                case FLAG_EDIT_SEATS:
                    // Seat mode saves no count.
                    newTckSeatModel.count = 0;
                    // 排号不能为空
                    if (!TextUtils.isEmpty(newTckSeatModel.lineNo)) {
                        if (!isAll0(newTckSeatModel.lineNo)) {
                            if (null != newTckSeatModel.seats && !newTckSeatModel.seats.isEmpty()) {
                                boolean hasZeroSeat = false;
                                // Any seat made only of zeros rejects the whole list.
                                for (String seat : newTckSeatModel.seats) {
                                    if (isAll0(seat)) {
                                        hasZeroSeat = true;
                                        break;
                                    }
                                }
                                if (!hasZeroSeat) {
                                    showConfigDialog();
                                } else {
                                    ToastUtils.toast(ViewUtils.getUniteString(R.string.str_type_to_type, R.string.str_seat_format_error, R.string.str_pls_reedit));
                                }
                            } else {
                                ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_edit_to_type, R.string.str_unit_seat));
                            }
                        } else {
                            ToastUtils.toast(ViewUtils.getUniteString(R.string.str_type_to_type, R.string.str_row_format_error, R.string.str_pls_reedit));
                        }
                    } else {
                        ToastUtils.toast(ViewUtils.getUniteString(R.string.str_pls_edit_to_type, R.string.str_unit_row));
                    }
                    break;
                // 无座
                default:
                    // No-seat mode keeps the row and area but drops count and seats, and needs no
                    // further checks.
                    newTckSeatModel.seats = null;
                    newTckSeatModel.count = 0;
                    showConfigDialog();
                    break;
            }
        }
    }

    /**
     * Matches one or more zeros and nothing else: "0" and "00" give true, while "" and "007" give
     * false. The pattern is compiled on each call.
     */
    private boolean isAll0(String text) {
        Pattern p = Pattern.compile("^0+$");
        Matcher m = p.matcher(text);
        return m.matches();
    }

    private void initData() {
        // The reset fills the widgets from oldTckSeatModel first, then the notify shows the input
        // for the chosen mode.
        obsReset();
        if (null != oldTckSeatModel) {
            obsNotifyChange();
        }
    }

    private void showConfigDialog() {
        ConfirmDialogUtil.instance().showConfirmDialog(
                this, null,
                ViewUtils.getString(R.string.str_seat_limit_tips),
                ViewUtils.getString(R.string.btn_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Replacing the old model here makes finish post the edited model.
                        oldTckSeatModel = newTckSeatModel;
                        finish();
                    }
                },
                ViewUtils.getString(R.string.wx_errcode_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void seatPop() {
        // The dialog and its listener are created once and reused.
        if (null == mapDialog) {
            mapDialog = new SeatMapDialog(this);
            mapDialog.setOnSeatMapListener(new SeatMapDialog.OnSeatMapListener() {
                @Override
                public void onErr(SeatMapDialog dialog, String evId) {
                    dialog.dismiss();
                    // The activity's own intent is redirected to the errors screen, so its extras
                    // travel along with the added eventId.
                    Intent intent = getIntent();
                    intent.setClass(EditSeatActivity.this, SeatMapErrorsActivity.class);
                    intent.putExtra("eventId", evId);
                    startActivity(intent);
                }
            });
        }
        mapDialog.show(_eventId);
    }

    private void showEditSeat() {
        // New seats start from an empty input; entered seats are appended to the view, and the
        // model's list is then taken back from the view.
        showEditSeat(null, new InputSeatView.OnInputSeatListener() {
            @Override
            public void onInput(List<String> datas) {
                sevSeat.addDataAll(datas);
                newTckSeatModel.seats = sevSeat.getDatas();
            }
        });
    }

    public void showEditSeat(List<String> val, final InputSeatView.OnInputSeatListener l) {
        // The dialog is built once, and its confirm button keeps the listener passed on that first
        // call; later calls change only the initial input value.
        if (null == confirmDialog) {
            inputSeatView = new InputSeatView(this);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage(ViewUtils.getString(R.string.str_type_to_type, ViewUtils.getUniteString(R.string.str_pls_input_to_type, R.string.str_unit_seat1), ViewUtils.getString(R.string.str_seat_pat_input_tips)));
            builder.addExpandView(inputSeatView);
            builder.setNegativeButton(R.string.wx_errcode_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    XsqTools.hideSoftInputFromWindow(EditSeatActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    XsqTools.hideSoftInputFromWindow(EditSeatActivity.this);
                    dialog.dismiss();
                    if (null != l) {
                        l.onInput(inputSeatView.getDatas());
                    }
                }
            });
            confirmDialog = builder.create();
        }
        // A dialog that is already showing is dismissed before the input is reset and the dialog
        // is shown again.
        if (confirmDialog.isShowing()) confirmDialog.dismiss();
        inputSeatView.setData(val);
        confirmDialog.show();
    }

    private final void selectArea(int oldPosition) {
        // getArea returns null while the list is still loading; then no picker opens and the tap
        // does nothing until the load has finished.
        ArrayList<ListPopItem> data = getArea(_eventId, _dId);
        if (null != data) {
            showSelectWheel(data, oldPosition, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 is the index into data, which setArea turns into the area code and
                    // name.
                    setArea(_eventId, _dId, options1);
                }
            });
        }
    }

    public void showSelectWheel(ArrayList<ListPopItem> data, int oldPosition, OptionsPickerView.OnOptionsSelectListener l) {
        // The picker is reused across calls, so its data and listener are replaced on every call.
        if (null == wheel) wheel = new OptionsPickerView(this);
        wheel.setPicker(data);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(l);
        if (wheel.isShowing()) wheel.dismiss();
        wheel.show();
        wheel.setSelectOptions(oldPosition);
    }

    /**
     * Applies an area index to newTckSeatModel and the title row, but only when the list for this
     * event and DID is cached. A negative index shows the select hint and empties the text without
     * clearing areaCode, which onReset clears itself. A non-negative index must be below the list
     * size, or data.get throws.
     */
    private void setArea(String eventId, String did, int selectedItem) {
        ArrayList<ListPopItem> data = getArea(eventId, did);
        if (null != data) {
            newTckSeatModel.selectedAreaIndex = selectedItem;
            if (selectedItem < 0) {
                tilArea.setContentHint(ViewUtils.getUniteString(R.string.str_pls_select_to_type, R.string.str_area));
                tilArea.setContentText(null);
            } else {
                ListPopItem item = data.get(newTckSeatModel.selectedAreaIndex);
                newTckSeatModel.areaCode = item.getItemID();
                tilArea.setContentText(newTckSeatModel.areaName = item.getTitle());
            }
        }
    }

    private ArrayList<ListPopItem> getArea(final String eventId, final String did) {
        // For example, event "E1" and DID "D2" give the key "E1_D2"; a null part is concatenated
        // as "null".
        final String key = eventId + "_" + did;
        ArrayList<ListPopItem> areaArray;
        if (areas.containsKey(key)) {
            areaArray = areas.get(key);
        } else {
            // A cache miss returns null at once; callers get the list only on a later call, after
            // onSuccess has stored it.
            areaArray = null;
            // call holds only the latest request, which onDestroy cancels. Any earlier request is
            // cancelled before a new one starts.
            if (null != call) Request.getInstance().requestCancel(call);
            call = Request.getInstance().getApi().areaDetail(eventId, did);
            Request.getInstance().request(118, call, new LoadingCallback<AreaDetaillResponse>() {
                @Override
                public void onSuccess(AreaDetaillResponse response) {
                    List<AreaDetailModel> list = response.getData();
                    ArrayList<ListPopItem> array = new ArrayList<>();
                    // Each item keeps its list position as its index and the area code as its item
                    // ID, which setArea copies into areaCode.
                    for (int i = 0; i < list.size(); i++) {
                        AreaDetailModel areaDetailModel = list.get(i);
                        array.add(new ListPopItem(areaDetailModel.getAreaDesc(), i, areaDetailModel.getAreaCd()));
                    }
                    // An entry stored in the meantime is kept rather than replaced.
                    if (!areas.containsKey(key)) {
                        areas.put(key, array);
                    }
                }

                @Override
                public void onFailure(FlowException t) {
                    // The hint is updated only if the failed request's DID still matches the
                    // activity's; a network error gets a retry message instead of the server text.
                    if (TextUtils.equals(_dId, did)) {
                        if (t.getErrTp() == FlowException.ERR_TP_NETWORK) {
                            tilArea.setContentHint(ViewUtils.getUniteString(R.string.str_type_to_type, R.string.str_load_fail, R.string.str_pls_retry));
                        } else {
                            tilArea.setContentHint(t.getMessage());
                        }
                    }
                }
            });
        }
        return areaArray;
    }
}
