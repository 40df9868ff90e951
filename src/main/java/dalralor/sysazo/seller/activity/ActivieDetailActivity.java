/*
 * Shows one activity found by the "act_id" extra. Its details are loaded through RequestUtil with
 * a callback built once. bindData then fills the views, or shows an error dialog that closes the
 * screen. The main button starts disabled and is enabled only when the account state is PASS, the
 * activity state is not "0" and at least one of the three counts is nonzero; otherwise its text
 * gives the reason. Result codes that mean going back to the home page, to activity choice, or to
 * hanging tickets are passed on to the caller, and this screen then closes.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.CustomRatingBar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

public class ActivieDetailActivity extends ActionBarActivity implements View.OnClickListener{
	private TextView venue_nm;//场馆名称 
	private TextView venue_address;//场馆地址 
	private TextView act_desc;//活动描述
	private TextView act_nm;//活动名称 
	private TextView price;//票面价
	private CustomRatingBar hot_rating_bar;
	private Button btn;
	private View act_deatil;
	private ImageView act_img;
	private Button viewing_venue_map;
	private ActivieDetailResponse activieDetail;
	private String actDetailUrl;
	private String actName;
	public final static int  BACK_ACTICITY_DETAIL =  76245;
	private String actId; 
	private FinalBitmap fb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activie_detail_legacy);
		readIntent();
		initActionBar();
		initView();
		initListener();
		LoadActivieDetail(actId);
	}

	private void readIntent(){
		Intent it = getIntent(); 
		if (it.hasExtra("act_id")){
			actId = it.getStringExtra("act_id");
		}
		// Without an activity id there is nothing to load, so the user sees a toast and the screen
		// is closed.
		if(actId == null){
			ToastUtils.toast("数据加载异常");
			ActivieDetailActivity.this.finish();
		}
	}
	private void initActionBar() {
		setActionBarTitle("上票演出");
		addBackActionButton(this);
		
	}

	private void initView() {
		hot_rating_bar = (CustomRatingBar) findViewById(R.id.hot_rating_bar);
		act_nm = (TextView)  findViewById(R.id.act_nm);
		price = (TextView)	findViewById(R.id.price);
		venue_nm = (TextView)	findViewById(R.id.venue_nm);
		venue_address = (TextView)	findViewById(R.id.venue_address);
		act_desc = (TextView)	findViewById(R.id.act_desc);
		viewing_venue_map = (Button)findViewById(R.id.viewing_venue_map);
		btn = (Button) findViewById(R.id.btn);
		act_deatil = findViewById(R.id.act_deatil);
		act_img = (ImageView) findViewById(R.id.act_img);
		fb = FinalBitmap.create(this);
		// Stays disabled until bindData finds the activity open and with sessions.
		btn.setEnabled(false);
	}
 
	
	private void initListener(){
		btn.setOnClickListener(this);
		act_deatil.setOnClickListener(this);
		viewing_venue_map.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btn ){
			// Reuses the incoming intent so its extras, act_id included, travel on with the name
			// and loaded detail; the result comes back to onActivityResult.
			Intent it = getIntent(); 
			it.setClass(this, AddTicketInfo.class);
			it.putExtra("actName", actName);
			it.putExtra("data", activieDetail);
			startActivityForResult(it,0);
		}	else 
			if ( v == act_deatil ){
				openAction(actDetailUrl, actName);
		}else 
			if ( v == viewing_venue_map  && activieDetail != null){
				Intent intent = new Intent();
				intent.setClass(this, VenuesActivity.class);
				intent.putExtra("veId", activieDetail.getVeId());
				intent.putExtra("bdLat", activieDetail.getLat());
				intent.putExtra("bdLng", activieDetail.getLng());
				intent.putExtra("veIntro", activieDetail.getVeIntro());
				intent.putExtra("veName", activieDetail.getVenuesNm());
				intent.putExtra("veAddress", activieDetail.getAddress());
				startActivity(intent);
		}
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Forwarding these three codes and finishing lets a result from a deeper screen unwind
			// through this one to the caller.
			if (resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY || resultCode == MainActivity.GO_HANG_TICKETS ) {
				setResult(resultCode, data);
				ActivieDetailActivity.this.finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
	}	
	
	private void bindData(final ActivieDetailResponse activieModel , String msg){
		if( activieModel == null ){
			  ConfirmDialogUtil.instance().showErrorDialog(this, msg,
					new android.content.DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivieDetailActivity.this.finish();
						}
					});
		}else{

			viewing_venue_map.setVisibility(View.VISIBLE);
			
			actDetailUrl = activieModel.getActDetailUrl();
			// Null values fall back to an empty URL and a "--" name, so later clicks and text
			// never get null.
			actDetailUrl = actDetailUrl != null?actDetailUrl:"";
			actName = activieModel.getName();
			actName = actName != null?actName:"--";
			
			fb.display(act_img, activieModel.getImage());
			act_nm.setText(actName);
			float score = 0;
			// Any exception from getHot leaves the score at 0.
			try{
				score = activieModel.getHot();
			}catch (Exception e) {}
			hot_rating_bar.setScore(score);
			price.setText("票面价："+(activieModel.getPrice()==null?"--":activieModel.getPrice()));
			venue_nm.setText("场馆："+(activieModel.getVenuesNm()==null?"--":activieModel.getVenuesNm()));
			venue_address.setText(activieModel.getAddress());
			String actDesc;
			if ( activieModel.getActDesc() == null || activieModel.getActDesc().length() == 0  )
			{
				actDesc = "无";	
			}
			else {
				// 换行符转为html换行
				actDesc = activieModel.getActDesc().replace("\r\n", "<br/>").replace("\r", "<br/>").replace("\n", "<br/>");
			}
			// The text is parsed as HTML, so the inserted <br/> tags show as line breaks.
			act_desc.setText(Html.fromHtml(actDesc));
			
			/*
			 *  设置按钮状态
			 */
			if (EnumAccSt.PASS != UserSharedValueUtils.getInstance().getAccSt()){ // 如果账户未经过审核 必须先给他开通
				btn.setText("账户开通资料"+UserSharedValueUtils.getInstance().getAccSt().getName());
			}else
				if ("0".equals(activieDetail.getState())){
					btn.setText("活动已结束");
				}else {
					// Each count is read on its own, and an exception leaves that count at 0. If
					// all three are 0, the button shows the no-sessions text and stays disabled.
					int LastNum = 0,num = 0,passNum = 0;
					try{
						LastNum = activieDetail.getLastNum();
					}catch (Exception e) {}
					try{
						num = activieDetail.getNum();
					}catch (Exception e) {}
					try{
						passNum = activieDetail.getPassNum();
					}catch (Exception e) {}
					if(LastNum == 0 && num == 0 && passNum == 0 ){
						btn.setText("暂无演出场次");
					}else{
						btn.setEnabled(true); 						
					}
				}
		}
	}
	
	/**
	 * Built on the first load and reused on later calls.
	 */
	XsqBaseJsonCallback<ActivieDetailResponse>  callback;
	public void LoadActivieDetail(String actId) {
		
		if (callback == null) {
			callback = new XsqBaseJsonCallback<ActivieDetailResponse>(this,
					ActivieDetailResponse.class, false) {

				@Override
				public void onSuccessImpl(
						XsqBaseJsonCallback<?> callback, ActivieDetailResponse activieModel) {
					activieDetail = activieModel;
					// A successful response with a null model still goes to the error dialog, with
					// this fixed message.
					bindData(activieDetail,"数据获取失败");
				}

				@Override
				public void onFailureImpl(
						XsqBaseJsonCallback<?> callback, Throwable t,
						int errorNo, String strMsg) {
					bindData(null,strMsg);
				}
			};
		}
		RequestUtil.getActivieDetail(this,actId, callback);
	}
	@Override
	public void onConnectionFailed(Message msg) {
		// A lost connection goes through the same error dialog, using the network-not-connected
		// string, before the base class handles it.
		bindData(null,getResources().getString(R.string.network_not_connection));
		super.onConnectionFailed(msg);
	}
	
}
