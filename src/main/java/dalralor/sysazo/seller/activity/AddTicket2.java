/*
 * Collects the details of one ticket listing (area, row, seats, price, count, seat strategy, sale
 * type and compensation tier) and returns them to the calling activity as a TicketModel under the
 * "data" extra. On creation it reads the intent extras and fills the three tag groups. It then
 * uses the area list passed in or fetches one; setAreaPopData or getAreaDetaillFailure sets
 * isGetSeatError, which picks the form that replaceUI shows. The last choices saved for the same
 * act, event and did are loaded from a local ORMLite table to prefill the form, and are written
 * back on save. Saving runs check, an optional confirmation dialog, then sumbit.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.AddTicketBean;
import dalralor.sysazo.seller.model.AreaDetailModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.entity.AreaDetaillResponse;
import dalralor.sysazo.seller.model.enums.EnumSeatContinue;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.model.sysParams.SysParamsModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import com.sysazo.tools.BigDecimalUtils;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.ChooseSeatView;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.TagLayout;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddTicket2 extends ActionBarActivity implements View.OnClickListener {

    public static final String INTENT_KEY_FROM = "intent_key_mode";
    public static final String INTENT_KEY_DID = "did";
    public static final String INTENT_KEY_EVENT_ID = "eventId";

    /**
     * Area list for the event, either received through the "areaData" extra or fetched; setRes
     * always puts it into the result under that same key.
     */
    private AreaDetaillResponse areaDetaillResponse;

    private String did;
    private String eventId;//场次ID
    private String actId;
    private String endTime;
    private String price;
    private String tags;

    /**
     * Result object filled by the area popup and by check(); it starts with area code "0", which
     * check treats as no area chosen.
     */
    private TicketModel ticketModel;
    private ScrollView parent;//滚动布局
    private ChooseSeatView choose_seat;
    private View indeterminacy;
    private View determinate_region;

    private TextView area_txt;
    private TagLayout seat_tp;
    private TagLayout sell_tp;
    private TagLayout compensate_tp;

    private Button next_btn;
    private Button cancel_btn;

    private FocusLayout price1;
    private AddAndSubView tickNum;
    private FocusLayout price2;
    private AddAndSubView row;
    private View area;

    /**
     * Rows matched by getLastInfo; a non-empty list makes sevaLastInfo update instead of insert.
     */
    private List<AddTicketBean> beans;
    /**
     * The last matching row in query order; it is reused and overwritten on save.
     */
    private AddTicketBean lastAddTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket);
        readIntent();
        ticketModel = new TicketModel();
        ticketModel.setAreaCd("0");
        ticketModel.setAreaDesc("不定区域");
        initActionBar();
        initView();
        initListener();
        initData();

        // Stored choices must load before they are applied below; a database failure leaves
        // lastAddTicket null and the form keeps its defaults.
        try{
            getLastInfo();
        }catch (SQLException e){}

        // The shown price field is also prefilled later by replaceUI, once the area result decides
        // which form is visible.
        if (lastAddTicket != null){
            seat_tp.setClicked(lastAddTicket.getSeatTp());//连座策略
            sell_tp.setClicked(lastAddTicket.getSellTp());//售卖类型
            compensate_tp.setClicked(lastAddTicket.getCompensateTp());//赔付标准
            price2.setEditText(lastAddTicket.getSellPrice());
            price2.setEditText(lastAddTicket.getSellPrice());
        }
    }

    /**
     * Every extra is optional and absent ones stay null, except tags, which defaults to "" so the
     * contains call in initData has a string to test.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("areaData"))
            areaDetaillResponse = (AreaDetaillResponse) intent.getSerializableExtra("areaData");

        if (intent.hasExtra(INTENT_KEY_DID))
            did = intent.getStringExtra(INTENT_KEY_DID);

        if (intent.hasExtra(INTENT_KEY_EVENT_ID))
            eventId = intent.getStringExtra(INTENT_KEY_EVENT_ID);

        if (intent.hasExtra("act_id"))
            actId = intent.getStringExtra("act_id");

        if (intent.hasExtra("end_time"))
            endTime = intent.getStringExtra("end_time");

        if (intent.hasExtra("priceDesc"))
            price = intent.getStringExtra("priceDesc");

        if (intent.hasExtra("tags")){
            tags = intent.getStringExtra("tags");
        }else
            tags = "";
    }

    private void initActionBar() {
        setActionBarTitle("新增上票");
        addBackActionButton(this, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addRightActionButtonText(this, "座位图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSeeSeatMap(AddTicket2.this, eventId);
            }
        });
    }

    private void initView() {
        parent = (ScrollView) findViewById(R.id.parent);
        choose_seat = (ChooseSeatView) findViewById(R.id.choose_seat);

        indeterminacy = findViewById(R.id.indeterminacy);
        determinate_region = findViewById(R.id.determinate_region);

        seat_tp = (TagLayout) findViewById(R.id.seat_tp);
        sell_tp = (TagLayout) findViewById(R.id.sell_tp);
        compensate_tp = (TagLayout) findViewById(R.id.compensate_tp);
        next_btn = (Button) findViewById(R.id.next_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        price1 = (FocusLayout) findViewById(R.id.price1);
        price1.setDigits("0123456789.");
        tickNum = (AddAndSubView) findViewById(R.id.total_num);
        price2 = (FocusLayout) findViewById(R.id.price2);
        price2.setDigits("0123456789.");
        row = (AddAndSubView) findViewById(R.id.row);
        area = findViewById(R.id.area);
        area_txt = (TextView) findViewById(R.id.area_txt);

        price1.setEditHint("票面价" + price);
        price2.setEditHint("票面价" + price);
        next_btn.setText("保 存");
        cancel_btn.setText("取消");
    }

    private void initListener() {
        area.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        XsqTools.twoSignificantFigures(price2.getEdit());
    }

    /**
     * Tag groups must be filled here before onCreate marks the remembered choices with setClicked.
     */
    private void initData() {
        //连座策略 start
        List<TagModel> seatTags = new ArrayList<>();
        for (EnumSeatContinue e : EnumSeatContinue.values()) {
            seatTags.add(new TagModel(0, e.getTypeCode(), e.getTypeName(), null));
        }
        seat_tp.setData(seatTags);
        //连座策略 end

        List<TagModel> saleTags = new ArrayList<>();
        for (SysParamsModel model : getSellerApplicationContext().getSaleTp())
            saleTags.add(new TagModel(0, model.getCode(), model.getName(), null));
        sell_tp.setData(saleTags);

        // The compensation options depend on the user's account type and on ticketTp: "1" when
        // tags contains the TCK_LAST code, otherwise "0"; the default "" gives "0".
        String ticketTp = "0";
        if (tags.contains(EnumTicketAttribute.TCK_LAST.getTypeCode()))
            ticketTp = "1";

        List<TagModel> compensateTags = new ArrayList<>();
        for (SysParamsModel model : getSellerApplicationContext().getPeifu(UserSharedValueUtils.getInstance().getUserInfo().getAccTp(),ticketTp))
            compensateTags.add(new TagModel(0, model.getCode(), model.getName(), null));
        compensate_tp.setData(compensateTags);

        // Area data from the intent skips the network request; either way the outcome reaches
        // setAreaPopData or getAreaDetaillFailure, which choose the visible form.
        if (areaDetaillResponse == null)
            getAreaDetaill();
        else
            setAreaPopData(areaDetaillResponse);


    }

    /**
     * Matches rows on act_id = actId, time = eventId and price = did. A query error is swallowed,
     * leaving beans null and lastAddTicket unset, and the helper is released after the query
     * either way.
     */
    private void getLastInfo() throws SQLException{
        DatabaseHelper dbHelper = DatabaseHelper.getHelper();
        Dao<AddTicketBean,?> dao = dbHelper.getAddTicketDao();
        QueryBuilder<AddTicketBean,?> builder = dao.queryBuilder();
        try {
            builder.where().eq("act_id",actId).and().eq("time",eventId).and().eq("price",did);
            beans = builder.query();
        }catch (SQLException e){}
        DatabaseHelper.releaseHelper(dbHelper);
        // With several matches the last one is used; three rows give index 2.
        if (beans != null && beans.size() > 0)
            lastAddTicket = beans.get(beans.size()-1);
    }

    /**
     * 获取区域信息列表
     */
    private void getAreaDetaill() {
        // The result arrives asynchronously; until a callback runs, isGetSeatError keeps its
        // default false and replaceUI has not run.
        RequestUtil.getAreaDetaill(this, eventId, did, new XsqBaseJsonCallback<AreaDetaillResponse>(this, AreaDetaillResponse.class, false) {
            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback,AreaDetaillResponse t) {
                setAreaPopData(t);
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
                getAreaDetaillFailure();
            }
        });
    }

    /**
     * Only a non-empty area list counts as success; a null or empty list is handled exactly like a
     * failed request. On success it stores the data and sets a RESULT_CANCELED result that carries
     * it, so leaving without saving still returns the area list.
     */
    private void setAreaPopData(AreaDetaillResponse data){
        List<AreaDetailModel> areaDetailModels = data.getData();
        if (areaDetailModels != null && areaDetailModels.size() > 0) {
            areaDetaillResponse = data;
            setRes(null, RESULT_CANCELED);
            isGetSeatError = false;
            replaceUI();
        } else {
            getAreaDetaillFailure();
        }
    }

    /**
     * Falls back to the simple form: price1 and a plain ticket count, with no area, row or seat
     * choice.
     */
    private void getAreaDetaillFailure() {
        ToastUtils.toast("未找到该场次对应区域信息列表，区域/排数/座位的设置暂不可用。", ToastUtils.LENGTH_LONG);
        isGetSeatError = true;
        replaceUI();
    }

    /**
     * True when no usable area list exists; it selects the form in replaceUI, the branch in check
     * and the price field saved by sevaLastInfo.
     */
    boolean isGetSeatError = false;

    /**
     * Shows exactly one of the two sections, prefills its price from the last save and gives that
     * field focus.
     */
    private void replaceUI() {
        if (isGetSeatError) {
            determinate_region.setVisibility(View.GONE);
            indeterminacy.setVisibility(View.VISIBLE);
            if (lastAddTicket != null)
                price1.setEditText(lastAddTicket.getSellPrice());
            price1.getEdit().requestFocus();
        } else {
            determinate_region.setVisibility(View.VISIBLE);
            indeterminacy.setVisibility(View.GONE);
            if (lastAddTicket != null)
                price2.setEditText(lastAddTicket.getSellPrice());
            price2.getEdit().requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Saving needs check() to pass; when the seat strategy is CONTINUE the user must first
        // confirm in showDialog.
        if (v == next_btn) {
            if (check()) {
                if (EnumSeatContinue.CONTINUE.getTypeCode().equals(seat_tp.getClickData().getItemId())) {
                    showDialog();
                } else {
                    sumbit();
                }
            }
        } else if (v == area) {
            // The popup opens only once area data exists; its items are rebuilt from the current
            // list on each tap, and the area text now shown is marked as the last choice.
            if (areaDetaillResponse != null){
                initPop(areaDetaillResponse.getData());
                pop.setLastClickTxt(""+area_txt.getText().toString());
                pop.show(area_txt);
            }
        }else if (v == cancel_btn){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These codes come back from screens started later in the flow; they are forwarded to this
        // screen's caller and this screen closes, so the code travels up the activity stack.
        if (resultCode == MainActivity.BACK_HOME_PAGE
                || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY
                || resultCode == MainActivity.GO_HANG_TICKETS
                || resultCode == ActivieDetailActivity.BACK_ACTICITY_DETAIL) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The area list is always included and the ticket model only when given, so the cancelled
     * result carries just "areaData".
     */
    private void setRes(TicketModel model, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (model != null)
            bundle.putSerializable("data", model);
        bundle.putSerializable("areaData", areaDetaillResponse);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
    }

    private void showDialog() {
        String msg = "请确认是否连座";
        ConfirmDialogUtil.instance().showConfirmDialog(this, "连座提醒", msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sumbit();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * A failed save of the remembered choices is only logged; the ticket is still returned with
     * RESULT_OK.
     */
    private void sumbit(){
        try{
            sevaLastInfo();
        }catch (SQLException e){
            e.printStackTrace();
        }

        setRes(ticketModel, RESULT_OK);
        finish();
    }

    /**
     * Created on the first area tap and reused; initPop replaces its items each time it runs.
     */
    ListPopupWindow pop;

    private void initPop(List<AreaDetailModel> models) {
        if (pop == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // Width is two thirds of the screen in integer arithmetic; 1080 px gives 1080 / 3 * 2
            // = 720.
            pop = new ListPopupWindow(this, screenWidth / 3 * 2);
        }

        if (models != null) {
            List<ListPopItem> datas = new ArrayList<ListPopItem>();
            ListPopItem item;
            for (int i = 0; i < models.size(); i++) {
                item = new ListPopItem();
                // Selecting an item writes its area code and description into ticketModel and sets
                // the area label; the Message carries the tapped ListPopItem.
                item.setCallback(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ListPopItem item = (ListPopItem) msg.obj;
                        area_txt.setText(item.getTitle());
                        ticketModel.setAreaCd(item.getItemID());
                        ticketModel.setAreaDesc(item.getTitle());
                        return true;
                    }
                });
                item.setItemID(models.get(i).getAreaCd());
                item.setTitle(models.get(i).getAreaDesc());
                item.setId(i);
                datas.add(item);
            }
            pop.setDatas(datas);
        }
    }

    /**
     * Validates the visible form and copies its values into ticketModel. Each failure shows a
     * message, scrolls up or focuses the field in question and returns false. Values copied before
     * a later failure stay on ticketModel.
     */
    private boolean check() {
        boolean result = false;
        String reparation;
        if (!isGetSeatError) {//获取区域成功
            // An area is required whenever a row is set or the seat picker is in mode 1.
            if (row.getNum() >= row.getMinNum() || choose_seat.getMode() == 1) {
                if (ticketModel.getAreaCd() == null || "0".equals(ticketModel.getAreaCd())) {
                    ToastUtils.toast("请选择区域");
                    parent.scrollTo(0, 0);
                    return result;
                }
            }

            // Mode 1 also requires a row at or above the row control's minimum.
            if (choose_seat.getMode() == 1 && row.getNum() < row.getMinNum()) {
                ToastUtils.toast("请编辑排");
                parent.scrollTo(0, 0);
                return result;
            }

            String price = price2.getEditText();
            if (price == null || price.length() == 0) {
                price2.requestFocus();
                price2.setError("请输入售价");
                XsqTools.showSoftInputFromWindow(price2.getEdit());
                return result;
            }
            // A comparison result below 1 against "0" is treated as a price not greater than zero.
            if (BigDecimalUtils.compareTo(price, "0") < 1) {
                price2.requestFocus();
                price2.setError("售价需大于0");
                XsqTools.showSoftInputFromWindow(price2.getEdit());
                return result;
            }
            ticketModel.setAccount(price);
            // The row is stored only when it reaches the control's minimum; otherwise line keeps
            // any value it already had.
            if (row.getNum() >= row.getMinNum()) {
                ticketModel.setLine("" + row.getNum());
            }

            int total = choose_seat.getTotal();
            if (total == 0) {
                ToastUtils.toast("请编辑座位");
                parent.scrollTo(0, 0);
                return result;
            }

            ticketModel.setTotal("" + choose_seat.getTotal());

            // Seat numbers are joined with commas: {3, 4, 5} builds ",3,4,5" and substring(1)
            // drops the leading comma to give "3,4,5". With no seat data, seats is set to null.
            Integer[] seatDatas = choose_seat.getSeatData();
            String seat = null;
            if (seatDatas != null && seatDatas.length > 0) {
                seat = "";
                for (Integer seatData : seatDatas) {
                    seat += ("," + seatData);
                }
                seat = seat.substring(1);
            }
            ticketModel.setSeats(seat);
        } else {
            //没有找到该场次对应区域信息列表，区域/排数/座位的设置暂不可用。
            String price = price1.getEditText();
            if (price == null || price.length() == 0) {
                price1.requestFocus();
                price1.setError("请输入售价");
                XsqTools.showSoftInputFromWindow(price1.getEdit());
                return result;
            }
            if (BigDecimalUtils.compareTo(price, "0") < 1) {
                price1.requestFocus();
                price1.setError("售价需大于0");
                XsqTools.showSoftInputFromWindow(price1.getEdit());
                return result;
            }
            ticketModel.setAccount(price);
            // In the fallback form the count comes from the plus/minus control, not from seat
            // choices.
            ticketModel.setTotal("" + tickNum.getNum());
        }

        // An empty compensation id makes check return false and clears the stored system-parameter
        // version.
        reparation = compensate_tp.getClickData().getItemId();
        if (reparation == null || reparation.length() == 0) {
            ToastUtils.toast("赔付等级获取失败，请重启APP");
            SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
        } else {
            ticketModel.setIsContinue(seat_tp.getClickData().getItemId());//连座策略
            ticketModel.setReparation(reparation);//赔付等级
            ticketModel.setSaleTp(sell_tp.getClickData().getItemId());//出售类型
            result = true;
        }

        return result;
    }

    /**
     * Writes the same act, event and did keys that getLastInfo queries, so the next visit finds
     * this row. The price saved is from whichever price field is currently shown.
     */
    private void sevaLastInfo()throws SQLException{
        DatabaseHelper dbHelper = DatabaseHelper.getHelper();
        Dao<AddTicketBean,?> dao = dbHelper.getAddTicketDao();
        // Reusing the loaded row keeps its id, which dao.update needs in order to match the stored
        // record.
        if (lastAddTicket == null)
            lastAddTicket = new AddTicketBean();
        lastAddTicket.setActId(actId);
        lastAddTicket.setTimeId(eventId);
        lastAddTicket.setPriceId(did);
        lastAddTicket.setCompensateTp(compensate_tp.getClickData().getItemId());
        lastAddTicket.setEndTime(endTime);
        lastAddTicket.setSeatTp(seat_tp.getClickData().getItemId());
        lastAddTicket.setSellTp(sell_tp.getClickData().getItemId());
        lastAddTicket.setSellPrice(isGetSeatError ? price1.getEditText() : price2.getEditText());
        // Updates when getLastInfo found rows and creates a row otherwise; write errors are
        // swallowed, so the ticket is still returned.
        if (beans != null && beans.size() > 0){
            try {
                dao.update(lastAddTicket);
            }catch (SQLException e){}
        }else{
            try{
                dao.create(lastAddTicket);
            }catch (SQLException e){

            }
        }
        DatabaseHelper.releaseHelper(dbHelper);
    }

}
