/*
 * Seller login screen that validates the account and password, sends them encrypted, and on
 * success stores the session and opens the main screen. onCreate clears stored user values, wires
 * click handlers and prefills the username from the application's history accounts, and onClick
 * dispatches by view id. A login tap runs funcLogin. It takes the checked fields from
 * checkAndGetInputValue, AES-encrypts them as JSON into one token parameter and posts it. The
 * success callback saves history and login info, starts the push service, requests the
 * pay-password state and replaces the task with MainActivity.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.service.MPushService;
import com.sysazo.tools.secret.AESCrypt;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.model.UserAccInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private View btn_login;// 登陆
	private View btn_regiest;// 注册
	private View autoLogin;// 自动登陆
	private View findpwd;// 忘记密码
	private EditText tv_username;
	private EditText tv_password;
	private LoadingDialog loadingDailog;
	/**
	 * History accounts read once in onCreate; entry 0 prefills the username and all entries feed
	 * the history popup.
	 */
	private String[] accounts;
	/**
	 * Built on the first popup request and reused, so its items reflect the accounts read in
	 * onCreate.
	 */
	private ListPopupWindow hisAccountPop;

	private View btn_hisAcc;

	private View activity_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_old);

		// Stored user values are cleared on every creation of this screen, before any login can
		// save new ones.
		UserSharedValueUtils.getInstance().clear();

		btn_login = findViewById(R.id.btn_login);
		if (btn_login != null) {
			btn_login.setOnClickListener(this);
			btn_login.requestFocus();
		}

		btn_regiest = findViewById(R.id.btn_regiest);
		if (btn_regiest != null) {
			btn_regiest.setOnClickListener(this);
		}
		
		autoLogin = findViewById(R.id.auto_login_parent);
		if(autoLogin != null){
			autoLogin.setOnClickListener(this);
		}
		
		findpwd = findViewById(R.id.findpwd_parent);
		if(findpwd != null){
			findpwd.setOnClickListener(this);
		}

		tv_username = (EditText) findViewById(R.id.tv_username);
		if (tv_username != null) {
			tv_username.setOnClickListener(this);
		}

		tv_password = (EditText) findViewById(R.id.tv_password);
		if (tv_password != null) {
			tv_password.setOnClickListener(this);
		}

		btn_hisAcc = findViewById(R.id.btn_history_accounts);
		if (btn_hisAcc != null) {
			btn_hisAcc.setOnClickListener(this);
		}
		
		activity_parent = findViewById(R.id.activity_parent);
		if(activity_parent != null){
			activity_parent.setOnClickListener(this);
		}

		loadingDailog = new LoadingDialog(this);
		accounts = getSellerApplicationContext().getHistoryAccount();
		// With no accounts the history button is hidden and the username stays empty; with exactly
		// one, the button is hidden but that account is still prefilled.
		if(accounts == null || accounts.length == 0){
			btn_hisAcc.setVisibility(View.GONE);
		}else{
			if(accounts.length == 1){
				btn_hisAcc.setVisibility(View.GONE);
			}
			tv_username.setText(accounts[0]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.activity_parent:
			XsqTools.hideSoftInputFromWindow(LoginActivity.this);
			break;
			
		case R.id.btn_history_accounts:
			showHistoryAccounts();
			break;

		case R.id.auto_login_parent:
			// Toggles the selected state, which onSuccessImpl later reads as the auto-login flag
			// passed to saveLoginInfo.
			v.setSelected(!v.isSelected());
			break;
			
		case R.id.findpwd_parent:
			Intent intent = new Intent(LoginActivity.this, ResetPasswordVerifyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
			
		case R.id.btn_login:
			// Any exception from building or encrypting the request is only printed, so the tap
			// then does nothing visible.
			try {
				funcLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_regiest:
			startActivity(new Intent(LoginActivity.this, RegistProtocolActivity.class));
			break;

		default:
			break;
		}
	}

	private void funcLogin() throws Exception {
		Map<String, Object> params = checkAndGetInputValue();
		// Two entries means both account and password were accepted; for example, an empty
		// password or a failed hash leaves one entry and no request is sent.
		if (params.size() == 2) {
			JSONObject mJsonObject = new JSONObject();
			AESCrypt mAesCrypt = new AESCrypt();
			for (Map.Entry<String, Object> ele : params.entrySet()) {
				mJsonObject.put(ele.getKey(), ele.getValue());
			}
			// Only the key names are logged here, not the values.
			IyouLog.d("CODE_TRACKING", "Login Request res:\n   >>> " + params.keySet());

			String token = mAesCrypt.encrypt(mJsonObject.toString());
			IyouLog.d("CODE_TRACKING", "Login Request aes:\n   >>> length " + token.length());
			// The same map is reused: the plain account and password are removed so only the
			// encrypted token is posted.
			params.clear();
			params.put("token", token);

			XsqBaseJsonCallback<LoginResponse> loginCallback = new XsqBaseJsonCallback<LoginResponse>(
					LoginActivity.this, LoginResponse.class) {

				@Override
				public void onSuccessImpl(XsqBaseJsonCallback<?> callback, LoginResponse t) {

					// The typed username is saved to history only after the server accepts the
					// login.
					LoginActivity.this.getSellerApplicationContext().saveHistoryAccount(tv_username.getText().toString());

					UserSharedValueUtils.getInstance().saveLoginInfo(t.getToken(), autoLogin.isSelected());
					UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo(t.getAccNm(), t.getAccTp(), t.getAccSt(), null, null));
					LoginActivity.this.startService(new Intent(LoginActivity.this, MPushService.class));
					// 获得支付码状态
					ShareValueUtils.saveString(LoginActivity.this, "payPwdSt", null);
					RequestUtil.WalletInfo(LoginActivity.this, RequestUtil.WALLET_INFO_REQ_TP_PAYPWDSTATE, new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							
							return false;
						}
					}, false);

					/** Start MainActivity **/
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					LoginActivity.this.startActivity(intent);
					// Finishing the affinity removes this screen and those below it, so Back from
					// MainActivity does not return to login.
					LoginActivity.this.finishAffinity();
				}

			};

			// The callback shows the loading dialog and keeps it up at least 600 ms.
			loginCallback.setNetworkLoader(loadingDailog);
			loginCallback.setMinDelayTime(600L);
			HttpUtils.requestHttp(ENetworkAction.LOGIN, HttpUtils.RequestType.POST, params, loginCallback);
		}
	}

	private Map<String, Object> checkAndGetInputValue() {
		HashMap<String, Object> result = new HashMap<String, Object>();

		Editable username;
		Editable password;
		if (tv_username != null) {
			username = tv_username.getText();
			// An empty username returns at once with an empty map, so the password field is
			// neither checked nor flagged.
			if (username == null || username.length() == 0) {
				tv_username.setError(Html.fromHtml("<font color=#E10979>请填写账号&nbsp&nbsp&nbsp&nbsp&nbsp</font>"));
				return result;
			} else {
				result.put("account", username.toString());
			}
		}

		if (tv_password != null) {
			password = tv_password.getText();
			if (password == null || password.length() == 0) {
				tv_password.setError(Html.fromHtml("<font color=#E10979>请填写密码&nbsp&nbsp&nbsp&nbsp&nbsp</font>"));
			} else {
				String pswd;
				try {
					// Only the SHA-1 hash of the password goes into the result; if hashing throws,
					// the key is left out.
					pswd = SHA1Tool.sha1(password.toString());
					result.put("password", pswd);
				} catch (Exception e) {
					IyouLog.e("CODE_TRACKING", "Password encrypt Exception, Cause by : " + e.getMessage());
				}
			}
		}
		return result;

	}

	private void showHistoryAccounts() {
		if (accounts == null || accounts.length == 0) {
			IyouLog.i(IyouLog.TAG_VIEW, "History Accounts is Empty");
			return;
		}
		IyouLog.i(IyouLog.TAG_VIEW, "History Accounts : " + accounts.toString());
		if (hisAccountPop == null) {
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			// The popup is sized to the username field's current width and later anchored to that
			// field.
			hisAccountPop = new ListPopupWindow(this, tv_username.getWidth());
			List<ListPopItem> datas = new ArrayList<>();
			for (int i = 0; i < accounts.length; i++) {
				ListPopItem item = new ListPopItem();
				item.setCallback(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Choosing an entry copies its title, the account string, into the
						// username field.
						ListPopItem item = (ListPopItem) msg.obj;
						tv_username.setText(item.getTitle());
						return true;
					}
				});
				// The array index i serves as both the numeric id and the string item id.
				item.setId(i);
				item.setTitle(accounts[i]);
				item.setItemID("" + i);
				datas.add(item);
			}
			hisAccountPop.setDatas(datas);
		}
		hisAccountPop.show(tv_username);
	}

}
