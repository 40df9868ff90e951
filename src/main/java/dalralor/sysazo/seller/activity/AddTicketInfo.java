/*
 * Screen where a seller picks, for one event, the ticket type, session, price tier, carrier and
 * extra information, and then hands the choice to the next listing screen. Choosing a ticket type
 * tab loads sessions through getActivieEvents, and these are cached per type in map. Choosing a
 * session loads price tiers through getPriceDetail. The last choice saved for the event is read
 * from the ORMLite TicketInfoBean table on create and re-applied once as the lists arrive. The
 * Next button builds a SettlementReqModel with a comma-joined tag string, saves the choice, and
 * starts AddTicketEdit or AddTicket for a result on the launching intent.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.TicketInfoBean;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.ActivieEventsResponse;
import dalralor.sysazo.seller.model.entity.PriceDetailResponse;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.model.enums.EnumUserTp;
import dalralor.sysazo.seller.model.hptwh.filter.Price;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.TagLayout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上票信息
 * 
 */
public class AddTicketInfo extends ActionBarActivity implements View.OnClickListener {

    private TagLayout ticket_tp;// 票类型
    private TagLayout activie_time;// 场次，演出时间
    private TagLayout price;// 票档，价含票面
    private TagLayout carrier;// 票载体
    private TagLayout extra_msg;// 额外信息
    private Button next_btn;
    private Button cancel_btn;
    Intent intent;
    /**
     * Cache of session lists keyed "1", "2" or "3", matching ticketTp; an empty list here counts
     * as cached and skips the request.
     */
    private Map<String, List<TagModel>> map;// 根據票類型取得對應演出時間

    private ActivieDetailResponse activieDetail;// 演出详情
    private String activieId;// 演出id

    /**
     * Rebuilt on every Next click; also read by the skip-edit dialog branch for the tier id and
     * session id extras.
     */
    private SettlementReqModel reqModel;

    /**
     * Holds the latest saved row for this event; its time and price ids are cleared once applied,
     * so a saved choice is restored only on the first matching load.
     */
    private TicketInfoBean infoBean;// 票档，目的是取出用户最后一次保存的票档信息
    private LoadingDialog loadDialog;

    /* ormlite */
    private DatabaseHelper dbHelper;
    /**
     * Rows for this event read at start; a non-empty list makes saveAddTicketInfo update infoBean
     * instead of inserting a new row.
     */
    private List<TicketInfoBean> beans;

    /**
     * Starts at 0, which matches no case in showActivieTime, until a ticket type tab maps its id
     * 0, 1 or 2 to 1, 2 or 3.
     */
    private int ticketTp;// 当前选取的演出时间的票种类型
    private String actName;

    /**
     * Session end as packed digits, computed on Next and sent on to the next screen as "end_time".
     */
    private String endTime;

