/*
 * Screen for opening, paying or raising a seller's consumer-protection deposit (消保), with the mode
 * taken from the launching intent. onCreate reads the intent, then uiSwitch sets up the layout.
 * Open mode first waits for the user to accept an agreement and for a server call to succeed. Pay
 * and adjust modes load the levels and payment methods at once. Choosing a level sets the shared
 * fields levelCd and money (the level minus the remaining balance), which btnEnabledChange and pay
 * both read; the pay button runs check, routes the chosen payment type through PayModeHandle, and
 * pay then sends a request for the current mode.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.RechargeModel;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamBailLevel;
import dalralor.sysazo.seller.model.wallet.PayReqBaseData;
import dalralor.sysazo.seller.model.wallet.PaymentAdapterDataMode;
import dalralor.sysazo.seller.model.wallet.PaymentModel;
import dalralor.sysazo.seller.model.wallet.ProtectionLevelReqModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.Pay;
import dalralor.sysazo.seller.utils.PayModeHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.ConfirmWebContentPOP;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.PayModeListLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BailRechargeActivity extends ActionBarActivity implements View.OnClickListener {
	
	/**
	 * 马上开通
	 */
	public static final  int RECHARGE_OPEN = 1;	
	/**
	 * 缴纳消保
	 */
	public static final int RECHARGE_PAY = 2;
	/**
	 * 调整消保
	 */
	public static final int RECHARGE_ADJUST = 3;
	/**
	 * Intent extra key for the mode; its value should be one of the three constants above, and
	 * readIntent throws when it is missing.
	 */
	public static final String INTENT_KEY_RECHARGE = "recharge_tp";
	/**
	 * -1 means no mode was given; readIntent rejects it, so once onCreate has passed readIntent
	 * this holds the intent's value.
	 */
	private int rechargeTp = -1;
	//剩余金额
	private String remainder = "0";
	/**
	 * 需要缴纳的金额
	 */
	private String money = "0";
	/**
	 * 选择的档次
	 */
	private String levelCd = "0";
	
	/**
	 * Besides showing the level, check reads this text back as the amount to pay in open mode.
	 */
	private TextView depositAmt; //选择的消保等级

    private PayModeListLayout payModeListLayout;

    private View depositBtn;

	private TextView btn; //支付按钮 

	private RechargeModel model = new RechargeModel();
	
	/**
	 * Bail levels from the cached system parameters; each level's name is used as a numeric
	 * amount, and its code is shown as a quantity, with "0" shown as unlimited.
	 */
	private List<SysParamBailLevel> amts;
	
	/**
	 * Set by check and read right afterwards in onClick to dispatch on its payment type.
	 */
	private PaymentModel payModel;

	private TextView tv_level_cont;

	private TextView tv_pay_amt;

	private TextView tv_remainder;

	private TextView tv_open_pay_amt;

	private OptionsPickerView levelPicker;
	/**
	 * Picker rows built once in showLevel in the same order as amts, so a picker index maps
	 * straight to a row.
	 */
	private ArrayList<ListPopItem> levles;
	
	/**
	 * 消保等级
	 */
    private ListPopupWindow depositPop;

    /**
     * Current level name from the intent, or empty when absent; used to preselect a level and as
     * the floor that adjust mode must exceed.
     */
    private String nowLevel;

    /**
     * Set only in open mode, and only then is the agreement popup shown.
     */
    private boolean isOpen;

    /**
     * Keeps the agreement popup to a single showing.
     */
    private boolean isShowAgreement;

	private ConfirmWebContentPOP agreementPop;
	/**
	 * readIntent must run first because the title, the layout choice and the level data all depend
	 * on rechargeTp.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bail_recharge);
		readIntent();
		initActionbar();
		initView();
		initListener();
		uiSwitch();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The agreement waits until the window gets focus, and the flag stops later focus changes
		// from showing it again.
		if (isOpen && !isShowAgreement) {
            isShowAgreement = true;
			showAgreement();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void readIntent() {
		Intent intent = getIntent();
		if(intent.hasExtra(INTENT_KEY_RECHARGE)){
			rechargeTp = intent.getIntExtra(INTENT_KEY_RECHARGE, -1);
		}
		// An absent extra and an explicit -1 both end here, so the screen cannot start without a
		// mode.
		if(rechargeTp == -1){
			throw new RuntimeException("Please provide rechargeTp");
		}
		remainder = intent.hasExtra("remainder") ? intent.getStringExtra("remainder") : "0";
        nowLevel = intent.hasExtra("nowLevel") ? intent.getStringExtra("nowLevel") : "";
	}

	private void initActionbar() {
		addBackActionButton(this);
		// Open mode gets an empty title here; confirmAgreement sets one after the server accepts.
		setActionBarTitle(rechargeTp == RECHARGE_ADJUST ? "调整消保等级" : (rechargeTp == RECHARGE_PAY ? "缴纳消保" : ""));
	}

	private void initView() {
		
		btn = (TextView) findViewById(R.id.btn);
		btn.setText("前住支付");
		
		depositBtn = findViewById(R.id.depositBtn);
		depositAmt = (TextView)findViewById(R.id.depositAmt);
		tv_level_cont = (TextView) findViewById(R.id.levelCont);
		tv_pay_amt = (TextView)findViewById(R.id.payAmtTv);
		tv_remainder = (TextView)findViewById(R.id.remainder);
		tv_open_pay_amt = (TextView)findViewById(R.id.openPayAmtTv);
		payModeListLayout = (PayModeListLayout) findViewById(R.id.PayModeListLayout);
	}

	private void initListener() {
		depositBtn.setOnClickListener(this);
		btn.setOnClickListener(this);
		// Picking a payment method and finishing or failing the method-list load all re-evaluate
		// the pay button, since it needs a checked method.
		payModeListLayout.setOnPayClickListener(new PayModeListLayout.OnPayClickListener() {
            @Override
            public void onClick(PaymentAdapterDataMode model) {
                btnEnabledChange();
            }
        });
		payModeListLayout.setOnLoadListtener(new PayModeListLayout.OnLoadListtener() {
            @Override
            public void onSuccess() {
                btnEnabledChange();
            }

            @Override
            public void onFailure() {
                btnEnabledChange();
            }
        });
	}

	private void uiSwitch() {
		
		switch (rechargeTp) {
		//开通消保
		case RECHARGE_OPEN:
			isOpen = true;
			// The main layout stays hidden until the agreement is accepted and the open request
			// succeeds.
			findViewById(R.id.layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.depositLayout).setVisibility(View.VISIBLE);
			break;
		//缴纳消保 调整消保等级	
		case RECHARGE_ADJUST:
			findViewById(R.id.depositLayout).setVisibility(View.VISIBLE);
		// Adjust falls through into this case after showing the level chooser, so both modes load
		// levels and payment methods.
		case RECHARGE_PAY:
			initSelectData();
            findViewById(R.id.payAmt).setVisibility(View.VISIBLE);
            getDepositPayments();
			break;
		}
		
	}
	
	
	
	private void initSelectData() {

		amts = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamBailLevel>(EnumSystemParam.BAIL_LEVEL));
		
		// Preselects the level whose name equals nowLevel, else the first; e.g. levels 1000, 2000,
		// 5000 with nowLevel "2000" picks 2000, and an empty nowLevel picks 1000. An empty list
		// selects nothing and money keeps its previous value.
		if(amts != null && amts.size() > 0){
			SysParamBailLevel bailLevel = amts.get(0);
            for(int i=0;i<amts.size();i++) {
                SysParamBailLevel itemBailLevel = amts.get(i);
                if(nowLevel.equals(itemBailLevel.getName())) {
                    bailLevel = itemBailLevel;
                    break;
                }
            }
            selectLevelChange(bailLevel);
        }
	}

    /**
     * 用户协议
     */
    private void showAgreement(){
        String url = AppNetworkEnvironment.getInstance().getH5BseUrl() + "/app/agent/member/fexed.html";
        // Declining closes the whole screen; accepting sends the open request in confirmAgreement.
        agreementPop = new ConfirmWebContentPOP(this, "用户协议", "同意",
                "不同意", url, new ConfirmWebContentPOP.OnBtnClickListener(){

            @Override
            public void onConfirm(ConfirmWebContentPOP pop) {
                confirmAgreement();
            }

            @Override
            public void onCancel(ConfirmWebContentPOP pop) {
                pop.dismiss();
                finish();
            }
        });
        agreementPop.getPopupWindow().setFocusable(false);
        agreementPop.show(btn);
    }
	
    @Override
    protected void onPause() {
    	XsqTools.hideSoftInputFromWindow(this);
    	super.onPause();
    }
	@Override
	public void onClick(View v) {
		if(v == btn){
			// check also stores payModel, whose type the handler below needs; each handled type
			// ends in pay with the style string it supplies.
			if(check()){
				new PayModeHandle(new PayModeHandle.OnResultListener(){
					
					@Override
	                public void onWechatApp(String rechargeStyle) {
						pay(rechargeStyle);
	                }
					
					@Override
					public void onWallet(String rechargeStyle) {
						pay(rechargeStyle);
					}
					
					@Override
					public void onAliPayApp(String rechargeStyle) {
						pay(rechargeStyle);
					}
				}).handleMessage(payModel.getPtype());
				
			}
		}else if(v == depositBtn ){
			// With no levels cached, the stored system-parameter version is cleared and no picker
			// appears.
			if(amts == null || amts.size() == 0){
				SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
				return;
			}
			showLevel();
		}
	}

	private void showLevel(){

		// The rows and picker are built only on first use and then reused as they are.
		if(levelPicker == null){
			levles = new ArrayList<ListPopItem>();

			for(SysParamBailLevel level : amts){
                ListPopItem item = new ListPopItem();
                item.setId(amts.indexOf(level));
                item.setItemID(level.getCode());
                item.setTitle(level.getName());
                item.setObj(level);
                levles.add(item);
            }

			levelPicker = new OptionsPickerView<ListPopItem>(this);
			levelPicker.setPicker(levles);
			levelPicker.setCyclic(false);
			levelPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {

					ListPopItem item = levles.get(options1);
					//判断调整的等级是否向上
					if(rechargeTp == RECHARGE_ADJUST && BigDecimalUtils.compareTo(((SysParamBailLevel) item.getObj()).getName(), 
                            nowLevel) != 1){
						ToastUtils.toast("目前仅支持向上调整，如需降低消保等级，请先解冻您目前的等级");
						return;
					}
					selectLevelChange(item.getObj());
				}
			});
		}

		levelPicker.show();
	}
	
	private void selectLevelChange(Object obj){
		
		if(obj instanceof SysParamBailLevel){
			SysParamBailLevel levelObj = (SysParamBailLevel) obj;
			String code = levelObj.getCode();
			String level = levelObj.getName();
			levelCd = level;
			// The amount due is the level minus the remaining balance, e.g. level "2000" with
			// remainder "500" gives money "1500".
			money = BigDecimalUtils.sub(level , remainder);
			// Open mode shows the level and a formatted amount, pay mode only the balance and
			// amount, adjust mode both.
			switch (rechargeTp) {
			case RECHARGE_OPEN:
				levelChange(code , level);
				openPriceChange(money);
				break;
			case RECHARGE_PAY:
				priceChange(remainder , money);
				break;
			case RECHARGE_ADJUST:
				levelChange(code , level);
				priceChange(remainder , money);
				break;
			}
			btnEnabledChange();
		}
	}
	/**
	 * 等级改变时的UI显示
	 * @param code
	 * @param level
	 */
	private void levelChange(String code, String level){
		
		depositAmt.setText(level);
		
		// A code equal to 0 is shown as unlimited; any other code is shown with its unit.
		tv_level_cont.setText(BigDecimalUtils.compareTo("0", code) == 0 ? "无限制" : code + "张");
		
	}
	
	/**
	 * 金额发生改变时的UI显示
	 * @param remainderPrice
	 * @param payPrice
	 */
	private void priceChange(String remainderPrice , String payPrice){
		
		tv_pay_amt.setText(payPrice);
		tv_remainder.setText(remainderPrice);
		
	}
	/**
	 * 金额发生改变时的UI显示
	 * @param price
	 */
	private void openPriceChange(String price){
		
		tv_open_pay_amt.setText(String.format(getString(R.string.rmb), price));
		
	}
	/**
	 * 检查金额和支付方式是否满足条件
	 */
	private boolean check(){

		switch (rechargeTp) {
		case RECHARGE_OPEN:
			// In open mode the amount is re-read from the displayed level text, replacing the
			// difference set in selectLevelChange; empty text or a value not above zero is
			// refused.
			money = depositAmt.getText().toString();
			if(!checkedMoney(money) || BigDecimalUtils.compareTo(money, "0") < 1){
				ToastUtils.toast("请选择金额");
				return false;
			}
			break;
		}
		payModel = null;

        payModel = payModeListLayout.getCheck();
        // A missing payment method shows a toast and makes check return false.
        if(payModel == null) {
            ToastUtils.toast("请选择支付方式");
        }
        return payModel != null;
	}

	private boolean checkedMoney(String money) {
		return money != null && !money.isEmpty();
	}
	
	/**
	 * 支付
	 */
	private void pay(String rechargeStyle){
		
		Pay pay = new Pay(this, new Pay.OnPayListener() {
			
			@Override
			public void onSuccess(String msg) {
                // Success returns RESULT_OK to the caller and closes; failure only shows a toast,
                // so the user can try again.
                setResult(RESULT_OK);
				ToastUtils.toast(msg);
				finish();
			}
			
			@Override
			public void onFailure(String msg) {
				ToastUtils.toast(msg);
			}
		});
		switch (rechargeTp) {
		case RECHARGE_OPEN:
			// Open and adjust send the level, style and amount; pay sends only the style and
			// amount.
			pay.protectionOpen( new ProtectionLevelReqModel(levelCd , rechargeStyle , money));
			break;
		case RECHARGE_PAY:
			pay.protectionRecharg(new PayReqBaseData(rechargeStyle,money));
			break;
		case RECHARGE_ADJUST:
			pay.protectionLevel(new ProtectionLevelReqModel(levelCd , rechargeStyle , money));
			break;
		}
	}

    private void getDepositPayments() {
        payModeListLayout.load(0);
    }
	
	/**
	 * 调整支付按钮的状态
	 */
	private void btnEnabledChange(){

		// Enabled only for a positive amount and a checked payment method; adjust mode also needs
		// levelCd above nowLevel, so adjusting from "2000" while "2000" is still selected keeps it
		// disabled.
		boolean isEnabled = BigDecimalUtils.compareTo(money, "0") == 1 && payModeListLayout.getCheck() != null;
		if(rechargeTp == RECHARGE_ADJUST){
			isEnabled = isEnabled && BigDecimalUtils.compareTo(levelCd, nowLevel) == 1;
		}
		btn.setEnabled(isEnabled);
	}

    private void confirmAgreement(){
        Call<BaseModel> call = Request.getInstance().getApi().openProtection();
        // On success the popup closes and the screen sets up like pay mode, loading levels and
        // methods and showing the main layout and the open amount; cancelling the loading dialog
        // closes the screen.
        Request.getInstance().request(145, call,
                new LoadingCallback<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel response) {
						if (agreementPop != null) {
							agreementPop.dismiss();
						}
                        initSelectData();
                        getDepositPayments();
                        setActionBarTitle("消费者保证金");
                        findViewById(R.id.layout).setVisibility(View.VISIBLE );
                        findViewById(R.id.openPayAmt).setVisibility(View.VISIBLE );
                    }

                    @Override
                    public void onFailure(FlowException exception) {
                        confirmAgreementFailure();
                    }
                }.addLoader(new LoadingDialog(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        })));
    }

    /**
     * Any failure of the open request ends in this dialog, and its button closes the screen.
     */
    private void confirmAgreementFailure() {
        ConfirmDialogUtil.instance().showErrorDialog(this, "消保确认协议开通失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
