/*
 * Lets the user build a list of ticket areas for one event and price, then passes the request
 * model to the screen chosen by its tags. Each area comes back from AddTicket2 and is added to
 * AddTicketAreaAdpater. The adapter's running total updates the count and enables the next button
 * only above zero. On start the screen looks up earlier records with the same activity, event and
 * price in the local ORMLite table, and if any exist it offers to copy the last one's tickets. On
 * next, the current tickets are written back to that record, or to a new one, as compact JSON.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.AddTicketAreaAdpater;
import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.TicketBean;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.entity.AreaDetaillResponse;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 上票编辑界面
 */
public class AddTicketEdit extends ActionBarActivity implements View.OnClickListener {

	private Button next_btn, cancel_btn;
	private View add_ticket_edit;
	private ListView listview;
	private AddTicketAreaAdpater areaAdpater;
	private TextView activie_info,total_num;
	
	private SettlementReqModel reqModel;
	
	private String eventDesc ,priceDesc,actName;
	private String actId ,endTime;
	
	private AreaDetaillResponse areaDetaill;//短暂保存解析到的数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ticket_edit);
		
		readIntent();
		// When the model is missing, readIntent has already called finish; returning here skips
		// setup that would read the model.
		if(reqModel == null) return;
		initActionBar();
		initView();
		initListener();
		try {
			initTicketInfo();
		} catch (SQLException e) {
		}
	}
	
	private void readIntent(){
		Intent intent = getIntent();
		// The other extras are read only when "data" holds a SettlementReqModel.
		Serializable serializable = intent.getExtras().getSerializable("data");
		if(serializable instanceof SettlementReqModel){
			reqModel = (SettlementReqModel) serializable;
			if(intent.hasExtra("eventDesc")){
				eventDesc = intent.getStringExtra("eventDesc");
			}
			if(intent.hasExtra("priceDesc")){
				priceDesc = intent.getStringExtra("priceDesc");
			}
			if(intent.hasExtra("actName")){
				actName = intent.getStringExtra("actName");
			}
			if(intent.hasExtra("act_id")){
				actId= intent.getStringExtra("act_id");
			}
			if(intent.hasExtra("end_time")){
				endTime = intent.getStringExtra("end_time");
			}
		}
		if(reqModel == null){
			ToastUtils.toast("数据丢失");
			finish();
		}
	}
	private void initActionBar(){
		setActionBarTitle("上票编辑");
		addBackActionButton(this, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(ActivieDetailActivity.BACK_ACTICITY_DETAIL);
				AddTicketEdit.this.finish();
			}
		});
		// The seat map is keyed by the event id.
		addRightActionButtonText(this, "座位图", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSeeSeatMap(AddTicketEdit.this, reqModel.getEventId());
			}
		});

	}
	private void initView(){
		add_ticket_edit = findViewById(R.id.add_ticket_edit);
		next_btn = (Button) findViewById(R.id.next_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		listview = (ListView) findViewById(R.id.listview);
		activie_info = (TextView) findViewById(R.id.activie_info);
		total_num = (TextView) findViewById(R.id.total);
		
		next_btn.setEnabled(false);
		
		// Tags containing the PASSED code put the price on a second line; otherwise both sit on
		// one line.
		if(reqModel.getTags().contains(EnumTicketAttribute.PASSED.getTypeCode())){
			activie_info.setText("场次："+eventDesc+"\t\n票面价："+ priceDesc);
		}else{
			activie_info.setText("场次："+eventDesc+"　票面价："+ priceDesc);
		}
	}
	private void initListener(){
		add_ticket_edit.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		areaAdpater = new AddTicketAreaAdpater(this);
		areaAdpater.setOnTotalChangeListener(new AddTicketAreaAdpater.OnTotalChangeListener() {
			@Override
			public void onTotalChange(int total) {
				total_num.setText(total + "");
				// Next is enabled only while at least one ticket is entered: a total of 0 disables
				// it and 3 enables it.
				next_btn.setEnabled(total > 0);
			}
		});
		listview.setAdapter(areaAdpater);
	}
	
	private List<TicketBean> beans;
	private TicketBean ticketBean;//数据库查出来的最后一条数据
	private void initTicketInfo() throws SQLException{
		DatabaseHelper dbHelper = DatabaseHelper.getHelper();
		Dao<TicketBean, ?> dao = dbHelper.getTicketDao();
		QueryBuilder<TicketBean, ?> builder = dao.queryBuilder();
		try {
			// Matches the activity id, the event id in the time column and the price id in the
			// price column, the same mapping saveTicketBean writes.
			builder.where().eq("act_id", actId).and().eq("time", reqModel.getEventId()).and().eq("price", reqModel.getdId());
			beans = builder.query();
		} catch (SQLException e) {
		}
		
		// The helper is released before the dialog; a query failure leaves beans null, so no
		// dialog is shown.
		DatabaseHelper.releaseHelper(dbHelper);
		
		if(beans == null) return;
		if(beans.size() <= 0) return;
		// The last matching row is both the copy source and the row that saveTicketBean later
		// updates.
		ticketBean = beans.get(beans.size() - 1);
		showIntelligentEditingDialog();
	}
	@Override
	public void onClick(View v) {
		if(v == add_ticket_edit){
			Intent it = new Intent(this, AddTicket2.class);
			it.putExtra("did", reqModel.getdId());
			it.putExtra("eventId", reqModel.getEventId());
			it.putExtra("act_id", actId);
			it.putExtra("priceDesc", priceDesc);
			it.putExtra("time_id", reqModel.getEventId());
			it.putExtra("end_time",endTime);
			it.putExtra("tags",reqModel.getTags());
			// Area data kept from an earlier AddTicket2 result is handed back to it.
			if(areaDetaill != null)
				it.putExtra("areaData", areaDetaill);
			startActivityForResult(it, 1);
		}else if(v == next_btn){
			// Tickets from the adapter replace the model's list before saving and forwarding.
			reqModel.setTickets(areaAdpater.getTicket());
			
			try {
				saveTicketBean();
			} catch (SQLException e) {
			}
			Intent it = IntentAction.getIntentAction(this, reqModel.getTags());
			// Reuses this screen's extras with the updated model, so the next screen also gets the
			// event text and ids.
			Bundle bundle = getIntent().getExtras();
			bundle.putSerializable("data", reqModel);
			it.putExtras(bundle);
			startActivityForResult(it, 1000);
		}else if(v == cancel_btn){
			myFinish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Navigation codes from later screens, including BACK_ACTICITY_DETAIL, are passed on and
		// close this screen.
		if(resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY || resultCode ==MainActivity.GO_HANG_TICKETS || resultCode == ActivieDetailActivity.BACK_ACTICITY_DETAIL ){
			setResult(resultCode, data);
			finish();
		}
		// Request 1 is AddTicket2: an OK result adds its ticket and keeps its area data, while a
		// cancel keeps only the area data.
		if(requestCode == 1 && resultCode == RESULT_OK){
			try {
				areaAdpater.add((TicketModel) data.getExtras().getSerializable("data"));
			} catch (Exception e) {
			}
			try {
				areaDetaill = (AreaDetaillResponse) data.getExtras().getSerializable("areaData");
			} catch (Exception e) {
			}
		}
		if(requestCode == 1 && resultCode == RESULT_CANCELED){
			try {
				areaDetaill = (AreaDetaillResponse) data.getExtras().getSerializable("areaData");
			}catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back key event is handled here; repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			myFinish();
			return true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void myFinish(){
		// With no tickets entered, the screen closes without asking.
		if(areaAdpater.total() > 0){
			String msg = "是否放弃已编辑上票信息";
			ConfirmDialogUtil.instance().showConfirmDialog(this, null, msg, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}, true);
		}else{
			finish();
		}
	}
	
	/**
	 * 智能编辑 
	 */
	private void showIntelligentEditingDialog(){
		String msg = "检查到您有类似的场次及票面价的上票记录。\n是否拷贝上一次的上票内容，并在些基础上进行编辑";
		DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored value is a JSON array, wrapped here as the tickets field so Gson can
				// parse it into a SettlementReqModel; for example, stored [..] becomes
				// {'tickets':[..]}.
				String ticketsJson = "{'tickets':" + ticketBean.getTickets() + "}";
				SettlementReqModel savedModel = new Gson().fromJson(ticketsJson, SettlementReqModel.class);
				reqModel.setTickets(savedModel.getTickets());
				// Copied tickets go into both the model and the adapter, whose listener updates
				// the total.
				areaAdpater.addAll(reqModel.getTickets());
				dialog.dismiss();
			}
		};

		//否按钮监听器 
		DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		};
		ConfirmDialogUtil.instance().showConfirmDialog(this, "智能编辑", msg, positiveButtonListener, negativeButtonListener);
	}
	
	/**
	 * 保存本次上票记录
	 */
	private void saveTicketBean() throws SQLException{
		DatabaseHelper dbHelper = DatabaseHelper.getHelper();
		Dao<TicketBean, ?> dao = dbHelper.getTicketDao();
		// A fresh bean is made when no earlier record was found; otherwise the found one is
		// overwritten.
		if(ticketBean == null)
			ticketBean = new TicketBean();
		ticketBean.setActId(actId);
		ticketBean.setTimeId(reqModel.getEventId());
		ticketBean.setPriceId(reqModel.getdId());
		ticketBean.setEndTime(endTime);
		String tickets ="";
		try {
			tickets = new Gson().toJson(reqModel.getTickets());
		} catch (Exception e) {
		}
		// All newlines and spaces are stripped from the JSON before it is stored.
		tickets = tickets.replace("\n", "");
		tickets = tickets.replace(" ", "");
		
		
		ticketBean.setTickets(tickets);
		// The choice between create and update follows whether initTicketInfo found rows, which
		// matches how ticketBean was chosen above.
		if(beans == null || beans.size() <= 0){
			try {
				dao.create(ticketBean);
			} catch (SQLException e) {
			}
		}else{
			try {
				dao.update(ticketBean);
			} catch (SQLException e) {
			}
		}
		DatabaseHelper.releaseHelper(dbHelper);
		
	}
}
