/*
 * Shows the settlement totals passed in from the previous screen, fetches the available bond
 * payment methods and help topics, then submits the sale after a password check. Control runs from
 * the next button through PwdStHandle. Its result codes open an app or PC password dialog, open
 * the password setup screen or show a message. A collected password goes to saleConfirm, which
 * sends a hashed signature and handles the server reply. The isLoad flag is set on submit and
 * cleared on any reply or connection failure, so a second submit cannot start while one is
 * pending.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.wallet.RechargeActivity;
import dalralor.sysazo.seller.activity.wallet.SetPasswordVerifyActivity;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.model.addticket.BailPayHelpModel;
import dalralor.sysazo.seller.model.addticket.SettlementRespModel;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.BondPayWayView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 上票最后确认页
 */
public class AddTicketConfirm extends ActionBarActivity implements View.OnClickListener{

	private Button next_btn, cancel_btn;
	private BondPayWayView bond_pay_way;
	
	private TextView real_wages,hold_gold,total_price;
	private SettlementRespModel settlementRespModel;
	
	private boolean isLoad;//正在加载中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ticket_confirm);
		
		// Must run before initView and getData, which both read settlementRespModel.
		readIntet();
		initActionBar();
		initView();
		initListener();
	}
	
	//取上个界面的intent信息
	private void readIntet(){
		Intent intent = getIntent();
		if(intent.hasExtra("data")){
			settlementRespModel =  (SettlementRespModel) intent.getSerializableExtra("data");
		}
	}
	private void initActionBar(){
		setActionBarTitle("上票确认");
		addBackActionButton(this, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns BACK_ACTICITY_DETAIL to the caller, while the bottom cancel button
				// finishes without setting a result.
				AddTicketConfirm.this.setResult(ActivieDetailActivity.BACK_ACTICITY_DETAIL);
				AddTicketConfirm.this.finish();
			}
		});
		
		
	}
	private void initView(){
		next_btn = (Button) findViewById(R.id.next_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		bond_pay_way = (BondPayWayView) findViewById(R.id.bond_pay_way);
		real_wages = (TextView) findViewById(R.id.real_wages);
		hold_gold = (TextView) findViewById(R.id.hold_gold);
		total_price = (TextView) findViewById(R.id.total_price);
		
		// Without the extra data, the three totals keep their layout defaults.
		if(settlementRespModel != null){
			real_wages.setText(settlementRespModel.getReal());
			hold_gold.setText(settlementRespModel.getBroker());
			total_price.setText(settlementRespModel.getSum());
		}
		
	}
	private void initListener(){
		next_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		// The bond methods are requested once, after the listeners are set, and the reply arrives
		// through getCallback.
		getData();
	}
	
	private void getData(){
		RequestUtil.getBailPayInfo(this,settlementRespModel.getSaleId(), null, getCallback());
		
	}
	
	/**
	 * Created lazily and then reused, so repeated requests share one callback instance.
	 */
	Handler.Callback callback;
	public Handler.Callback getCallback(){
		if(callback == null){
			callback = new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					// Status 200 carries the pay methods under "peifuInfo" and the help entries
					// under "hlepData" in the message bundle; any other status shows the failure
					// toast.
					case 200:
						Bundle b = msg.getData();
						bond_pay_way.setData((List) b.getSerializable("peifuInfo"));
						
						initHlep((List<BailPayHelpModel>) b.getSerializable("hlepData"));
						break;
					default:
						getDataFailure();
						break;
					}
					return true;
				}

			};
		}
		return callback;
	}
	
	private void getDataFailure(){ ToastUtils.toast("获取保证金方式失败，请稍后重试"); }
	
	
	/**
	 * Inflates one clickable row per help entry into the help layout and then reveals help_shadow;
	 * a null or empty list returns before touching the layout.
	 */
	private void initHlep(final List<BailPayHelpModel> helpModels){
		if(helpModels == null) return;
		if(helpModels.size() == 0) return;
		
		LinearLayout helplayout = (LinearLayout) findViewById(R.id.help);
		
		for(int i =0;i<helpModels.size();i++){
			// Held in finals so that each row's listener opens its own entry's URL and title.
			final String url = helpModels.get(i).getUrl(); 
			final String title = helpModels.get(i).getTopic(); 
			
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.item_bond_pay_help, null);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(url, title);
				}
			});
			((TextView)v.findViewById(R.id.title)).setText(title);
			if(v != null)
			helplayout.addView(v);
		}
		this.findViewById(R.id.help_shadow).setVisibility(View.VISIBLE);
	}
	
	
	

	@Override
	public void onClick(View v) {
		if(v == next_btn){
			if(isLoad) return;
			// A bond method must be selected because saleConfirm reads its code.
			if(bond_pay_way.getCheckMode() == null){
				ToastUtils.toast("请选择保证金方式");
				return;
			}
			// PwdStHandle reports back through onResultListener, which then opens a dialog or
			// submits.
			new PwdStHandle(this,this.onResultListener).handleMessage(true);
		}else if(v == cancel_btn){
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These three codes from a child screen are passed on to this screen's caller and close
		// this screen; other results are not acted on here.
		if(resultCode == MainActivity.BACK_HOME_PAGE || resultCode == ChooseActivieActivity.BACK_CHOOSE_ACTIVITY || resultCode ==MainActivity.GO_HANG_TICKETS ){
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	PwdStHandle.OnResultListener onResultListener = new PwdStHandle.OnResultListener() {
		@Override
		public void onResult(PwdStHandle pwdStHandle, int resultCd, String pwd) {
			switch (resultCd) {
			// Codes 1 and 21 ask for the app or PC password; the dialogs then report 11 or 22 with
			// the entered text, which saleConfirm sends as type 2 or 1.
			case 1:
				pwdStHandle.showInputAppPwdDialig();
				break;
			case 11:
				saleConfirm(pwd,2);
				break;
			case 21:
				pwdStHandle.showInputPcPwdDialig();
				break;
			case 22:
				saleConfirm(pwd,1);
				break;
			case 4:
				// Code 4 opens password setup with request code 101.
				startActivityForResult(new Intent(AddTicketConfirm.this, SetPasswordVerifyActivity.class), 101);
				break;
			case -1:
				ToastUtils.toast(pwdStHandle.getPwdStMsg());
				break;
			default:
				break;
			}

		}
	};
	Handler.Callback saleConfirmCallback;

	private void saleConfirm(String pwd,int pwdType){
		if(saleConfirmCallback == null){
			saleConfirmCallback = new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// Any reply ends the loading state and restores the button text before the
					// status is handled.
					isLoad = false;
					next_btn.setText("下一步");
					switch (msg.what) {
					case 200:
						// Reuses this screen's own intent, with all its extras, to start
						// AddTicketComplete.
						Intent it = getIntent();
						it.setClass(AddTicketConfirm.this, AddTicketComplete.class);
						startActivityForResult(it , 0);
						break;
					// Statuses 104 and 105 both show the server message with a recharge button:
					// 104 opens the wallet and closes this screen, while 105 opens recharge and
					// keeps this screen.
					case 104:
						ConfirmDialogUtil.instance().showConfirmDialog(AddTicketConfirm.this, null, msg.obj.toString(), null, "充值", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(AddTicketConfirm.this, WalletMainActivity.class);
								startActivityForResult(intent, 104);
								finish();
							}
						}, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}, null,true);
						break;
					case 105:
						ConfirmDialogUtil.instance().showConfirmDialog(AddTicketConfirm.this, null, msg.obj.toString(), null, "充值", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent it = new Intent(AddTicketConfirm.this,RechargeActivity.class);
								
								startActivityForResult(it, 105);
							}
						}, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},null, true);
						break;
						
					
					default:
						ToastUtils.toast(msg.obj.toString());
						break;
					}
					return true;
				}
			};
		}
		
		String saleId = settlementRespModel.getSaleId(); 
		String bailTp = bond_pay_way.getCheckMode().getCd();
		// The signature is md5(saleId + bailTp + md5(pwd)); for example, saleId "S1" and code "B"
		// give md5("S1B" + md5(pwd)), and the raw password is not among the request arguments.
		String security = MD5Tool.md5(saleId + bailTp
				+ MD5Tool.md5(pwd));
		
		next_btn.setText("正在提交请求..");
		// Set before the request so that clicks made during it are dropped in onClick.
		isLoad = true;
		RequestUtil.saleConfirm(this, saleId, bailTp, security, pwdType + "", saleConfirmCallback);
	}
	
	
	@Override
	public void onConnectionFailed(Message msg) {
		// Clears the same state as a reply does, so the user can submit again.
		isLoad = false;
		next_btn.setText("下一步");
		super.onConnectionFailed(msg);
	}
	
}
