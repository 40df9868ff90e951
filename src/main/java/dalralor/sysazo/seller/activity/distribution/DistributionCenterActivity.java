/*
 * Hub screen for the distribution features. On start it loads the distribution rights into dcv1.
 * If the server's version code differs from the cached system parameters, it fetches and saves
 * fresh parameters before revealing the content. Progress goes either to the NetworkErrView on the
 * first load or to a LoadingDialog on reloads. disRights picks which one and stores it in loader,
 * and initDisSysParams reuses that choice. Callbacks from the two sub-views, results from child
 * screens and a tag read from MainTagUtils on each resume send the user to the other distribution
 * screens.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.StockModel;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionListActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderMainActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddTicketActivity;
import dalralor.sysazo.seller.activity.distribution.stock.DistributionHangTckActivity;
import dalralor.sysazo.seller.activity.distribution.stock.NewDistributionStockActivity;
import dalralor.sysazo.seller.activity.wallet.BindBankCardActivity;
import dalralor.sysazo.seller.model.entity.distribution.DisRightsResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.ConfirmWebContentPOP;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.distribution.DisCenterView1;
import dalralor.sysazo.seller.widget.view.distribution.DisCenterView2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;

import retrofit2.Call;

/**分销中心
 */
@Deprecated
public class DistributionCenterActivity extends ActionBarActivity implements 
	DisCenterView1.OnDisCenterListener, DisCenterView2.OnDisCenter2Listener, NetworkErrView.OnRetryListener{

	/**
	 * Latest request; disRights and initDisSysParams each overwrite it, so finish() and the
	 * dialog's cancel abort only the most recent call.
	 */
	private Call call;
	/**
	 * Progress target chosen by disRights and reused by initDisSysParams, so the chained
	 * parameters request reports to the same indicator.
	 */
	private CallbackLoader loader = null;
	private LoadingDialog loadingDialog;
	
	private NetworkErrView nev;
	private View content;
	//ui
	private DisCenterView1 dcv1;
	private DisCenterView2 dcv2;
	private ConfirmWebContentPOP agreementPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distrbution);
		addBackActionButton(this);
		initView();
		disRights(false);
		SelectAddressUtils.getInstance().initRegions(this);
	}

	private void initView() {
    	dcv1 = (DisCenterView1) findViewById(R.id.ad_dcv1);
		dcv2 = (DisCenterView2) findViewById(R.id.ad_dcv2);
		
		content = findViewById(R.id.ad_content);
		nev = (NetworkErrView) findViewById(R.id.ad_nev);
		nev.setOnRetryListener(this);
		
		dcv1.setOnDisCenterListener(this);
		dcv2.setOnDisCenter2Listener(this);
    }

	@Override
	public void onRetry() {
    	// Once a loading dialog has been created by an earlier reload, retries use the dialog;
    	// before that they report to the error view again.
    	disRights(loadingDialog != null);
	}
    
    /**分销权限
     */
    private void disRights(final boolean showDialog) {
    	if (showDialog) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				// Cancelling the loading dialog aborts the pending request and closes the screen.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Request.getInstance().requestCancel(call);
						finish();
					}
				});
			}
			loader = loadingDialog;
		}else {
			loader = nev;
		}
    	call = Request.getInstance().getApi().disRights();
		LoadingCallback<DisRightsResponse> callback = new LoadingCallback<DisRightsResponse>() {
			@Override
			public void onSuccess(DisRightsResponse response) {
				setActionBarTitle("分销中心");
				// The old right button is removed first, so repeated loads (retry, tag 501, result
				// 20) never stack a second agreement button.
				removeRightActionButton();
				addRightActionButtonText(DistributionCenterActivity.this, "分销协议", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAgreement();
					}
				});
				dcv1.setEnabled(true);
				dcv1.setData(response);
				// Equal version codes mean the cached parameters are current and the content is
				// shown at once. Otherwise it stays hidden until initDisSysParams saves fresh
				// ones.
				if (TextUtils.equals(response.getVersionCd(), DisSysParamsSharedUtils.getInstance().getDisSysVersionCd())) {
					content.setVisibility(View.VISIBLE);
					nev.hide();
				}else {
					initDisSysParams(showDialog);
				}
				
			}
			@Override
			public void onFailure(FlowException t) {
				// Only the dialog path prompts here; a first-load failure shows no prompt from
				// this callback.
				if (showDialog) {
					ConfirmDialogUtil.instance().showConfirmDialog(DistributionCenterActivity.this

							, null, t.getMessage(), "再试试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									disRights(true);
								}
							}, "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
				}
			}
		};
		callback.addLoader(loader);
		Request.getInstance().request(163, call, callback);
    }
    
    private void initDisSysParams(final boolean showDialog) {
    	call = Request.getInstance().getApi().disSysParams();
    	LoadingCallback<DisSysParamsResponse> callback = new LoadingCallback<DisSysParamsResponse>() {
    		@Override
    		public void onSuccess(DisSysParamsResponse response) {
    			DisSysParamsSharedUtils.getInstance().saveDisSysParms(response);
    			content.setVisibility(View.VISIBLE);
    			nev.hide();
    		}
    		@Override
    		public void onFailure(FlowException t) {
    			if (showDialog) {
    				ConfirmDialogUtil.instance().showConfirmDialog(DistributionCenterActivity.this

    						, null, t.getMessage(), "再试试", new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								dialog.dismiss();
    								// Retry restarts from disRights rather than repeating only the
    								// parameters call, so the version check runs again.
    								disRights(true);
    							}
    						}, "取消", new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								dialog.dismiss();
    								finish();
    							}
    						});
    			}
    		}
    	};
		callback.addLoader(loader);
    	Request.getInstance().request(172, call, callback);
    }
    
    @Override
    public void finish() {
    	// Any exit, including the dialog buttons above, cancels the request still pending.
    	Request.getInstance().requestCancel(call);
    	super.finish();
    }
    
    @Override
    protected void onResume() {
    	// The tag is read on every resume. Tag 501 reloads the rights with a dialog, tag 502 opens
    	// the stock screen, and any other value does nothing.
    	resTag();
    	super.onResume();
    }
    
    private void resTag() {
    	int tag = MainTagUtils.getInstance().getDisTag();
    	switch (tag) {
		case 501://分销协议
			disRights(true);
			break;
		case 502://采购成功盒子列表
			toStockList();
			break;

		default:
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
			case 20://分销权限
				// dcv1 stays disabled while the rights reload after the enable screen returns OK;
				// onSuccess enables it again.
				dcv1.setEnabled(false);
				disRights(true);
				break;
			case 25://银行卡信息
				// After a bank card is bound, the cached rights are marked with hasBank "1"
				// locally instead of being refetched, and the flow continues to the data submit
				// screen.
				DisRightsResponse disRights = dcv1.getData();
				if (disRights != null) {
					disRights.setHasBank("1");
        			dcv1.setData(disRights);
				}
				toSubmitDisData();
				break;
			default:
				break;
			}
        }
    }
    
    private void toStockList() {
    	// The parameter must be a JSON array of exactly two strings: the activity code, then the
    	// event id. Example: ["A1","E9"] gives actCode A1 and eventId E9. Any other length or a
    	// parse error leaves stockDetail null, and nothing opens.
    	String parameter = MainTagUtils.getInstance().getDisParameter();
		if (!TextUtils.isEmpty(parameter)) {
			StockModel.StockDetail stockDetail = null;
			try {
				Gson gson = new Gson();
				String[] strings = gson.fromJson(parameter, String[].class);
				if (strings != null && strings.length == 2) {
					stockDetail = new StockModel.StockDetail();
					stockDetail.setActNm(MainTagUtils.getInstance().getActName());
					stockDetail.setActCode(strings[0]);
					stockDetail.setEventId(strings[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (stockDetail != null) {
				DistributionHangTckActivity.startActivityForResult(this, null, stockDetail, 0);
			}
		}
    }

	@Override
	public void onToDisBuy() {
		startActivity(new Intent(this, DistributionListActivity.class));
	}

	@Override
	public void onToDisBuyOrder() {
		PurchaseOrderMainActivity.startActivity(this);
	}
    
	@Override
	public void toDisRelease() {
		// BaseDistEditActivity is abstract: its release (add) screen is DisAddTicketActivity.
		startActivity(new Intent(this, DisAddTicketActivity.class));
	}

	@Override
	public void toDisTck() {
		NewDistributionStockActivity.startActivity(this);
	}

	@Override
	public void toDisSoldOrder() {
		DistributionOrderMainActivity.startActivity(this);
	}

	@Override
	public void toSeeDisData() {
		DistributionEnableActivity.startActivity(this, 1);
	}

	@Override
	public void toSubmitDisData() {
		// Submit and retry share request code 20, so an OK result from either one reloads the
		// rights in onActivityResult.
		DistributionEnableActivity.startActivityForResult(this, 0, 20);
	}

	@Override
	public void toRetryDisData() {
		DistributionEnableActivity.startActivityForResult(this, 2, 20);
	}
	
	@Override
	public void toBankCard(String account) {
		Intent intent = new Intent(this, BindBankCardActivity.class);
		intent.putExtra("bank_type", 0);
		intent.putExtra("account_name", account);
		// Request code 25 routes the OK result back to onActivityResult, which marks the bank as
		// bound.
		startActivityForResult(intent, 25);
	}

	private void showAgreement() {
		String url = DisSysParamsSharedUtils.getInstance().getDisAgreement();
		// Built once, with the url read on first use; later calls reuse the popup even if the
		// stored agreement url changes.
		if (agreementPop == null) {
			agreementPop = new ConfirmWebContentPOP(this
					, "分销协议"
					, "我已阅读并自愿遵守以上协议", null, url
					, new ConfirmWebContentPOP.OnBtnClickListener() {
						@Override
						public void onConfirm(ConfirmWebContentPOP pop) {
							pop.dismiss();
						}
						@Override
						public void onCancel(ConfirmWebContentPOP pop) {
							pop.dismiss();
						}
					});
			agreementPop.showBtn(false);
		}
		// Shown anchored to the action bar, and only when not already showing, so repeated taps do
		// not open it twice.
		if (!agreementPop.isShow()) {
			agreementPop.show(getMActionBar());
		}
	}

	
}
