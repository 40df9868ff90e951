/*
 * Collects the on-site contact phone number and, for non-electronic tickets, a start and end
 * dispatch time, then forwards them inside the SettlementReqModel to AddTicketPreview. onCreate
 * reads the intent, builds the views and listeners, then loads values saved earlier for the same
 * act, event and price id from the local ORMLite table to prefill the form. On next, verification
 * gates sumbit, which stores the entered values and starts the preview for a result. Navigation
 * result codes returned by later screens are passed up, and this screen finishes.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.LastTicketSendInfoBean;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.TimeUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

/**
 * 最后一票联系方式类
 */
public class AddLastTicketSendInfo extends ActionBarActivity implements View.OnClickListener{
	/**
	 * Extra key for the ticket type code; isElec compares its value with the electronic-ticket
	 * code, and sumbit passes it on to the preview.
	 */
	public final static String INTENT_TYPE_CODE_KEY = "TYPE_CODE";
	public final static String INTENT_EVENTDATETIME_KEY = "eventDatetime";
	private Button next_btn, cancel_btn;
	/** 联系手机号 */
	private FocusLayout contactMob;
	/** 发票时间-开始 */
	private FocusLayout staTm;
	/** 发票时间-结束 */
	private FocusLayout endTm;
	private String typeCode;
	private String eventId,  actId, dId;
	private TextView contactMobTitle;
	/**
	 * Used to parse field text in showDatePickerDialog and to compare the two times in
	 * verification; it matches the "date HH:mm" text that onTimeSet writes.
	 */
	private String dateFormt="yyyy-MM-dd HH:mm";
	/**
	 * Event day as "yyyy-MM-dd"; each picked time is appended to it, so both times always fall on
	 * the event's date.
	 */
	private String date;
	private LastTicketSendInfoBean bean;
	/**
	 * Rows matched by initTicketInfo; whether it is non-empty decides between update and create in
	 * saveTicketBean.
	 */
	private List<LastTicketSendInfoBean> beans ;
	Calendar clr =null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_last_ticket_send_info_legacy);
		readIntent();
		initView();
		initActionBar();
		initListener();
		try {
			initTicketInfo();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(bean!=null){
			contactMob.setEditText(bean.getContactMob());
			try {
				// The saved value has the form "start,end". If the end part or the whole value is
				// missing, the exception is caught, and the phone number set above is kept.
				String strings[] = bean.getDeployTm().split(",");
				staTm.setEditText(strings[0]);
				endTm.setEditText(strings[1]);
			} catch (Exception e) {
			}
		}
	}
	
	private void readIntent() {
		Intent it = getIntent();
		Bundle data = it.getExtras();
		typeCode=data.getString(INTENT_TYPE_CODE_KEY);
		SettlementReqModel reqModel = (SettlementReqModel) data.getSerializable("data");
		actId = it.getStringExtra("act_id"); // 演出ID
		eventId = reqModel.getEventId();
		dId = reqModel.getdId();
		// Keeps only the day part of the event timestamp, converting from "yyyy-MM-dd HH:mm:ss" to
		// "yyyy-MM-dd".
		date = TimeUtils.format(
				it.getStringExtra(INTENT_EVENTDATETIME_KEY),
				"yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd");
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initActionBar(){
		if(isElec()){
			setActionBarTitle("电子票现场联络人信息");
			contactMobTitle.setText("电子票现场联络人联络方式");
		}else{
			setActionBarTitle("现场派票信息");
			contactMobTitle.setText("现场派票人联系方式");
		}
		addBackActionButton(AddLastTicketSendInfo.this, "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AddLastTicketSendInfo.this.setResult(ActivieDetailActivity.BACK_ACTICITY_DETAIL);
							finish();
						}
					});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		contactMobTitle = (TextView) findViewById(R.id.contactMobTitle);
		contactMob = (FocusLayout) findViewById(R.id.contactMob);
		contactMob.setInputType(InputType.TYPE_CLASS_PHONE);
		contactMob.setMaxLength(11);
		contactMob.setDigits("0123456789");
		staTm = (FocusLayout) findViewById(R.id.statm);
		endTm = (FocusLayout) findViewById(R.id.endtm);
		next_btn = (Button) findViewById(R.id.next_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		if(isElec())
			ViewUtils.changeVisibility(findViewById(R.id.extLayout), View.GONE);//电子票，隐藏时间和日期
	}
	
	/**
	 * 是否是电子票
	 * @return true:电子票
	 */
	private boolean isElec(){
		// TextUtils.equals handles null, so a missing type code counts as not electronic.
		return TextUtils.equals(typeCode, EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode());
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		next_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		staTm.setOnEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(staTm);
			}
		}, true);
		endTm.setOnEditClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog(endTm);
			}
		}, true);
	}
	
	String dateTag,timeTag;
	/**
	 * A field with null text opens the picker at the current time; otherwise its "yyyy-MM-dd
	 * HH:mm" text is parsed. Only the hour and minute are used.
	 */
	private void showDatePickerDialog(final FocusLayout fv) {
		String datestr = fv.getEditText();
		clr=null;
		if (null == datestr) {
			clr = TimeUtils.getCurrCalendar();
		} else {
			clr = TimeUtils.format(datestr, dateFormt);
		}
		showTimePickerDialog(fv,clr);
	}
	private void showTimePickerDialog(final FocusLayout fv,Calendar clr) {
		
		TimePickerDialog.newInstance(
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(RadialPickerLayout view,
							int hourOfDay, int minute) {
						// For example, hour 9 and minute 5 give "09:05", and the field becomes
						// date + " 09:05".
						String time = pad(hourOfDay) + ":" + pad(minute);
						fv.setEditText(
								date + " " + time);
					}
				}, clr.get(Calendar.HOUR_OF_DAY),
				clr.get(Calendar.MINUTE), 
				true).show(getFragmentManager(),timeTag);
	}

	/**
	 * Pads to two digits: 7 becomes "07", and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public void onClick(View v) {
		if (v == next_btn) {
			if (verification()) {
				sumbit();
			}
		} else if (v == cancel_btn) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes for returning to earlier screens are relayed to this screen's caller with
		// the same data.
		if (resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY||resultCode == MainActivity.GO_HANG_TICKETS||resultCode == ActivieDetailActivity.BACK_ACTICITY_DETAIL) {
			setResult(resultCode,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 验证并提示用户
	 * @return true:验证通过
	 */
	private boolean verification(){
		boolean isCheck=false;
		// The phone must be non-empty, start with "1" and have at least 11 characters. initView
		// caps it at 11 digits, so only exactly 11 digits pass. The time checks apply only to
		// non-electronic tickets.
		if(contactMob.getEditText() == null || contactMob.getEditText().length() == 0){
			ToastUtils.toast("请输入手机号");
		}else if(contactMob.getEditText()==null ||!contactMob.getEditText().startsWith("1")||
				contactMob.getEditText().length()<11){
			ToastUtils.toast("请输入正确手机号");
		}else{
			if(!isElec()){
				if (staTm.getEditText() == null||staTm.getEditText().length()==0){
					ToastUtils.toast("请选择开始时间");
					return false;
				} else if (endTm.getEditText() == null||endTm.getEditText().length() == 0){
					ToastUtils.toast("请选择结束时间");
					return false;
				} else if (TimeUtils.compareDate(staTm.getEditText(), dateFormt, endTm.getEditText(), dateFormt) > -1){
					ToastUtils.toast("开始时间需小于结束时间");
					return false;
				}
			}
			isCheck=true;
		}
		return isCheck;
	}
	
	/**
	 * 确认数据
	 */
	private void sumbit(){
		//存储信息
		try {
			// The values are saved before navigating; a database failure is only logged, and
			// submission continues.
			saveTicketBean();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Intent it = getIntent();
		Bundle data = it.getExtras();
		SettlementReqModel reqModel = (SettlementReqModel) data.getSerializable("data");
		reqModel.setContactMob(contactMob.getEditText());
		// Adds seconds to each "yyyy-MM-dd HH:mm" value, producing "start:00,end:00" for the
		// server model.
		reqModel.setDeployTm(staTm.getEditText()+":00"+","+endTm.getEditText()+":00");
		// Reuses the incoming intent, so its other extras travel to the preview along with the
		// replaced model.
		it.setClass(this, AddTicketPreview.class);
		it.putExtra(INTENT_TYPE_CODE_KEY, typeCode);
		data.putSerializable("data", reqModel);
		it.putExtras(data);
		startActivityForResult(it,0);
	}

	private void initTicketInfo() throws SQLException {
		DatabaseHelper dh=DatabaseHelper.getHelper();
		Dao<LastTicketSendInfoBean, ?> daoInfo=dh.getLastTicketSendInfoDao();
		QueryBuilder<LastTicketSendInfoBean,?> queryBuilder=daoInfo.queryBuilder();
		try {
			// The "time" and "price" columns are matched against eventId and dId. A query failure
			// is swallowed, which leaves beans null.
			queryBuilder.where()
			.eq("act_id", actId).and()
			.eq("time", eventId).and()
			.eq("price", dId);
			 beans = queryBuilder.query();
		} catch (java.sql.SQLException e) {
		}
		DatabaseHelper.releaseHelper(dh);
		if(beans!=null && beans.size()>0){
			// The last matching row is the one used to prefill the form.
			bean=beans.get(beans.size()-1);
		}
	}
	
	/**
	 * 存储发票时间、联系手机号
	 * @throws SQLException 
	 */
	private void saveTicketBean() throws SQLException{
		DatabaseHelper dh=DatabaseHelper.getHelper();
		Dao<LastTicketSendInfoBean, ?> daoInfo=dh.getLastTicketSendInfoDao();
		// Reuses the row loaded in initTicketInfo, so an update targets that same record.
		if(bean==null)
			bean = new LastTicketSendInfoBean();
		bean.setActId(actId);
		bean.setTimeId(eventId);
		bean.setPriceId(dId);
		bean.setDeployTm(staTm.getEditText()+","+endTm.getEditText());
		bean.setContactMob(contactMob.getEditText());
		// Updates if initTicketInfo found rows and creates a row otherwise; database errors are
		// swallowed.
		if(beans!=null && beans.size()>0){
			try {
				daoInfo.update(bean);
			} catch (java.sql.SQLException e) {
			}
		}else{
			try {
				daoInfo.create(bean);
			}  catch (java.sql.SQLException e) {
			}
		}
		DatabaseHelper.releaseHelper(dh);
	}
}
