/*
 * Shows a preview of a ticket listing with its settlement figures (real wages, broker fee, total)
 * before the seller commits it. The screen starts in one of two ways. A SettlementReqModel from a
 * new listing triggers a settlement request to the server. An UnpaySettlementResponse from an
 * unpaid order already carries its figures, and it is rebuilt into a request model here. The next
 * button either confirms the sale directly for AGEBCY accounts or passes the settlement on to
 * AddTicketConfirm. Leaving through the cancel button, the back key or the action bar first sends
 * a request to cancel the settlement, and sale ids whose cancellation failed are kept in shared
 * preferences.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.adapter.AddTicketAreaAdpater;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.addticket.SettlementRespModel;
import dalralor.sysazo.seller.model.entity.UnpaySettlementResponse;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.model.enums.EnumUserTp;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.TimeUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.CustomGridView;
import dalralor.sysazo.seller.widget.CustomListView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 上票的确认结算页面
 */
public class AddTicketPreview extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read only when the "data" extra is a SettlementReqModel; an unpaid order
	 * takes the same values from its response entity.
	 */
	public static final String INTENT_EVENT_DESC_KEY = "eventDesc";
	public static final String INTENT_PRICE_DESC_KEY = "priceDesc";
	public static final String INTENT_ACT_NAME_KEY = "actName";
	private Button cancel_btn, next_btn;
	private TextView real_wages, hold_gold, total_price, price, event, act_name, contactMobTv, deployTmTv;
	private CustomListView listview;
	private CustomGridView tag;
	/**
	 * Created lazily on the first settlement request and reused later; onConnectionFailed also
	 * calls it to report network errors.
	 */
	private Handler.Callback callBack;
	/** 用于确定结果回调 */
	int callbackFrom;

	private String typeCode;
	private String actName;

	private String eventDesc;
	private String priceDesc;
	/** 结算响应 */
	private SettlementRespModel settlement;
	/** 结算请求 */
	private SettlementReqModel reqModel;
	/** 未完成订单实体（保存未完成订单是传递给后台的回数据） */
	private UnpaySettlementResponse unpayData;

	/** 从未支付订单入口过来（两入口各执行不同请求） */
	private int mode;
	/**
	 * Values for mode, chosen in readIntent by the runtime type of the "data" extra.
	 */
	private final int mode_unpay = 1;
	private final int mode_normal = 0;
	/** true让finish生效，false不生效（转取消结算请求） */
	boolean isCanFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ticket_preview_legacy);
		settlement = new SettlementRespModel();
		readIntent();
		// readIntent has already called finish in this case, but finish does not stop onCreate, so
		// the return is needed; without it initView would dereference the null reqModel.
		if (reqModel == null) {
			return;
		}
		initActionBar();
		initView();
		initListener();
		// Runs on every creation, so the settlement is requested and shown again after recreation.
		switch (mode) {
		// The figures were copied into settlement in readIntent, so no request is sent and
		// callBack stays null.
		case mode_unpay:
			showSettlementInfo(settlement);
			break;
		case mode_normal:
			settlement();
			break;

		default:
			break;
		}
	}

	/** 读取参数 */
	private void readIntent() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			typeCode = data.getString("TYPE_CODE");
			// Any other type, or a missing extra, leaves reqModel null and reaches the "数据丢失"
			// branch below.
			Serializable object = data.getSerializable("data");
			if (object instanceof SettlementReqModel) {
				reqModel = (SettlementReqModel) object;
				eventDesc = intent.getStringExtra(INTENT_EVENT_DESC_KEY);
				priceDesc = intent.getStringExtra(INTENT_PRICE_DESC_KEY);
				actName = intent.getStringExtra(INTENT_ACT_NAME_KEY);
				mode = mode_normal;
			} else if (object instanceof UnpaySettlementResponse) {
				unpayData = (UnpaySettlementResponse) object;
				eventDesc = unpayData.getEventInfo().getEventDt();
				priceDesc = unpayData.getPriceInfo().price;
				actName = unpayData.getActName();
				// The sale id is copied too, so both cancelling and confirming work without a new
				// settlement request.
				settlement.setBroker(unpayData.getBroker());
				settlement.setReal(unpayData.getReal());
				settlement.setSum(unpayData.getSum());
				settlement.setSaleId(unpayData.getSaleId());
				// 未完成订单转普通订单
				reqModel = new SettlementReqModel();
				reqModel.setdId(unpayData.getPriceInfo().code);
				reqModel.setEventId(unpayData.getEventInfo().getEventId());
				reqModel.setTags(unpayData.getTags());
				reqModel.setTickets(unpayData.getTickets());
				reqModel.setDeployTm(unpayData.getDeployTm());
				reqModel.setContactMob(unpayData.getContactMob());
				mode = mode_unpay;
			}
		}
		if (reqModel == null) {
			ToastUtils.toast("数据丢失");
			finish();
		}
	}

	/** 初始化actionbar */
	private void initActionBar() {
		setActionBarTitle("上票预览");
		addBackActionButton(this, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller receives it; the cancel request
				// runs on its own, and its callback may fire after this screen has closed.
				setResult(ActivieDetailActivity.BACK_ACTICITY_DETAIL);
				cancelSettlement();
				finish();
			}
		});
		addRightActionButtonText(this, "座位图", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSeeSeatMap(AddTicketPreview.this, reqModel.getEventId());
			}
		});
	}

	private void initView() {
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		real_wages = (TextView) findViewById(R.id.real_wages);
		hold_gold = (TextView) findViewById(R.id.hold_gold);
		total_price = (TextView) findViewById(R.id.total_price);
		price = (TextView) findViewById(R.id.price);
		event = (TextView) findViewById(R.id.event);
		act_name = (TextView) findViewById(R.id.act_name);
		contactMobTv = (TextView) findViewById(R.id.contactMob);
		deployTmTv = (TextView) findViewById(R.id.deployTm);
		tag = (CustomGridView) findViewById(R.id.tag);
		listview = (CustomListView) findViewById(R.id.listview);
		AddTicketAreaAdpater addTicketAreaAdpater = new AddTicketAreaAdpater(this, AddTicketAreaAdpater.MODEL_PREVIEW);
		listview.setAdapter(addTicketAreaAdpater);
		addTicketAreaAdpater.addAll(reqModel.getTickets());

		String nextText;
		// Assumes the stored user info is present; the same account-type check decides the click
		// behaviour in onClick.
		if (EnumUserTp.AGEBCY.getCode().equals(UserSharedValueUtils.getInstance().getUserInfo().getAccTp())) {
			// AGEBCY 类型账户直接确认上票
			nextText = "确认上票";
		} else {
			nextText = "下一步";
		}
		next_btn.setText(nextText);
		act_name.setText(actName);
		// Both contact mobile and deploy time must be non-empty for either row to show, and the
		// mobile number is shown only when it is exactly 11 characters long.
		if (reqModel.getContactMob() != null && reqModel.getContactMob().length() > 0 && reqModel.getDeployTm() != null
				&& reqModel.getDeployTm().length() > 0) {
			if (reqModel.getContactMob().length() == 11) {
				String mobLabel = isElec() ? "现场联络人手机号：" : "现场派票人手机号：";
				contactMobTv.setText(mobLabel + reqModel.getContactMob());
				contactMobTv.setVisibility(View.VISIBLE);
			}
			// deployTm is expected as "start,end" in yyyy-MM-dd HH:mm:ss; the start keeps its date
			// but drops seconds, the end keeps only HH:mm, and any other number of parts leaves
			// the row hidden.
			String[] dtm = reqModel.getDeployTm().split(",");
			if (dtm.length == 2) {
				String startTm = dtm[0];
				if (startTm != null && startTm.length() > 0) {
					startTm = TimeUtils.format(startTm, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
				}
				String endTm = dtm[1];
				if (endTm != null && endTm.length() > 0) {
					endTm = TimeUtils.format(endTm, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				}
				if (isElec()) {
					deployTmTv.setVisibility(View.GONE);
				} else {
					deployTmTv.setText("派票时间：" + startTm + " - " + endTm);
					deployTmTv.setVisibility(View.VISIBLE);
				}
			}
		}

		event.setText("场次  " + eventDesc);
		// The ticket count comes from AddTicketAreaAdpater.getTotal over the same ticket list the
		// list adapter shows.
		price.setText("票面价  " + priceDesc + "　　张数  " + AddTicketAreaAdpater.getTotal(reqModel.getTickets()));
		String tagsStr;
		// A null tag string is treated as empty, so every group below falls back to its default
		// label.
		if (reqModel.getTags() == null) {
			tagsStr = "";
		} else {
			tagsStr = reqModel.getTags();
		}
		// Labels are joined with a leading comma that substring(1) removes. The first three groups
		// each add exactly one label and the last adds at most one, so the array always has three
		// or four entries. For example, empty tags give ",普通票,纸质票,正价票", which yields three labels.
		// Matching uses contains, so a code is found anywhere in the string.
		String tags = "";
		if (tagsStr.contains(EnumTicketAttribute.TCK_LAST.getTypeCode())) {
			tags += "," + EnumTicketAttribute.TCK_LAST.getTypeName();
		} else if (tagsStr.contains(EnumTicketAttribute.PASSED.getTypeCode())) {
			tags += "," + EnumTicketAttribute.PASSED.getTypeName();
		} else {
			tags += ",普通票";
		}
		if (tagsStr.contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode())) {
			tags += "," + EnumTicketAttribute.TCK_ELECTRONIC.getTypeName();
		} else {
			tags += ",纸质票";
		}
		if (tagsStr.contains(EnumTicketAttribute.PACKAGE.getTypeCode())) {
			tags += "," + EnumTicketAttribute.PACKAGE.getTypeName();
		} else {
			tags += ",正价票";
		}
		if (tagsStr.contains(EnumTicketAttribute.TCK_PUPIL.getTypeCode())) {
			tags += "," + EnumTicketAttribute.TCK_PUPIL.getTypeName();
		} else if (tagsStr.contains(EnumTicketAttribute.TCK_PUBLIC.getTypeCode())) {
			tags += "," + EnumTicketAttribute.TCK_PUBLIC.getTypeName();
		}
		String[] tagArray = tags.substring(1).split(",");
		if (tagArray != null && tagArray.length > 0) {
			tag.setAdapter(new TagAdapter(this, tagArray));
			tag.setVisibility(View.VISIBLE);
		}
	}

	/** true:电子票，false:纸质票 */
	private boolean isElec() {
		// typeCode comes from the "TYPE_CODE" extra; when it is null the result is false, so the
		// screen treats the ticket as paper.
		return TextUtils.equals(typeCode, EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode());
	}

	private void initListener() {
		cancel_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancel_btn) {
			myFinish();
		} else if (v == next_btn) {
			if (EnumUserTp.AGEBCY.getCode().equals(UserSharedValueUtils.getInstance().getUserInfo().getAccTp())) {
				// AGEBCY 类型账户直接确认上票
				RequestUtil.saleConfirm(this, settlement.getSaleId(), null, null, null, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == 200) {
							Intent it = getIntent();
							it.setClass(AddTicketPreview.this, AddTicketComplete.class);
							startActivityForResult(it, 0);
						} else {
							ToastUtils.toast(msg.obj.toString());
						}
						return true;
					}
				});
			} else {
				// Reuses the incoming intent, so the original extras carry over, and "data" is
				// replaced by the settlement response.
				Intent it = getIntent();
				it.setClass(AddTicketPreview.this, AddTicketConfirm.class);
				it.putExtra("data", settlement);
				startActivityForResult(it, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first three result codes pass the result up and close without a cancel request;
		// BACK_ACTICITY_DETAIL goes through myFinish, which cancels the settlement first unless
		// closing is already allowed.
		switch (resultCode) {
		case MainActivity.BACK_HOME_PAGE:
		case ChooseActivieActivity.BACK_CHOOSE_ACTIVITY:
		case MainActivity.GO_HANG_TICKETS:
			setResult(resultCode, data);
			finish();
			break;
		case ActivieDetailActivity.BACK_ACTICITY_DETAIL:
			setResult(resultCode, data);
			myFinish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 取消结算并关闭界面 */
	private void cancelSettlementDialog() {
		// The flag is set before myFinish so that call finishes instead of coming back here; the
		// cancel request is sent after finish has been called.
		isCanFinish = true;
		myFinish();
		cancelSettlement();
	}

	/** 取消结算请求 */
	private void cancelSettlement() {
		// Setting callbackFrom to 1 makes onConnectionFailed ignore a network failure of this
		// request. With no sale id, no settlement exists yet, so there is nothing to cancel.
		callbackFrom = 1;
		if (settlement.getSaleId() == null) {
			return;
		}
		// 取消失败的结算单号记录下来，成功后再移除
		RequestUtil.cancelSettlement(this, settlement.getSaleId(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The stored value is a comma-terminated id list, such as "A1,B2,". A success
				// removes this sale id, and a failure appends "id," only if the id is not already
				// listed, so duplicates are avoided.
				String cancelSettlementFailureCd = ShareValueUtils.getString(AddTicketPreview.this,
						"cancelSettlement", "");
				switch (msg.what) {
				case 200:
					cancelSettlementFailureCd = ShareValueUtils.withoutListedId(cancelSettlementFailureCd, settlement.getSaleId());
					break;

				default:
					if (!ShareValueUtils.hasListedId(cancelSettlementFailureCd, settlement.getSaleId())) {
						cancelSettlementFailureCd += settlement.getSaleId() + ",";
					}
					break;
				}
				ShareValueUtils.saveString(AddTicketPreview.this, "cancelSettlement",
						cancelSettlementFailureCd);
				return true;
			}
		});
	}

	/** 结算请求 */
	private void settlement() {
		if (callBack == null) {
			callBack = new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 200:
						showSettlementInfo(msg.obj);
						break;
					case 0:
						// Both dismissing and cancelling the dialog close the screen with plain
						// finish, which skips the cancel request.
						ConfirmDialogUtil.instance().showErrorDialog(AddTicketPreview.this, "结算信息计算失败",
								"失败原因：" + msg.obj.toString(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}, null, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
						break;

					default:
						break;
					}
					return true;
				}
			};
		}
		// Set before the request so that a connection failure is routed to callBack.
		callbackFrom = 0;
		RequestUtil.settlement(this, reqModel, callBack);
	}

	@Override
	public void onConnectionFailed(Message msg) {
		// Case 0 turns a network failure into a code-0 message, which shows the same error dialog
		// as a failed settlement and then closes the screen.
		switch (callbackFrom) {
		case 0:
			// callBack is null when settlement() was never called, as for an unpaid order.
			msg.what = 0;
			msg.obj = "网络异常，请检查当前网络状态";
			if (callBack != null) {
				callBack.handleMessage(msg);
			}
			break;
		case 1:
			break;

		default:
			break;
		}
	}

	/** 显示结算信息 */
	private void showSettlementInfo(Object object) {
		// In normal mode the object is the server response handed over with code 200; in unpaid
		// mode it is the model filled in readIntent.
		settlement = (SettlementRespModel) object;
		real_wages.setText(settlement.getReal());
		hold_gold.setText(settlement.getBroker());
		total_price.setText(settlement.getSum());
	}

	/** 关闭界面，未允许关闭时先取消结算 */
	private void myFinish() {
		if (isCanFinish) {
			finish();
		} else {
			cancelSettlementDialog();
		}
	}

	/**
	 * View holder cached in each tag cell's tag, so findViewById runs only when a cell is first
	 * inflated.
	 */
	class TagHodel {
		private TextView title;

		public TagHodel(View v) {
			title = (TextView) v.findViewById(R.id.title);
		}
	}

	class TagAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private String[] tags;

		public TagAdapter(Context context, String[] tags) {
			this.tags = tags;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tags.length;
		}

		@Override
		public String getItem(int position) {
			return tags[position];
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used by this grid, so every item returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagHodel tagHodel;
			if (convertView == null) {
				// Inflated with a null parent, so the cell uses its own layout parameters and not
				// those of the grid.
				convertView = inflater.inflate(R.layout.item_tag2, null);
				tagHodel = new TagHodel(convertView);
				convertView.setTag(tagHodel);
			} else {
				tagHodel = (TagHodel) convertView.getTag();
			}
			tagHodel.title.setText(getItem(position));
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so a held back key triggers myFinish once;
		// returning true stops the default back handling from also closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			myFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
