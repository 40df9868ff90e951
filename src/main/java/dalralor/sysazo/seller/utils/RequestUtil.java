/*
 * Wraps the seller app's network calls so screens can fire a request with one static call. Each
 * request method checks its required arguments, builds a HashMap of parameters, may attach a
 * LoadingDialog to an XsqBaseJsonCallback, and passes everything to HttpUtils.requestHttp with a
 * URL built from an ENetworkAction. Methods that take a Handler.Callback wrap it in an anonymous
 * XsqBaseJsonCallback. That wrapper turns the parsed response or the failure into an
 * android.os.Message: what carries a status code, and obj or a Bundle carries the payload or the
 * error text. WalletInfo writes the "payPwdSt" shared value on every successful response and reads
 * it back later to answer a pay-password-state query without a request. requestFactory and
 * checkRequestType give a generic route that picks GET or POST from the action alone.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.ActiviesRequest;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.BondPayWayModel;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.model.addticket.BailPayFixedModel;
import dalralor.sysazo.seller.model.addticket.BailPayOtherModel;
import dalralor.sysazo.seller.model.addticket.BailPayWalletModel;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.addticket.SettlementRespModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.BailPayInfoResponse;
import dalralor.sysazo.seller.model.entity.UnpaySettlementResponse;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.enums.EnumPayPwdState;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestUtil {
	/**
	 * Values for WalletInfo's reqTp argument. Only WALLET_INFO_REQ_TP_PAYPWDSTATE is compared in
	 * this class, where it enables the cached shortcut in WalletInfo.
	 */
	public static String WALLET_INFO_REQ_TP_ALL = "0";
	public static String WALLET_INFO_REQ_TP_ACCOUNT = "1";
	public static String WALLET_INFO_REQ_TP_DEPOSIT = "2";
	public static String WALLET_INFO_REQ_TP_PAYPWDSTATE = "3";

	/**
	 * 得到加载框
	 * 
	 * @param context
	 *            上下文
	 */
	public static LoadingDialog getLoadDialog(Context context, boolean autoCancel) {
		// The dialog is only built here, never shown; callers pass it to setNetworkLoader on a
		// callback. autoCancel goes straight to setCancelable, so false keeps the dialog from
		// being dismissed with the back key.
		LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(autoCancel);
		return loadingDialog;
	}

	/**
	 * 得到加载框
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            提示语
	 */
	public static LoadingDialog getLoadDialog(Context context, String text, boolean autoCancel) {
		// Same as the two-argument overload, except the prompt text is set on the dialog before
		// the cancelable flag.
		LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(text);
		loadingDialog.setCancelable(autoCancel);
		return loadingDialog;
	}

	/**
	 * 获取演出信息
	 * 
	 * @param context
	 *            上下文
	 * @param activiesRequestParams
	 *            请求参数
	 * @param callback
	 *            请求回调
	 * @param isShowDialog
	 *            是否显示加载框
	 */
	public static void getActivies(Context context, ActiviesRequest activiesRequestParams, XsqBaseJsonCallback<?> callback,
			boolean isShowDialog) {
		// 检查参数
		int rowNum = activiesRequestParams.getRowNum();
		// rowNum and page must both be at least 1. For example, page 0 or rowNum -1 throws a
		// RuntimeException before any parameter map is built or any request is sent.
		int page = activiesRequestParams.getPage();
		if (activiesRequestParams == null || rowNum <= 0 || page <= 0) {
			throw new RuntimeException("Parameter is not valid");
		}
		// Each optional filter is added only when its getter returns non-null, so absent filters
		// leave their keys out of the request. rowNum and page are always sent.
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		if (activiesRequestParams.getGroupId() != null) {
			mapParams.put("groupId", activiesRequestParams.getGroupId());
		}
		if (activiesRequestParams.getKeyWord() != null) {
			mapParams.put("keyWord", activiesRequestParams.getKeyWord());
		}
		if (activiesRequestParams.getDate() != null) {
			mapParams.put("date", activiesRequestParams.getDate());
		}
		if (activiesRequestParams.getVenuesId() != null) {
			mapParams.put("venuesId", activiesRequestParams.getVenuesId());
		}
		if (activiesRequestParams.getQueryLocation() != null) {
			mapParams.put("queryLocation", activiesRequestParams.getQueryLocation());
		}
		if (activiesRequestParams.getSortId() != null) {
			mapParams.put("sortId", activiesRequestParams.getSortId());
		}
		mapParams.put("rowNum", rowNum);
		mapParams.put("page", page);
		// When isShowDialog is false, null is passed as the loader instead of skipping the call.
		// When it is true, a cancelable dialog is created.
		callback.setNetworkLoader(isShowDialog ? getLoadDialog(context, true) : null);
		// 发请求
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.ACTIVIES), HttpUtils.RequestType.POST, mapParams, callback);
	}

	/**
	 * 获取简版演出信息
	 * 
	 * @param context
	 *            上下文
	 * @param activiesRequestParams
	 *            请求参数
	 * @param callback
	 *            请求回调
	 * @param isShowDialog
	 *            是否显示加载框
	 */
	public static void getSimpleActivies(Context context, ActiviesRequest activiesRequestParams,
			XsqBaseJsonCallback<?> callback, boolean isShowDialog) {
		// 检查参数
		int rowNum = activiesRequestParams.getRowNum();
		int page = activiesRequestParams.getPage();
		if (activiesRequestParams == null || rowNum <= 0 || page <= 0) {
			throw new RuntimeException("Parameter is not valid");
		}
		// Builds the same parameters as getActivies, except that sortId is never sent, and posts
		// to SIMPLE_ACTIVIES instead of ACTIVIES.
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		if (activiesRequestParams.getGroupId() != null) {
			mapParams.put("groupId", activiesRequestParams.getGroupId());
		}
		if (activiesRequestParams.getKeyWord() != null) {
			mapParams.put("keyWord", activiesRequestParams.getKeyWord());
		}
		if (activiesRequestParams.getDate() != null) {
			mapParams.put("date", activiesRequestParams.getDate());
		}
		if (activiesRequestParams.getVenuesId() != null) {
			mapParams.put("venuesId", activiesRequestParams.getVenuesId());
		}
		if (activiesRequestParams.getQueryLocation() != null) {
			mapParams.put("queryLocation", activiesRequestParams.getQueryLocation());
		}
		mapParams.put("rowNum", rowNum);
		mapParams.put("page", page);
		// 是否显示加载框
		if (isShowDialog) {
			// The dialog is cancelable, matching getActivies.
			callback.setNetworkLoader(getLoadDialog(context, true));
		} else {
			callback.setNetworkLoader(null);
		}
		// 发请求
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.SIMPLE_ACTIVIES), HttpUtils.RequestType.POST, mapParams, callback);
	}

	/**
	 * The activity id becomes part of the URL through createPhpUrl rather than a parameter, so the
	 * GET carries a null parameter map. A cancelable loading dialog is always attached.
	 */
	public static void getActivieDetail(Context context, String activieId, XsqBaseJsonCallback<ActivieDetailResponse> callback) {
		callback.setNetworkLoader(getLoadDialog(context, true));
		HttpUtils.requestHttp(HttpUtils.createPhpUrl(ENetworkAction.ACTIVITY_DETAIL, activieId), HttpUtils.RequestType.GET,
				null, callback);
	}

	public static void getActivieEvents(Context context, String activieId, String eventTp, String ticTp,
			XsqBaseJsonCallback<?> jsonCallback, boolean isShowLoadingDialog) {
		// Only the callback and the activity id are required. eventTp and ticTp are sent only when
		// non-null.
		if (jsonCallback == null || activieId == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("activityId", activieId);
		if (eventTp != null) {
			mapParams.put("eventTp", eventTp);
		}
		if (ticTp != null) {
			mapParams.put("ticTp", ticTp);
		}
		// When the flag is false, setNetworkLoader is not called at all, unlike getActivies, which
		// passes null explicitly.
		if (isShowLoadingDialog) {
			jsonCallback.setNetworkLoader(getLoadDialog(context, true));
		}
		// 请求网络
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.ACTIVITY_EVENTS), HttpUtils.RequestType.POST, mapParams, jsonCallback);
	}

	public static void getPriceDetail(Context context, String eventId, String isCross, XsqBaseJsonCallback<?> jsonCallback,
			boolean isShowLoadingDialog) {
		// eventId is required, and isCross is sent only when non-null. Like getActivieEvents, no
		// loader is set when the flag is false.
		if (jsonCallback == null || eventId == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("eventId", eventId);
		if (isCross != null) {
			mapParams.put("isCross", isCross);
		}
		if (isShowLoadingDialog) {
			jsonCallback.setNetworkLoader(getLoadDialog(context, true));
		}
		// 请求网络
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.PRICE_DETAIL), HttpUtils.RequestType.POST, mapParams, jsonCallback);
	}

	/**
	 * 获取区域详情
	 * 
	 * @param context
	 *            上下文
	 */
	public static void getAreaDetaill(Context context, String eventId, String id, XsqBaseJsonCallback<?> jsonCallback) {
		// Only the callback is checked. eventId and id are put into the map as given, with id sent
		// under the key "dId".
		if (jsonCallback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("eventId", eventId);
		mapParams.put("dId", id);
		// 请求网络
		jsonCallback.setNetworkLoader(getLoadDialog(context, false));
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.AREA_DETAIL), HttpUtils.RequestType.POST, mapParams, jsonCallback);
	}

	/**
	 * 结算
	 * 
	 * @param context
	 *            上下文
	 * @param reqModel
	 *            结算请求参数
	 * @param callback
	 *            回调
	 */
	public static void settlement(Context context, final SettlementReqModel reqModel, final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		// eventId, tags, dId and tickets are always put, even when null. contactMob and deployTm
		// are added only when present.
		mapParams.put("eventId", reqModel.getEventId());
		mapParams.put("tags", reqModel.getTags());
		mapParams.put("dId", reqModel.getdId());
		mapParams.put("tickets", reqModel.getTickets());
		if (reqModel.getContactMob() != null) {
			mapParams.put("contactMob", reqModel.getContactMob());
		}
		if (reqModel.getDeployTm() != null) {
			mapParams.put("deployTm", reqModel.getDeployTm());
		}
		// Adapts the JSON callback to the caller's Handler.Callback. handleMessage is invoked
		// directly on the wrapped callback rather than posted through a Handler.
		XsqBaseJsonCallback<SettlementRespModel> xsqBaseJsonCallback = new XsqBaseJsonCallback<SettlementRespModel>(context,
				SettlementRespModel.class) {

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				msg.what = 0;
				// On failure, what is 0 and obj is the server message, or the fixed fallback text
				// when strMsg is null, so obj is never null here.
				msg.obj = strMsg == null ? "未知错误" : strMsg;
				callback.handleMessage(msg);
			}

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, SettlementRespModel t) {
				Message msg = new Message();
				// On success, what is 200 and obj is the parsed SettlementRespModel.
				msg.what = 200;
				msg.obj = t;
				callback.handleMessage(msg);
			}
		};
		// A non-cancelable dialog is attached, so the user cannot back out while a settlement is
		// in flight.
		xsqBaseJsonCallback.setNetworkLoader(getLoadDialog(context, false));
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.SETTLEMENT), HttpUtils.RequestType.POST, mapParams,
				xsqBaseJsonCallback);
	}

	/**
	 * 获取保证金支付信息
	 * 
	 * @param context
	 *            上下文
	 * @param saleId
	 *            结算id
	 * @param callback
	 *            回调
	 */
	public static void getBailPayInfo(Context context, String saleId, String xxId, final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("saleId", saleId);
		XsqBaseJsonCallback<BailPayInfoResponse> jsonCallback = new XsqBaseJsonCallback<BailPayInfoResponse>(context,
				BailPayInfoResponse.class) {

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				// On failure, what is -100 and obj is strMsg with no fallback text, so obj may be
				// null here.
				msg.what = -100;
				msg.obj = strMsg;
				callback.handleMessage(msg);
			}

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, BailPayInfoResponse t) {
				Bundle b = new Bundle();
				// Builds a list of payment options in a fixed order: the wallet entry (cd "1",
				// peifuTp 1), then the fixed entry (cd "2", peifuTp 2), then one entry per other
				// item with peifuTp 0. For example, a wallet, no fixed entry and two others give
				// three entries.
				List<BondPayWayModel> datas = new ArrayList<BondPayWayModel>();
				// wallet
				BailPayWalletModel wallet = t.getWallet();
				if (wallet != null) {
					BondPayWayModel bondPayWayModel = new BondPayWayModel();
					bondPayWayModel.setCd("1");
					bondPayWayModel.setName("钱包赔付");
					bondPayWayModel.setEnabled(true);
					bondPayWayModel.setPeifuTp(1);
					// The wallet description shows the balance and the deposit due, separated by a
					// newline.
					String str = "当前余额" + wallet.getBalance() + "元 \n";
					str += "本次交易您需要预先缴纳押金共￥" + wallet.getPay();
					bondPayWayModel.setDesc(str);
					datas.add(bondPayWayModel);
				}
				// fixed
				BailPayFixedModel fixed = t.getFixed();
				if (fixed != null) {
					BondPayWayModel bondPayWayModel = new BondPayWayModel();
					bondPayWayModel.setCd("2");
					bondPayWayModel.setName("固额赔付");
					bondPayWayModel.setEnabled(true);
					bondPayWayModel.setPeifuTp(2);
					// The fixed description shows the remaining fixed deposit on its first line,
					// then the remaining and used ticket counts.
					String str = "您剩余固额保证金为：" + fixed.getAccount() + "元 \n";
					str += "剩余挂票张数:" + fixed.getRest() + "  已挂票数量：" + fixed.getUsed();
					bondPayWayModel.setDesc(str);
					datas.add(bondPayWayModel);
				}
				// 其它方式
				List<BailPayOtherModel> others = t.getOther();
				if (others != null && others.size() > 0) {
					for (BailPayOtherModel item : others) {
						BondPayWayModel bondPayWayModel = new BondPayWayModel();
						bondPayWayModel.setCd(item.getRequestCd());
						bondPayWayModel.setName(item.getTopic());
						// An other entry is enabled only when isLock is exactly "0". A null or any
						// other value disables it.
						bondPayWayModel.setEnabled("0".equals(item.getIsLock()) ? true : false);
						bondPayWayModel.setPeifuTp(0);
						bondPayWayModel.setDesc(item.getDescription());
						datas.add(bondPayWayModel);
					}
				}
				// The results go into a Bundle under "peifuInfo" and "hlepData". The cast of
				// getHelpInfo needs its runtime object to be Serializable; otherwise a
				// ClassCastException is thrown.
				b.putSerializable("peifuInfo", (Serializable) datas);
				b.putSerializable("hlepData", (Serializable) t.getHelpInfo());
				Message msg = new Message();
				// Success is what 200, with the data in the Bundle rather than in obj.
				msg.what = 200;
				msg.setData(b);
				callback.handleMessage(msg);
			}
		};
		jsonCallback.setNetworkLoader(getLoadDialog(context, false));
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.BAIL_PAY_INFO), HttpUtils.RequestType.POST, mapParams,
				jsonCallback);
	}

	/**
	 * 获取未支付状态的结算记录
	 */
	public static void unpaySettlement(Context context, final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		// This endpoint takes no parameters, so an empty map is sent. No loading dialog is
		// attached.
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		XsqBaseJsonCallback<UnpaySettlementResponse> jsonCallback = new XsqBaseJsonCallback<UnpaySettlementResponse>(context,
				UnpaySettlementResponse.class, false) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, UnpaySettlementResponse t) {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = t;
				callback.handleMessage(msg);
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				// On failure, what is 0 with fallback text. cancelSettlement uses -100 for the
				// same case, so callers must check the code for each method.
				msg.what = 0;
				msg.obj = strMsg == null ? "未知错误" : strMsg;
				callback.handleMessage(msg);
			}
		};
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.UNPAY_SETTLEMENT), HttpUtils.RequestType.POST, mapParams,
				jsonCallback);
	}

	/**
	 * 取消结算
	 * 
	 * @param context
	 *            上下文
	 * @param saleId
	 *            结算id
	 */
	public static void cancelSettlement(Context context, String saleId, final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		// saleId is put into the map unchecked. No loading dialog is attached.
		mapParams.put("saleId", saleId);
		XsqBaseJsonCallback<BaseModel> baseJsonCallback = new XsqBaseJsonCallback<BaseModel>(context, BaseModel.class, false) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, BaseModel t) {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = t;
				callback.handleMessage(msg);
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				// On failure, what is -100 and obj falls back to the fixed text when strMsg is
				// null.
				msg.what = -100;
				msg.obj = strMsg == null ? "未知错误" : strMsg;
				callback.handleMessage(msg);
			}
		};
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.CANCEL_SETTLEMENT), HttpUtils.RequestType.POST, mapParams,
				baseJsonCallback);
	}

	/**
	 * 获取钱包金额信息
	 * 
	 * @param context
	 * @param reqTp
	 *            请求类型：0:请求所有信息 1：只要用户消息 2：只要保证金信息 3：只要支付密码状态
	 * @param callback
	 *            回调函数
	 */
	public static void WalletInfo(Context context, String reqTp, final Handler.Callback callback, boolean showLoading) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		// Shortcut: for a pay-password-state query, when the cached "payPwdSt" equals the
		// SIMPLE_PASSWORD code, the callback gets what 200 and a new WalletInfoResponse holding
		// only that state. This happens synchronously, and the method returns with no request. A
		// missing cache value defaults to "", which never matches, so the request goes out.
		if (WALLET_INFO_REQ_TP_PAYPWDSTATE.equals(reqTp)) {
			if (EnumPayPwdState.SIMPLE_PASSWORD.getTypeCode().equals(
					ShareValueUtils.getString(context, "payPwdSt",
							""))) {
				Message msg = new Message();
				msg.what = 200;
				WalletInfoResponse res = new WalletInfoResponse();
				res.setPayPwdState(EnumPayPwdState.SIMPLE_PASSWORD.getTypeCode());
				msg.obj = res;
				callback.handleMessage(msg);
				return;
			}
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("reqTp", reqTp);
		XsqBaseJsonCallback<WalletInfoResponse> baseJsonCallback = new XsqBaseJsonCallback<WalletInfoResponse>(context,
				WalletInfoResponse.class, false) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, WalletInfoResponse t) {
				// The state is saved before rspCd is checked, so every successful response,
				// including the 101 and error branches, overwrites the cache. The application
				// context is used instead of the caller's.
				ShareValueUtils.saveString(SellerApplication.instance().getApplicationContext(), "payPwdSt",
						t.getPayPwdState());
				Message msg = new Message();
				// rspCd is compared after string concatenation, so a numeric or string code both
				// match. 200 gives what 200. 101 also gives what 200 but rewrites the state to
				// NEW_USER in the object only, after the save. Any other code gives what -100,
				// with the response as obj.
				if ("200".equals("" + t.getRspCd())) {
					msg.what = 200;
					msg.obj = t;
				} else if ("101".equals("" + t.getRspCd())) {
					msg.what = 200;
					t.setPayPwdState(EnumPayPwdState.NEW_USER.getTypeCode());
					msg.obj = t;
				} else {
					msg.what = -100;
					msg.obj = t;
				}
				callback.handleMessage(msg);
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				msg.what = -100;
				// The fallback text carries the error number, for example errorNo 500 yields the
				// fallback followed by "[errorNo:500]".
				msg.obj = strMsg == null ? "未知错误[errorNo:" + errorNo + "]" : strMsg;
				callback.handleMessage(msg);
			}
		};
		// A cancelable dialog is attached only when showLoading is true.
		if (showLoading) {
			baseJsonCallback.setNetworkLoader(getLoadDialog(context, true));
		}
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.WALLET_INFO), HttpUtils.RequestType.POST, mapParams,
				baseJsonCallback);
	}

	/**
	 * 结算确认
	 * 
	 * @param context
	 * @param saleId
	 *            结算id
	 * @param bailTp
	 *            结算方式
	 * @param security
	 *            密码
	 * @param pwdTp
	 *            密码类型
	 * @param callback
	 *            回调函数
	 */
	public static void saleConfirm(Context context, String saleId, String bailTp, String security, String pwdTp,
			final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("saleId", saleId);
		// Optional values are sent only when non-null. Note that pwdTp travels under the key
		// "pwdType".
		if (bailTp != null) {
			mapParams.put("bailTp", bailTp);
		}
		if (security != null) {
			mapParams.put("security", security);
		}
		if (pwdTp != null) {
			mapParams.put("pwdType", pwdTp);
		}
		XsqBaseJsonCallback<WalletInfoResponse> baseJsonCallback = new XsqBaseJsonCallback<WalletInfoResponse>(context,
				WalletInfoResponse.class) {
			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, WalletInfoResponse response) {
				// A null or non-numeric rspCd fails to parse and becomes 0. For example, "200"
				// gives what 200 with the response as obj, while "500" gives what 500 with
				// getRspDesc as obj.
				int rspCd = 0;
				try {
					rspCd = Integer.parseInt(response.getRspCd());
				} catch (Exception e) {
					rspCd = 0;
				}
				Message message = new Message();
				message.what = rspCd;
				message.obj = rspCd == 200 ? response : response.getRspDesc();
				callback.handleMessage(message);
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				// On failure, what is the transport errorNo itself, so a failure and a server code
				// share the same what field.
				msg.what = errorNo;
				msg.obj = strMsg == null ? "未知错误" : strMsg;
				callback.handleMessage(msg);
			}
		};
		baseJsonCallback.setNetworkLoader(getLoadDialog(context, false));
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.SALE_CONFIRM), HttpUtils.RequestType.POST, mapParams,
				baseJsonCallback);
	}

	/**
	 * 短信请求接口
	 * 
	 * @param context
	 * @param frm
	 *            操作类型，305 时不上传电话号码
	 * @param mobile
	 *            电话号码
	 * @param callback
	 *            回调函数
	 */
	public static void SMSCode(Context context, String frm, String mobile, final Handler.Callback callback) {
		if (callback == null) {
			throw new RuntimeException("Parameter is not valid");
		}
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("frm", frm);
		if (!"305".equals(frm)) {
			mapParams.put("mobile", mobile);
		}
		// what is set to the parsed rspCd, with 0 when it cannot be parsed, as in saleConfirm.
		XsqBaseJsonCallback<MobileSmsCheckModel> baseJsonCallback = new XsqBaseJsonCallback<MobileSmsCheckModel>(context,
				MobileSmsCheckModel.class, false) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> jsonCallback, MobileSmsCheckModel t) {
				int rspCd = 0;
				try {
					rspCd = Integer.parseInt(t.getRspCd());
				} catch (Exception e) {
					rspCd = 0;
				}
				Message msg = new Message();
				msg.what = rspCd;
				Bundle b = new Bundle();
				// The full model is stored in the Bundle under "data". obj is always the "code
				// sent" text built from the captured mobile argument, whatever rspCd is. With frm
				// "305", the text still uses whatever mobile was passed, which may print as
				// "null".
				b.putSerializable("data", t);
				msg.setData(b);
				msg.obj = "短信验证码已发送至" + mobile + ",请注意查收";
				callback.handleMessage(msg);
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> jsonCallback, Throwable t, int errorNo, String strMsg) {
				Message msg = new Message();
				msg.what = errorNo;
				msg.obj = strMsg == null ? "未知错误" : strMsg;
				callback.handleMessage(msg);
			}
		};
		// A non-cancelable dialog is attached.
		baseJsonCallback.setNetworkLoader(getLoadDialog(context, false));
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.SMS_CODE), HttpUtils.RequestType.POST, mapParams,
				baseJsonCallback);
	}

	public static void requestFactory(ENetworkAction action, HashMap<String, Object> params, XsqBaseJsonCallback<?> callback) {
		// Defaults to no dialog. If one were shown, it would be cancelable.
		requestFactory(action, params, callback, false, true);
	}

	public static void requestFactory(ENetworkAction action, HashMap<String, Object> params, XsqBaseJsonCallback<?> callback,
			boolean showGif) {
		// The dialog, if shown, is cancelable.
		requestFactory(action, params, callback, showGif, true);
	}

	/**
	 * 通用网络请求器
	 * 
	 * @param action
	 *            请求枚举表
	 * @param params
	 *            请求参数（null也可）
	 * @param callback
	 *            请求回调（不可为null）
	 * @param showGif
	 *            是否显示加载框（只有传进来的callback的content为Activity时才有用）
	 * @param defaultAllCanGoBack
	 *            加载框是否可取消
	 */
	public static void requestFactory(ENetworkAction action, HashMap<String, Object> params, XsqBaseJsonCallback<?> callback,
			boolean showGif, boolean defaultAllCanGoBack) {
		// A dialog is attached only when showGif is true and the callback's context is an
		// Activity. Any other context, such as a Service, silently gets no dialog even with
		// showGif true.
		if (showGif) {
			if (callback.getContext() instanceof Activity) {
				callback.setNetworkLoader(getLoadDialog(callback.getContext(), defaultAllCanGoBack));
			}
		}
		// The HTTP method comes from checkRequestType, so a new action only needs a case there if
		// it must use GET.
		HttpUtils.requestHttp(HttpUtils.createUrl(action), checkRequestType(action), params, callback);
	}

	/*
	 * 根据action判断了一下是POST还是GET请求
	 */
	public static HttpUtils.RequestType checkRequestType(ENetworkAction action) {
		HttpUtils.RequestType type;
		// The listed actions fall through to GET, and every other action uses POST. For example,
		// CITIES maps to GET and SETTLEMENT to POST. The dedicated methods above choose their own
		// method and do not call this.
		switch (action) {
		case SELLER_INFO:
		case DEPOSIT_PAYMENTS:
		case RCHG_PAYMENTS:
		case PAYMENT_ORDER_ID:

		case SELLER_COMMENT:
		case SYSTEM_MSG:
		case SIMPLE_MSG:

		case CITIES:
		case SMS_NOTIFY:
		case HOME_PAGE_DATA:

		case ACTIVITY_DETAIL:
			type = HttpUtils.RequestType.GET;
			break;
		default:
			type = HttpUtils.RequestType.POST;
			break;
		}
		return type;
	}
}
