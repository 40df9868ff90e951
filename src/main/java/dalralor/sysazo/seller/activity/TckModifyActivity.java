/*
 * Lets a seller edit one or more hung tickets passed in as a JSON map under the "ModifyDatas"
 * extra: the face price, plus either a ticket count or a seat list, depending on what the
 * selection allows. Every edit queues a delayed message; the handler rereads the current price,
 * count or seats from the views and posts SETTLE_TICKET_CHANGE, and the reply fills the offset
 * texts and price lists. Submitting checks the seat count and price, then runs PwdStHandle, whose
 * listener leads to saleConfirm sending TICKET_CHANGE with an MD5 security value. On success the
 * price and a count go back to the caller. The mode that checkChoiceFunc returns in initData is
 * stored once and steers every later step.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.wallet.RechargeActivity;
import dalralor.sysazo.seller.activity.wallet.SetPasswordVerifyActivity;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.adapter.SeatNoAdapter;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.AtMostGridView;
import dalralor.sysazo.seller.widget.ChooseSeatPopupWindow;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.VerticalLayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, tab-change and seat-grid item listener. onCreate must call initView
 * before initListener and initData, because both attach to or fill the views that initView looks
 * up.
 */
public class TckModifyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    public static final int MODE_MODIFY = 0x123;

    private ActionbarButton back;
    private View previewParent;
    private View choiseFuncParent;
    private View tckCountParent;

    /**
     * Popup for re-picking seats; it is created once in initView and its confirm callback replaces
     * the seat grid's data.
     */
    private ChooseSeatPopupWindow chooseSeatPopupWindow;

    /**
     * Seat grid; it stays null unless initData picks seat mode, so every use either checks for
     * null or runs only in that mode.
     */
    private AtMostGridView seatNo;

    private VerticalLayout price1;

    private VerticalLayout price3;

    /** 面价 */
    private FocusLayout facePrice;

    // tab
    private RadioGroup choiceFunc;
    /**
     * Tab underline; its width cursorW is taken once from the first tab button on the first
     * pre-draw, and hasMeasured stops later re-measuring.
     */
    private RelativeLayout cursor;
    private int cursorW;
    /**
     * Index of the tab the cursor currently sits under, used as the start point of the next slide.
     */
    private int currentIndex = 0;
    private boolean hasMeasured;
    private TextView remnant;
    private TextView payment;

    private AddAndSubView totalNum;

    private TextView tips;
    private View actionBar;
    private Dialog createDialog;
    /**
     * Tickets being edited, deserialised from the intent; null when the extra is missing, in which
     * case initData fills nothing and submit only reports an error.
     */
    private HashMap<Integer, HangTicketD> checkItems;

    private Handler.Callback saleConfirmCallback;

    /** 选区设置功能 */
    private int checkChoiceFunc;
    private EditText sumEt;

    /**
     * Sold seats split off by adjustData in seat mode and handed to the popup through
     * setSellSeats.
     */
    private ArrayList<String> sellSeats;

    private boolean isHanding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tck_modify);
        // A TypeToken keeps the generic Integer-to-HangTicketD types, so Gson builds HangTicketD
        // values instead of generic maps.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("ModifyDatas")){
            checkItems = new Gson().fromJson(bundle.getString("ModifyDatas")
               , new TypeToken<HashMap<Integer , HangTicketD>>(){}.getType());
            bundle.clear();
        }
        // The order matters: listeners must exist before initData checks a tab, because the check
        // fires onCheckedChanged to show the matching panel.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping any cell opens the popup preselected with the grid's current seats; the adapter's
     * array is first copied into a new array, so the popup gets its own array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] datas = ((SeatNoAdapter) seatNo.getAdapter()).getDatas();
        if(datas != null){
            List<String> check = new ArrayList<>(datas.length);
            for (String data : datas) {
                check.add(data);
            }
            datas = check.toArray(new String[0]);
        }
        chooseSeatPopupWindow.setCheckSeats(datas);
        chooseSeatPopupWindow.show();
    }

    private String[] filterOldSeats(String[] seats0 , String[] seats1){
        String[] strings = null;
        if(seats0 != null && seats1 != null){
            ArrayList<String> filters = new ArrayList<>();
            for (String seat : seats1){
                boolean isRepeat = false;
                String cSeat = null;
                for (String s0 : seats0) {
                    cSeat = s0;
                    if(TextUtils.equals(seat , cSeat)){
                        isRepeat = true;
                        break;
                    }
                }
                if(isRepeat){
                    filters.add(cSeat);
                }
            }
            strings = filters.toArray(new String[0]);
        }
        return strings;
    }

    /**
     * Maps the checked tab to index 0 (count panel) or 1 (seat grid), shows that panel, hides the
     * other, and slides the cursor there. initData adds only one of the two buttons, so this
     * mainly runs when initData checks it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = -1;
        switch (checkedId) {
            case R.id.funcSum:
                index = 0;
                ViewUtils.changeVisibility(tckCountParent, View.VISIBLE);
                ViewUtils.changeVisibility(seatNo , View.GONE);
                break;
            case R.id.funcSeat:
                index = 1;
                ViewUtils.changeVisibility(tckCountParent, View.GONE);
                ViewUtils.changeVisibility(seatNo , View.VISIBLE);
                break;
        }
        if (index >= -1) {
            cursorAnimation(currentIndex, index);
            currentIndex = index;
        }
    }

    private void initView() {
        actionBar = findViewById(R.id.actionBar);
        back = (ActionbarButton) findViewById(R.id.back);
        back.setIconImg(R.drawable.ic_back);

        TextView title = (TextView) findViewById(R.id.mTitleText);
        title.setText("上票修改");

        previewParent = findViewById(R.id.previewParent);

        facePrice = (FocusLayout) findViewById(R.id.facePrice);
        // The input type allows a sign, but the digit filter admits only digits and a dot, so no
        // minus sign can be typed.
        facePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        facePrice.setDigits("0123456789.");

        price1 = (VerticalLayout) findViewById(R.id.price1);

        price3 = (VerticalLayout) findViewById(R.id.price3);

        choiseFuncParent = findViewById(R.id.choiseFuncParent);
        cursor = (RelativeLayout) findViewById(R.id.cursor);
        tckCountParent = findViewById(R.id.tckCountParent);

        totalNum = (AddAndSubView) findViewById(R.id.total_num);
        // Keeps the count at least 1, with Integer.MAX_VALUE as the only upper bound.
        totalNum.setMinNum(1);
        totalNum.setMaxNum(Integer.MAX_VALUE);
        totalNum.setUnit("张");

        chooseSeatPopupWindow = new ChooseSeatPopupWindow(this);
        if(sellSeats != null && !sellSeats.isEmpty()){
            chooseSeatPopupWindow.setSellSeats(sellSeats.toArray(new String[0]));
        }

        // On confirm, the chosen seat numbers become strings, for example {3, 7} gives "3" and
        // "7". They replace the grid's data and a preview is queued. The change flag is set before
        // the empty check, and an empty pick only shows a toast, leaving the grid as it was.
        chooseSeatPopupWindow.setOnPositiveListener(new ChooseSeatPopupWindow.OnPositiveListener() {
            @Override
            public void onPositive(Integer[] seats) {
                isSeatChange = true;
                if(seats != null && seats.length > 0){
                    String[] resetSeats = new String[seats.length];
                    for(int i = 0 ; i < seats.length ; i ++){
                        resetSeats[i] = "" + seats[i];
                    }
                    SeatNoAdapter adapter = (SeatNoAdapter) seatNo.getAdapter();
                    adapter.getDatas();
                    adapter.setDatas(resetSeats);
                    // handle ticket change
                    handleTicketChange(getTicId(checkItems), null, null , null , null , XsqTools.getParam("," , resetSeats));
                }else{
                    ToastUtils.toast("不能少于1张");
                }
            }
        });

        choiceFunc = (RadioGroup) findViewById(R.id.choiceFunc);

        remnant = (TextView) findViewById(R.id.remnant);
        payment = (TextView) findViewById(R.id.payment);
        tips = (TextView) findViewById(R.id.tips);
    }

    /** 修改面价 */
    private boolean isPriceChange;
    /** 修改选座 */
    private boolean isSeatChange;
    /** 修改数量 */
    private boolean isCountChange;

    private void initListener() {
        back.setOnClickListener(this);

        // Marks the count as changed; a value of 0 or below is put back to 1 with a toast,
        // otherwise a preview is queued. The handler uses only the ticket ids from this call and
        // rereads the price and count from the views.
        totalNum.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(AddAndSubView v, double num) {
                isCountChange = true;
                if (num <= 0) {
                    ToastUtils.toast("票数不能少于1张");
                    totalNum.setNum(1);
                }else{
                    String seats = null;
                    if(seatNo != null){
                       seats = XsqTools.getParam("," , ((SeatNoAdapter)seatNo.getAdapter()).getDatas());
                    }
                    handleTicketChange(getTicId(checkItems), null , ""+(int) num , null , null , null);
                }
            }
        });

        // Widths are zero before layout, so the first pre-draw sizes the cursor to the first tab's
        // width; returning true lets the frame draw. With no tab the width is -1, which as a
        // layout width equals MATCH_PARENT.
        cursor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    if (choiceFunc != null && choiceFunc.getChildAt(0) != null) {
                        cursorW = choiceFunc.getChildAt(0).getWidth();
                    } else {
                        cursorW = -1;
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cursorW, cursor.getHeight());
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    cursor.setLayoutParams(params);

                    hasMeasured = true;
                }
                return true;
            }
        });

        choiceFunc.setOnCheckedChangeListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        facePrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to the price text, including every keystroke, queues its own delayed
                // preview message.
                isPriceChange = true;
                String modifyPrice = s.toString();
                String seats = null;
                if(seatNo != null){
                    seats = XsqTools.getParam("," , ((SeatNoAdapter)seatNo.getAdapter()).getDatas());
                }
                handleTicketChange(getTicId(checkItems), modifyPrice, null , null , null , null);
            }
        });
    }

    private void initData() {
        if (checkItems != null) {
            tips.setText("您正在对" + checkItems.size() + "条挂票信息进行批量处理，请确认修改内容避免出错。");
            // Only a single item shows its current face price as the hint, since a batch has no
            // one price to show.
            if(checkItems != null && checkItems.size()== 1){
               facePrice.getEdit().setHint(getTckFacePrice(checkItems));
            }
            // The mode chosen here decides which tab exists, what the handler reads for previews
            // and which fields saleConfirm sends.
            checkChoiceFunc = checkChoiceFunc(checkItems);
            switch (checkChoiceFunc){
                case 1:
                    // Count mode: the counter is prefilled from the first item's tckCt and only
                    // the count tab is added.
                    totalNum.setText(getTckCount(checkItems));
                    RadioGroup.LayoutParams layoutParams1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT
                            , RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                    RadioButton rb1 = createRadioButton();
                    rb1.setId(R.id.funcSum);
                    rb1.setText("张数");
                    choiceFunc.addView(rb1, layoutParams1);
                    choiceFunc.check(R.id.funcSum);
                    break;
                case 2:
                    // Seat mode: binds the grid and splits the first item's comma-separated seats.
                    // adjustData moves sold seats into sellSeats, which the popup receives, and
                    // gives the rest to the adapter.
                    seatNo = (AtMostGridView) findViewById(R.id.seatNo);
                    seatNo.setAdapter(new SeatNoAdapter(getApplicationContext()));
                    seatNo.setOnItemClickListener(this);
                    String seatNoStr = checkItems.entrySet().iterator().next().getValue().detail.areaInfo.seats;
                    String[] datas = TextUtils.split(seatNoStr ,",");
                    datas = adjustData(datas);
                    if(sellSeats != null && !sellSeats.isEmpty()){
                        chooseSeatPopupWindow.setSellSeats(sellSeats.toArray(new String[0]));
                    }
                    SeatNoAdapter adapter = (SeatNoAdapter) seatNo.getAdapter();
                    adapter.setDatas(datas);
                    RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT
                            , RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                    RadioButton rb2 = createRadioButton();
                    rb2.setId(R.id.funcSeat);
                    rb2.setText("修改座位号");
                    choiceFunc.addView(rb2, layoutParams2);
                    choiceFunc.check(R.id.funcSeat);
                    break;
                default:
                    // Mode 0, a batch with at least one seated item, hides the whole tab area so
                    // only the price can be edited.
                    ViewUtils.changeVisibility(choiseFuncParent , View.GONE);
                    break;
            }
        }
    }

    /**
     * check choice function.<br/>
     *     1,普票处理<br/>
     *     2,选座处理<br/>
     */
    private int checkChoiceFunc(HashMap<Integer, HangTicketD> items) {
        // One item with seats gives 2 and one item without seats gives 1. A batch gives 0 as soon
        // as any item has seats, else 1. An empty map loops over nothing and returns 1.
        if(items.size() == 1){
            HangTicketD ticketD = items.entrySet().iterator().next().getValue();
            if(!TextUtils.isEmpty(ticketD.detail.areaInfo.seats)){
                return 2;
            }
        }else{
            for (Map.Entry<Integer, HangTicketD> entry : items.entrySet()){
                if(!TextUtils.isEmpty(entry.getValue().detail.areaInfo.seats)){
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * filter sellseats
     */
    private String[] adjustData(String[] datas){
        // Each non-empty entry loses its last character; entries containing "s" anywhere go to the
        // sold list and the rest are returned. For example "5x" and "6s" give grid "5" and sold
        // "6". Empty entries are skipped.
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (String seat : datas){
            if(!TextUtils.isEmpty(seat) && !seat.contains("s")){
                arrayList.add(TextUtils.substring(seat , 0 , seat.length() - 1));
            }else if(!TextUtils.isEmpty(seat) && seat.contains("s")){
                arrayList2.add(TextUtils.substring(seat, 0, seat.length() - 1));
            }
        }
        // Replaces sellSeats as a side effect, so callers must read sellSeats after this call.
        sellSeats = arrayList2;
        return arrayList.toArray(new String[0]);
    }


    private RadioButton createRadioButton() {
        // Inflates v_radiobutton with no root and returns the view with id rbtn inside it.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.v_radiobutton, null);
        return (RadioButton) view.findViewById(R.id.rbtn);
    }

    private int getTckCount(HashMap<Integer, HangTicketD> checkItems) {
        int totalCount = 0;
        if (checkItems != null && !checkItems.isEmpty()) {
            // Uses the second comma field of the first item's tckCt, or 0 when it is missing or
            // empty: "10,4" gives 4 and "10" gives 0. A non-numeric field makes parseInt throw.
            String tckCt = checkItems.entrySet().iterator().next().getValue().detail.tckCt;
            String[] split = TextUtils.split(tckCt, ",");
            String remnant = split.length > 1 ? !TextUtils.equals("", split[1]) ? split[1] : "0" : "0";
            totalCount = Integer.parseInt(remnant);
        }
        return totalCount;
    }

    private String getTckFacePrice(HashMap<Integer, HangTicketD> checkItems) {
        // Returns the first item's tckPrc, or "0" for a null or empty map.
        String tckPrice = "0";
        if (checkItems != null && !checkItems.isEmpty()) {
            tckPrice = checkItems.entrySet().iterator().next().getValue().detail.tckPrc;
        }
        return tckPrice;
    }

    private void cursorAnimation(int oldIndex, int newIndex) {
        // The duration is zero, so the cursor jumps at once; fillAfter keeps it at the new place.
        // With cursorW 200, going from index 0 to 1 moves it from 0 to 200 px.
        int duration = 0;
        int oldLeft = oldIndex * cursorW;
        int newLeft = newIndex * cursorW;
        Animation anim = new TranslateAnimation(oldLeft, newLeft, 0, 0);
        if (anim != null) {
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            anim.setInterpolator(interpolator);
            anim.setFillAfter(true);
            anim.setDuration(duration);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            cursor.startAnimation(anim);
        }
    }

    private String getTicId(HashMap<Integer , HangTicketD> items){
        // Joins every item's ticId with commas in the map's iteration order, so ids 11 and 12 can
        // give "11,12"; an empty map gives "".
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<Integer , HangTicketD> entry : items.entrySet()){
            if(builder.length() > 0){
                builder.append(",");
            }
            builder.append(entry.getValue().detail.ticId);
        }
        return builder.toString();
    }

    /** 处理修改 */
    private void handleTicketChange(String ticId , String price , String count , String smvId , String rows , String seats){
        // Code 200 routes the message to the preview branch of handler, and the one-second delay
        // lets it read the views after the edit.
        Message msg = handler.obtainMessage();
        msg.what = 200;
        msg.obj = new ChangeParam(ticId , price , count , smvId , rows , seats);
        handler.sendMessageDelayed(msg , 1000);
    }

    /**
     * Payload of a preview message; the handler reads only ticId, smvId and rows from it.
     */
    class ChangeParam{
        public String ticId;
        public String price;
        public String count;
        public String smvId;
        public String rows;
        public String seats;
        public ChangeParam(String ticId, String price, String count, String smvId, String rows, String seats) {
            this.ticId = ticId;
            this.price = price;
            this.count = count;
            this.smvId = smvId;
            this.rows = rows;
            this.seats = seats;
        }
    }

    /**
     * Created on the main thread, so messages run there. The price and, by mode, the count or seat
     * list are reread at delivery, so a preview reflects the views at that moment, not at
     * scheduling time. In mode 0 both count and seats stay null.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    ChangeParam changeParam = (ChangeParam) msg.obj;
                    String price = facePrice.getEditText();
                    String count = null;
                    String[] seats = null;
                    switch (checkChoiceFunc){
                        case 1:
                            count = "" + totalNum.getNum();
                            break;
                        case 2:
                            seats = ((SeatNoAdapter)seatNo.getAdapter()).getDatas();
                            break;
                    }
                    postSettleTicketChange(changeParam.ticId , price , count, changeParam.smvId ,changeParam.rows
                            , XsqTools.getParam("," , seats));
                    break;
            }
        }
    };

    /** 修改结算 */
    private void postSettleTicketChange(String ticId , String price , String count , String smvId , String rows , String seats){
        // Only the exact string "0" is rejected; values such as "0.0" or an empty string are still
        // sent.
        if(TextUtils.equals(price, "0")){
            ToastUtils.toast("定价不能为 0");
            return;
        }
        HashMap<String,Object> values = new HashMap<String,Object>();
        values.put("ticId", ticId);
        values.put("price", price);
        values.put("count", count);
        values.put("smvId", smvId);
        values.put("rows", rows);
        values.put("seats", seats);
        RequestUtil.requestFactory(ENetworkAction.SETTLE_TICKET_CHANGE, values, new XsqBaseJsonCallback<SettleTicket>(this , SettleTicket.class) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, SettleTicket model) {
                // On success the change flags are cleared and both offsets are shown; the preview
                // block is visible only when price1.refreshView returns true for slePrice.
                isPriceChange = false;
                isSeatChange = false;
                isCountChange = false;
                isHanding = false;
                remnant.setText(model.fixOffset);
                payment.setText(model.offset);
                ViewUtils.changeVisibility(previewParent, price1.refreshView(model.slePrice) ? View.VISIBLE : View.GONE);
                price3.refreshView(model.sltPrice);
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable error, int errNo, String errMsg) {
                ToastUtils.toast(errMsg);
            }
        } , true);
    }

    /**
     * Gson-filled reply of the preview request; this class reads only offset, fixOffset, sltPrice
     * and slePrice.
     */
    class SettleTicket extends BaseModel{
        public String bailOld;
        public String bailNew;
        public String offset;
        public String fixOffset;
        public ArrayList<String> sltPrice;
        public ArrayList<String> slePrice;
    }

    private void submit() {
        if (checkItems != null) {
            if(seatNo != null){
                // In seat mode the grid must hold at least as many seats as the counter, with the
                // adapter count minus one taken as the seat total. Counter 3 with adapter count 3
                // gives 2 seats and a toast saying 1 more is needed.
                int totalCount = totalNum.getNum();
                int seatNoCount = ((SeatNoAdapter)seatNo.getAdapter()).getCount() - 1;
                if(seatNoCount < totalCount){
                    ToastUtils.toast("还差" + (totalCount - seatNoCount) + "个座位号");
                    return;
                }
            }
            // Same exact-"0" price check as the preview; after it, the password flow takes over.
            String price = facePrice.getEditText();
            if(TextUtils.equals(price, "0")){
                ToastUtils.toast("定价不能为 0");
                return;
            }
            getPwdStatus();
        } else {
            // With no items there are no ticket ids to send, so the error is shown and logged.
            ToastUtils.toast("无效的订单编号");
            IyouLog.e(TckModifyActivity.class.getSimpleName(), "submit(): checkItems is null!");
        }
    }

    /**
     * 上票信息修改
     */
    @SuppressWarnings("deprecation")
    public void postTicketChange(String ticId, String price, String count, String seats , String bailTp , String psw , int pwdType , String smvId , String rows) {
        HashMap<String, Object> values = new HashMap<String, Object >();
        values.put("ticId", ticId);
        values.put("price", price);
        values.put("count", count);
        values.put("smvId", smvId);
        values.put("rows", rows);
        values.put("seats", seats);
        values.put("bailTp", bailTp);
        values.put("pwdType", pwdType);
        // The security value is MD5 over the joined ticket ids, then the price if one is given,
        // then MD5 of the password. Ids "11,12", price "50" and password p give md5("11,12" + "50"
        // + md5(p)).
        String security = TextUtils.isEmpty(price) ? MD5Tool.md5(ticId + MD5Tool.md5(psw)) : MD5Tool.md5(ticId + price + MD5Tool.md5(psw));
        values.put("security", security);
        RequestUtil.requestFactory(ENetworkAction.TICKET_CHANGE, values, new XsqBaseJsonCallback<BaseModel>(getApplicationContext() , BaseModel.class) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel baseModel) {
                /** 超过限制最大张数 */
                if (TextUtils.equals("201", baseModel.getRspCd())) {
                    ConfirmDialogUtil.instance().showConfirmDialog(TckModifyActivity.this, "超出数量限制",
                            baseModel.getRspDesc(), null, null, null, "好", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                }
                /** 挂票信息修改成功 */
                else if (TextUtils.equals("200", baseModel.getRspCd())) {
                    Intent intent = new Intent();
                    /** 票价 */
                    intent.putExtra("TicPrice", price);
                    /** 张数 */
                    String tckCount = null;
                    // The returned count is the sent count in count mode, or the number of
                    // comma-separated seats in seat mode ("3,7" gives "2"); mode 0 returns null.
                    switch (checkChoiceFunc){
                        case 1:
                            tckCount = count;
                            break;
                        case 2:
                            if(seats != null){
                                String[] split = TextUtils.split(seats , ",");
                                tckCount = String.valueOf(split.length);
                            }
                            break;
                    }
                    intent.putExtra("TckCount", tckCount);
                    TckModifyActivity.this.setResult(RESULT_OK, intent);
                    TckModifyActivity.this.finish();
                }else{
                    ToastUtils.toast(baseModel.getRspDesc());
                }
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable error, int errNo, String errMsg) {
                ToastUtils.toast(errMsg);
            }
        });
    }

    /**
     * Routes PwdStHandle results: 1 and 21 open the app and PC password dialogs, and 4 opens
     * password setup with request code 101. 11 sends the change with pwdType 2, 22 with pwdType 1,
     * and -1 shows the handler's message.
     */
    PwdStHandle.OnResultListener onResultListener = new PwdStHandle.OnResultListener() {

        @Override
        public void onResult(PwdStHandle pwdStHandle, int resultCd, String pwd) {
            switch (resultCd) {
                case 1:
                    pwdStHandle.showInputAppPwdDialig();
                    break;
                case 21:
                    pwdStHandle.showInputPcPwdDialig();
                    break;
                case 4:
                    startActivityForResult(new Intent(getApplicationContext(), SetPasswordVerifyActivity.class), 101);
                    break;
                case 11:
                    saleConfirm(pwd, 2);
                    break;
                case 22:
                    saleConfirm(pwd, 1);
                    break;
                case -1:
                    ToastUtils.toast(pwdStHandle.getPwdStMsg());
                    break;
                default:
                    break;
            }
        }
    };

    private void getPwdStatus() {
        // Starts the password-status check; every outcome arrives in onResultListener.
        new PwdStHandle(this, onResultListener).handleMessage(true);
    }

    private void saleConfirm(String psw , int pwdType) {
        if(saleConfirmCallback == null){
            saleConfirmCallback = new Handler.Callback(){
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            Intent it = getIntent();
                            it.setClass(getApplicationContext(), AddTicketComplete.class);
                            startActivityForResult(it, 0);
                            break;
                        case 104:
                            ConfirmDialogUtil.instance().showConfirmDialog(TckModifyActivity.this, null, msg.obj.toString(), null, "充值", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivityForResult(new Intent(getApplicationContext(), WalletMainActivity.class), 104);
                                    finish();
                                }
                            }, null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, true);
                            break;

                        case 105:
                            ConfirmDialogUtil.instance().showConfirmDialog(getApplicationContext(), null, msg.obj.toString(), null, "充值", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivityForResult(new Intent(getApplicationContext(), RechargeActivity.class), 105);
                                }
                            }, null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, true);
                            break;
                        default:
                            ToastUtils.toast(msg.obj.toString());
                            break;
                    }

                    return true;
                }
            };
        }
        
        String seats = null;
        // The grid exists only in seat mode, so seats stay null otherwise.
        if(seatNo != null){
            SeatNoAdapter adapter = (SeatNoAdapter) seatNo.getAdapter();
            seats = XsqTools.getParam("," , adapter.getDatas());
        }

        // Every case sends the joined ticket ids, the price and the password: count mode adds the
        // counter, seat mode the seat list, and mode 0 nothing more.
        switch (checkChoiceFunc){
            case 1:
                postTicketChange(getTicId(checkItems),
                    facePrice.getEditText() ,
                        "" + totalNum.getNum(), null, null, psw , pwdType , null , null);
                break;
            case 2:
                postTicketChange(getTicId(checkItems),
                        facePrice.getEditText() ,
                        null , seats , null , psw , pwdType , null , null);
                break;
            default:
                postTicketChange(getTicId(checkItems), facePrice.getEditText(), null,  null, null, psw , pwdType , null , null);
                break;
        }
    }
}
