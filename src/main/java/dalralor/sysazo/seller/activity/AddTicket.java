/*
 * Collects the selling price, seat-continuity, sale type, compensation level and count for one
 * ticket in an unspecified area. It stores that ticket as the only entry in SettlementReqModel's
 * ticket list and starts the next screen, which IntentAction picks from the model's tags. onCreate
 * fills the tag groups from EnumSeatContinue and the application's system parameters, then
 * prefills from the last AddTicketBean saved locally for the same act, event and price id. Next
 * validates the price and compensation level and asks for confirmation when continuous seats are
 * chosen. It then saves the choices and navigates, and later screens' navigation result codes are
 * passed back up.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.AddTicketBean;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.enums.EnumSeatContinue;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.model.sysParams.SysParamsModel;
import com.sysazo.tools.BigDecimalUtils;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.TagLayout;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddTicket extends ActionBarActivity implements View.OnClickListener {

	public static final String INTENT_KEY_FROM = "intent_key_mode";
	public static final String INTENT_KEY_DID = "did";
	public static final String INTENT_KEY_EVENT_ID = "eventId";
	private Button  next_btn, cancel_btn;
	private TagLayout seat_tp;// 连座属性
	private TagLayout sell_tp;
	private TagLayout compensate_tp;// 赔付等级
	private FocusLayout price1;// 单票成本
	/**
	 * Created in onCreate with area "0"; sumbit fills in the rest of its fields from the form.
	 */
	private TicketModel ticketModel;// 购票对象
	private String did;
	private ScrollView parent;
	private View indeterminacy;
	private View determinate_region;
	/**
	 * Face-price text from the "priceDesc" extra, used only in the price hint; onClick and sumbit
	 * declare local variables that hide it.
	 */
	private String price;// 票面价
	private String eventId;// 演出场次ID
	private String actId;
	private AddAndSubView total_num;
	/**
	 * Result of getLastInfo; when non-empty, sevaLastInfo updates instead of creating.
	 */
	private List<AddTicketBean> beans ;
	private String endTime;
	private SettlementReqModel reqModel;
	private AddTicketBean lastAddTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ticket);
		readIntent();
		ticketModel = new TicketModel();
		// Every ticket from this screen uses area code "0", described as an undetermined area.
		ticketModel.setAreaCd("0");// 区域主键
		ticketModel.setAreaDesc("不定区域");// 区域描述
		initActionBar();
		initView();
		initListener();
		initData();
		try {
			// A lookup failure is ignored, and the form keeps its defaults.
			getLastInfo();
		} catch (SQLException e) {
		}
		if(lastAddTicket!=null){
			seat_tp.setClicked(lastAddTicket.getSeatTp());
			sell_tp.setClicked(lastAddTicket.getSellTp());
			compensate_tp.setClicked(lastAddTicket.getCompensateTp());
			price1.setEditText(lastAddTicket.getSellPrice());
		}
		price1.getEdit().requestFocus();
	}

	private void readIntent() {
		Intent it = getIntent();
		// The "data" model is read unconditionally; the other extras are optional and stay null
		// when absent.
		reqModel = (SettlementReqModel) it.getExtras().getSerializable("data");
		if (it.hasExtra(INTENT_KEY_DID))
			did = it.getStringExtra(INTENT_KEY_DID);
		if (it.hasExtra(INTENT_KEY_EVENT_ID))
			eventId = it.getStringExtra(INTENT_KEY_EVENT_ID);
		if (it.hasExtra("act_id"))
			actId = it.getStringExtra("act_id");
		if (it.hasExtra("end_time"))
			endTime = it.getStringExtra("end_time");
		if (it.hasExtra("priceDesc"))
			price = it.getStringExtra("priceDesc");
	}

	/** 初始化标题栏 */
	private void initActionBar() {
		setActionBarTitle("新增上票");
		addBackActionButton(AddTicket.this, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddTicket.this.setResult(ActivieDetailActivity.BACK_ACTICITY_DETAIL);
				finish();
			}
		});
		addRightActionButtonText(AddTicket.this, "座位图",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toSeeSeatMap(AddTicket.this,eventId);
					}
				});
	}

	private void initView() {
		parent = (ScrollView) findViewById(R.id.parent);
		indeterminacy = findViewById(R.id.indeterminacy);
		determinate_region = findViewById(R.id.determinate_region);
		price1 = (FocusLayout) findViewById(R.id.price1);
		price1.setDigits("0123456789.");
		seat_tp = (TagLayout) findViewById(R.id.seat_tp);
		sell_tp = (TagLayout) findViewById(R.id.sell_tp);
		compensate_tp = (TagLayout) findViewById(R.id.compensate_tp);
		next_btn = (Button) findViewById(R.id.next_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		total_num = (AddAndSubView) findViewById(R.id.total_num);
		price1.setEditHint("票面价" + price);
		next_btn.setText("下一步");
		cancel_btn.setText("上一步");
		// Shows the undetermined-area section and hides the determinate one, matching area "0" set
		// in onCreate.
		determinate_region.setVisibility(View.GONE);
		indeterminacy.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		next_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		//限制小数输入
		XsqTools.twoSignificantFigures(price1.getEdit());
	}

	private void initData() {
		List<TagModel> seat_tps = new ArrayList<TagModel>();
		for (EnumSeatContinue e : EnumSeatContinue.values()) {
			seat_tps.add(new TagModel(0, e.getTypeCode(), e.getTypeName(), null));
		}
		seat_tp.setData(seat_tps);// 连座属性数据

		List<TagModel> sell_tps = new ArrayList<TagModel>();
		List<SysParamsModel> sell_list = getSellerApplicationContext()
				.getSaleTp();
		for (SysParamsModel i : sell_list) {
			sell_tps.add(new TagModel(0, i.getCode(), i.getName(), null));
		}
		sell_tp.setData(sell_tps);// 销售类型数据
		
		String bigLast ="0";
		// Concatenating with "" turns null tags into "null" instead of throwing. bigLast becomes
		// "1" when the tags contain the last-ticket code, and getPeifu uses it with the user's
		// account type to choose the compensation options.
		if(("" + reqModel.getTags()).contains(EnumTicketAttribute.TCK_LAST.getTypeCode())){
			bigLast="1";
		}
		
		List<TagModel> compensate_tps = new ArrayList<TagModel>();
		List<SysParamsModel> compensate_list = getSellerApplicationContext()
				.getPeifu(UserSharedValueUtils.getInstance().getUserInfo().getAccTp(),bigLast);
		for (SysParamsModel i : compensate_list) {
			compensate_tps.add(new TagModel(0, i.getCode(), i.getName(), null));
		}
		compensate_tp.setData(compensate_tps);// 赔付等级数据
	}
	private void getLastInfo() throws SQLException{
		DatabaseHelper dh=DatabaseHelper.getHelper();
		Dao<AddTicketBean, ?> daoInfo=dh.getAddTicketDao();
		QueryBuilder<AddTicketBean,?> queryBuilder=daoInfo.queryBuilder();
		try {
			queryBuilder.where()
			.eq("act_id", actId).and()
			.eq("time", eventId).and()
			.eq("price", did);
			 // Matches act_id, and the "time" and "price" columns, against actId, eventId and did.
			 // A query failure is swallowed, and the last matching row becomes the prefill source.
			 beans = queryBuilder.query();
		} catch (java.sql.SQLException e) {
		}
		DatabaseHelper.releaseHelper(dh);
		if(beans!=null && beans.size()>0){
			lastAddTicket=beans.get(beans.size()-1);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == next_btn) {
			String price = price1.getEditText();
			if (price == null || price.length() == 0) {
				price1.requestFocus();
				price1.setError("请输入售价");
				XsqTools.showSoftInputFromWindow(price1.getEdit());
			} else if (BigDecimalUtils.compareTo(price, "0") < 1){
				price1.requestFocus();
				price1.setError("售价需大于0");
				XsqTools.showSoftInputFromWindow(price1.getEdit());
			}else if ((compensate_tp.getClickData().getItemId()) == null ||
					(compensate_tp.getClickData().getItemId().length() == 0)) {// 赔付等级
				ToastUtils.toast("赔付等级获取失败，请重启APP");
				SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
			} else {
				if (EnumSeatContinue.CONTINUE.getTypeCode().equals(
						"" + seat_tp.getClickData().getItemId())) {
					showDialog();
				} else
					sumbit();
			}
		} else if (v == cancel_btn) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes for returning to earlier screens are relayed to the caller with the same
		// data.
		if (resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY||resultCode == MainActivity.GO_HANG_TICKETS||resultCode==ActivieDetailActivity.BACK_ACTICITY_DETAIL) {
			setResult(resultCode,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 连座时提示框 */
	private void showDialog() {
		String msg = "请确认是否连座";
		// Confirming submits; cancelling only dismisses the dialog and leaves the form as it is.
		ConfirmDialogUtil.instance().showConfirmDialog(this, "连座提醒", msg,
				new DialogInterface.OnClickListener() {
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

	private void sumbit() {
		String price = price1.getEditText();
		ticketModel.setAccount(price);// 单票成本
		// The count is stored as a string taken from the add/subtract counter.
		ticketModel.setTotal("" + total_num.getNum());// 总数
		ticketModel.setIsContinue(seat_tp.getClickData().getItemId());// 连座
		ticketModel.setReparation(compensate_tp.getClickData().getItemId());// 赔付等级
		ticketModel.setSaleTp(sell_tp.getClickData().getItemId());// 销售类型
		Bundle data = getIntent().getExtras();
		// Re-reads the model from the extras, then replaces its ticket list, so exactly one ticket
		// is sent.
		reqModel = (SettlementReqModel) data.getSerializable("data");
		List<TicketModel> tickets = new ArrayList<TicketModel>();
		tickets.add(ticketModel);
		reqModel.setTickets(tickets);
		// The next screen depends on the model's tags.
		Intent it = IntentAction.getIntentAction(this,
				reqModel.getTags());
		data.putSerializable("data", reqModel);
		try {
			// The choices are saved before navigating; a failure is only logged, and the next
			// screen still starts.
			sevaLastInfo();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		it.putExtras(data);
		startActivityForResult(it, 0);
	}

	private void sevaLastInfo() throws SQLException{
		//存储信息
		DatabaseHelper dh=DatabaseHelper.getHelper();
		Dao<AddTicketBean, ?> daoInfo=dh.getAddTicketDao();
		// Reuses the row loaded in getLastInfo, so an update targets that same record.
		if(lastAddTicket==null)
			lastAddTicket = new AddTicketBean();
		lastAddTicket.setActId(actId);
		lastAddTicket.setTimeId(eventId);
		lastAddTicket.setPriceId(did);
		lastAddTicket.setCompensateTp(compensate_tp.getClickData().getItemId());
		lastAddTicket.setEndTime(endTime);
		lastAddTicket.setSeatTp(seat_tp.getClickData().getItemId());
		lastAddTicket.setSellTp(sell_tp.getClickData().getItemId());
		lastAddTicket.setSellPrice(price1.getEditText());
		// Updates if getLastInfo found rows and creates one otherwise; database errors are
		// swallowed.
		if(beans!=null && beans.size()>0){
			try {
				daoInfo.update(lastAddTicket);
			} catch (java.sql.SQLException e) {
			}
		}else{
			try {
				daoInfo.create(lastAddTicket);
			}  catch (java.sql.SQLException e) {
			}
		}
		DatabaseHelper.releaseHelper(dh);
	}
}