    /**
     * Both callbacks are created in initCallback before initData, so they exist before any tab
     * listener can issue a request.
     */
    XsqBaseJsonCallback<ActivieEventsResponse> activieEventsCallback;
    XsqBaseJsonCallback<PriceDetailResponse> priceDetailCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket_info);

        // If key extras are missing, readTntent only calls finish(), so the rest of onCreate still
        // runs with activieId or activieDetail null.
        readTntent();

        map = new HashMap<String, List<TagModel>>();
        loadDialog = new LoadingDialog(AddTicketInfo.this);

        initActionBar();
        initView();
        initListener();
        initCallback();
        initData();

        next_btn.setEnabled(false);// 因刚进入本页面时，各个类型尚未回来，所以设为false

        // The helper is taken after initData, so nothing in initData may touch the database.
        dbHelper = DatabaseHelper.getHelper();

        // Any SQLException from getting the DAO is swallowed, leaving infoBean null and falling
        // back to the first ticket type.
        try {
            initTicketInfo();
        }
        catch (SQLException e) {

        }

        // Restores the saved tab choices by item id. The ticket_tp listener set in addTicketData
        // is the only place that requests sessions, so the session and tier restore depends on
        // this selection.
        if (infoBean != null) {
            ticket_tp.setClicked(infoBean.getAddTicketTp());
            carrier.setClicked(infoBean.getCarrierId());
            extra_msg.setClicked(infoBean.getExtraMsg());
        }
        else {
            // With no saved row, the first shown ticket type tab is selected.
            ticket_tp.setClicked(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper obtained in onCreate; the DAO must not be used after this.
        DatabaseHelper.releaseHelper(dbHelper);

        super.onDestroy();
    }

    /**
	 * 获取各种intent传的数据 
	 */
    private void readTntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("act_id")) {
            this.activieId = intent.getStringExtra("act_id");
        }

        if (intent.hasExtra("actName")) {
            this.actName = intent.getStringExtra("actName");
        }

        if (intent.hasExtra("data")) {
            this.activieDetail = (ActivieDetailResponse) intent
                    .getSerializableExtra("data");
        }

        // 若关键数据丢失，退出本页
        if (activieId == null || activieDetail == null) {
            // finish() does not stop the caller, so onCreate goes on; later lookups on
            // activieDetail are wrapped in try/catch for that reason.
            finish();
            ToastUtils.toast("关键数据丢失");
        }
    }

    /**
* 初始化标题栏 
*/
    private void initActionBar() {
        setActionBarTitle("上票信息");
        addBackActionButton(AddTicketInfo.this, "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myFinish();
                    }
                });
    }

    /**
* 初始化视图 
*/
    private void initView() {
        ticket_tp = (TagLayout) findViewById(R.id.ticket_tp);
        activie_time = (TagLayout) findViewById(R.id.activie_time);
        price = (TagLayout) findViewById(R.id.price);
        carrier = (TagLayout) findViewById(R.id.carrier);
        extra_msg = (TagLayout) findViewById(R.id.extra_msg);

        next_btn = (Button) findViewById(R.id.next_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
    }

    /**
* 初始化监听器 
*/
    private void initListener() {
        next_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        // 場次點擊事件
        activie_time.setOnTabCilckListener(new TagLayout.OnTabCilckListener() {

            @Override
            public void onClick(TagModel wrap, int postion) {
                loadDialog.show();
                price.setData(null);// 清空票档数据
                next_btn.setEnabled(false);// 由于需去后台取值，所以暂时设置为false

                // Session item ids are built in activieEventsCallback as packed datetime digits,
                // then "-", then the session code. Taking the text after the first "-" yields the
                // code, e.g. "yyyyMMddHHmm-C7" gives "C7".
                String id = activie_time.getClickData().getItemId();// 取得id
                // Expired tickets (ticketTp 3) ask for tier type "1"; normal and last-row tickets
                // ask for "2".
                if (ticketTp == 3) {
                    RequestUtil.getPriceDetail(AddTicketInfo.this,
                            id.substring(id.indexOf("-") + 1), "1",
                            priceDetailCallback, false);
                }
                else {
                    // 非已过期票种
                    RequestUtil.getPriceDetail(AddTicketInfo.this,
                            id.substring(id.indexOf("-") + 1), "2",
                            priceDetailCallback, false);
                }

            }
        });

        // 點擊查看座位图
        price.setOnRTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seat map takes the text after the last "-", whereas the price request uses
                // the first; the two match when the code itself has no dash.
                String id = activie_time.getClickData().getItemId();// 取得id
                if (id != null && id.length() > 0) {
                    toSeeSeatMap(AddTicketInfo.this, id.substring(id
                            .lastIndexOf("-") + 1));
                }
            }
        });
    }

    /**
* 加载各组件数据 
*/
    private void initData() {
        // 添加商票类型
        addTicketData();

        // 票载体类型
        carrierData();

        // 票种类型
        ticketTpData();

        // 额外信息类型
        extraMsgData();

    }

    /**
* 打开界面时，取出之前保存的票档内容 
*/
    private void initTicketInfo() throws SQLException {
        // Loads the saved rows for this event only; the last row in query order is taken as the
        // user's latest choice.
        Dao<TicketInfoBean, ?> dao = dbHelper.getTicketInfoDao();
        QueryBuilder<TicketInfoBean, ?> qb = dao.queryBuilder();
        try {
            // An SQLException from the query is swallowed, leaving beans null so saving later
            // inserts a new row.
            qb.where().eq("act_id", activieId);

            beans = qb.query();
        }
        catch (SQLException e) {

        }

        if (beans != null && beans.size() > 0) {
            infoBean = beans.get(beans.size() - 1);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == next_btn) {
            // A fresh model on every click, so values from an earlier click never leak into a new
            // request.
            reqModel = new SettlementReqModel();

            // getIntent returns the same launching Intent each time, so extras from the caller
            // (act_id, actName, data) are carried on and new extras overwrite earlier ones.
            intent = getIntent();
            Bundle bundle = new Bundle();

            // The event id is the session code after the first "-" of the session item id, the
            // same value sent to getPriceDetail.
            reqModel.setEventId(activie_time.getClickData().getItemId()
                    .substring(
                            activie_time.getClickData().getItemId()
                                    .indexOf("-") + 1));

            // 演出场次
            intent.putExtra("eventDesc",
                    activie_time.getClickData().getTitle().replace("\n", " "));

            // 若票档的EventDatetime有值，取该字段，否则取场次的Title.格式为:yyyy-MM-dd
            // hh:mm
            if (price.getClickData().getEventDatetime() != null
                    && price.getClickData().getEventDatetime().length() > 0) {
                intent.putExtra("eventDatetime", price.getClickData()
                        .getEventDatetime());
            }
            else {
                // 若场次的Title不含"至"，增加":00"
                if (!activie_time.getClickData().getTitle().contains("至")) {
                    // A single session title "yyyy-MM-dd\nHH:mm" becomes "yyyy-MM-dd HH:mm:00".
                    // Range titles hold "至", which is added in activieEventsCallback, and get an
                    // empty datetime.
                    intent.putExtra(
                            "eventDatetime",
                            activie_time.getClickData().getTitle()
                                    .replace("\n", " ")
                                    + ":00");
                }
                else {
                    // A session range has no single start time, so the next screen receives an
                    // empty string.
                    intent.putExtra("eventDatetime", "");
                }
            }

            String date = activie_time.getClickData().getTitle();
            // 已过期票种取"至"后面的截止日期，并去掉分隔符
            if (2 == ticket_tp.getClickData().getId()) {
                if (date != null) {
                    String[] dates = date.split("至");
                    date = dates[dates.length - 1].replace("-", "").replace(
                            " ", "");
                }
                endTime = date;
            }
            else {
                // A title "yyyy-MM-dd\nHH:mm" becomes "yyyyMMddHHmm" after removing dashes,
                // spaces, colons and newlines.
                if (date != null) {
                    // 其他票种，去掉日期和时间的分隔符
                    date = date.replace("-", "").replace(" ", "")
                            .replace(":", "").replace("\n", "");
                }
                endTime = date;
            }

            // The tier item id is the price code set in priceDetailCallback.
            reqModel.setdId(price.getClickData().getItemId());// 票档id

            // 票档描述
            intent.putExtra("priceDesc", price.getClickData().getTitle());

            // If either id is missing, nothing is saved and no dialog is shown, so the click has
            // no effect.
            if (reqModel.getEventId() != null && reqModel.getdId() != null) {
                // 格式化各种状态为逗号拼接的字符串
                String tag = "";
                // tag
                if("1".equals(price.getClickData().getIsLast() + "")){
                    tag += ","+EnumTicketAttribute.TCK_LAST.getTypeCode();
                }else{
                    String ticketTpId = ticket_tp.getClickData().getItemId();
                    tag += ("-1".equals(ticketTpId)) ?"":                            "," + ticketTpId;
                }
                // carrier
                String car = carrier.getClickData().getItemId();
                // "-1" is the paper ticket entry from carrierData, which adds no tag.
                tag += ("-1".equals(car)) ?  "" :  "," + car;

                // isPackage
                String isPackage = price.getClickData().getIsPackage();
                // The package tag comes from the chosen tier's isPackage flag, not from a tab.
                tag += ("1".equals(isPackage)) ?  ","
                        + EnumTicketAttribute.PACKAGE.getTypeCode() : "";

                // extra_msg
                String ext = extra_msg.getClickData().getItemId();
                // "-1" is the "无" extra entry, which adds no tag.
                tag += ("-1".equals(ext)) ?  "" : "," +  ext;

                // 如果以逗号开头的话，删除第一个逗号
                if (tag.startsWith(",")) {
                    // Each part is added with a leading comma, so stripping one gives e.g. "E,P"
                    // for electronic plus package, or "" when nothing applies.
                    tag = tag.substring(1);
                }

                // 票分类状态
                reqModel.setTags(tag);
                bundle.putSerializable("data", reqModel);

                // The model travels as the "data" extra, replacing the ActivieDetailResponse the
                // caller put under that key.
                intent.putExtras(bundle);
                // 显示区域编辑选择框
                showSectionEditorDialog();
            }

        }
        else if (v == cancel_btn) {
            myFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These result codes mean the user left the listing flow for another screen. The same code
        // and data are passed up and this screen closes, so each screen in the chain unwinds in
        // turn.
        if (resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY || resultCode == MainActivity.GO_HANG_TICKETS
                || resultCode == ActivieDetailActivity.BACK_ACTICITY_DETAIL) {
            this.setResult(resultCode, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
	 * 根据类型展示对应的演出时间
	 */
    private void showActivieTime(List<TagModel> datas) {
        // The copy, not the passed list, is cached, so later changes to the displayed list do not
        // alter the cache. A null input caches an empty list.
        List<TagModel> ds = new ArrayList<TagModel>();

        if (datas != null && datas.size() > 0) {
            for (TagModel m : datas) {
                ds.add(m);
            }
        }

        switch (ticketTp) {
        // 普通票
        case 1:
            // Caching happens before the request result arrives; an empty entry stored here is
            // dropped by the sessions failure callback so that a retry asks again.
            map.put("1", ds);
            activie_time.setData(datas);
            // 以前保存过该场次且该场次仍存在
            if (infoBean != null && infoBean.getTimeId() != null
                    && activie_time.isExistItemId(infoBean.getTimeId())) {
                activie_time.setClicked(infoBean.getTimeId());
                // The saved session is applied once; reloading this tab later falls back to the
                // first session.
                infoBean.setTimeId(null);// 确保只选择一次

            }
            // 否则取第一个场次
            else {
                activie_time.setClicked(0);
            }
            break;

        // 末排票
        case 2:
            map.put("2", ds);
            activie_time.setData(datas);
            // 以前保存过该场次且该场次仍存在
            if (infoBean != null && infoBean.getTimeId() != null
                    && activie_time.isExistItemId(infoBean.getTimeId())) {
                activie_time.setClicked(infoBean.getTimeId());
                infoBean.setTimeId(null);// 确保只选择一次

            }
            // 否则取第一个场次
            else {
                activie_time.setClicked(0);
            }
            break;

        // 已过期
        case 3:
            map.put("3", ds);
            activie_time.setData(datas);

            // 以前保存过该场次且该场次仍存在
            if (infoBean != null && infoBean.getTimeId() != null
                    && activie_time.isExistItemId(infoBean.getTimeId())) {
                activie_time.setClicked(infoBean.getTimeId());
                infoBean.setTimeId(null);// 确保只选择一次
            }
            // 否则取第一个场次
            else {
                activie_time.setClicked(0);
            }
            break;

        default:
            break;
        }

    }

    /**
	 * 添加商票类型
	 */
    private void addTicketData() {
        List<TagModel> datas = new ArrayList<TagModel>();
        int last = 0;// 末排票张数
        // A null activieDetail, e.g. after readTntent finished the screen, throws here; the catch
        // leaves the count at 0 so that tab is hidden.
        try {
            // A count of 0 leaves that ticket type tab out. Tab ids stay fixed at 0, 1 and 2
            // whichever tabs are shown.
            last = activieDetail.getLastNum();
        }
        catch (Exception e) {
        }

        int num = 0;// 普通票
        try {
            num = activieDetail.getNum();
        }
        catch (Exception e2) {
        }

        int passNum = 0;// 已过期
        try {
            passNum = activieDetail.getPassNum();
        }
        catch (Exception e) {
        }

        TagModel m = null;
        // Normal tickets use item id "-1", which the tag builder in onClick skips; the other two
        // tabs use their attribute codes as tags.
        if (num > 0) {
            m = new TagModel();
            m.setTitle("普通票");
            m.setItemId("-1");
            m.setId(0);
            datas.add(m);
        }

        if (last > 0) {
            m = new TagModel();
            m.setTitle(EnumTicketAttribute.TCK_LAST.getTypeName());
            m.setItemId(EnumTicketAttribute.TCK_LAST.getTypeCode());
            m.setId(1);
            datas.add(m);
        }

        if (passNum > 0) {
            // 已过期
            m = new TagModel();
            m.setTitle(EnumTicketAttribute.PASSED.getTypeName());
            m.setItemId(EnumTicketAttribute.PASSED.getTypeCode());
            m.setId(2);
            datas.add(m);
        }

        ticket_tp.setOnTabCilckListener(new TagLayout.OnTabCilckListener() {

            @Override
            public void onClick(TagModel model, int postion) {
                loadDialog.show();
                // Fires onFinish once after 400 ms, with the loading dialog shown meanwhile;
                // onTick is empty.
                new CountDownTimer(400, 400) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    // 读取数据
                    @Override
                    public void onFinish() {
                        List<TagModel> datas = null;
                        // Maps tab id 0, 1, 2 to ticketTp 1, 2, 3 and picks the session layout
                        // mode; expired sessions use paging, the others time sorting.
                        switch (model.getId()) {
                        case 0:// 普通票
                            activie_time.setMode(TagLayout.MODE_TIME_SORT);
                            ticketTp = 1;
                            datas = map.get("1");
                            break;

                        case 1:// 末排票
                            activie_time.setMode(TagLayout.MODE_TIME_SORT);
                            ticketTp = 2;
                            datas = map.get("2");
                            break;

                        case 2:// 已过期
                            activie_time.setMode(TagLayout.MODE_PAGING);
                            ticketTp = 3;
                            datas = map.get("3");
                            break;

                        default:
                            break;
                        }

                        // 缓存里没有该类型的场次数据，向后台请求
                        if (datas == null) {
                            // Clears the sessions view and stores an empty list under this type
                            // before fetching; ticketTp is sent as the request type, e.g. "2" for
                            // last-row tickets.
                            showActivieTime(null);
                            // 清空票档数据
                            price.setData(null);
                            // 由于需去后台取值，所以暂时设置为false
                            next_btn.setEnabled(false);
                            RequestUtil
                                    .getActivieEvents(AddTicketInfo.this,
                                            activieId, null, ticketTp + "",
                                            activieEventsCallback, false);
                        }
                        // 根据缓存的数据来更新界面
                        else {
                            // 清空票档数据
                            price.setData(null);
                            // Cached sessions are shown without a request; the saved session id,
                            // if still unused, is applied here too.
                            showActivieTime(datas);
                        }
                    }
                }.start();
            }
        });

        // Uses one column per tab, with at least two columns; e.g. three tabs give three columns,
        // one tab gives two.
        int columsNum = 2;
        ticket_tp.setNumColumns((datas.size() > columsNum) ? datas.size()
                : columsNum);

        ticket_tp.setData(datas);

    }

    /**
	 * 票载体展示
	 */
    private void carrierData() {

        List<TagModel> ms = new ArrayList<TagModel>();
        TagModel m = null;

        // The current user's account type decides which carriers are offered; only AGEBCY accounts
        // get the electronic option.
        EnumUserTp tp = EnumUserTp.mapEnum(UserSharedValueUtils.getInstance().getUserInfo().getAccTp());
        m = new TagModel();

        // Paper is always first and has item id "-1", so it adds no carrier tag.
        m.setTitle("纸质票");
        m.setItemId("-1");
        ms.add(m);

        switch (tp) {
        // 经纪
        case AGEBCY:
            // 电子票
            m = new TagModel();
            m.setTitle(EnumTicketAttribute.TCK_ELECTRONIC.getTypeName());
            m.setItemId(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode());
            ms.add(m);
            break;

        default:
            break;
        }

        carrier.setData(ms);
        // 默认取第一个数据
        carrier.setClicked(0);

    }

    /**
	 * 票种展示
	 */
    private void ticketTpData() {
    }

    /**
	 * 额外信息展示
	 */
    private void extraMsgData() {
        List<TagModel> ms = new ArrayList<TagModel>();
        TagModel m;
        // Builds three fixed entries with ids 0 to 2: none ("-1"), TCK_PUPIL and TCK_PUBLIC.
        for (int i = 0; i < 3; i++) {
            m = new TagModel();
            switch (i) {
            case 0:
                m.setTitle("无");
                m.setItemId("-1");
                break;

            case 1:
                m.setTitle(EnumTicketAttribute.TCK_PUPIL.getTypeName());
                m.setItemId(EnumTicketAttribute.TCK_PUPIL.getTypeCode());
                break;

            case 2:
                m.setTitle(EnumTicketAttribute.TCK_PUBLIC.getTypeName());
                m.setItemId(EnumTicketAttribute.TCK_PUBLIC.getTypeCode());
                break;

            default:
                break;
            }
            m.setId(i);
            ms.add(m);
        }
        extra_msg.setData(ms);
        extra_msg.setClicked(15);
    }

    /**
	 * 是否需要更改区域编辑
	 */
    private void showSectionEditorDialog() {
        String msg = "是否前往编辑区域及座位详情信息？";
        String tips = "温馨提示：详细的区域及座位信息将更有效帮助票品的销售";
        // Both buttons save the current choice first; a save error is swallowed, so navigation
        // still happens.
        DialogInterface.OnClickListener editListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    saveAddTicketInfo();
                }
                catch (SQLException e) {
                }
                // The edit screen reads the event and tier ids from the "data" model in the
                // intent; only end_time is added here.
                intent.setClass(AddTicketInfo.this, AddTicketEdit.class);
                intent.putExtra("end_time", endTime);
                startActivityForResult(intent, 0);
            }
        };

        DialogInterface.OnClickListener skipEditListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    saveAddTicketInfo();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
                intent.setClass(AddTicketInfo.this, AddTicket.class);
                // The skip path also passes the tier id and event id as plain extras next to the
                // model.
                intent.putExtra("did", reqModel.getdId());
                intent.putExtra("eventId", reqModel.getEventId());
                intent.putExtra("end_time", endTime);
                startActivityForResult(intent, 0);
            }
        };

        // The dialog can be dismissed without either button, leaving the user on this screen with
        // nothing saved.
        ConfirmDialogUtil.instance().showConfirmDialog(AddTicketInfo.this,
                "编辑区域", msg, tips, "编辑", editListener, "不编辑", skipEditListener, null, true);
    }

    /**
* 初始化网络回调 
*/
    private void initCallback() {

        // 演出场次回调
        activieEventsCallback = new XsqBaseJsonCallback<ActivieEventsResponse>(
                this, ActivieEventsResponse.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> t,
                                      ActivieEventsResponse response) {
                // A null or empty event list yields an empty list, which showActivieTime caches
                // and shows as no sessions.
                List<TagModel> datas = new ArrayList<TagModel>();

                if (response.getEvents() != null
                        && response.getEvents().size() > 0) {
                    List<ActivieEventsModel> events = response.getEvents();
                    TagModel model;
                    for (int i = 0; i < events.size(); i++) {
                        model = new TagModel();
                        ActivieEventsModel m = events.get(i);
                        // Item ids pack the datetime digits before "-" and the code after it; for
                        // a range "yyyy-MM-dd HH:mm,yyyy-MM-dd HH:mm" both ends are packed
                        // together. The title breaks date and time onto separate lines and joins
                        // range ends with " 至 ", which onClick relies on.
                        model.setId(i);

                        String datetime = (m.getDatetime() == null) ? ""
                                : m.getDatetime();
                        // 筛选字符串
                        model.setItemId(datetime.replace(" ", "").replace("-", "")
                                .replace(",", "").replace(":", "")
                                + "-" + m.getCode());
                        // 显示的字符串
                        model.setTitle(datetime.replace(" ", "\n").replace(",", " 至 "));

                        // 返回的演出类型
                        model.setEnabled("2".equals(m.getTyp() + ""));

                        // A session is enabled only when its typ is "2"; other sessions are still
                        // listed.
                        datas.add(model);
                    }
                }
                showActivieTime(datas);
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> t,
                                      Throwable error, int errorNo, String strMsg) {
                ToastUtils.toast(strMsg + "");

                showActivieTime(null);
                // Removes the empty list stored before the request, so choosing this tab again
                // triggers a new request instead of showing an empty cache.
                map.remove(ticketTp + "");
                // 清空票档数据
                price.setData(null);
                next_btn.setEnabled(false);
                loadDialog.dismiss();
            }

        };

        // 票档回调
        priceDetailCallback = new XsqBaseJsonCallback<PriceDetailResponse>(
                this, PriceDetailResponse.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> t,
                                      PriceDetailResponse response) {
                loadDialog.dismiss();
                List<TagModel> datas = new ArrayList<TagModel>();
                if (response.getData() != null && response.getData().size() > 0) {
                    // The local Price variable below shadows the price TagLayout only inside this
                    // if block.
                    List<Price> data = response.getData();
                    TagModel m;
                    Price price;

                    for (int i = 0; i < data.size(); i++) {
                        m = new TagModel();
                        price = data.get(i);

                        m.setId(i);
                        m.setItemId(price.code);
                        m.setTitle(price.price);
                        m.setMsg((price.desc == null || price.desc.length() == 0) ? "--"
                                : price.desc);
                        m.setIsPackage(price.isPackage);

                        if ("1".equals(price.isPackage + "")) {
                            m.setMsg2(price.pkgAlias);
                        }
                        else {
                            m.setMsg2(price.passDate);
                        }

                        // 是否是末排票
                        m.setIsLast(price.isLast);

                        // 每个票档里的演出日期
                        m.setEventDatetime(price.eventDatetime);

                        datas.add(m);
                    }
                }

                // Outside the loop block, price again refers to the tier TagLayout field.
                price.setData(datas);

                // Next stays disabled while a session has no tiers, which keeps onClick from
                // reading an empty tier list.
                next_btn.setEnabled((datas.size() > 0));
                // 如果保存过票档，只选中一次，选中后清空该值
                if (infoBean != null && infoBean.getPriceId() != null
                        && price.isExistItemId(infoBean.getPriceId())) {
                    price.setClicked(infoBean.getPriceId());
                    infoBean.setPriceId(null);// 只能选择一次
                }
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> t,
                                      Throwable error, int errorNo, String strMsg) {

                ToastUtils.toast(strMsg + "");

                // 清空票档数据
                price.setData(null);
                next_btn.setEnabled(false);

                loadDialog.dismiss();
            }
        };
    }

    /**
* 保存录入的票档信息 
*/
    private void saveAddTicketInfo() throws SQLException {
        Dao<TicketInfoBean, ?> dao = dbHelper.getTicketInfoDao();
        // A new row object is made only when nothing was loaded; otherwise the loaded row is
        // changed in place and its time and price ids, cleared after restore, are set again.
        if (infoBean == null) {
            infoBean = new TicketInfoBean();
        }

        infoBean.setActId(activieId);
        // All choices are stored by item id, the same form that onCreate and the callbacks use to
        // restore them.
        infoBean.setAddTicketTp(ticket_tp.getClickData().getItemId());
        // The full item id, as showActivieTime looks the saved session up by it.
        infoBean.setTimeId(activie_time.getClickData().getItemId());
        infoBean.setEndTime(endTime);
        infoBean.setPriceId(price.getClickData().getItemId());
        infoBean.setCarrierId(carrier.getClickData().getItemId());
        infoBean.setExtraMsg(extra_msg.getClickData().getItemId());

        // Updates when rows existed at load or after a first insert; otherwise it inserts. The
        // insert then fills beans so a second save in the same screen updates rather than
        // duplicating.
        if (beans != null && beans.size() > 0) {
            try {
                dao.update(infoBean);
            }
            catch (SQLException e) {
            }
        }
        else {
            try {
                dao.create(infoBean);
                beans = new ArrayList<TicketInfoBean>();
                beans.add(infoBean);
            }
            catch (SQLException e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen with no result set; held-key repeats are left to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both cancel paths and the back key end here, closing without setting a result.
     */
    private void myFinish() {
        finish();
    }

    @Override
    public void onVerifyFailed(Message msg) {
        // Dismisses any loading dialog left open by a pending request before the parent class
        // handles the failure.
        loadDialog.dismiss();
        super.onVerifyFailed(msg);
    }

}
